package com.lanbelix.android.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanbelix.android.R;

/** 都道府県リストの独自Adapter */
class SearchFormSelectPrefectureFragment$PrefectureAdapter extends ArrayAdapter {
	/** 都道府県コード */
	private final int[] prefectureCodes;
	final SearchFormSelectPrefectureFragment fragment;
	
	/**
	 * コンストラクタ
	 */
	public SearchFormSelectPrefectureFragment$PrefectureAdapter(SearchFormSelectPrefectureFragment targetfragment) {
		super(targetfragment.getActivity().getApplicationContext(), R.layout.list_item, targetfragment.getResources().getStringArray(R.array.search_prefecture_names));
		fragment = targetfragment;
		// These codes come from the same resource as the tap listener's codes and run parallel to
		// the names array, so row N's name and code describe the same entry.
		prefectureCodes = fragment.getResources().getIntArray(R.array.search_prefecture_values);
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView textView = (TextView)super.getView(position, convertView, parent);
		// Only a code of exactly zero gets the darker background. A negative code gets the
		// highlight drawable but still cannot be tapped.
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
		// Disabled rows ignore taps, so the listener's prefCode > 0 check is a second guard.
		if ( prefectureCodes[position] > 0 ) {
			// コードが正の項目はタップ可能
			return true;
		} else {
			// それ以外はタップ不可
			return false;
		}
	}
}
