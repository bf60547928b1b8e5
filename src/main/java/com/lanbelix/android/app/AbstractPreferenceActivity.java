/*
 * Base for settings screens built on PreferenceActivity. It repeats AbstractActivity's DAO and
 * tracking lifecycle, but because it doesn't extend AppCompatActivity it sets up no up button.
 * onStart records the page "/" plus the runtime class name, and onPause flushes tracking before
 * clearing the DAO stores.
 */
package com.lanbelix.android.app;

import android.preference.PreferenceActivity;

import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;

/**
 * 設定画面のActivityの基底クラス.
 */
public abstract class AbstractPreferenceActivity extends PreferenceActivity {

    private DaoProvider daoFactory;

    private DaoProvider getDaoFactory() {
        if (daoFactory == null) {
            this.daoFactory = new DaoProvider(this.getApplicationContext());
        }
        return daoFactory;
    }

    protected Object getDao(Class<?> clazz) {
        return getDaoFactory().getDao(clazz);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleAnalyticsUtils.dispatchTrackingData(getApplicationContext());
        if (daoFactory != null) {
            daoFactory.clearAll();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unlike AbstractActivity there is no trackOnStart hook, so subclasses can't change the
        // recorded page.
        GoogleAnalyticsUtils.track(getApplicationContext(), new StringBuffer("/").append(getClass().getSimpleName()),
                (SystemStore) getDao(SystemStore.class));
    }

}
