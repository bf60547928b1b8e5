/*
 * Lists area names from a string array and, on tap, stores the chosen area in the saved search
 * condition. The tapped position indexes both the names array and a parallel integer value array.
 * The name and value form a SearchValue with area type AREA, the condition is saved back through
 * the store, and the activity returns RESULT_OK and finishes.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchValue;

/**
 * 東京エリア選択画面のフラグメント
 *
 */
public class SearchFormSelectTokyoAreaFragment extends AbstractFragment {

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.list_item, getResources().getStringArray(R.array.search_area_names)));
		listView.setOnItemClickListener(new OnAreaClickListener(this));
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_container, container, false);
	}
	
	/**
	 * エリアリストのタップリスナ実装クラス
	 */
	static class OnAreaClickListener implements AdapterView.OnItemClickListener {
		final SearchFormSelectTokyoAreaFragment fragment;

		OnAreaClickListener(SearchFormSelectTokyoAreaFragment fragment) {
			super();
			this.fragment = fragment;
		}
		
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Both arrays are re-read on each tap and must match the displayed names in length and
			// order, or the wrong value is stored or an index error occurs.
			int[] values = fragment.getResources().getIntArray(R.array.search_area_values);
			String[] areas = fragment.getResources().getStringArray(R.array.search_area_names);
			// The current condition is loaded and only its area type and area are changed here
			// before it is saved back.
			SearchQuery searchCondition = fragment.getDao(SearchConditionStore.class).getSearchCondition();
			searchCondition.setAreaType(AreaType.AREA);
			// The code is stored as a decimal string; for example, value 3 becomes "3" alongside
			// its name.
			searchCondition.setArea(new SearchValue(areas[position], String.valueOf(values[position])));
			fragment.getDao(SearchConditionStore.class).saveSearchCondition(searchCondition);
			fragment.getActivity().setResult(Activity.RESULT_OK);
			fragment.getActivity().finish();
		}
	}
}
