/*
 * Base fragment with a logger for its concrete class and a DaoProvider built from the host
 * activity's application context on the first getDao call. That first call therefore needs an
 * attached fragment, and onPause clears the provider's stores but keeps the instance for reuse.
 */
package com.lanbelix.android.app;

import android.support.v4.app.Fragment;

import com.lanbelix.android.dao.DaoProvider;
import com.lanbelix.android.search.ClassLogger;

/**
 * アプリのFragmentの基底クラス.
 */
public abstract class AbstractFragment extends Fragment {

    protected final ClassLogger logger = new ClassLogger(getClass());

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
