/*
 * Runs ShopSearchService against the local server. A station search becomes a SearchResult
 * carrying the hit count, the page size, a next-page flag, the condition text and shop details. A
 * failed answer with status 200 and one with status 503 both end in ApiException.
 */
package com.lanbelix.android.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbelix.android.TestSupport;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.ApiException;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.ShopDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchServiceTest {

    @Test
    public void stationSearchBecomesASearchResult() {
        TestSupport.server();
        SearchResult result = new ShopSearchService(RuntimeEnvironment.getApplication())
                .search(SearchQuery.parse("st=11011&r=300"), 0, false, 0);
        // Fourteen hits with ten on this page leave four more, so hasNextPage is true.
        assertEquals(14, result.getHitCount());
        assertEquals(10, result.getResultCount());
        assertTrue(result.hasNextPage());
        assertTrue(result.getCondition(), result.getCondition().startsWith("新宿駅周辺"));
        ShopDetail shop = (ShopDetail) result.getResults().get(0);
        assertEquals(shop.getName(), shop.getHiraganaName());
        assertTrue(shop.getCode().contains("-"));
    }

    @Test
    public void emptyAndErrorAnswersAreApiExceptions() {
        SearchServer server = TestSupport.server();
        ShopSearchService service = new ShopSearchService(RuntimeEnvironment.getApplication());
        // The next matching request gets a status-200 answer that the server fails, so the service
        // must detect the error without relying on the HTTP status.
        server.failNext("/?st=", 200);
        try {
            service.search(SearchQuery.parse("st=11011&r=300"), 0, false, 0);
            fail();
        } catch (ApiException expected) {
        }
        // A 503 status must also end as ApiException.
        server.failNext("/?st=", 503);
        try {
            service.search(SearchQuery.parse("st=11011&r=300"), 0, false, 0);
            fail();
        } catch (ApiException expected) {
        }
    }
}
