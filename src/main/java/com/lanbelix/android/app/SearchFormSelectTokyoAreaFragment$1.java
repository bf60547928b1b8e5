package com.lanbelix.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchValue;

/**
 * エリアリストのタップリスナ実装クラス
 */
class SearchFormSelectTokyoAreaFragment$1 implements AdapterView.OnItemClickListener {
	final SearchFormSelectTokyoAreaFragment fragment;

	SearchFormSelectTokyoAreaFragment$1(SearchFormSelectTokyoAreaFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		int[] values = fragment.getResources().getIntArray(R.array.search_area_values);
		String[] areas = fragment.getResources().getStringArray(R.array.search_area_names);
		// The stored condition is loaded, changed and saved back, so fields set elsewhere are
		// kept.
		SearchQuery searchcondition = ((SearchConditionStore)fragment.getDao(SearchConditionStore.class)).getSearchCondition();
		searchcondition.setAreaType(AreaType.AREA);
		// The int value is stored as text, so a value of 5 is saved as "5".
		searchcondition.setArea(new SearchValue(areas[i], String.valueOf(values[i])));
		((SearchConditionStore)fragment.getDao(SearchConditionStore.class)).saveSearchCondition(searchcondition);
		// -1 is Activity.RESULT_OK.
		fragment.getActivity().setResult(-1);
		fragment.getActivity().finish();
	}
}
