package com.lanbelix.android.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.HistoryDao;
import com.lanbelix.android.dao.SearchConditionStore;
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
		// Every element must be a Genre. The listener keeps this same list, so label N and station
		// N always match.
		String[] items = new String[stations.size()];
		for ( int i=0; i<stations.size(); ++i ) {
			final Genre genre = (Genre)stations.get(i);
			items[i] = genre.getName();
		}
		final ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter(getActivity().getApplicationContext(), R.layout.list_item, items));
		listView.setOnItemClickListener(new SearchFormSelectStationFragment$2(this, (SearchConditionStore)getDao(SearchConditionStore.class), (HistoryDao)getDao(HistoryDao.class), stations));
		listView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.list_item_border_width), 0, getResources().getDimensionPixelSize(R.dimen.list_item_border_width));
	}
	
	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives line code 0, which is still looked up and fetched as is.
		final int lineCode = getActivity().getIntent().getIntExtra(LINE_CODE_PARAM_NAME, 0);
		final List stations = ((StationCacheStore)getDao(StationCacheStore.class)).getStations(lineCode);
		// Null means nothing is cached. The task builds the list later and saves a successful
		// result, so the next visit reads from the cache.
		if ( stations == null ) {
			// キャッシュがなければ取得ダイアログを表示し、スレッドで取得処理を行う。
			task = new SearchFormSelectStationFragment$1(this, lineCode);
			// The line code goes to the constructor for saving and as the parameter for fetching.
			// Both must be the same value.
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
		// Cancelling stops a pending fetch from running onPostExecute, which would touch this
		// fragment after it is destroyed.
		if ( task != null && !task.isCancelled() ) {
			task.cancel(true);
		}
	}
}
