/*
 * Checks the exact order of analytics tracker calls, collected from the ShadowLog messages tagged
 * GoogleAnalyticsTracker. The test resets the tracker singleton's private started flag through
 * reflection so that the first tracked page starts a new session. It then broadcasts an install
 * referrer, opens settings from the launcher, pauses it, and opens the about screen.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private static List<String> trackerLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void firstTrackStartsTheSessionWithCustomVariablesAndPagesAreDispatchedOnPause() throws Exception {
        // The tracker instance is shared across tests; if an earlier test had already started it,
        // the session start and custom variables would not appear in this log.
        Field started = GoogleAnalyticsTracker.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(GoogleAnalyticsTracker.getInstance(), false);
        TestSupport.server();
        // The referrer is broadcast and delivered by idling before any activity is built, so it is
        // set as custom variable 4 when the session starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=shop_flyer"));
        shadowOf(Looper.getMainLooper()).idle();

        SearchFormActivity launcher = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.menu_settings);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // Pausing settings produces the dispatch that falls between the two page views.
        settings.pause();
        Robolectric.buildActivity(AboutActivity.class).setup();

        // The launcher adds no entry here: the session and its four custom variables are set just
        // before the first tracked page, which is settings.
        assertEquals(List.of("startNewSession UA-00000000-1 60",
                "setCustomVar 1 version=1.0 scope=2",
                "setCustomVar 2 exec_times=1 scope=2",
                "setCustomVar 3 market=google scope=1",
                "setCustomVar 4 install_referrer=utm_source=shop_flyer scope=1",
                "trackPageView /SettingsActivity",
                "dispatch",
                "trackPageView /AboutActivity"), trackerLog());
    }
}
