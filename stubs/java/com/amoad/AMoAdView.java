// Stand-in for the AMoAd SDK (an ad service, not rebuilt here): an empty view; there is no ad server, so
// every request answers an empty ad.
package com.amoad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AMoAdView extends FrameLayout {

    private String sid;
    private AdCallback callback;

    public AMoAdView(Context context) {
        super(context);
    }

    public AMoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void requestFreshAd() {
        Log.i("AMoAdView", "requestFreshAd sid=" + sid);
        if (callback != null) {
            callback.didReceiveEmptyAd();
        }
    }

    public void startRotation() {
        Log.i("AMoAdView", "startRotation");
    }

    public void stopRotation() {
        Log.i("AMoAdView", "stopRotation");
    }
}
