package com.lanbelix.android.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.lanbelix.android.R;

/**
 * Swaps the fragment in the container when list or map is picked in the action bar. The positions
 * are ListNavigationItemTag ordinals.
 */
class SearchResultsActivity$1 implements ActionBar.OnNavigationListener {
	final SearchResultsActivity activity;
	
	SearchResultsActivity$1(SearchResultsActivity searchresultsactivity) {
		super();
		activity = searchresultsactivity;
	}
	
	public boolean onNavigationItemSelected(int i, long l) {
		FragmentManager fragmentmanager = activity.getSupportFragmentManager();
		FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
		Fragment fragment = fragmentmanager.findFragmentById(R.id.container);
		// replace takes the current fragment out of the container; removing it here as well
		// destroyed a list fragment that was shown again under its tag.
		if ( i == SearchResultsActivity$ListNavigationItemTag.LIST.ordinal() ) {
			SearchResultsActivity$ListNavigationItemTag listnavigationitemtag = SearchResultsActivity$ListNavigationItemTag.LIST;
			fragment = fragmentmanager.findFragmentByTag(listnavigationitemtag.toString());
			// A list fragment still registered under its tag is reused. Otherwise a new one is
			// created.
			if ( fragment == null ) {
				fragment = Fragment.instantiate(activity.getApplicationContext(), SearchResultsListFragment.class.getName());
			}
			fragmenttransaction.replace(R.id.container, fragment, listnavigationitemtag.toString());
		} else
		if ( i == SearchResultsActivity$ListNavigationItemTag.MAP.ordinal() ) {
			SearchResultsActivity$ListNavigationItemTag listnavigationitemtag1 = SearchResultsActivity$ListNavigationItemTag.MAP;
			// The lookup result is discarded because the map always gets a new fragment.
			fragmentmanager.findFragmentByTag(listnavigationitemtag1.toString());
			// 地図は常に新しいフラグメントを生成する
			fragment = Fragment.instantiate(activity.getApplicationContext(), SearchResultsMapFragment.class.getName());
			fragmenttransaction.replace(R.id.container, fragment, listnavigationitemtag1.toString());
		} else
		{
			// Positions other than LIST and MAP mean the navigation items and the enum disagree.
			throw new IndexOutOfBoundsException((new StringBuilder()).append("unsupport position ").append(i).append(" selected.").toString());
		}
		// This commit allows the switch even after state was saved, at the cost that the change
		// can be lost on restore.
		fragmenttransaction.commitAllowingStateLoss();
		return true;
	}
}
