/*
 * Hosts search results in one container and switches between a list fragment and a map fragment
 * through the action bar's list navigation. The search condition is resolved lazily from the
 * intent extra, then a deep-link query, then a new query, and is kept across recreation through
 * the saved instance state. When the condition's area type supports a radius, the options menu
 * gets a radius submenu; choosing an entry restarts the search in the fragment in the container
 * and stores the new radius. The back key returns from the map to the list and closes the activity
 * from the list. A Google API client for app indexing is built in onCreate, connected in onStart
 * and disconnected in onStop.
 */
package com.lanbelix.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanbelix.android.R;
import com.lanbelix.android.search.AreaType;
import com.lanbelix.android.search.SearchQuery;

import org.apache.commons.lang.StringUtils;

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
				// The query is read in its encoded form; null data or a blank query leaves the
				// result null, so getSearchCondition falls back to a new query.
				String query = uri.getEncodedQuery();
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
    	ActionProvider actionProvider = new RadiusActionProvider(this, getApplicationContext());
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
		// The chain stops at the first non-null source and keeps it in the field, so later calls
		// return the same object and changes such as setRadius persist; for example, with no extra
		// but a link query, the parsed link is used from then on.
		if ( searchCondition == null ) { searchCondition = (SearchQuery)getIntent().getSerializableExtra(SEARCH_CONDITION_PARAM_NAME); }
		if ( searchCondition == null ) { searchCondition = getSearchConditionFromDeepLink(); }
		if ( searchCondition == null ) { searchCondition = new SearchQuery(); }
		// This runs on every call, so an empty condition per isEmpty always becomes a nearby
		// search.
		if ( searchCondition.isEmpty() ) { searchCondition.setAreaType(AreaType.NEAR_BY); }
		return searchCondition;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void initActionBar() {
		// Navigation positions must match ListNavigationItemTag ordinals (0 list, 1 map), because
		// the listener and onKeyDown compare positions against them.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ArrayAdapter arrayAdapter = TextColorArrayAdapter.createFromResource(getApplicationContext(), R.array.results_navigation, android.R.layout.simple_list_item_1);
		getSupportActionBar().setListNavigationCallbacks(arrayAdapter, new ListNavigationListener(this));
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Google Searchにインデクス登録している。Google Api Clientはそのために利用する。
		googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build();
		// The layout must provide R.id.container, which the navigation listener and
		// RadiusClickListener both use.
		setContentView(R.layout.one_fragment);
		initActionBar();
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean supportRadius = false;
		boolean result = false;
		// This may be the first call to getSearchCondition, so it can be where the condition is
		// resolved.
		AreaType areaType = getSearchCondition().getAreaType();
		if ( areaType != null ) {
			supportRadius = areaType.getSupportsRadius();
		}
		// A null area type counts as not supporting a radius; returning false then shows no menu.
		if ( supportRadius ) {
			getMenuInflater().inflate(R.menu.menu_results, menu);
			// 各メニュー項目をActionBarに表示する。
			for ( int i = 0; i<menu.size(); ++i ) {
				MenuItemCompat.setShowAsAction(menu.getItem(i), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
			// The provider is attached after inflation, because menu_radius must already exist.
			initRadiusChanger(menu);
			result = true;
		}
		return result;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dropthrough = false;
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			final int position = getSupportActionBar().getSelectedNavigationIndex();
			if ( position == ListNavigationItemTag.LIST.ordinal() ) {
				// リスト表示の場合、バックでActivity終了
				finish();
			} else if ( position == ListNavigationItemTag.MAP.ordinal() ) {
				// マップ表示の場合、バックでリスト表示に戻す
				getSupportActionBar().setSelectedNavigationItem(ListNavigationItemTag.LIST.ordinal());
			} else {
				throw new IndexOutOfBoundsException("unsupport position "+position+" selected.");
			}
		} else {
			// Keys other than back get the default handling.
			dropthrough = super.onKeyDown(keyCode, event);
		}
		return dropthrough;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    if ( savedInstanceState != null ) {
		    // Replaces any condition already resolved; a null saved value lets getSearchCondition
		    // resolve it again from the intent.
		    this.searchCondition = (SearchQuery)savedInstanceState.getSerializable(SEARCH_CONDITION_PARAM_NAME);
	    }
		// The client is recreated only if it is missing.
		if ( googleApiClient == null ) { googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API).build(); }
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Saves the field as it stands, which is null if getSearchCondition was never called.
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
	
	/** 表示タブ */
	enum ListNavigationItemTag {
		/** 一覧 */
		LIST,
		/** 地図 */
		MAP,
		;
	}
	
	/** ActionBar用リストアダプタ */
	static class TextColorArrayAdapter extends ArrayAdapter {
		
		/**
		 * {@link ArrayAdapter}を生成する。
		 * 
		 * @param context コンテキスト
		 * @param textArrayResId テキスト配列のリソースID
		 * @param layoutResId レイアウトのリソースID
		 * @see {@link ArrayAdapter#createFromResource(Context, int, int)}
		 */
		public static TextColorArrayAdapter createFromResource(Context context, int textArrayResId, int layoutResId) {
			// getTextArray keeps any styling in the resource text, unlike getStringArray.
			final CharSequence[] arrayCharSeq = context.getResources().getTextArray(textArrayResId);
			return new TextColorArrayAdapter(context, layoutResId, arrayCharSeq);
		}
		
		/**
		 * 独自に追加した、{@link ArrayAdapter#getView(int, View, ViewGroup)}のヘルパ。
		 * 指定したことでテキストカラーとして黒を設定する。
		 * 
		 * @param baseView 呼び出し元の{@link ArrayAdapter#getView(int, View, ViewGroup)}
		 * @return パラメータと同じViewだが、テキストカラーを黒にセットしたもの
		 */
		private View setColorBlack(View baseView) {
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
		public TextColorArrayAdapter(Context context, int textViewResourceId, Object[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		/** {@inheritDoc} */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Uses getView rather than the parent's dropdown view, so dropdown rows use the same
			// layout as the bar item.
			return setColorBlack(super.getView(position, convertView, parent));
		}

		/** {@inheritDoc} */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return setColorBlack(super.getView(position, convertView, parent));
		}

	}
	
	static class ListNavigationListener implements ActionBar.OnNavigationListener {
		final SearchResultsActivity activity;
		
		ListNavigationListener(SearchResultsActivity activity) {
			super();
			this.activity = activity;
		}
		
		public boolean onNavigationItemSelected(int position, long id) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment fragment;
			// replace takes the current fragment out of the container; removing it here as well
			// destroyed a list fragment that was shown again under its tag.
			if ( position == ListNavigationItemTag.LIST.ordinal() ) {
				ListNavigationItemTag tag = ListNavigationItemTag.LIST;
				fragment = fragmentManager.findFragmentByTag(tag.toString());
				if ( fragment == null ) {
					// Reusing the tagged fragment keeps the list state; a new one is made only
					// when none is held under the tag.
					fragment = Fragment.instantiate(activity.getApplicationContext(), SearchResultsListFragment.class.getName());
				}
				transaction.replace(R.id.container, fragment, tag.toString());
			} else
			if ( position == ListNavigationItemTag.MAP.ordinal() ) {
				ListNavigationItemTag tag = ListNavigationItemTag.MAP;
				// 地図は常に新しいフラグメントを生成する
				fragment = Fragment.instantiate(activity.getApplicationContext(), SearchResultsMapFragment.class.getName());
				transaction.replace(R.id.container, fragment, tag.toString());
			} else
			{
				throw new IndexOutOfBoundsException("unsupport position "+position+" selected.");
			}
			// commitAllowingStateLoss lets the switch go through even after the state is saved, at
			// the cost that it may not be restored.
			transaction.commitAllowingStateLoss();
			return true;
		}
	}
	
	/**
	 * 半径変更メニューのActionProvider。利用箇所は{@link SearchResultsActivity#initRadiusChanger(Menu)}
	 */
	static class RadiusActionProvider extends ActionProvider {
		final SearchResultsActivity activity;
		
		RadiusActionProvider(SearchResultsActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}
		
		public View onCreateActionView() {
			// No custom view is given, and hasSubMenu returns true, so the item opens the submenu
			// built below.
			return null;
		}
		
		public boolean hasSubMenu() {
			return true;
		}
		
		public void onPrepareSubMenu(SubMenu submenu) {
			super.onPrepareSubMenu(submenu);
			// Cleared before each rebuild so items don't pile up, and so getItem(i) refers to the
			// item just added at index i.
			submenu.clear();
			String[] radiusMenus = getContext().getResources().getStringArray(R.array.search_radius_names);
			int[] radiusMenuValues = getContext().getResources().getIntArray(R.array.search_radius_values);
			for ( int i = 0; i<radiusMenus.length; ++i ) {
				int radius = radiusMenuValues[i];
				// For example, with values 300, 500 and 1000 and a current radius of 500, only the
				// second entry gets the selected label and the do-nothing listener.
				boolean isSelectedRadius = activity.getSearchCondition().getRadius() == radius;
				if ( isSelectedRadius ) {
					submenu.addSubMenu(activity.getResources().getString(R.string.search_results_selected_radius, radiusMenus[i]));
					// アクティブな半径は、タップしても何もしない
					submenu.getItem(i).setOnMenuItemClickListener(new SelectedRadiusClickListener(this));
				} else {
					submenu.addSubMenu(radiusMenus[i]);
					// タップした半径での再検索を実行する。
					submenu.getItem(i).setOnMenuItemClickListener(new RadiusClickListener(this, radius, submenu));
				}
			}
		}
	}
	
	static class SelectedRadiusClickListener implements MenuItem.OnMenuItemClickListener {
		final RadiusActionProvider provider;

		SelectedRadiusClickListener(RadiusActionProvider provider) {
			super();
			this.provider = provider;
		}
		/**
		 * 現在の半径が選択されている場合、何もしない。
		 */
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returning false leaves the click to the default menu handling.
			return false;
		}
	}
	
	static class RadiusClickListener implements MenuItem.OnMenuItemClickListener {
		final int radius;
		final RadiusActionProvider provider;
		final SubMenu subMenu;

		RadiusClickListener(RadiusActionProvider provider, int radius, SubMenu subMenu) {
			super();
			this.provider = provider;
			this.radius = radius;
			this.subMenu = subMenu;
		}
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The cast expects the container to hold a SearchResultsFragment, the fragment the
			// navigation listener placed there.
			final SearchResultsFragment fragment = (SearchResultsFragment)provider.activity.getSupportFragmentManager().findFragmentById(R.id.container);
			// The new radius goes straight to startSearch and is then stored in the condition,
			// which the submenu rebuild reads to mark the selection.
			fragment.startSearch(radius);
			provider.activity.getSearchCondition().setRadius(radius);
			// 選択中の半径の表示を更新するため、サブメニューを作り直す。
			provider.onPrepareSubMenu(subMenu);
			return true;
		}
	}
}
