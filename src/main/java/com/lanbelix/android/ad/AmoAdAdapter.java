/*
 * Wraps an AMoAd banner behind AdAdapter. loadAd inflates the view from R.layout.amoad, sets its
 * sid from the "amoad.sid" setting, registers an AmoAdCallback and asks for a first ad. onStart
 * and onResume then start its rotation, and onStop and onPause stop it. Every lifecycle call
 * except onDestroy uses the view, so loadAd must come first.
 */
package com.lanbelix.android.ad;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;

import com.amoad.AMoAdView;
import com.lanbelix.android.R;
import com.lanbelix.android.search.ClassLogger;
import com.lanbelix.android.search.Settings;

/**
 * AmoAd実装。
 * 
 */
public final class AmoAdAdapter implements AdAdapter {
    private AMoAdView adView;
    private final Context context;

    protected final ClassLogger logger = new ClassLogger(getClass());

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     */
    public AmoAdAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        adView.startRotation();
    }

    @Override
    public void loadAd(final Location unused) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adView = (AMoAdView) inflater.inflate(R.layout.amoad, null);
        adView.setSid(Settings.getString("amoad.sid", context));
        adView.setCallback(new AmoAdCallback(this));

        adView.requestFreshAd();
    }

    @Override
    public void onStop() {
        adView.stopRotation();
    }

    @Override
    public void onPause() {
        adView.stopRotation();
    }

    @Override
    public void onResume() {
        adView.startRotation();
    }

    @Override
    public void onDestroy() {
        // nothing.
    }

    @Override
    public View getView() {
        return adView;
    }
}
