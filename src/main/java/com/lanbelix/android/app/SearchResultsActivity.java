package com.lanbelix.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanbelix.android.R;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;

import org.apache.commons.lang.StringUtils;

/**
 * Shows search results as a list or a map, switched from the action bar list. A radius submenu
 * appears only for area types that support a radius.
 */
public class SearchResultsActivity extends AbstractActivity {
	/** 検索条件 */
	public static final String SEARCH_CONDITION_PARAM_NAME = "search_condition";
	/** 検索条件 */
	private SearchQuery searchCondition;
	/** Google Api Client ※インデックスに利用 */
    private GoogleApiClient googleApiClient;
	
	/**
	 * ディープリンクからの検索条件を取得する
	 * 
	 * @return ディープリンクからの検索条件
	 */
	private SearchQuery getSearchConditionFromDeepLink() {
		final Intent intent = getIntent();
		SearchQuery result = null;
		if ( intent != null ) {
			Uri uri = intent.getData();
			if ( uri != null ) {
				String query = uri.getEncodedQuery();
				// A missing or blank query gives null, so getSearchCondition falls through to a
				// new condition.
				if ( !StringUtils.isBlank(query) ) {
					result = SearchQuery.parse(query);
				}
			}
		}
		return result;
	}
	
	/**
	 * 半径変更メニューをActionBarに作成する。
	 * 
	 * @param menu メニュー
	 */
    private void initRadiusChanger(Menu menu) {
    	MenuItem item = menu.findItem(R.id.menu_radius);
    	ActionProvider actionProvider = new SearchResultsActivity$2(this, getApplicationContext());
    	MenuItemCompat.setActionProvider(item, actionProvider);
    }
    
    /** Google Api Clientを取得する。 */
	protected GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}
	
	/**
	 * 検索条件を取得する。
	 * <p/>
	 * インテントパラメータ > ディープリンク > 新規作成の優先で取得する。
	 * <p/>
	 * 条件が未指定の場合は、現在地検索とする。
	 * 
	 * @return 検索条件
	 */
	public SearchQuery getSearchCondition() {
		// Each source is tried only while the field is still null, and the result is kept in the
		// field. Later calls return the same object.
		if ( searchCondition == null ) { searchCondition = (SearchQuery)getIntent().getSerializableExtra(SEARCH_CONDITION_PARAM_NAME); }
		if ( searchCondition == null ) { searchCondition = getSearchConditionFromDeepLink(); }
		if ( searchCondition == null ) { searchCondition = new SearchQuery(); }
		// This runs on every call, so an empty condition per isEmpty2 always becomes a nearby
		// search.
		if ( searchCondition.isEmpty2() ) { searchCondition.setAreaType(AreaType.NEAR_BY); }
		return searchCondition;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void initActionBar() {
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Item order must match the ListNavigationItemTag ordinals: index 0 is the list and index
		// 1 is the map.
		ArrayAdapter arrayAdapter = SearchResultsActivity$TextColorArrayAdapter.createFromResource(getApplicationContext(), R.array.results_navigation, android.R.layout.simple_list_item_1);
		getSupportActionBar().setListNavigationCallbacks(arrayAdapter, new SearchResultsActivity$1(this));
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Google Searchにインデクス登録している。Google Api Clientはそのために利用する。
		googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
		setContentView(R.layout.one_fragment);
		initActionBar();
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean supportRadius = false;
		boolean result = false;
		// This call may build the condition from the intent or deep link on first use.
		AreaType areaType = getSearchCondition().getAreaType();
		if ( areaType != null ) {
			supportRadius = areaType.getSupportsRadius();
		}
		// Without radius support no menu is inflated, and returning false shows no options menu.
		if ( supportRadius ) {
			getMenuInflater().inflate(R.menu.menu_results, menu);
			// 各メニュー項目をActionBarに表示する。
			for ( int i = 0; i<menu.size(); ++i ) {
				MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
			initRadiusChanger(menu);
			result = true;
		}
		return result;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dropthrough = false;
		// Back is always consumed here because dropthrough stays false, so the default back
		// handling never runs.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			final int position = getSupportActionBar().getSelectedNavigationIndex();
			if ( position == SearchResultsActivity$ListNavigationItemTag.LIST.ordinal() ) {
				// リスト表示の場合、バックでActivity終了
				finish();
			} else if ( position == SearchResultsActivity$ListNavigationItemTag.MAP.ordinal() ) {
				// マップ表示の場合、バックでリスト表示に戻す
				getSupportActionBar().setSelectedNavigationItem(SearchResultsActivity$ListNavigationItemTag.LIST.ordinal());
			} else {
				// Any other index means the navigation items and the tag enum are out of step.
				throw new IndexOutOfBoundsException("unsupport position "+position+" selected.");
			}
		} else {
			dropthrough = super.onKeyDown(keyCode, event);
		}
		return dropthrough;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    if ( savedInstanceState != null ) {
		    // If the bundle holds null, the field stays null and getSearchCondition rebuilds it
		    // from the intent.
		    this.searchCondition = (SearchQuery)savedInstanceState.getSerializable(SEARCH_CONDITION_PARAM_NAME);
	    }
		// The client is normally built in onCreate. This only fills it in when the field is still
		// null.
		if ( googleApiClient == null ) { googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build(); }
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // The field may be null here if getSearchCondition was never called.
	    outState.putSerializable(SEARCH_CONDITION_PARAM_NAME, searchCondition);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();
		// Google Searchにインデックス登録しているので、その接続を行う。
		getGoogleApiClient().connect();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
		// Google Searchのインデックス登録を切断
		getGoogleApiClient().disconnect();
	}
	
}
