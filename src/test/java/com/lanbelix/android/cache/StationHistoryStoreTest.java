/*
 * Checks that StationHistoryStore lists stations by the date they were selected, newest first,
 * matches a search only on the whole station name, moves a station to the front when its date is
 * updated, and deletes by station code.
 */
package com.lanbelix.android.cache;

import static org.junit.Assert.assertEquals;

import com.lanbelix.shop.Genre;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationHistoryStoreTest {

    @Test
    public void latestSelectionFirstExactNameSearchAndRemovalByCode() {
        StationHistoryStore store = new StationHistoryStore(RuntimeEnvironment.getApplication());
        Genre shinjuku = new Genre(11011, "新宿");
        Genre shibuya = new Genre(11008, "渋谷");
        Genre tokyo = new Genre(11001, "東京");
        store.addHistory(shinjuku, new Date(1000));
        store.addHistory(shibuya, new Date(3000));
        // This entry is added last, but its date of 2000 places it between the others, so the
        // order comes from the dates and not from insertion.
        store.addHistory(tokyo, new Date(2000));
        assertEquals(Arrays.asList(shibuya, tokyo, shinjuku), store.getHistory());
        assertEquals(Collections.singletonList(tokyo), store.searchHistory("東京"));
        // A partial name finds nothing, even though a stored name begins with it.
        assertEquals(0, store.searchHistory("新").size());

        // The new date of 4000 is the newest, so this station moves to the front.
        store.updateHistoryDate(11011, new Date(4000));
        assertEquals(Arrays.asList(shinjuku, shibuya, tokyo), store.getHistory());
        store.deleteHistory(11008);
        assertEquals(Arrays.asList(shinjuku, tokyo), store.getHistory());
        store.close();
    }
}
