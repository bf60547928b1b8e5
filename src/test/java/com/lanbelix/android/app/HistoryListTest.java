/*
 * Checks the search-history screen: how a saved search is shown, that tapping a row repeats it,
 * and that the history is cut back to the newest 100 entries.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.RegionDao;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchRecord;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

    /**
     * Starts the local SearchServer and opens history from the launcher's menu, returning the
     * screen built from the intent that menu started.
     */
    private static OneFragmentActivity openHistory() {
        TestSupport.server();
        SearchFormActivity launcher = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.menu_history);
        return Robolectric.buildActivity(OneFragmentActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void rowShowsConditionHitsAndDateAndSearchesAgain() {
        RegionDao dao = (RegionDao) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(RegionDao.class);
        // GregorianCalendar months count from 0, so month 2 shows as 03 in the row's date.
        dao.saveRecord(new SearchRecord("st=11011&r=300", 14, "新宿駅周辺 300m",
                new GregorianCalendar(2024, 2, 5, 18, 7).getTime()));
        OneFragmentActivity screen = openHistory();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("新宿駅周辺 300m", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The hit count is shown with the 件 counter suffix.
        assertEquals("14件", ((TextView) row.findViewById(R.id.hit)).getText().toString());
        assertEquals("2024/03/05 18:07", ((TextView) row.findViewById(R.id.search_date)).getText().toString());

        // A row click starts the search again with the saved query string unchanged.
        list.performItemClick(row, 0, 0);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("st=11011&r=300", ((SearchQuery) search.getSerializableExtra("search_condition")).toQueryString());
    }

    @Test
    public void moreThanAHundredSearchesAreTrimmedToTheNewestHundred() {
        RegionDao dao = (RegionDao) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(RegionDao.class);
        // Record i is stamped i minutes after the epoch, so q=0 is the oldest and q=102 the
        // newest.
        for (int i = 0; i < 103; i++) {
            dao.saveRecord(new SearchRecord("q=" + i, i, "条件" + i, new Date(i * 60000L)));
        }
        openHistory();
        // Once the screen has opened, the 103 − 100 = 3 oldest records are gone: q=0 to q=2 are
        // dropped and q=3 is kept.
        assertEquals(100, dao.getRecords().size());
        assertNull(dao.findRecord("q=2"));
        assertNotNull(dao.findRecord("q=3"));
    }
}
