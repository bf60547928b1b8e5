package com.lanbelix.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbelix.android.R;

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
		// The listener reads search_area_values by the same position, so the names and values
		// arrays must keep the same length and order.
		listView.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.list_item, getResources().getStringArray(R.array.search_area_names)));
		listView.setOnItemClickListener(new SearchFormSelectTokyoAreaFragment$1(this));
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_container, container, false);
	}
}
