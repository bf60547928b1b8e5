/*
 * Robolectric tests of the search results list, reached either by saving a condition and pressing
 * the form's search button or by opening a deep-link intent. Each open waits until the list has
 * shop rows or the empty view shows. The tests then check row contents, paging, caching and search
 * history, bookmarks, site buttons, the radius menu, indexing logs and the ad in the footer. The
 * list holds one header before the shops and one footer after them, so the adapter count is the
 * number of shown shops plus 2. Analytics, app indexing and ad calls are checked through their log
 * tags.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amoad.AMoAdView;
import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.RegionDao;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.CodeName;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchRecord;
import com.lanbelix.android.search.SearchValue;
import com.lanbelix.shop.Genre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsListTest {

    private static Object dao(Class<?> clazz) {
        return new DaoProvider(RuntimeEnvironment.getApplication()).getDao(clazz);
    }

    /**
     * The radius is left unset, and the condition text shows it as 300m.
     */
    private static SearchQuery station(int code, String name) {
        SearchQuery query = new SearchQuery();
        query.setAreaType(AreaType.STATION);
        query.setStationInfo(new Genre(code, name));
        return query;
    }

    /** Saves the condition the form shows, taps its search button and opens the results it starts. */
    private static ActivityController<SearchResultsActivity> search(SearchQuery query) {
        ((SearchConditionStore) dao(SearchConditionStore.class)).saveSearchCondition(query);
        // The form loads the saved condition when it starts, so the search button starts the
        // results screen for that condition.
        SearchFormActivity form = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        form.findViewById(R.id.search_button).performClick();
        return open(shadowOf(form).getNextStartedActivity());
    }

    private static ActivityController<SearchResultsActivity> open(Intent intent) {
        ActivityController<SearchResultsActivity> controller = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
        final SearchResultsActivity activity = controller.get();
        // A count above 2 means at least one shop row sits between the header and the footer. The
        // empty view's visibility covers a search that finds nothing.
        TestSupport.waitFor(() -> activity.findViewById(android.R.id.empty) != null
                && (list(activity).getAdapter().getCount() > 2 || activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE));
        return controller;
    }

    private static ListView list(SearchResultsActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row of the shop at a position of the list (after the header). */
    private static View row(SearchResultsActivity activity, int position) {
        ListView list = list(activity);
        // Position 0 is the header, so shop position 0 is adapter position 1.
        return list.getAdapter().getView(position + 1, null, list);
    }

    @Test
    public void stationSearchListsShopsAndMorePages() {
        SearchServer server = TestSupport.server();
        SearchResultsActivity activity = search(station(11011, "新宿")).get();
        ListView list = list(activity);
        assertEquals("条件: 新宿駅周辺 300m", text(list, R.id.condition));
        assertEquals("14件", text(list, R.id.hit));
        // With 14 hits the first page shows 10 shops: 10 plus the header and footer gives 12.
        assertEquals(12, list.getAdapter().getCount());
        View row = row(activity, 0);
        assertEquals("海鮮居酒屋 浜っ子 新宿", text(row, R.id.shop_name));
        assertEquals("  └ 海鮮居酒屋", text(row, R.id.shop_categories));
        assertEquals("アクセス: JR新宿駅西口より徒歩1分", text(row, R.id.shop_access));
        assertEquals("予算: 3000円〜4000円", text(row, R.id.shop_budget));
        assertEquals("席数: 100席", text(row, R.id.shop_capacity));
        assertEquals("ホットペッパークーポンあり", text(row, R.id.shop_coupon_hotpepper));
        assertEquals("画像提供: ホットペッパー グルメ", text(row, R.id.shop_image_copyright));
        assertEquals(View.GONE, row.findViewById(R.id.shop_score_yelp).getVisibility());
        ImageView image = (ImageView) row.findViewById(R.id.shop_image);
        // A created-from-resource id of -1 means the drawable is no longer a resource placeholder,
        // so the shop image has loaded.
        TestSupport.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
        View yelp = row(activity, 1);
        assertEquals("4.0", text(yelp, R.id.shop_score_yelp_score));
        assertEquals("(85件)", text(yelp, R.id.shop_score_yelp_evaluation_num));
        // A score of 4.0 maps to the four-star drawable.
        assertEquals(R.drawable.stars_4, shadowOf(((ImageView) yelp.findViewById(R.id.shop_score_yelp_rate)).getDrawable()).getCreatedFromResId());
        // The budget text stays empty when the shop has no budget.
        assertEquals("", text(yelp, R.id.shop_budget));

        Button more = (Button) list.findViewById(R.id.more_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The next page (p=1) adds the remaining 4 shops for 16 items. With all 14 hits shown, the
        // more button hides.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(server.getRequests().contains("/?st=11011&r=300&sp=true&app=android&v=1&type=json&p=1"));
        // The page view is logged with the same query string that was sent to the server.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(
                log -> log.msg.equals("trackPageView /SearchResultsListFragment?st=11011&r=300&sp=true&app=android&v=1&type=json&p=1")));
    }

    @Test
    public void nothingFoundShowsTheEmptyViewWithTheCondition() {
        TestSupport.server();
        SearchResultsActivity activity = search(station(11009, "原宿")).get();
        View empty = activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("条件: 原宿駅周辺 300m", text(empty, R.id.condition));
        // A search that finds nothing is not saved to the search history.
        assertTrue(((RegionDao) dao(RegionDao.class)).getRecords().isEmpty());
    }

    @Test
    public void firstPageIsCachedAndKeptInHistoryExceptByPosition() {
        SearchServer server = TestSupport.server();
        search(station(11011, "新宿"));
        SearchResultsActivity again = search(station(11011, "新宿")).get();
        assertEquals("14件", text(list(again), R.id.hit));
        // The second identical search makes no request, so the first page is served from the
        // cache.
        assertEquals(1, server.getRequestCount("/"));
        List<SearchRecord> history = ((RegionDao) dao(RegionDao.class)).getRecords();
        assertEquals(1, history.size());
        // The history keeps only the condition part of the query, without the paging and client
        // parameters.
        assertEquals("st=11011&r=300", history.get(0).getQueryString());
        assertEquals("新宿駅周辺 300m", history.get(0).getCondition());
        assertEquals(14, history.get(0).getHitCount());

        // A position link (pt=) is fetched again each time, giving 3 requests in all, and it adds
        // no history record.
        Intent point = new Intent(Intent.ACTION_VIEW, Uri.parse("restaurantfinder://r.restaurantfinder.example/?pt=11011&r=300"));
        open(point);
        open(point);
        assertEquals(3, server.getRequestCount("/"));
        assertEquals(1, ((RegionDao) dao(RegionDao.class)).getRecords().size());
    }

    @Test
    public void starBookmarksTheShopAndTakesItOff() {
        TestSupport.server();
        ImageButton star = (ImageButton) row(search(station(11011, "新宿")).get(), 0).findViewById(R.id.shop_bookmark_btn);
        AreaDao bookmarks = (AreaDao) dao(AreaDao.class);
        star.performClick();
        // Tapping the star stores the shop's code and name, shows a toast and switches to the
        // filled icon. A second tap removes the entry and restores the empty icon.
        assertEquals(new CodeName("hotpepper-J001100009", "海鮮居酒屋 浜っ子 新宿"), bookmarks.findByCode("hotpepper-J001100009"));
        assertEquals("ブックマークに追加しました", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_star_big_on_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertNull(bookmarks.findByCode("hotpepper-J001100009"));
        assertEquals("ブックマークから削除しました", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void siteButtonsOpenTheShopsTagsAndCountTheEvent() {
        TestSupport.server();
        SearchResultsActivity activity = search(station(11011, "新宿")).get();
        View row = row(activity, 2);
        ViewGroup sites = (ViewGroup) row.findViewById(R.id.shop_repository_btns);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < sites.getChildCount(); i++) {
            if (sites.getChildAt(i) instanceof Button) {
                buttons.add((Button) sites.getChildAt(i));
            }
        }
        assertEquals(4, buttons.size());
        // The images at child positions 0 and 2 load asynchronously and can change the layout, so
        // the checks wait for them.
        TestSupport.waitFor(() -> ((ImageView) sites.getChildAt(0)).getDrawable() != null && ((ImageView) sites.getChildAt(2)).getDrawable() != null);
        // The row is measured at the list's exact width with unbounded height and then laid out,
        // which gives each button its real position and width.
        row.measure(View.MeasureSpec.makeMeasureSpec(list(activity).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        for (Button button : buttons) {
            int width = button.getWidth();
            button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Each button must end inside the container and be at least as wide as its
            // unconstrained measure, so its label is not cut.
            assertTrue(button.getText() + "", button.getRight() <= sites.getWidth() && width >= button.getMeasuredWidth());
        }
        for (int i = 0; i < 4; i++) {
            // Only the first two site buttons are enabled with black text, and the other two are
            // disabled.
            assertEquals(buttons.get(i).getText() + "", i < 2, buttons.get(i).isEnabled());
            assertEquals(i < 2, buttons.get(i).getCurrentTextColor() == Color.BLACK);
        }
        assertEquals("ぐるなび", buttons.get(1).getText().toString());
        buttons.get(1).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The site button opens the shop's page with an ACTION_VIEW intent, and the outbound click
        // is logged as an event.
        assertEquals("http://r.gnavi.co.jp/g110001/", site.getDataString());
        assertTrue(lastLog("GoogleAnalyticsTracker").startsWith("trackEvent /ResultsListFragment Outbound"));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Takes the newest entry for the tag. It fails if nothing was logged.
        return logs.get(logs.size() - 1).msg;
    }

    private static Menu actionBarMenu(SearchResultsActivity activity) {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    @Test
    public void radiusPickSearchesAgainFromTheFirstPage() {
        SearchServer server = TestSupport.server();
        SearchResultsActivity activity = search(station(11011, "新宿")).get();
        ListView list = list(activity);
        list.findViewById(R.id.more_button).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 16);
        Menu menu = actionBarMenu(activity);
        MenuItem radius = menu.findItem(R.id.menu_radius);
        // Opening the radius item builds its submenu. The current radius carries a check-mark
        // prefix.
        assertTrue(menu.performIdentifierAction(R.id.menu_radius, 0));
        Menu radii = radius.getSubMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < radii.size(); i++) {
            titles.add(radii.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("✓ 300m", "500m", "1km", "2km", "3km"), titles);
        ((android.support.v7.view.menu.MenuBuilder) radii).performItemAction(radii.getItem(1), 0);
        TestSupport.waitFor(() -> server.getRequests().contains("/?st=11011&r=500&sp=true&app=android&v=1&type=json"));
        TestSupport.waitFor(() -> "16件".equals(text(list, R.id.hit)));
        // The count is back to 12 (10 shops plus header and footer) although the new search has 16
        // hits, and the check mark moves to 500m.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("✓ 500m", radii.getItem(1).getTitle().toString());

        SearchQuery area = new SearchQuery();
        area.setAreaType(AreaType.AREA);
        area.setArea(new SearchValue("新宿", "1301"));
        // An area search has no radius, so the radius item is absent from its menu.
        assertNull(actionBarMenu(search(area).get()).findItem(R.id.menu_radius));
    }

    @Test
    public void deepLinkOpensItsResultsAndStopHandsThemToAppIndexing() {
        TestSupport.server();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("restaurantfinder://r.restaurantfinder.example/?st=11008&r=300"));
        // The link's scheme and host resolve to the results activity through the package manager.
        assertEquals(SearchResultsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<SearchResultsActivity> controller = open(link);
        assertEquals("7件", text(list(controller.get()), R.id.hit));
        // Nothing is sent to app indexing while the screen is showing. Stopping it logs a view
        // with title, web address and shop link, followed by viewEnd.
        assertTrue(ShadowLog.getLogsForTag("AppIndexApi").isEmpty());
        controller.pause().stop();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppIndexApi");
        assertTrue(logs.get(0).msg.startsWith("view android-app://com.lanbelix.android/restaurantfinder/r.restaurantfinder.example/?st=11008&r=300"
                + " title=渋谷駅周辺 300m web=http://r.restaurantfinder.example/?st=11008&r=300 link=android-app://com.lanbelix.android/restaurantfinder/r.restaurantfinder.example/?id=21 http://r.restaurantfinder.example/21/"));
        assertEquals("viewEnd android-app://com.lanbelix.android/restaurantfinder/r.restaurantfinder.example/?st=11008&r=300", logs.get(1).msg);
        // The escaped %25 in the link decodes to a literal percent sign in the shown free word.
        SearchResultsActivity freeWord = open(new Intent(Intent.ACTION_VIEW, Uri.parse("restaurantfinder://r.restaurantfinder.example/?q=100%25"))).get();
        assertEquals("条件: フリーワード: 100%", text(freeWord.findViewById(android.R.id.empty), R.id.condition));
    }

    @Test
    public void adChosenByShareGoesAboveTheMoreButtonAndFollowsTheScreen() {
        // With the server's ad shares set as given, an ad view is inserted into the footer at
        // index 0, ahead of the more button.
        TestSupport.server().setAdShares(0, 100);
        ActivityController<SearchResultsActivity> controller = search(station(11011, "新宿"));
        ViewGroup footer = (ViewGroup) list(controller.get()).findViewById(R.id.footer);
        TestSupport.waitFor(() -> footer.getChildAt(0) instanceof AMoAdView);
        assertEquals(R.id.more_button, footer.getChildAt(1).getId());
        assertEquals("requestFreshAd sid=sample-sid", lastLog("AMoAdView"));
        // Pausing the screen stops the ad rotation and resuming starts it again, as the ad view's
        // newest log line shows each time.
        controller.pause();
        assertEquals("stopRotation", lastLog("AMoAdView"));
        controller.resume();
        assertEquals("startRotation", lastLog("AMoAdView"));
    }
}
