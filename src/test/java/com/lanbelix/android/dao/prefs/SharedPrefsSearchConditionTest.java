/*
 * Saves a SearchQuery with every kind of field set through SharedPrefsSearchCondition and reads it
 * back. The copy equals the original and keeps the display names of the station, area, category
 * and keywords, not only their codes. After clearing, an empty condition is read.
 */
package com.lanbelix.android.dao.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchValue;
import com.lanbelix.shop.Genre;
import com.lanbelix.shop.PriceRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsSearchConditionTest {

    @Test
    public void savedConditionReadsBackWithNamesAndClearEmptiesIt() {
        SharedPrefsSearchCondition store = new SharedPrefsSearchCondition(RuntimeEnvironment.getApplication());
        SearchQuery query = new SearchQuery();
        query.setFreeWord("焼き鳥");
        query.setAreaType(AreaType.STATION);
        query.setStationInfo(new Genre(11008, "渋谷"));
        query.setArea(new SearchValue("新宿", "1301"));
        query.setRadius(500);
        query.addCategory(new SearchValue("創作居酒屋", "102"));
        // The budget has no lower bound and an upper bound of 5000.
        query.setBudget(new PriceRange(null, 5000));
        query.addKeyword(new SearchValue("個室", "1"));
        query.addKeyword(new SearchValue("夜景", "8"));
        query.setLunch(true);
        store.saveSearchCondition(query);

        SearchQuery read = store.getSearchCondition();
        assertEquals(query, read);
        // The missing lower bound stays null after reading back, rather than turning into a
        // number.
        assertNull(read.getBudget().getLower());
        assertEquals("渋谷", read.getStation().getName());
        assertEquals("新宿", read.getArea().getName());
        assertEquals("創作居酒屋", read.getFirstCategory().getName());
        // Both keywords come back in the order they were added.
        assertEquals("個室, 夜景", read.joinKeywords(", "));

        store.clearSearchCondition();
        assertTrue(store.getSearchCondition().isEmpty());
    }
}
