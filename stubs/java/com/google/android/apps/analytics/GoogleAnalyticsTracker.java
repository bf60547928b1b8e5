// Stand-in for the Google Analytics v1 tracker (a tracking service, not rebuilt here): keeps the session's
// custom variables and logs every page view, event and dispatch.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private final String[] customVarValues = new String[6];
    private final int[] customVarScopes = new int[6];
    private boolean started;

    private GoogleAnalyticsTracker() {
    }

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        started = true;
        Log.i(TAG, "startNewSession " + accountId + " " + dispatchPeriod);
    }

    /** Only visitor scoped (1) variables are visitor variables. */
    public String getVisitorCustomVar(int index) {
        if (!started) {
            throw new IllegalStateException("the session is not started");
        }
        return customVarScopes[index] == 1 ? customVarValues[index] : null;
    }

    public boolean setCustomVar(int index, String name, String value, int scope) {
        customVarValues[index] = value;
        customVarScopes[index] = scope;
        Log.i(TAG, "setCustomVar " + index + " " + name + "=" + value + " scope=" + scope);
        return true;
    }

    /**
     * This only logs. The real tracker stores each hit so a later dispatch sends it, while this
     * stub's dispatch sends nothing.
     */
    public void trackPageView(String pageUrl) {
        Log.i(TAG, "trackPageView " + pageUrl);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
    }

    public boolean dispatch() {
        Log.i(TAG, "dispatch");
        return started;
    }
}
