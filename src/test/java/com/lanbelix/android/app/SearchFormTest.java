/*
 * End-to-end Robolectric tests of the search form, each driving the form and the selection screens
 * it starts. Every choice is read back from the stored search condition and from the form's field
 * text after the form returns to the front. AsyncTask work queued after launch is held in a list
 * until runFetches runs it, so tests can see the fetching dialog while a load is still pending. A
 * finished screen's result is handed back by hand, one screen at a time, from the innermost screen
 * outwards.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchValue;
import com.lanbelix.shop.Genre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import searchserver.SearchServer;

/** The search form's jobs, each run from the launcher through the selection screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    /**
     * The form is set up once per test and paused, stopped, restarted and resumed as screens cover
     * and uncover it.
     */
    private ActivityController<SearchFormActivity> form;

    /**
     * AsyncTask runnables queued since launch, in submission order, waiting for runFetches.
     */
    private final List<Runnable> fetches = new ArrayList<Runnable>();

    @Before
    public void launch() {
        TestSupport.server();
        form = Robolectric.buildActivity(SearchFormActivity.class).setup();
        // This is registered after setup, so tasks started while the form launches use the normal
        // executor. Every later task waits in fetches.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
    }

    @After
    public void runTasksOnThreads() {
        // Restores the default AsyncTask executor so the held-back queue does not leak into later
        // tests.
        ShadowPausedAsyncTask.reset();
    }

    private static <T> T dao(Class<T> type) {
        // A new provider is built on each call, so every read sees what the screens have already
        // saved.
        return type.cast(new DaoProvider(RuntimeEnvironment.getApplication()).getDao(type));
    }

    private static SearchQuery stored() {
        return dao(SearchConditionStore.class).getSearchCondition();
    }

    /** Taps a row of the form and opens the selection screen it starts; the form goes to the back. */
    private OneFragmentActivity openFromForm(int id) {
        OneFragmentActivity screen = open(form.get(), id);
        // The form is stopped as if the new screen covered it, which lets backOnForm's restart and
        // resume follow a real stopped state.
        form.pause().stop();
        return screen;
    }

    private static OneFragmentActivity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return next(from);
    }

    private static OneFragmentActivity next(Activity from) {
        // Takes the intent the last click started. The tests expect null when the click started no
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
    }

    private static void clickRow(Activity screen, String text) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Row views must be built before the shadow can find the first row containing the text and
        // click it.
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText(text);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Only the result code travels, with null data, so parent screens act on the stored
        // condition rather than on result extras. The child's own intent lets the parent match the
        // request it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    /** The form comes to the front again; returns the text of one of its fields. */
    private String backOnForm(int id) {
        // The form refreshes its fields from the stored condition on resume, so the returned text
        // shows what the screens saved.
        form.restart().resume();
        return ((TextView) form.get().findViewById(id)).getText().toString();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the click's posted work, such as dismissing the dialog and
        // finishing the screen, before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the background fetches held back so far; their results then reach the screens. */
    private void runFetches() {
        // Each task is removed before it runs, so a fetch that queues another is picked up in the
        // same call.
        while (!fetches.isEmpty()) {
            fetches.remove(0).run();
        }
        // Results posted back to the main thread are delivered here, which removes the fetching
        // dialog and fills the lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(AbstractActivity activity, String tag) {
        // Pending fragment transactions commit during idle. The method returns null when no dialog
        // fragment with this tag exists.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void freeWordIsTypedOrSpokenAndNoRecognizerGivesErrorDialog() {
        EditText query = (EditText) form.get().findViewById(R.id.query);
        // Typing is saved to the stored condition at once, without any search button.
        query.setText("焼き鳥");
        assertEquals("焼き鳥", stored().getFreeWord());

        form.get().findViewById(R.id.query_speech).performClick();
        Intent speech = shadowOf(form.get()).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The form is paused before the result arrives and resumed after, as it would be behind
        // the recognizer. Of the two candidates only the first is taken.
        form.pause();
        shadowOf(form.get()).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("ラーメン", "ラーメン屋"))));
        form.resume();
        assertEquals("ラーメン", stored().getFreeWord());
        assertEquals("ラーメン", query.getText().toString());

        // From here a started intent that no activity resolves makes startActivity fail, and the
        // form answers that with the error dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        form.get().findViewById(R.id.query_speech).performClick();
        AlertDialog error = dialog(form.get(), AlertDialogFragment.class.getName());
        assertEquals("エラー", shadowOf(error).getTitle());
        assertEquals("音声認識が利用できません。", shadowOf(error).getMessage());
    }

    @Test
    public void areaNearbyOrNotSelected() {
        OneFragmentActivity area = openFromForm(R.id.area);
        // The station history block is hidden because no history has been saved in this test.
        assertEquals(View.GONE, area.findViewById(R.id.station_history).getVisibility());
        area.findViewById(R.id.nearby).performClick();
        assertTrue(area.isFinishing());
        assertEquals(AreaType.NEAR_BY, stored().getAreaType());
        assertEquals("現在地周辺", backOnForm(R.id.area_content));

        // The no-selection button clears the area type back to null, and the form shows its
        // default text again.
        openFromForm(R.id.area).findViewById(R.id.dont_select).performClick();
        assertNull(stored().getAreaType());
        assertEquals("未指定", backOnForm(R.id.area_content));
    }

    @Test
    public void stationByLineIsFetchedOnceAndStoredThroughTheWholeChain() {
        SearchServer server = TestSupport.server();
        OneFragmentActivity area = openFromForm(R.id.area);
        OneFragmentActivity prefectures = open(area, R.id.by_line);
        ListView prefectureList = (ListView) prefectures.findViewById(android.R.id.list);
        // Position 8 is disabled and the region row below starts no screen, so only prefecture
        // rows open the line screen.
        assertFalse(prefectureList.getAdapter().isEnabled(8));
        clickRow(prefectures, "関東");
        assertNull(shadowOf(prefectures).getNextStartedActivity());

        clickRow(prefectures, "東京都");
        OneFragmentActivity lines = next(prefectures);
        // The line fetch is held in fetches, so the fetching dialog is still up until runFetches
        // lets the result through.
        assertNotNull(lines.getSupportFragmentManager().findFragmentByTag("fetching_dialog"));
        runFetches();
        assertNull(lines.getSupportFragmentManager().findFragmentByTag("fetching_dialog"));
        clickRow(lines, "京王井の頭線");
        OneFragmentActivity stations = next(lines);
        assertNotNull(stations.getSupportFragmentManager().findFragmentByTag("fetching_dialog"));
        runFetches();
        assertNull(stations.getSupportFragmentManager().findFragmentByTag("fetching_dialog"));
        clickRow(stations, "渋谷");

        SearchQuery query = stored();
        assertEquals(AreaType.STATION, query.getAreaType());
        assertEquals(new SearchValue("渋谷", "11008"), query.getStation());
        // Choosing a station stores the default radius of 300. The station's string value "11008"
        // matches the history entry's numeric code 11008.
        assertEquals(300, query.getRadius());
        assertEquals(new Genre(11008, "渋谷"), dao(HistoryDao.class).getHistory().get(0));
        // Results are handed back from the innermost screen outwards. Each parent finishes when
        // its child returns, ending with the area screen.
        returnTo(lines, stations);
        returnTo(prefectures, lines);
        returnTo(area, prefectures);
        assertTrue(area.isFinishing());
        assertEquals("渋谷駅周辺", backOnForm(R.id.area_content));

        // On the second pass no fetch is run, yet the rows can be clicked and each request count
        // stays at 1, so lines and stations come from the cache.
        OneFragmentActivity cached = open(openFromForm(R.id.area), R.id.by_line);
        clickRow(cached, "東京都");
        cached = next(cached);
        clickRow(cached, "京王井の頭線");
        clickRow(next(cached), "渋谷");
        assertEquals(1, server.getRequestCount("/lines.json"));
        assertEquals(1, server.getRequestCount("/stations.json"));
    }

    @Test
    public void unreachableServerShowsFetchErrorThatClosesLineAndStationScreens() {
        SearchServer server = TestSupport.server();
        OneFragmentActivity prefectures = open(openFromForm(R.id.area), R.id.by_line);
        server.setFailing(true);
        clickRow(prefectures, "東京都");
        // The failing server makes the line fetch end in an error, and the line screen closes.
        closesOnFetchError(next(prefectures));

        server.setFailing(false);
        clickRow(prefectures, "東京都");
        OneFragmentActivity lines = next(prefectures);
        runFetches();
        // The line list is loaded first, so only the station fetch fails.
        server.setFailing(true);
        clickRow(lines, "JR山手線");
        closesOnFetchError(next(lines));
        // Only the screen whose fetch failed closes, and the line screen under it stays open.
        assertFalse(lines.isFinishing());
    }

    private void closesOnFetchError(OneFragmentActivity screen) {
        FragmentManager manager = screen.getSupportFragmentManager();
        assertNotNull(manager.findFragmentByTag("fetching_dialog"));
        runFetches();
        assertNull(manager.findFragmentByTag("fetching_dialog"));
        AlertDialog error = dialog(screen, AlertDialogFragment.class.getName());
        assertEquals("通信エラー", shadowOf(error).getTitle());
        // The neutral button is the error dialog's only action checked here, and pressing it
        // finishes the screen.
        press(error, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void areaFromTokyoList() {
        OneFragmentActivity area = openFromForm(R.id.area);
        OneFragmentActivity tokyo = open(area, R.id.by_tokyo_area);
        clickRow(tokyo, "渋谷");
        SearchQuery query = stored();
        assertEquals(AreaType.AREA, query.getAreaType());
        assertEquals("渋谷", query.getArea().getName());
        // A Tokyo area row stores the area type AREA with the row's name and its code string.
        assertEquals("1302", query.getArea().getValue());
        returnTo(area, tokyo);
        assertTrue(area.isFinishing());
        assertEquals("渋谷", backOnForm(R.id.area_content));
    }

    @Test
    public void stationFromHistory() {
        // Timestamps of 1000 and 2000 ms put the second entry first, since history is listed
        // newest first.
        dao(HistoryDao.class).addHistory(new Genre(11001, "東京"), new Date(1000));
        dao(HistoryDao.class).addHistory(new Genre(11008, "渋谷"), new Date(2000));
        SearchQuery before = new SearchQuery();
        before.setAreaType(AreaType.STATION);
        before.setStationInfo(new Genre(11005, "品川"));
        // The earlier station condition has a radius of 1000, which a new history pick resets to
        // 300.
        before.setRadius(1000);
        dao(SearchConditionStore.class).saveSearchCondition(before);
        OneFragmentActivity area = openFromForm(R.id.area);
        assertEquals(View.VISIBLE, area.findViewById(R.id.station_history).getVisibility());
        assertEquals("渋谷", ((ListView) area.findViewById(android.R.id.list)).getAdapter().getItem(0));
        clickRow(area, "東京");
        assertTrue(area.isFinishing());
        // Picking from history finishes the area screen itself with RESULT_OK, with no deeper
        // screen involved.
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertEquals(new SearchValue("東京", "11001"), stored().getStation());
        assertEquals(300, stored().getRadius());
        // The picked entry moves to the front of the history even though it was older.
        assertEquals(new Genre(11001, "東京"), dao(HistoryDao.class).getHistory().get(0));
        assertEquals("東京駅周辺", backOnForm(R.id.area_content));
    }

    @Test
    public void stationHistoryKeepsElevenAndMovesAChosenOneWithoutDuplicating() {
        HistoryDao history = dao(HistoryDao.class);
        // Eleven entries, with the oldest at 1000 ms (駅1) and the newest at 11000 ms.
        for (int i = 1; i <= 11; i++) {
            history.addHistory(new Genre(i, "駅" + i), new Date(i * 1000L));
        }
        final List<Genre> picks = Arrays.asList(new Genre(99, "新駅"), new Genre(2, "駅2"));
        // The overrides supply the station by position, so the null view arguments passed below
        // are never used. afterItemClick does nothing, so no screen needs to finish.
        OnSearchStationClickListener listener = new OnSearchStationClickListener(dao(SearchConditionStore.class), history) {
            @Override
            protected Genre getStation(android.widget.AdapterView<?> view, View row, int position, long id) {
                return picks.get(position);
            }

            @Override
            protected void afterItemClick() {
            }
        };
        // Adding a new station to a full history of 11 drops the oldest entry (駅1), so the size
        // stays 11.
        listener.onItemClick(null, null, 0, 0);
        List<Genre> kept = history.getHistory();
        assertEquals(11, kept.size());
        assertEquals(new Genre(99, "新駅"), kept.get(0));
        assertFalse(kept.contains(new Genre(1, "駅1")));

        // Picking 駅2, which is already in the history, moves it rather than adding a copy. Nothing
        // is dropped, so 駅3, now the oldest, survives.
        listener.onItemClick(null, null, 1, 1);
        kept = history.getHistory();
        assertEquals(11, kept.size());
        assertTrue(kept.contains(new Genre(3, "駅3")));
        assertEquals(1, history.searchHistory("駅2").size());
    }

    @Test
    public void categoryAnyChildWholeParentOrSingleEntry() {
        OneFragmentActivity categories = openFromForm(R.id.category);
        clickRow(categories, "居酒屋");
        OneFragmentActivity children = next(categories);
        // A child row stores its own code, 102, and the form shows the child's name.
        clickRow(children, "創作居酒屋");
        assertEquals(new SearchValue("102"), stored().getFirstCategory());
        returnTo(categories, children);
        assertTrue(categories.isFinishing());
        assertEquals("創作居酒屋", backOnForm(R.id.category_content));

        categories = openFromForm(R.id.category);
        clickRow(categories, "和食");
        // The row covering the whole parent stores the parent's code, 200, and the form shows the
        // parent's name.
        clickRow(next(categories), "和食すべて");
        assertEquals(new SearchValue("200"), stored().getFirstCategory());
        assertEquals("和食", backOnForm(R.id.category_content));

        categories = openFromForm(R.id.category);
        clickRow(categories, "その他");
        // For a parent with a single entry, the child screen stores its code, 1400, and finishes
        // on its own without a click.
        assertTrue(next(categories).isFinishing());
        assertEquals(new SearchValue("1400"), stored().getFirstCategory());
        assertEquals("その他", backOnForm(R.id.category_content));

        categories = openFromForm(R.id.category);
        // The no-selection row clears all categories and finishes the category screen directly.
        clickRow(categories, "指定なし");
        assertTrue(categories.isFinishing());
        assertFalse(stored().hasCategories());
        assertEquals("未指定", backOnForm(R.id.category_content));
    }

    @Test
    public void budgetSpinnersArePreselectedAndTheFormShowsEachForm() {
        String[] shown = {"3000円〜5000円", "3000円〜", "〜10000円"};
        // Spinner positions for lower and upper, where 0 means no bound on that side. For example,
        // {3, 0} shows only a lower bound, "3000円〜".
        int[][] picks = {{3, 5}, {3, 0}, {0, 7}};
        for (int i = 0; i < picks.length; i++) {
            OneFragmentActivity budget = openFromForm(R.id.budget);
            Spinner lower = (Spinner) budget.findViewById(R.id.budget_lower);
            Spinner upper = (Spinner) budget.findViewById(R.id.budget_upper);
            // From the second round on, the screen reopens with the previous round's positions
            // preselected.
            if (i > 0) {
                assertEquals(picks[i - 1][0], lower.getSelectedItemPosition());
                assertEquals(picks[i - 1][1], upper.getSelectedItemPosition());
            }
            lower.setSelection(picks[i][0]);
            upper.setSelection(picks[i][1]);
            budget.findViewById(R.id.update_button).performClick();
            assertTrue(budget.isFinishing());
            assertEquals(shown[i], backOnForm(R.id.budget_content));
        }
        // The last round, {0, 7}, leaves the lower bound null and stores the upper bound as 10000.
        assertNull(stored().getBudget().getLower());
        assertEquals(Integer.valueOf(10000), stored().getBudget().getUpper());
    }

    @Test
    public void keywordsToggleWithCheckMarkAndLunchIsKept() {
        OneFragmentActivity keywords = openFromForm(R.id.keyword);
        clickRow(keywords, "個室");
        clickRow(keywords, "夜景");
        clickRow(keywords, "飲み放題");
        // Tapping a row a second time takes it out again, leaving the first and third picks in the
        // order they were tapped.
        clickRow(keywords, "夜景");
        assertEquals(Arrays.asList(new SearchValue("1"), new SearchValue("2")), stored().getKeywords());
        ListView list = (ListView) keywords.findViewById(android.R.id.list);
        // Index 2 of the compound drawables is the right-hand drawable, which is the check mark on
        // selected rows only.
        assertNotNull(((TextView) list.getChildAt(0)).getCompoundDrawables()[2]);
        assertNull(((TextView) list.getChildAt(7)).getCompoundDrawables()[2]);
        // Finishing without a result still updates the form, because the form reads the stored
        // condition when it resumes.
        keywords.finish();
        assertEquals("個室, 飲み放題", backOnForm(R.id.keyword_content));

        form.get().findViewById(R.id.keyword_lunch).performClick();
        assertTrue(stored().isLunch());
        // Stopping and restarting the form shows the lunch flag is restored from storage, not kept
        // only in the view.
        form.pause().stop();
        form.restart().resume();
        assertTrue(((CheckBox) form.get().findViewById(R.id.keyword_lunch)).isChecked());
    }

    @Test
    public void resetAsksOnlyWhenSetAndYesClearsTheForm() {
        // With an empty condition, reset asks nothing and no dialog is shown.
        form.get().findViewById(R.id.reset).performClick();
        String tag = SearchFormFragment.ResetConfirmDialogFragment.class.getName();
        assertNull(dialog(form.get(), tag));

        ((EditText) form.get().findViewById(R.id.query)).setText("寿司");
        form.get().findViewById(R.id.keyword_lunch).performClick();
        form.get().findViewById(R.id.reset).performClick();
        // The neutral button is the confirming choice. It empties the stored condition and also
        // clears the query text and the lunch box.
        press(dialog(form.get(), tag), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(stored().isEmpty());
        assertEquals("", ((EditText) form.get().findViewById(R.id.query)).getText().toString());
        assertFalse(((CheckBox) form.get().findViewById(R.id.keyword_lunch)).isChecked());
    }
}
