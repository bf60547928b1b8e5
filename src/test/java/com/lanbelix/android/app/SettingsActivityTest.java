/*
 * Exercises the settings screen through its preference list. The open helper lays out the list
 * rows, clicks the first row containing a title, idles the looper and returns the dialog that
 * appeared; answer then clicks one of that dialog's buttons. The first test seeds a bookmark, a
 * search record and a station history entry through the DaoProvider DAOs, reaches settings from
 * the launcher's menu, switches the location provider, declines and then confirms the bookmark
 * deletion, confirms the history deletion and opens the about screen. The second test checks that
 * the provider choice is disabled when only GPS is enabled, and that a stored value is
 * preselected.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.RegionDao;
import com.lanbelix.android.search.CodeName;
import com.lanbelix.android.search.SearchRecord;
import com.lanbelix.shop.Genre;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static AlertDialog open(SettingsActivity settings, String title) {
        // Populating the items creates the rows as child views, so a row can be clicked by its
        // text.
        shadowOf(settings.getListView()).populateItems();
        shadowOf(settings.getListView()).clickFirstItemContainingText(title);
        // Idling lets the dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void answer(SettingsActivity settings, String title, int button) {
        open(settings, title).getButton(button).performClick();
        // Idling runs the button's handler, with its deletion and toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enableNetworkProvider(boolean enabled) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // GPS is always enabled and only the network provider is toggled, so each test decides
        // whether two providers are available.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    @Test
    public void settingsChooseProviderClearWhatTheySayAndOpenAbout() {
        TestSupport.server();
        DaoProvider daos = new DaoProvider(RuntimeEnvironment.getApplication());
        ((AreaDao) daos.getDao(AreaDao.class)).saveBookmark(new CodeName("J001100001", "鳥吉 新宿西口店"));
        ((RegionDao) daos.getDao(RegionDao.class)).saveRecord(new SearchRecord("st=11011&r=300", 14, "新宿駅周辺", new Date()));
        ((HistoryDao) daos.getDao(HistoryDao.class)).addHistory(new Genre(11011, "新宿"), new Date());
        enableNetworkProvider(true);
        // Settings is built from the intent the launcher's menu started, which covers the real
        // launch path.
        SearchFormActivity launcher = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        shadowOf(launcher).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        ListPreference provider = (ListPreference) settings.findPreference("location_provider");
        assertTrue(provider.isEnabled());
        assertArrayEquals(new CharSequence[] {"GPS", "ネットワーク"}, provider.getEntries());
        // GPS is the value when nothing has been stored.
        assertEquals("gps", provider.getValue());
        // Item 1 is the network entry; idling runs the change handler, which stores the value and
        // shows its toast.
        shadowOf(open(settings, "位置情報の取得方法")).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("network", provider.getValue());
        assertEquals("ネットワークを選択しました", ShadowToast.getTextOfLatestToast());

        // The negative button leaves the single bookmark in place; only the positive button
        // removes it.
        answer(settings, "ブックマークの削除", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, ((AreaDao) daos.getDao(AreaDao.class)).getBookmarks().size());
        answer(settings, "ブックマークの削除", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, ((AreaDao) daos.getDao(AreaDao.class)).getBookmarks().size());
        assertEquals("ブックマークを削除しました", ShadowToast.getTextOfLatestToast());
        // Deleting bookmarks leaves the search records alone.
        assertEquals(1, ((RegionDao) daos.getDao(RegionDao.class)).getRecords().size());

        // Deleting the search history clears both the region records and the station history.
        answer(settings, "検索履歴の削除", AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, ((RegionDao) daos.getDao(RegionDao.class)).getRecords().size());
        assertEquals(0, ((HistoryDao) daos.getDao(HistoryDao.class)).getHistory().size());
        assertEquals("検索履歴を削除しました", ShadowToast.getTextOfLatestToast());

        shadowOf(settings.getListView()).clickFirstItemContainingText("このアプリについて");
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void providerChoiceNeedsTwoProvidersAndPreselectsTheStoredOne() {
        enableNetworkProvider(false);
        // With only GPS enabled there is nothing to choose between, so the preference is disabled.
        SettingsActivity one = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(one.findPreference("location_provider").isEnabled());

        enableNetworkProvider(true);
        // commit writes synchronously, so the activity built next reads the stored network value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_provider", "network").commit();
        SettingsActivity two = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("network", ((ListPreference) two.findPreference("location_provider")).getValue());
    }
}
