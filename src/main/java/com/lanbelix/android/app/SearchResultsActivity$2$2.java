package com.lanbelix.android.app;

import android.view.MenuItem;
import android.view.SubMenu;

import com.lanbelix.android.R;

class SearchResultsActivity$2$2 implements MenuItem.OnMenuItemClickListener {
	final int radius;
	final SearchResultsActivity$2 provider;
	final SubMenu subMenu;

	SearchResultsActivity$2$2(SearchResultsActivity$2 searchresultsactivity, int i, SubMenu submenu) {
		super();
		provider = searchresultsactivity;
		radius = i;
		subMenu = submenu;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// This cast assumes the container holds a SearchResultsFragment. The search gets the
		// radius directly, before the condition is updated.
		final SearchResultsFragment fragment = (SearchResultsFragment)provider.activity.getSupportFragmentManager().findFragmentById(R.id.container);
		fragment.startSearch(radius);
		// The radius is stored before the submenu is rebuilt, so the new value shows as selected.
		provider.activity.getSearchCondition().setRadius(radius);
		// 選択中の半径の表示を更新するため、サブメニューを作り直す。
		provider.onPrepareSubMenu(subMenu);
		return true;
	}
}
