/*
 * Shows the stations of one line, chosen by the line code in the activity's intent, and records
 * the tapped station through the shared station click logic. Stations come from a cache store when
 * one is held. Otherwise a background task shows a loading dialog, reads the stations through a
 * reader DAO, builds the list and saves the result back to the cache. A failed read yields null,
 * which dismisses the dialog and shows an error dialog instead of the list. After a station is
 * handled, the activity returns RESULT_OK and finishes, and a running fetch is cancelled when the
 * fragment is destroyed.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.dao.StationCacheReader;
import com.lanbelix.android.dao.StationCacheStore;
import com.lanbelix.shop.Genre;

import java.util.List;

/**
 * 駅選択画面のフラグメント
 *
 */
public class SearchFormSelectStationFragment extends AbstractFragment {
	/** {@link OneFragmentActivity}のパラメータ名(路線コード) */
	public static final String LINE_CODE_PARAM_NAME = "line_code";
	/** アクティブな取得ダイアログのタグ */
	private static final String FETCHING_DIALOG_TAG = "fetching_dialog";
	
	/** 取得用のタスク */
	private AsyncTask task;
	
	/**
	 * リストを初期化する。
	 * <p/>
	 * 駅リストを元に、駅リストの表示設定とイベントリスナを設定する。
	 * 
	 * @param stations 駅リスト
	 */
	final void initList(List stations) {
		// Each station is a Genre whose name becomes the row text at the same index, so a row
		// position maps straight back into the stations list.
		String[] items = new String[stations.size()];
		for ( int i=0; i<stations.size(); ++i ) {
			final Genre station = (Genre)stations.get(i);
			items[i] = station.getName();
		}
		final ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.list_item, items));
		// The same list goes to the listener, which indexes it with the tapped position.
		listView.setOnItemClickListener(new OnStationClickListener(this, getDao(SearchConditionStore.class), getDao(HistoryDao.class), stations));
		// Adds top and bottom padding of one item-border width around the rows.
		listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.list_item_border_width), 0, getResources().getDimensionPixelSize(R.dimen.list_item_border_width));
	}
	
	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, the line code is 0 and is still used for both the cache lookup
		// and the fetch.
		final int lineCode = getActivity().getIntent().getIntExtra(LINE_CODE_PARAM_NAME, 0);
		final List stations = getDao(StationCacheStore.class).getStations(lineCode);
		// Only null counts as a cache miss; an empty list goes to initList and shows no rows.
		if ( stations == null ) {
			// キャッシュがなければ取得ダイアログを表示し、スレッドで取得処理を行う。
			task = new StationFetchTask(this, lineCode);
			// The line code goes to the constructor for saving and to execute for reading.
			task.execute(new Integer[]{Integer.valueOf(lineCode)});
		} else {
			// 取得できていればリストを作成
			initList(stations);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_container, container, false);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task exists only after a cache miss; cancel(true) may interrupt the read, and a
		// cancelled AsyncTask calls onCancelled instead of onPostExecute, so initList is not
		// reached.
		if ( task != null && !task.isCancelled() ) {
			task.cancel(true);
		}
	}
	
	/**
	 * 駅取得用のタスク
	 *
	 */
	static class StationFetchTask extends AsyncTask {
		final SearchFormSelectStationFragment fragment;
		final int lineCode;
		
		StationFetchTask(SearchFormSelectStationFragment fragment, int lineCode) {
			super();
			this.fragment = fragment;
			this.lineCode = lineCode;
		}
		
		/** {@inheritDoc} */
		@Override
		protected Object doInBackground(Object[] params) {
			// The raw AsyncTask passes the array given to execute, an Integer[], so this cast
			// holds.
			return doInBackground((Integer[])params);
		}
		
		/** {@inheritDoc} */
		protected List doInBackground(Integer... params) {
			// Only the first parameter is read.
			final int lineCode = params[0];
			List result = null;
			try {
				result = fragment.getDao(StationCacheReader.class).getStations(lineCode);
			} catch(Exception e) {
				// 取得に失敗した場合はnullを返す
			}
			// Null either when the reader throws or when it returns null itself; both lead to the
			// error dialog.
			return result;
		}
		
		/** {@inheritDoc} */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This tag must match the lookup in onPostExecute, or the dialog is never dismissed.
			LoadingDialogFragment.show(fragment, FETCHING_DIALOG_TAG, fragment.getString(R.string.dialog_fetching), true);
		}
		
		/** {@inheritDoc} */
		@Override
		protected void onPostExecute(Object obj) {
			// Runs on the UI thread and forwards to the typed overload.
			onPostExecute((List)obj);
		}
		
		/** {@inheritDoc} */
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// The dialog is found by tag; the null check covers the case where it is already gone.
			final DialogFragment dialog = (DialogFragment)fragment.getFragmentManager().findFragmentByTag(FETCHING_DIALOG_TAG);
			if ( dialog != null ) {
				dialog.dismiss();
			}
			if ( result == null ) {
				AlertDialogFragment.show(fragment, fragment.getString(R.string.dialog_fetching_error_title), fragment.getString(R.string.dialog_fetching_error_message), true);
			} else {
				fragment.initList(result);
				// The cache is written only after a successful read, so a later visit with the
				// same line code can take the cache path.
				fragment.getDao(StationCacheStore.class).saveStations(result, lineCode);
			}
		}
	}
	
	/**
	 * 駅選択を行うリスナ実装クラス
	 */
	static class OnStationClickListener extends OnSearchStationClickListener {
		final SearchFormSelectStationFragment fragment;
		final List stations;
		
		OnStationClickListener(SearchFormSelectStationFragment fragment, SearchConditionStore searchConditionStore, HistoryDao historyDao, List stations) {
			super(searchConditionStore, historyDao);
			this.fragment = fragment;
			this.stations = stations;
		}
		
		/** {@inheritDoc} */
		@Override
		protected Genre getStation(AdapterView parent, View view, int position, long id) {
			// The position matches the index used to build the rows in initList.
			return (Genre)stations.get(position);
		}
		
		/** {@inheritDoc} */
		@Override
		protected void afterItemClick() {
			// Reports RESULT_OK to the screen that started this activity for a result.
			fragment.getActivity().setResult(Activity.RESULT_OK);
			fragment.getActivity().finish();
		}
	}
}
