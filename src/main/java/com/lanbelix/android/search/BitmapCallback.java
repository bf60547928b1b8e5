/*
 * Receives the bitmap an ImageLoadTask finished with, or null when loading failed.
 */
package com.lanbelix.android.search;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void execute(Bitmap bitmap);
}
