package com.lanbelix.android.app;

/** 表示タブ */
enum SearchResultsActivity$ListNavigationItemTag {
	/** 一覧 */
	LIST,
	/** 地図 */
	MAP,
	/**
	 * Order matters because the ordinals are the action bar navigation indices: LIST is 0 and MAP
	 * is 1.
	 */
	;
}
