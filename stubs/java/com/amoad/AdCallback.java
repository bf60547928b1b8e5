// Stand-in for the AMoAd SDK (an ad service, not rebuilt here): the ad's callbacks.
package com.amoad;

public interface AdCallback {

    void didFailToReceiveAdWithError();

    void didReceiveAd();

    void didReceiveEmptyAd();
}
