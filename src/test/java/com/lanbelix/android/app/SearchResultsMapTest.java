/*
 * Drives the search results screen under Robolectric against the local search server. A station
 * search is stored through the search-condition store, started from the launcher, and then
 * switched to its map, where the MapView's children are marker image views plus one info-window
 * view tagged with GoogleMap.class. The helpers click a view, drain the main looper and read the
 * shop name back from that info window. The tests step forward and back through markers and across
 * page boundaries, and check toasts, server request paths and what the back key does.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.Genre;
import com.lanbelix.shop.ShopDetail;
import com.lanbelix.shop.ShopImage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsMapTest {

    /**
     * The server from TestSupport for the current test, kept so request paths and request counts
     * can be checked after stepping through markers.
     */
    private SearchServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Makes AsyncTasks run their background work inline on the calling thread, so each search
        // has finished before an assertion runs; it is set before any activity starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Searches the station from the launcher and shows the results' list. */
    static SearchResultsActivity searchStation(int code, String name) {
        // Reads the stored condition, turns it into a station search and saves it back;
        // searchFromLauncher then searches with that saved condition, so the save must come first.
        SearchConditionStore store = (SearchConditionStore) new DaoProvider(RuntimeEnvironment.getApplication())
                .getDao(SearchConditionStore.class);
        SearchQuery query = store.getSearchCondition();
        query.setAreaType(AreaType.STATION);
        query.setStationInfo(new Genre(code, name));
        store.saveSearchCondition(query);
        return TestSupport.searchFromLauncher();
    }

    static MapView showMap(SearchResultsActivity results) {
        // Navigation item 1 selects the map; running the looper to the end lets the switch and the
        // map setup finish before the MapView is looked up.
        results.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return (MapView) results.findViewById(R.id.map);
    }

    static String press(SearchResultsActivity results, int buttonId) {
        return tap(results, results.findViewById(buttonId));
    }

    /** Clicks the view and answers the name of the shop in the map's info window. */
    static String tap(SearchResultsActivity results, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // The info window is the map child tagged GoogleMap.class; null means no window is shown,
        // for example after a press that turned the page.
        View window = ((MapView) results.findViewById(R.id.map)).findViewWithTag(GoogleMap.class);
        return window == null ? null : ((TextView) window.findViewById(R.id.shop_name)).getText().toString();
    }

    static List<Integer> markerIcons(MapView map) {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Skips the info window and treats every other child as a marker ImageView, recording
            // the drawable resource it was created from, so both the count and the numbering of
            // markers can be asserted.
            if (map.getChildAt(i).getTag() != GoogleMap.class) {
                icons.add(shadowOf(((ImageView) map.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
        }
        return icons;
    }

    @Test
    public void stationSearchOnMapStepsThroughMarkersAndPagesAndListsSites() {
        SearchResultsActivity results = searchStation(11011, "新宿");
        ListView list = (ListView) results.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // The names at list positions 1 through 9 are the order in which the markers are expected
        // to be visited.
        for (int i = 1; i <= 9; i++) {
            names.add(((ShopDetail) list.getItemAtPosition(i)).getHiraganaName());
        }

        MapView map = showMap(results);
        // The first page puts nine markers on the map, numbered 1 to 9 in order.
        assertEquals(List.of(R.drawable.marker_1, R.drawable.marker_2, R.drawable.marker_3, R.drawable.marker_4,
                R.drawable.marker_5, R.drawable.marker_6, R.drawable.marker_7, R.drawable.marker_8, R.drawable.marker_9),
                markerIcons(map));
        List<String> shown = new ArrayList<>();
        // Tapping the first marker opens its window, and eight forward presses reach the ninth, so
        // nine names are collected in all.
        shown.add(tap(results, map.getChildAt(0)));
        for (int i = 1; i < 9; i++) {
            shown.add(press(results, R.id.forward));
        }
        assertEquals(names, shown);

        // Clicking the info window of the ninth shop starts RepositoryListActivity with the shop
        // under "shop" and one extra per affiliate tag, keyed by that tag's hashCode and holding
        // its repository.
        map.findViewWithTag(GoogleMap.class).performClick();
        Intent sites = shadowOf(results).getNextStartedActivity();
        assertEquals(RepositoryListActivity.class.getName(), sites.getComponent().getClassName());
        ShopDetail shop = (ShopDetail) sites.getSerializableExtra("shop");
        assertEquals(names.get(8), shop.getHiraganaName());
        for (ShopImage tag : (List<ShopImage>) shop.getAffiliateTags()) {
            assertEquals(tag.getRepository(), sites.getSerializableExtra(String.valueOf(tag.hashCode())));
        }

        // Forward from the last marker of the page loads the next page, fetched with p=1: no
        // window is open, a page toast is shown and five markers remain, which together with the
        // nine on the first page makes fourteen.
        assertNull(press(results, R.id.forward));
        assertEquals("2ページ目", ShadowToast.getTextOfLatestToast());
        assertEquals(5, markerIcons(map).size());
        assertTrue(server.getRequests().contains("/?st=11011&r=300&map=true&sp=true&app=android&v=1&type=json&p=1"));

        // The first back key returns from the map to the list fragment; the second finishes the
        // activity.
        results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertTrue(results.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchResultsListFragment);
        results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(results.isFinishing());
    }

    @Test
    public void steppingPastTheEndsSaysNoMoreOrTurnsBackAPage() {
        // In this search, stepping forward or back from the shop that is shown keeps the same
        // shop.
        SearchResultsActivity single = searchStation(11005, "品川");
        showMap(single);
        String shop = press(single, R.id.forward);
        // The request count is taken here so the test can prove that stepping past either end
        // fetches nothing.
        int requests = server.getRequests().size();
        assertEquals(shop, press(single, R.id.forward));
        // Going forward past the last shop only shows the no-more-shops toast.
        assertEquals("これ以上お店はありません", ShadowToast.getTextOfLatestToast());
        assertEquals(shop, press(single, R.id.previous));
        assertEquals(requests, server.getRequests().size());

        SearchResultsActivity results = searchStation(11011, "新宿");
        MapView map = showMap(results);
        // Ten presses: the first selects marker 1, eight more reach marker 9, and the tenth turns
        // to the second page with its five markers.
        for (int i = 0; i < 10; i++) {
            press(results, R.id.forward);
        }
        assertEquals(5, markerIcons(map).size());
        // Previous on the first marker of page two turns back to page one: no window, a page
        // toast, and nine markers again.
        assertNull(press(results, R.id.previous));
        assertEquals("1ページ目", ShadowToast.getTextOfLatestToast());
        assertEquals(9, markerIcons(map).size());
    }
}
