package com.lanbelix.android.app;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.shop.Genre;

import java.util.List;

/**
 * 駅選択を行うリスナ実装クラス
 */
class SearchFormSelectStationFragment$2 extends OnSearchStationClickListener {
	final SearchFormSelectStationFragment fragment;
	final List stations;
	
	SearchFormSelectStationFragment$2(SearchFormSelectStationFragment fragment, SearchConditionStore searchconditionstore, HistoryDao historydao, List list) {
		super(searchconditionstore, historydao);
		this.fragment = fragment;
		stations = list;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Genre getStation(AdapterView parent, View view, int position, long id) {
		// Position indexes the same list that initList built the labels from, so row N is always
		// stations.get(N).
		return (Genre)stations.get(position);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void afterItemClick() {
		// RESULT_OK tells the calling screen that the station pick succeeded.
		fragment.getActivity().setResult(Activity.RESULT_OK);
		fragment.getActivity().finish();
	}
}
