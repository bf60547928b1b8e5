package com.lanbelix.android.ad;

import android.location.Location;
import android.view.View;

/**
 * Ad実装アダプタクラス。
 * 
 */
public interface AdAdapter {

    /**
     * Lifecycle hooks follow the hosting screen; call them only after loadAd, since
     * implementations need the view it creates.
     */
    void onStart();

    /**
     * Ad読み込み。
     * 
     * @param location
     *            Location
     */
    void loadAd(Location location);

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();

    /**
     * Ad Viewを取得する。
     * 
     * @return Ad View
     */
    View getView();

}
