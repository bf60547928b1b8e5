package com.lanbelix.android.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanbelix.android.R;

/**
 * 都道府県リストのタップリスナ実装クラス
 */
class SearchFormSelectPrefectureFragment$1 implements AdapterView.OnItemClickListener {
	final SearchFormSelectPrefectureFragment fragment;

	SearchFormSelectPrefectureFragment$1(SearchFormSelectPrefectureFragment fragment) {
		super();
		this.fragment = fragment;
	}
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Position i indexes the same values array the adapter reads its codes from, so the names
		// and values arrays must have equal length and order.
		int prefCode = fragment.getResources().getIntArray(R.array.search_prefecture_values)[i];
		// Rows with a code of zero or below are not prefectures to pick, so they open nothing.
		if ( prefCode > 0 ) {
			final Intent intent = new Intent(fragment.getActivity().getApplicationContext(), OneFragmentActivity.class);
			intent.putExtra("fragment_class", SearchFormSelectLineFragment.class);
			intent.putExtra("title", fragment.getString(R.string.search_line));
			intent.putExtra("prefecture_code", prefCode);
			// Request code 1 must equal REQUEST_LINES, or the fragment's onActivityResult ignores
			// the result.
			fragment.startActivityForResult(intent, 1);
		}
	}
}
