package com.lanbelix.android.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** ActionBar用リストアダプタ */
class SearchResultsActivity$TextColorArrayAdapter extends ArrayAdapter {
	
	/**
	 * {@link ArrayAdapter}を生成する。
	 * 
	 * @param context コンテキスト
	 * @param textArrayResId テキスト配列のリソースID
	 * @param layoutResId レイアウトのリソースID
	 * @see {@link ArrayAdapter#createFromResource(Context, int, int)}
	 */
	public static SearchResultsActivity$TextColorArrayAdapter createFromResource(Context context, int textArrayResId, int layoutResId) {
		// getTextArray keeps any styled text from the resource as CharSequence.
		final CharSequence[] arrayCharSeq = context.getResources().getTextArray(textArrayResId);
		return new SearchResultsActivity$TextColorArrayAdapter(context, layoutResId, arrayCharSeq);
	}
	
	/**
	 * 独自に追加した、{@link ArrayAdapter#getView(int, View, ViewGroup)}のヘルパ。
	 * 指定したことでテキストカラーとして黒を設定する。
	 * 
	 * @param baseView 呼び出し元の{@link ArrayAdapter#getView(int, View, ViewGroup)}
	 * @return パラメータと同じViewだが、テキストカラーを黒にセットしたもの
	 */
	private View setColorBlack(View baseView) {
		// Views that are not TextViews are returned unchanged.
		if ( baseView instanceof TextView ) {
			((TextView)baseView).setTextColor(getContext().getResources().getColor(android.R.color.black));
		}
		return baseView;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 * @param textViewResourceId ビュー（テキストビュー＝テキスト設定した値を画面に表現する部分）のリソースID
	 * @param objects 表示するテキスト
	 */
	public SearchResultsActivity$TextColorArrayAdapter(Context context, int textViewResourceId, Object[] objects) {
		super(context, textViewResourceId, objects);
	}
	
	/** {@inheritDoc} */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows reuse getView's layout instead of a separate drop-down layout, then get
		// black text.
		return setColorBlack(super.getView(position, convertView, parent));
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The selected item shown in the bar also gets black text.
		return setColorBlack(super.getView(position, convertView, parent));
	}

}
