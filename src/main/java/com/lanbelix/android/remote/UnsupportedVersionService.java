/*
 * Fetches the comma-separated list of app versions that the server no longer supports from
 * unsupportedSpAppVersions.txt. It returns the distinct entries as a set of strings. A malformed
 * base URL becomes IllegalStateException with the original message.
 */
package com.lanbelix.android.remote;

import android.content.Context;

import com.lanbelix.android.dao.BookmarkSource;
import com.lanbelix.android.search.ClassLogger;
import com.lanbelix.android.search.Settings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public final class UnsupportedVersionService implements BookmarkSource {
    protected final ClassLogger log = new ClassLogger(getClass());
    private final Context context;

    public UnsupportedVersionService(Context context) {
        this.context = context;
    }

    @Override
    public final Set getUnsupportedVersions() {
        URL serviceUrl;
        try {
            serviceUrl = new URL(new StringBuffer(Settings.getString("lanbelix.searchUrl", this.context)).append("/unsupportedSpAppVersions.txt").toString());
        } catch (MalformedURLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        // trim removes only the outer whitespace, such as a trailing newline; spaces after commas
        // stay, so "1.0, 1.1" yields "1.0" and " 1.1".
        String[] result = HttpFetcher.fetch(serviceUrl, this.context).trim().split(",");
        Set versions = new HashSet(result.length);
        for (String version : result) {
            versions.add(version);
        }
        return versions;
    }
}
