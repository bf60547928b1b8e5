/*
 * Walks from the settings list to the about screen and checks that it shows the version and that
 * each link starts the right intent. Text links are tapped with raw DOWN/UP touches, while the
 * banners respond to performClick.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Sends the DOWN/UP pair that a touch-driven link needs to fire on release, and returns the
     * intent the tap started, or null if none.
     */
    private static Intent tap(AboutActivity about, int id) {
        View view = about.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionAndOpensItsLinks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings.getListView()).populateItems();
        // Clicks the settings row titled with the about entry, then builds the about screen from
        // the intent that row started.
        shadowOf(settings.getListView()).clickFirstItemContainingText("このアプリについて");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Version name followed by the version code in parentheses.
        assertEquals("1.0 (1)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        String site = ((TextView) about.findViewById(R.id.about_url)).getText().toString();
        assertEquals(site, tap(about, R.id.about_url).getDataString());
        assertEquals("https://mobile.twitter.com/sample_app", tap(about, R.id.about_twitter_url).getDataString());
        assertEquals("market://details?id=com.lanbelix.android", tap(about, R.id.about_market_url).getDataString());
        SystemStore store = (SystemStore) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(SystemStore.class);
        // By now the review flag in SystemStore is set, after the site, social and store links
        // were tapped.
        assertTrue(store.getSystemState().isReviewed());

        // The mail link goes through a chooser, and the SEND intent inside it carries the single
        // support address.
        Intent chooser = tap(about, R.id.about_mail_to);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@restaurantfinder.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        int[] banners = {R.id.about_powered_by_hotpepper, R.id.about_powered_by_gnavi, R.id.about_powered_by_barnavi,
                R.id.about_powered_by_yelp};
        String[] sites = {"http://webservice.recruit.co.jp/", "http://www.gnavi.co.jp/",
                "http://webapi.suntory.co.jp/barnavidocs/", "http://www.yelp.co.jp/"};
        // Each banner must be laid out with a real height and must open its own site, in the same
        // order as both arrays.
        for (int i = 0; i < banners.length; i++) {
            assertTrue(about.findViewById(banners[i]).getHeight() > 0);
            about.findViewById(banners[i]).performClick();
            assertEquals(sites[i], shadowOf(about).getNextStartedActivity().getDataString());
        }
    }
}
