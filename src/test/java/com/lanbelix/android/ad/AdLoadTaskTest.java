/*
 * Checks how AdLoadTask fetches the ad-network shares from the local SearchServer, stores them
 * with a timestamp, reuses them for a day and turns them into an adapter. load() calls
 * doInBackground directly, so each run finishes on the test thread before the next line.
 */
package com.lanbelix.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.prefs.SharedPrefsAdConfig;
import com.lanbelix.android.remote.SpAppAdService;
import com.lanbelix.shop.AdAllocation;
import com.lanbelix.shop.AdNetwork;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPrefsAdConfig config = new SharedPrefsAdConfig(context);

    private AdAdapter load() {
        return new AdLoadTask(context, new SpAppAdService(context), config).doInBackground();
    }

    /**
     * Builds the expected stored set, with one allocation for each of the two networks.
     */
    private static Set<AdAllocation> shares(int admob, int amoad) {
        Set<AdAllocation> shares = new HashSet<>();
        shares.add(new AdAllocation(AdNetwork.ADMOB, admob));
        shares.add(new AdAllocation(AdNetwork.AMOAD, amoad));
        return shares;
    }

    @Test
    public void shareIsCheckedKeptForADayAndPicksTheNetwork() {
        SearchServer server = TestSupport.server();
        server.setSpAppAdJson("{\"spAppAds\":[{\"media\":\"ADMOB\",\"percent\":100}]}");
        // The spAppAds JSON alone yields no adapter.
        assertNull(load());
        // A 60/30 split, 90 in all, also yields none and leaves the update time at 0.
        server.setAdShares(60, 30);
        assertNull(load());
        assertEquals(0, config.getLastUpdateTime());

        server.setAdShares(0, 100);
        assertTrue(load() instanceof AmoAdAdapter);
        assertEquals(shares(0, 100), config.getAdRatios());
        assertTrue(new Date().getTime() - config.getLastUpdateTime() < 60000);

        server.setAdShares(100, 0);
        // Within the day the stored 0/100 split still wins over the server's new 100/0: three
        // requests so far, none of them from this fourth load.
        assertTrue(load() instanceof AmoAdAdapter);
        assertEquals(3, server.getRequestCount("/spAppAd.json"));
        // One day (86,400,000 ms) plus one second ago, just past expiry, so the next load fetches
        // again.
        config.setLastUpdateTime(new Date().getTime() - 24 * 60 * 60 * 1000L - 1000);
        assertTrue(load() instanceof AdMobAdapter);
        assertEquals(shares(100, 0), config.getAdRatios());

        config.setLastUpdateTime(0);
        server.setFailing(true);
        // A failed fetch yields no adapter and leaves the stored shares as they were.
        assertNull(load());
        assertEquals(shares(100, 0), config.getAdRatios());
    }
}
