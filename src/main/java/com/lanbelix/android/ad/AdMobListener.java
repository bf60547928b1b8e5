package com.lanbelix.android.ad;

import com.google.android.gms.ads.AdListener;

/**
 * Adリスナークラス。
 * 
 */
final class AdMobListener extends AdListener {
    /**
     * Only load failures are acted on; every other callback just defers to AdListener.
     */
    final AdMobAdapter adapter;

    AdMobListener(final AdMobAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Called when an ad is closed.
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    /**
     * Called when an ad request failed.
     * 
     * @param errorCode
     *            ADMOB separated error code.
     */
    @Override
    public void onAdFailedToLoad(final int errorCode) {
        // The error code is the one AdMob reports; the failure is logged as a warning and the load
        // is not retried.
        super.onAdFailedToLoad(errorCode);

        adapter.logger.logWarning();
    }

    /**
     * Called when an ad leaves the application (e.g., to go to the browser).
     */
    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    /**
     * Called when an ad is loaded.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    /**
     * Called when an ad is opened.
     */
    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
