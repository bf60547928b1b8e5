package com.lanbelix.android.app;

import android.view.MenuItem;

class SearchResultsActivity$2$1 implements MenuItem.OnMenuItemClickListener {
	final SearchResultsActivity$2 provider;

	SearchResultsActivity$2$1(SearchResultsActivity$2 searchresultsactivity) {
		super();
		provider = searchresultsactivity;
	}
	/**
	 * 現在の半径が選択されている場合、何もしない。
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returning false means the current radius starts no search.
		return false;
	}
}
