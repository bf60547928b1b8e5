/*
 * Wraps an AdMob banner behind AdAdapter. loadAd inflates the banner view from R.layout.admob,
 * attaches an AdMobListener that logs failed loads, and sends the request. onPause, onResume and
 * onDestroy forward to that view, so they need loadAd to have run first; onStart and onStop do
 * nothing.
 */
package com.lanbelix.android.ad;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanbelix.android.R;
import com.lanbelix.android.search.ClassLogger;

/**
 * AdMob実装。
 * 
 */
public final class AdMobAdapter implements AdAdapter {
    /**
     * Null until loadAd runs, so getView returns null before then.
     */
    private AdView adView;
    private final Context context;

    protected final ClassLogger logger = new ClassLogger(getClass());

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     */
    public AdMobAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // do nothing.
    }

    @Override
    public void loadAd(final Location location) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = (AdView) inflater.inflate(R.layout.admob, null);
        AdRequest.Builder builder = new AdRequest.Builder();
        // Location is optional; without it the request is built with no location set.
        if (location != null) {
            builder.setLocation(location);
        }
        adView.setAdListener(new AdMobListener(this));
        adView.loadAd(builder.build());
    }

    @Override
    public void onStop() {
        // do nothing.
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
    }

    @Override
    public View getView() {
        return adView;
    }
}
