/*
 * Receives AMoAd load results for one AmoAdAdapter and logs failures through that adapter's
 * logger; received and empty ads are ignored.
 */
package com.lanbelix.android.ad;

import com.amoad.AdCallback;

/**
 * AMoAd用コールバッククラス。
 * 
 */
final class AmoAdCallback implements AdCallback {
    final AmoAdAdapter adapter;

    AmoAdCallback(final AmoAdAdapter adapter) {
        this.adapter = adapter;
    }

    /** {@inheritDoc} */
    public void didFailToReceiveAdWithError() {
        adapter.logger.logWarning();
    }

    /** {@inheritDoc} */
    public void didReceiveAd() {
        // do nothing.
    }

    /** {@inheritDoc} */
    public void didReceiveEmptyAd() {
        // do nothing.
    }

}
