/*
 * Loads the transit line list for a prefsCode from the server's lines.json endpoint and parses it
 * with TransitJson, serving as a LineCacheReader that is backed by the network instead of a stored
 * cache.
 */
package com.lanbelix.android.remote;

import android.content.Context;

import com.lanbelix.android.dao.LineCacheReader;
import com.lanbelix.android.dao.TransitJson;
import com.lanbelix.android.search.Settings;

import java.util.List;

public final class LineFetcher implements LineCacheReader {
    private final Context context;

    public LineFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final List getLines(int prefsCode) {
        // With prefsCode 13 this requests "<lanbelix.searchUrl>/lines.json?prefs_code=13"; a
        // malformed base URL surfaces as IllegalArgumentException.
        return TransitJson.jsonToLines(HttpFetcher.fetch(new StringBuffer(Settings.getString("lanbelix.searchUrl", this.context)).append("/lines.json?prefs_code=").append(prefsCode).toString(), this.context));
    }
}
