/*
 * Stores two bookmarks and opens them from the launcher's menu. It checks the list order, that
 * tapping a name searches that shop, and that removal goes through a confirm dialog which still
 * works after the screen is recreated.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.search.CodeName;
import com.lanbelix.android.search.SearchQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookmarkListTest {

    @Test
    public void bookmarkOpensItsShopSearchAndIsRemovedAfterConfirming() {
        TestSupport.server();
        // Bookmarks are saved straight through the DAO, before any screen exists.
        AreaDao dao = (AreaDao) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(AreaDao.class);
        dao.saveBookmark(new CodeName("J001100001", "鳥吉 新宿西口店"));
        dao.saveBookmark(new CodeName("J001100002", "炉端 渋谷店"));
        SearchFormActivity launcher = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.menu_bookmark);
        // The controller is kept so the same screen can be recreated later.
        ActivityController<OneFragmentActivity> controller = Robolectric.buildActivity(OneFragmentActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        OneFragmentActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // Row 1 holds the bookmark saved first, so the newest is shown at the top.
        TextView name = (TextView) list.getChildAt(1).findViewById(R.id.content);
        assertEquals("鳥吉 新宿西口店", name.getText().toString());

        // A DOWN/UP touch pair on the name, not performClick, starts the search.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        // The search condition is the shop code alone, in the form code=<code>.
        assertEquals("code=J001100001", ((SearchQuery) search.getSerializableExtra("search_condition")).toQueryString());

        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        // Runs the dialog fragment's pending commit so it can be found by tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("remove_confirm_dialog");
        // Row 0 is the newest bookmark, so its name is the one in the question.
        assertEquals("「炉端 渋谷店」を削除しますか？", dialog.getArguments().getString("message"));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button confirms; idling the main looper lets the removal and the list
        // refresh run before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("鳥吉 新宿西口店", ((CodeName) list.getAdapter().getItem(0)).getName());
        assertEquals(1, dao.getBookmarks().size());

        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        // The remaining row's remove button opens the dialog again. recreate() then simulates a
        // configuration change, and the dialog restored by tag in the new activity must still
        // delete the bookmark.
        OneFragmentActivity turned = controller.recreate().get();
        dialog = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("remove_confirm_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao.getBookmarks().size());
    }
}
