// Stand-in for Google's App Indexing API (an indexing service, not rebuilt here): logs the pages and links
// it is given.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public final class AppIndexApi {

    AppIndexApi() {
    }

    /**
     * This only logs. The real call reports the view to Google through the client and returns a
     * pending result, while this returns nothing.
     */
    public void view(GoogleApiClient client, Activity activity, Uri appUri, String title, Uri webUrl,
            List<AppIndexingLink> outLinks) {
        StringBuilder message = new StringBuilder("view ").append(appUri).append(" title=").append(title)
                .append(" web=").append(webUrl);
        for (AppIndexingLink link : outLinks) {
            message.append(" link=").append(link.appIndexingUrl).append(' ').append(link.webUrl);
        }
        Log.i("AppIndexApi", message.toString());
    }

    public void viewEnd(GoogleApiClient client, Activity activity, Uri appUri) {
        Log.i("AppIndexApi", "viewEnd " + appUri);
    }

    public static final class AppIndexingLink {
        public final Uri appIndexingUrl;
        public final Uri webUrl;
        public final View view;

        public AppIndexingLink(Uri appIndexingUrl, Uri webUrl, View view) {
            this.appIndexingUrl = appIndexingUrl;
            this.webUrl = webUrl;
            this.view = view;
        }
    }
}
