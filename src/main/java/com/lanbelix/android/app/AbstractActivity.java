/*
 * Base activity for the app's AppCompat screens. It hands subclasses DAOs from a DaoProvider
 * created on first use, turns on the up button and closes the screen when it is pressed, and
 * records a page view on every start. onPause flushes pending tracking and clears the provider's
 * stores, so DAO state does not carry over from one visible period to the next.
 */
package com.lanbelix.android.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.dao.SystemStore;

/**
 * アプリのActivityの基底クラス.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    private DaoProvider daoFactory;

    /**
     * Created lazily. onPause clears it, and the next getDao call reuses this instance.
     */
    private DaoProvider getDaoFactory() {
        if (daoFactory == null) {
            this.daoFactory = new DaoProvider(this.getApplicationContext());
        }
        return daoFactory;
    }

    /**
     * Callers cast the result to the class they asked for, as trackOnStart does for SystemStore.
     */
    protected Object getDao(Class<?> clazz) {
        return getDaoFactory().getDao(clazz);
    }

    /**
     * ActionBarを初期化する。アップボタンでActivityを閉じる。
     */
    protected void initActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can override initActionBar; an empty override leaves the up button off.
        initActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends pending tracking data before the stores are cleared.
        GoogleAnalyticsUtils.dispatchTrackingData(getApplicationContext());
        if (daoFactory != null) {
            daoFactory.clearAll();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackOnStart();
    }

    /**
     * "/" とクラス名のページを記録する.
     */
    protected void trackOnStart() {
        // getClass() gives the runtime subclass, so SearchFormActivity is recorded as
        // "/SearchFormActivity".
        GoogleAnalyticsUtils.track(getApplicationContext(), new StringBuffer("/").append(getClass().getSimpleName()),
                (SystemStore) getDao(SystemStore.class));
    }

}
