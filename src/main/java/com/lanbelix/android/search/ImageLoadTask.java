/*
 * Loads an image from a URL on a background thread and shows it in an ImageView, optionally with a
 * spinning placeholder, a height limit and an error image. onPreExecute swaps in the spinner on
 * the UI thread, doInBackground calls loadBitmap, and onPostExecute restores the view, sets the
 * result and invokes the optional BitmapCallback. All instances share decoded bitmaps through a
 * static cache of at most 20 soft references keyed by URL text. A parallel map keeps each entry's
 * last-use time for eviction.
 */
package com.lanbelix.android.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanbelix.android.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ImageLoadTask extends AsyncTask {
    /**
     * Maps the URL string to a SoftReference of a Bitmap, so the garbage collector may clear
     * entries; cacheTimes holds the same keys with their last-use time in milliseconds.
     */
    private static final Map bitmapCache = Collections.synchronizedMap(new HashMap());
    private static final Map cacheTimes = Collections.synchronizedMap(new HashMap());
    /**
     * Guards the check-then-act sequences across both maps; the synchronized wrappers alone make
     * only single calls atomic.
     */
    private static final Object cacheLock = new Object();
    private ImageView imageView;
    private URL url;
    private boolean showSpinner;
    private ImageView.ScaleType originalScaleType;
    private int maxHeight;
    private Integer errorResId;
    private BitmapCallback callback;
    protected final ClassLogger log;
    private Context context;

    /**
     * Without the spinner, maxHeight stays 0 so no downsampling happens, and errorResId stays null
     * so a failed load leaves the view as it is.
     */
    public ImageLoadTask(Context context, ImageView imageView, URL url) {
        this.log = new ClassLogger(getClass());
        this.context = context;
        this.imageView = imageView;
        this.url = url;
    }

    public ImageLoadTask(Context context, ImageView imageView, URL url, int maxHeight, Integer errorResId) {
        this(context, imageView, url);
        // This form always shows the spinner; a maxHeight of 0 or less still disables
        // downsampling.
        this.showSpinner = true;
        this.maxHeight = maxHeight;
        this.errorResId = errorResId;
    }

    public final void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the UI thread; params are ignored.
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (this.imageView != null) {
            // Undoes only what onPreExecute set up: it stops the animation, clears the spinner and
            // restores the saved scale type.
            if (this.showSpinner && this.imageView.getAnimation() != null) {
                this.imageView.getAnimation().reset();
                this.imageView.setAnimation(null);
                this.imageView.setImageDrawable(null);
                this.imageView.setScaleType(this.originalScaleType);
            }
            if (bitmap == null) {
                if (this.errorResId != null) {
                    this.imageView.setImageResource(this.errorResId.intValue());
                }
            } else {
                this.imageView.setImageBitmap(bitmap);
            }
        }
        // The callback runs even when there is no view, and it receives null when the load failed.
        if (this.callback != null) {
            this.callback.execute(bitmap);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.showSpinner) {
            // The scale type is saved here and restored in onPostExecute; spinner mode therefore
            // needs a non-null imageView.
            this.originalScaleType = this.imageView.getScaleType();
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.imageView.setImageResource(R.drawable.spinner_black_20);
            // An animation already on the view is reused rather than replaced.
            if (this.imageView.getAnimation() == null) {
                this.imageView.setAnimation(AnimationUtils.loadAnimation(this.context, R.anim.loading));
            }
            this.imageView.getAnimation().start();
        }
    }

    private Bitmap loadBitmap() {
        InputStream inputStream;
        String cacheKey = this.url.toString();
        // A hit refreshes the entry's time so that it counts as recently used. A reference the
        // garbage collector has cleared is dropped from both maps, and the image is then fetched
        // again. The lock is released during the download, so two tasks for one URL may both fetch
        // it, and the later put replaces the earlier entry.
        synchronized (cacheLock) {
            if (bitmapCache.containsKey(cacheKey)) {
                Bitmap cacheTarget = (Bitmap) ((SoftReference) bitmapCache.get(cacheKey)).get();
                if (cacheTarget != null) {
                    cacheTimes.put(cacheKey, Long.valueOf(System.currentTimeMillis()));
                    return cacheTarget;
                }
                bitmapCache.remove(cacheKey);
                cacheTimes.remove(cacheKey);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream inputStream2 = null;
        // With a height limit the URL is opened twice: once only to read the size, then again to
        // decode.
        if (this.maxHeight > 0) {
            // read only the image size first to pick a sample size
            options.inJustDecodeBounds = true;
            try {
                inputStream2 = this.url.openStream();
                BitmapFactory.decodeStream(inputStream2, null, options);
                if (inputStream2 != null) {
                    try {
                        inputStream2.close();
                    } catch (IOException e) {
                        this.log.logException();
                        throw new IllegalStateException(e);
                    }
                }
                if (options.outHeight > this.maxHeight) {
                    // Integer division: an outHeight of 1000 with a maxHeight of 300 gives 3,
                    // which becomes inSampleSize; an outHeight of 500 gives 1, which leaves
                    // inSampleSize at its default.
                    int sampleSize = options.outHeight / this.maxHeight;
                    if (sampleSize > 1) {
                        options.inSampleSize = sampleSize;
                    }
                }
            } catch (FileNotFoundException e2) {
                // A missing resource logs a warning and yields null, and other I/O failures log an
                // error and also yield null; only a failed close is rethrown, as
                // IllegalStateException.
                this.log.logWarning();
                if (inputStream2 != null) {
                    try {
                        inputStream2.close();
                    } catch (IOException e3) {
                        this.log.logException();
                        throw new IllegalStateException(e3);
                    }
                }
                return null;
            } catch (IOException e4) {
                this.log.logError();
                if (inputStream2 != null) {
                    try {
                        inputStream2.close();
                    } catch (IOException e5) {
                        this.log.logException();
                        throw new IllegalStateException(e5);
                    }
                }
                return null;
            } catch (Throwable th) {
                // Any other throwable still closes the stream before it propagates.
                if (inputStream2 != null) {
                    try {
                        inputStream2.close();
                    } catch (IOException e6) {
                        this.log.logException();
                        throw new IllegalStateException(e6);
                    }
                }
                throw th;
            }
        }
        inputStream = null;
        // Must be reset so that the second pass decodes pixels instead of only bounds; the
        // inSampleSize from the bounds pass carries over.
        options.inJustDecodeBounds = false;
        try {
            inputStream = this.url.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e7) {
                    this.log.logException();
                    throw new IllegalStateException(e7);
                }
            }
            synchronized (cacheLock) {
                // evict the least recently used entries to keep the cache below 20 bitmaps
                while (bitmapCache.size() >= 20) {
                    long oldestTime = Long.MAX_VALUE;
                    String oldestKey = null;
                    for (Map.Entry entry : (Set<Map.Entry>) cacheTimes.entrySet()) {
                        if (((Long) entry.getValue()).longValue() < oldestTime) {
                            oldestKey = (String) entry.getKey();
                            oldestTime = ((Long) entry.getValue()).longValue();
                        }
                    }
                    bitmapCache.remove(oldestKey);
                    cacheTimes.remove(oldestKey);
                }
                bitmapCache.put(cacheKey, new SoftReference(bitmap));
                cacheTimes.put(cacheKey, Long.valueOf(System.currentTimeMillis()));
            }
            return bitmap;
        } catch (FileNotFoundException e8) {
            this.log.logWarning();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e9) {
                    this.log.logException();
                    throw new IllegalStateException(e9);
                }
            }
            return null;
        } catch (IOException e10) {
            this.log.logError();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e11) {
                    this.log.logException();
                    throw new IllegalStateException(e11);
                }
            }
            return null;
        } catch (Throwable th2) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e12) {
                    this.log.logException();
                    throw new IllegalStateException(e12);
                }
            }
            throw th2;
        }
    }
}
