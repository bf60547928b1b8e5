package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.dao.DaoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchFormActivityTest {

    @Test
    public void startShowsFormAndCountsExecutions() {
        ActivityController<SearchFormActivity> controller = Robolectric.buildActivity(SearchFormActivity.class).setup();
        SearchFormActivity activity = controller.get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SearchFormFragment.class.getName()));
        assertEquals("未指定", ((TextView) activity.findViewById(R.id.area_content)).getText().toString());
        SystemStore store = (SystemStore) new DaoProvider(RuntimeEnvironment.getApplication()).getDao(SystemStore.class);
        assertEquals(1, store.getSystemState().getExecTimes());
    }
}
