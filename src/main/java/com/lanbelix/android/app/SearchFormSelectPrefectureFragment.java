/*
 * Shows prefecture names from a string array, paired by index with an integer code array, and
 * opens a line-selection screen for the tapped prefecture. The adapter shades rows whose code is 0
 * and disables rows whose code is not positive. The click listener re-reads the same code array
 * and only launches the next screen for a positive code. That screen is started for a result, and
 * when it reports RESULT_OK this fragment's activity also returns RESULT_OK and finishes.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
		// The list is looked up here because getView() returns the list_container layout inflated
		// in onCreateView.
		final ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new PrefectureAdapter(this));
		listView.setOnItemClickListener(new OnPrefectureClickListener(this));
	}
	
	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the line screen count.
		if ( requestCode == REQUEST_LINES ) {
			// Any other result code leaves this screen open so another prefecture can be picked.
			if ( resultCode == Activity.RESULT_OK ) {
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
	
	/** 都道府県リストの独自Adapter */
	static class PrefectureAdapter extends ArrayAdapter {
		/** 都道府県コード */
		private final int[] prefectureCodes;
		/**
		 * Held only to reach resources for the row backgrounds.
		 */
		final SearchFormSelectPrefectureFragment fragment;
		
		/**
		 * コンストラクタ
		 */
		public PrefectureAdapter(SearchFormSelectPrefectureFragment fragment) {
			super(fragment.getActivity().getApplicationContext(), R.layout.list_item, fragment.getResources().getStringArray(R.array.search_prefecture_names));
			this.fragment = fragment;
			// Read once here and indexed by list position in getView and isEnabled, so the array
			// must be at least as long as the names array or those calls throw.
			prefectureCodes = fragment.getResources().getIntArray(R.array.search_prefecture_values);
		}

		/** {@inheritDoc} */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView textView = (TextView)super.getView(position, convertView, parent);
			// Only code 0 gets the darker colour; a negative code gets the highlight drawable but
			// is still reported as not enabled.
			if ( prefectureCodes[position] == 0 ) {
				// コードが0の項目は背景色を変える
				textView.setBackgroundColor(fragment.getResources().getColor(R.color.background_darker));
			} else {
				// 選択可能な項目はタップ時にハイライトする背景を指定
				textView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.on_touch_highlight));
			}
			return textView;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isEnabled(int position) {
			if ( prefectureCodes[position] > 0 ) {
				// コードが正の項目はタップ可能
				return true;
			} else {
				// それ以外はタップ不可
				return false;
			}
		}
	}
	
	/**
	 * 都道府県リストのタップリスナ実装クラス
	 */
	static class OnPrefectureClickListener implements AdapterView.OnItemClickListener {
		final SearchFormSelectPrefectureFragment fragment;

		OnPrefectureClickListener(SearchFormSelectPrefectureFragment fragment) {
			super();
			this.fragment = fragment;
		}
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// The position indexes the same values array the adapter reads its codes from, so the names
			// and values arrays must have equal length and order.
			int prefCode = fragment.getResources().getIntArray(R.array.search_prefecture_values)[position];
			// Repeats the adapter's positive-code test, so a click on a disabled row opens
			// nothing.
			if ( prefCode > 0 ) {
				// The extras tell OneFragmentActivity which fragment to host, its title, and the
				// prefecture code the line screen reads.
				final Intent intent = new Intent(fragment.getActivity().getApplicationContext(), OneFragmentActivity.class);
				intent.putExtra("fragment_class", SearchFormSelectLineFragment.class);
				intent.putExtra("title", fragment.getString(R.string.search_line));
				intent.putExtra("prefecture_code", prefCode);
				// Started through the fragment, so the result returns to this fragment's
				// onActivityResult with REQUEST_LINES.
				fragment.startActivityForResult(intent, REQUEST_LINES);
			}
		}
	}
}
