/*
 * Covers the SQLite table search_results_cache. A second save of the same query and page replaces
 * the row, other pages and queries miss, a row more than a day old is no longer returned and is
 * gone after the next save, and numeric shop fields that cannot be read come back as null.
 */
package com.lanbelix.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;

import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.ShopDetail;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsCacheTest {

    /**
     * Builds page 0 with limit 10, and JSON whose hitCount and condition are what the cache hands
     * back, so the asserted values show the stored JSON is read.
     */
    private static SearchResult page(int hits, String condition) {
        SearchResult result = new SearchResult(hits, 0, 10);
        result.setJson("{\"hitCount\":" + hits + ",\"page\":0,\"limit\":10,\"condition\":\"" + condition + "\",\"shops\":[]}");
        return result;
    }

    private static long rows(SearchResultsCache cache) {
        // Counts the rows directly, which shows replacement and removal beyond what search
        // returns.
        return DatabaseUtils.queryNumEntries(cache.getReadableDatabase(), "search_results_cache");
    }

    @Test
    public void sameQueryAndPageIsReplacedAndADayOldRowExpires() {
        SearchResultsCache cache = new SearchResultsCache(RuntimeEnvironment.getApplication());
        SearchQuery shinjuku = SearchQuery.parse("st=11011&r=300");
        cache.saveResults(page(14, "新宿"), shinjuku);
        cache.saveResults(page(16, "新宿 500m"), shinjuku);
        // A freshly parsed but equal query finds the row, so lookup goes by the query's content;
        // 16 and the 500m condition prove the second save won.
        SearchResult found = cache.search(SearchQuery.parse("st=11011&r=300"), 0, false, 1);
        assertEquals(16, found.getHitCount());
        assertEquals("新宿 500m", found.getCondition());
        assertEquals(1, rows(cache));
        assertNull(cache.search(shinjuku, 1, false, 1));
        assertNull(cache.search(SearchQuery.parse("st=11008&r=300"), 0, false, 1));

        // Sets the registration time to one day plus one second ago, just past the limit.
        cache.getWritableDatabase().execSQL("UPDATE search_results_cache SET registration_time = ?",
                new Object[] {new Date().getTime() - 24 * 60 * 60 * 1000L - 1000});
        assertNull(cache.search(shinjuku, 0, false, 1));
        cache.saveResults(page(7, "渋谷"), SearchQuery.parse("st=11008&r=300"));
        // One row after saving a different query shows the expired row was removed during that
        // save.
        assertEquals(1, rows(cache));

        SearchResult decimal = page(1, "渋谷");
        // The shop has a capacity of 12.5 and a lower budget of 99999999999, both given as
        // strings.
        decimal.setJson(decimal.getJson().replace("[]", "[{\"repository\":\"HOTPEPPER\",\"code\":\"J1\",\"categories\":[],"
                + "\"capacity\":\"12.5\",\"lowerBudget\":\"99999999999\",\"latitude\":35.6,\"longitude\":139.7,\"hotpepperCoupon\":false,"
                + "\"gnaviCoupon\":false,\"yelpDevel\":false,\"yelpEvaluationNum\":0,\"tagComponents\":[]}]"));
        cache.saveResults(decimal, SearchQuery.parse("st=11008&r=300"));
        ShopDetail shop = (ShopDetail) cache.search(SearchQuery.parse("st=11008&r=300"), 0, false, 1).getResults().get(0);
        // Neither value is returned as a number: both come back null instead of failing the read.
        assertNull(shop.getCapacity());
        assertNull(shop.getBudget().getLower());
    }
}
