/*
 * Line and station lists are cached per code in the SharedPreferences files line_dao_cache and
 * station_dao_cache, each with a registration_time_<code> long. A list can be read back for up to
 * a week, other codes miss, and after seven days the entry is treated as absent.
 */
package com.lanbelix.android.dao.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanbelix.shop.Category;
import com.lanbelix.shop.Genre;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransitCacheTest {

    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Backdates the stored time by the given days plus one second; for example, 7 gives
     * 604,801,000 ms, one second past a week, while 6 is still inside it.
     */
    private static void savedDaysAgo(String file, int code, long days) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putLong("registration_time_" + code, System.currentTimeMillis() - days * DAY - 1000).commit();
    }

    @Test
    public void linesAndStationsAreCachedPerCodeForAWeek() {
        SharedPrefsLineCache lines = new SharedPrefsLineCache(RuntimeEnvironment.getApplication());
        List<Category> tokyo = Arrays.asList(new Category(1001, "JR山手線"), new Category(1004, "京王井の頭線"));
        // An uncached code gives null, not an empty list.
        assertNull(lines.getLines(13));
        lines.saveLines(tokyo, 13);
        assertEquals(tokyo, lines.getLines(13));
        // Codes are cached separately, so another code still misses.
        assertNull(lines.getLines(27));
        savedDaysAgo("line_dao_cache", 13, 6);
        assertEquals(tokyo, lines.getLines(13));
        savedDaysAgo("line_dao_cache", 13, 7);
        assertNull(lines.getLines(13));

        SharedPrefsStationCache stations = new SharedPrefsStationCache(RuntimeEnvironment.getApplication());
        List<Genre> inokashira = Arrays.asList(new Genre(11008, "渋谷"), new Genre(11044, "吉祥寺"));
        assertNull(stations.getStations(1004));
        stations.saveStations(inokashira, 1004);
        assertEquals(inokashira, stations.getStations(1004));
        assertNull(stations.getStations(1001));
        savedDaysAgo("station_dao_cache", 1004, 6);
        assertEquals(inokashira, stations.getStations(1004));
        savedDaysAgo("station_dao_cache", 1004, 7);
        assertNull(stations.getStations(1004));
    }
}
