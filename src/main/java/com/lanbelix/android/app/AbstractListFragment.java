/*
 * List-fragment base with the same DAO handling as AbstractFragment. The DaoProvider is built from
 * the host activity's application context on the first getDao call, so the fragment must be
 * attached then, and onPause clears its stores but keeps the instance.
 */
package com.lanbelix.android.app;

import android.support.v4.app.ListFragment;

import com.lanbelix.android.dao.DaoProvider;

/**
 * アプリのListFragmentの基底クラス.
 */
public abstract class AbstractListFragment extends ListFragment {

    private DaoProvider daoFactory;

    private DaoProvider getDaoFactory() {
        if (daoFactory == null) {
            this.daoFactory = new DaoProvider(getActivity().getApplicationContext());
        }
        return daoFactory;
    }

    protected <T> T getDao(Class<T> clazz) {
        return (T) getDaoFactory().getDao(clazz);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (daoFactory != null) {
            daoFactory.clearAll();
        }
    }

}
