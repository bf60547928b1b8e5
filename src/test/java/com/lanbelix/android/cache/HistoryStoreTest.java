/*
 * Checks that HistoryStore finds a search record by its query string, returning null before one is
 * saved, and that updateRecord replaces the stored row for that query instead of adding one.
 */
package com.lanbelix.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanbelix.android.search.SearchRecord;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    @Test
    public void findInsertAndUpdateByQueryString() {
        HistoryStore history = new HistoryStore(RuntimeEnvironment.getApplication());
        assertNull(history.findRecord("st=11011&r=300"));
        SearchRecord first = new SearchRecord("st=11011&r=300", 14, "新宿駅周辺 300m", new Date(1000));
        history.saveRecord(first);
        history.saveRecord(new SearchRecord("st=11008&r=300", 7, "渋谷駅周辺 300m", new Date(2000)));
        assertEquals(first, history.findRecord("st=11011&r=300"));

        SearchRecord repeat = new SearchRecord("st=11011&r=300", 15, "新宿駅周辺 300m!", new Date(3000));
        history.updateRecord(repeat);
        assertEquals(repeat, history.findRecord("st=11011&r=300"));
        // Two rows remain, so the update did not add a third.
        assertEquals(2, history.getRecords().size());
        // The updated record, now carrying the newest date, comes first.
        assertEquals(repeat, history.getRecords().get(0));
    }
}
