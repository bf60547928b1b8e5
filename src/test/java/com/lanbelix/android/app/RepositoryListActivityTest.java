/*
 * Reaches the site list through a station search and a tap on the results map. It then checks the
 * rows, that a row opens its link and is tracked as outbound, and that a tap outside the list
 * closes the screen.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RepositoryListActivityTest {

    private static void tap(View view, float x, float y) {
        // Both events share the current uptime and the given coordinates, so the tap lands at a
        // chosen point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void siteRowsOpenTheirLinksAndATapOutsideCloses() {
        TestSupport.server();
        // AsyncTasks run on the calling thread, so the search work finishes synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchResultsActivity results = SearchResultsMapTest.searchStation(11005, "品川");
        SearchResultsMapTest.showMap(results);
        SearchResultsMapTest.press(results, R.id.forward);
        // The map inside the map container is found by its tag, the GoogleMap class, and clicked
        // to start the site list.
        results.findViewById(R.id.map).findViewWithTag(GoogleMap.class).performClick();
        RepositoryListActivity sites = Robolectric.buildActivity(RepositoryListActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> true);

        ViewGroup rows = (ViewGroup) sites.findViewById(R.id.repository_list);
        // Two sites are listed in a fixed order, and the second row's repository_pv_img has a
        // drawable.
        assertEquals(2, rows.getChildCount());
        assertEquals("ぐるなび", ((TextView) rows.getChildAt(0).findViewById(R.id.repository_name)).getText().toString());
        assertEquals("ホットペッパー", ((TextView) rows.getChildAt(1).findViewById(R.id.repository_name)).getText().toString());
        assertTrue(((ImageView) rows.getChildAt(1).findViewById(R.id.repository_pv_img)).getDrawable() != null);

        tap(rows.getChildAt(0), 5, 5);
        Intent opened = shadowOf(sites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://r.gnavi.co.jp/g160041/", opened.getDataString());
        // Opening the link also logs an outbound event under the GoogleAnalyticsTracker tag, and
        // the screen stays open.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
                .anyMatch(log -> log.msg.startsWith("trackEvent /RepositoryListActivity Outbound")));
        assertFalse(sites.isFinishing());

        View screen = sites.getWindow().getDecorView();
        // A tap near the bottom-left corner of the whole window finishes the activity.
        tap(screen, 5, screen.getHeight() - 5);
        assertTrue(sites.isFinishing());
    }
}
