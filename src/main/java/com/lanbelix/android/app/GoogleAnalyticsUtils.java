/*
 * Static helpers that report page views and events to the Google Analytics singleton tracker and
 * send its queued data. Both track and trackEvent call getGoogleAnalyticsTracker on every call.
 * That method starts a session with an id and dispatch interval from settings, and sets custom
 * variables from the stored app state, when no session appears to be running. Exceptions from the
 * tracker are caught and logged as warnings through AndroidApiClient, so callers never see them. A
 * null tracker makes the reporting methods do nothing.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.AndroidApiClient;
import com.lanbelix.android.search.AppState;
import com.lanbelix.android.search.Settings;

import org.apache.commons.lang.StringUtils;

final class GoogleAnalyticsUtils {

    private GoogleAnalyticsUtils() {
    }

    /**
     * Sends whatever the tracker has queued; RepositoryListActivity calls this from onPause.
     */
    public static void dispatchTrackingData(final Context context) {
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

        if (tracker != null) {
            try {
                tracker.dispatch();
            } catch (Exception e) {
                AndroidApiClient.create(GoogleAnalyticsUtils.class, context).warn(e);
            }
        }
    }

    public static GoogleAnalyticsTracker getGoogleAnalyticsTracker(final Context context, final SystemStore systemStore) {
        GoogleAnalyticsTracker tracker = null;

        try {
            tracker = GoogleAnalyticsTracker.getInstance();
        } catch (Exception e) {
            AndroidApiClient.create(GoogleAnalyticsUtils.class, context).warn(e);
            return null;
        }

        if (tracker != null) {
            boolean isStarted = false;

            // Reading visitor slot 1 serves as the check for a running session. If the read
            // returns normally, the existing session is reused, and a non-blank value only adds a
            // warning. Only when the read throws is a new session started below.
            try {
                String sessionVar = tracker.getVisitorCustomVar(1);

                if (StringUtils.isNotBlank(sessionVar)) {
                    AndroidApiClient.create(GoogleAnalyticsUtils.class, context).warn(
                            "unexpected value '" + sessionVar + "' found.");
                }

                isStarted = true;
            } catch (Exception ignored) {
            }

            if (!isStarted) {
                AppState appState = systemStore.getSystemState();
                // The session id and dispatch interval come from settings. Slots 1 to 4 then carry
                // the version name, the getExecTimes value as text, the market.name setting and
                // the stored install referrer.
                tracker.startNewSession(Settings.getString("google.analytics.id", context),
                        Settings.getInt("google.analytics.dispatchInterval", context), context);
                // scope: 1 = visitor, 2 = session
                tracker.setCustomVar(1, "version", getVersionName(context), 2);
                tracker.setCustomVar(2, "exec_times", String.valueOf(appState.getExecTimes()), 2);
                tracker.setCustomVar(3, "market", Settings.getString("market.name", context), 1);
                tracker.setCustomVar(4, "install_referrer", appState.getInstallReferrer(), 1);
            }

        } else {
            AndroidApiClient.create(GoogleAnalyticsUtils.class, context).warn("tracker failed to load.");
        }

        return tracker;
    }

    /**
     * Returns the versionName of this app's own package, or an empty string if the package manager
     * cannot find it.
     */
    private static String getVersionName(final Context context) {
        String versionName;

        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.getMessage();
        }

        return versionName;
    }

    public static void track(final Context context, final CharSequence activityName,
                             final SystemStore systemStore) {
        track(context, activityName, null, systemStore);
    }

    /**
     * Builds the page path from the activity name plus an optional query. For example
     * "/RepositoryListActivity" and "code=42" give "/RepositoryListActivity?code=42"; with a null
     * code no '?' is appended.
     */
    public static void track(final Context context, final CharSequence activityName,
                             final CharSequence code, final SystemStore systemStore) {
        GoogleAnalyticsTracker tracker = getGoogleAnalyticsTracker(context, systemStore);

        if (tracker != null) {
            StringBuffer path = new StringBuffer().append(activityName);

            if (code != null) {
                path.append('?').append(code);
            }

            try {
                tracker.trackPageView(path.toString());
            } catch (Exception e) {
                AndroidApiClient.create(GoogleAnalyticsUtils.class, context).warn(e);
            }
        }
    }

    public static void trackEvent(final Context context,
                                  String category, String action, String label, int value, final SystemStore systemStore) {
        GoogleAnalyticsTracker tracker = getGoogleAnalyticsTracker(context, systemStore);

        if (tracker != null) {
            try {
                tracker.trackEvent(category, action, label, value);
            } catch (Exception e) {
                AndroidApiClient.create(GoogleAnalyticsUtils.class, context).warn(e);
            }
        }
    }

}
