package com.lanbelix.android.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.SubMenu;
import android.view.View;

import com.lanbelix.android.R;

/**
 * 半径変更メニューのActionProvider。利用箇所は{@link SearchResultsActivity#initRadiusChanger(Menu)}
 */
class SearchResultsActivity$2 extends ActionProvider {
	final SearchResultsActivity activity;
	
	SearchResultsActivity$2(SearchResultsActivity searchresultsactivity, Context context) {
		super(context);
		activity = searchresultsactivity;
	}
	
	public View onCreateActionView() {
		// There is no action view. Because hasSubMenu returns true, the item opens the submenu
		// built in onPrepareSubMenu.
		return null;
	}
	
	public boolean hasSubMenu() {
		return true;
	}
	
	public void onPrepareSubMenu(SubMenu submenu) {
		super.onPrepareSubMenu(submenu);
		// Clearing first keeps a rebuild after a radius change from duplicating entries.
		submenu.clear();
		String[] radiusMenus = getContext().getResources().getStringArray(R.array.search_radius_names);
		// Names and values are parallel arrays, so the values array must be at least as long as
		// the names.
		int[] radiusMenuValues = getContext().getResources().getIntArray(R.array.search_radius_values);
		for ( int i = 0; i<radiusMenus.length; ++i ) {
			int radius = radiusMenuValues[i];
			boolean isSelectedRadius = activity.getSearchCondition().getRadius() == radius;
			SubMenu subMenu = submenu;
			if ( isSelectedRadius ) {
				submenu.addSubMenu(activity.getResources().getString(R.string.search_results_selected_radius, radiusMenus[i]));
				// アクティブな半径は、タップしても何もしない
				subMenu.getItem(i).setOnMenuItemClickListener(new SearchResultsActivity$2$1(this));
			} else {
				submenu.addSubMenu(radiusMenus[i]);
				// タップした半径での再検索を実行する。
				subMenu.getItem(i).setOnMenuItemClickListener(new SearchResultsActivity$2$2(this, radius, submenu));
			}
		}
	}
}
