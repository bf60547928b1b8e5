/*
 * Loads the stations of one transit line from the server's stations.json endpoint and parses them
 * with TransitJson, acting as a network-backed StationCacheReader. A malformed base URL reaches
 * the caller as IllegalArgumentException from HttpFetcher.
 */
package com.lanbelix.android.remote;

import android.content.Context;

import com.lanbelix.android.dao.StationCacheReader;
import com.lanbelix.android.dao.TransitJson;
import com.lanbelix.android.search.Settings;

import java.util.List;

public final class StationFetcher implements StationCacheReader {
    private final Context context;

    public StationFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final List getStations(int lineCode) {
        // With lineCode 5 this requests "<lanbelix.searchUrl>/stations.json?line_code=5".
        return TransitJson.jsonToStations(HttpFetcher.fetch(new StringBuffer(Settings.getString("lanbelix.searchUrl", this.context)).append("/stations.json?line_code=").append(lineCode).toString(), this.context));
    }
}
