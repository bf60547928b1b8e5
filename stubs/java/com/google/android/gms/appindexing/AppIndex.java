// Stand-in for Google's App Indexing API (an indexing service, not rebuilt here).
package com.google.android.gms.appindexing;

public final class AppIndex {

    public static final String APP_INDEX_API = "AppIndex.API";

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
