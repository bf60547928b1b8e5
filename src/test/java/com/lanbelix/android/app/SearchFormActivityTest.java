/*
 * Robolectric tests of what the search form activity does when it is set up. Setting it up
 * attaches the form fragment with its default area text and query hint, and raises the stored
 * execution count by one. It also installs the crash handler as the default uncaught exception
 * handler and asks the server for the list of unsupported app versions. A warning dialog appears
 * only when the running version is one of the listed entries.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFormActivityTest {

    @Test
    public void startShowsFormCountsExecutionsAndInstallsCrashHandler() {
        SearchFormActivity activity = Robolectric.buildActivity(SearchFormActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SearchFormFragment.class.getName()));
        assertEquals("未指定", ((TextView) activity.findViewById(R.id.area_content)).getText().toString());
        assertEquals("店名・料理名など", ((TextView) activity.findViewById(R.id.query)).getHint().toString());
        // A fresh DaoProvider on the same application reads what the activity saved. The count is
        // 1 after the first setup and 2 after the second, so it carries over between activity
        // instances.
        SystemStore store = (SystemStore) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(SystemStore.class);
        assertEquals(1, store.getSystemState().getExecTimes());
        assertSame(CrashHandler.getInstance(activity), Thread.getDefaultUncaughtExceptionHandler());

        Robolectric.buildActivity(SearchFormActivity.class).setup();
        assertEquals(2, store.getSystemState().getExecTimes());
    }

    @Test
    public void listedVersionIsWarnedAndOthersAreNot() {
        SearchServer server = TestSupport.server();
        // The comma-separated list contains 1.0, so the setup below is warned with the upgrade
        // message.
        server.setUnsupportedVersions("0.9,1.0");
        final FragmentManager warned = Robolectric.buildActivity(SearchFormActivity.class).setup().get()
                .getSupportFragmentManager();
        // The version check answers in the background, so the dialog can only be looked up once it
        // has arrived.
        TestSupport.waitFor(() -> warned.findFragmentByTag(AlertDialogFragment.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) warned.findFragmentByTag(AlertDialogFragment.class.getName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_upgrade_promotion),
                dialog.getArguments().getString("message"));

        // 1.0.1 starts with 1.0 yet brings no dialog, so each entry is matched whole, not as a
        // prefix.
        server.setUnsupportedVersions("0.9,1.0.1");
        // The check runs inline, so it has answered once the activity is set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentManager silent = Robolectric.buildActivity(SearchFormActivity.class).setup().get()
                .getSupportFragmentManager();
        TestSupport.waitFor(() -> true);
        // Two requests mean one version check per activity set up in this test, the warned one and
        // the silent one.
        assertEquals(2, server.getRequestCount("/unsupportedSpAppVersions.txt"));
        assertNull(silent.findFragmentByTag(AlertDialogFragment.class.getName()));
    }
}
