package com.lanbelix.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanbelix.android.R;

/**
 * 都道府県選択画面のフラグメント
 *
 */
public class SearchFormSelectPrefectureFragment extends AbstractFragment {
	
	/** {@link OneFragmentActivity}の結果を受け取るリクエストコード */
	private static final int REQUEST_LINES = 1;
	
	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new SearchFormSelectPrefectureFragment$PrefectureAdapter(this));
		listView.setOnItemClickListener(new SearchFormSelectPrefectureFragment$1(this));
	}
	
	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the line screen count. The tap listener starts it with the literal 1,
		// so this constant must stay equal to that.
		if ( requestCode == REQUEST_LINES ) {
			if ( resultCode == Activity.RESULT_OK ) {
				// A completed line pick closes this screen as well, and RESULT_OK tells this
				// screen's caller that the selection chain finished.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_container, container, false);
	}
}
