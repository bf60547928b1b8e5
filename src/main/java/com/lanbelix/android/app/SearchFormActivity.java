/*
 * Launcher screen that shows the search form through OneFragmentActivity by filling in that
 * parent's fragment-class and title extras itself. On a fresh start it installs the crash handler,
 * adds one to the stored launch count and checks in the background whether this build's version
 * name is on the unsupported list, prompting an upgrade if so. Its menu opens bookmarks and
 * history in a plain OneFragmentActivity and opens settings in SettingsActivity.
 */
package com.lanbelix.android.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.BookmarkSource;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.CrashHandler;

/**
 * 起動画面. 検索フォームを表示する.
 */
public class SearchFormActivity extends OneFragmentActivity {

    /**
     * The reset dialog finds the form by this tag.
     */
    @Override
    protected String getTag() {
        return SearchFormFragment.class.getName();
    }

    /**
     * The launcher is the top screen, so it has no up button.
     */
    @Override
    protected void initActionBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras go onto the launching intent before super.onCreate, the same pair
        // startFragment sends, so the parent gets them as if a caller had supplied them.
        getIntent().putExtra(FRAGMENT_CLASS_PARAM_NAME, SearchFormFragment.class);
        getIntent().putExtra(TITLE_PARAM_NAME, getString(R.string.app_name));
        super.onCreate(savedInstanceState);

        // A null bundle means a new launch rather than a recreation, so the count rises once per
        // launch: 4 stored becomes 5.
        if (savedInstanceState == null) {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(getApplicationContext()));
            SystemStore systemStore = (SystemStore) getDao(SystemStore.class);
            systemStore.setExecTimes(systemStore.getSystemState().getExecTimes() + 1);
            checkVersion();
        }
    }

    /**
     * サポート外のバージョンの場合、アップデートを促す。確認に失敗した場合は何も表示しない。
     */
    private void checkVersion() {
        // The DAO is fetched on the main thread and captured for the background work.
        final BookmarkSource versions = (BookmarkSource) getDao(BookmarkSource.class);
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... unused) {
                try {
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
                    return versions.getUnsupportedVersions().contains(versionName);
                } catch (Exception e) {
                    // Any exception counts as supported, so the user sees no prompt.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean unsupported) {
                // Runs on the main thread; the isFinishing check keeps the dialog off a screen
                // that is already closing.
                if (unsupported && !isFinishing()) {
                    AlertDialogFragment.show(getApplicationContext(), getSupportFragmentManager(),
                            getString(R.string.app_name), getString(R.string.app_upgrade_promotion));
                }
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_bookmark) {
            startFragment(BookmarkListFragment.class, R.string.bookmark);
        } else if (item.getItemId() == R.id.menu_history) {
            startFragment(HistoryListFragment.class, R.string.history);
        } else if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        } else {
            // Other items, home among them, go to AbstractActivity, which finishes on home.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens the given fragment in a generic OneFragmentActivity titled with the given string
     * resource.
     */
    private void startFragment(Class<?> fragmentClass, int titleId) {
        Intent i = new Intent(getApplicationContext(), OneFragmentActivity.class);
        i.putExtra(FRAGMENT_CLASS_PARAM_NAME, fragmentClass);
        i.putExtra(TITLE_PARAM_NAME, getString(titleId));
        startActivity(i);
    }

}
