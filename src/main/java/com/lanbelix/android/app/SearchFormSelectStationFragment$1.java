package com.lanbelix.android.app;

import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.StationCacheReader;
import com.lanbelix.android.dao.StationCacheStore;

import java.util.List;

/**
 * 駅取得用のタスク
 *
 */
class SearchFormSelectStationFragment$1 extends AsyncTask {
	final SearchFormSelectStationFragment fragment;
	final int lineCode;
	
	SearchFormSelectStationFragment$1(SearchFormSelectStationFragment fragment, int lineCode) {
		super();
		this.fragment = fragment;
		this.lineCode = lineCode;
	}
	
	/** {@inheritDoc} */
	@Override
	protected Object doInBackground(Object aobj[]) {
		// The raw entry point casts to the typed overload, so execute must be given an Integer[]
		// or the cast fails.
		return doInBackground((Integer[])aobj);
	}
	
	/** {@inheritDoc} */
	protected List doInBackground(Integer... params) {
		// Only the first parameter is used, and extra values are ignored.
		final int lineCode = params[0];
		List result = null;
		try {
			// Any exception becomes null, which onPostExecute shows as the fetch error dialog.
			result = ((StationCacheReader)fragment.getDao(StationCacheReader.class)).getStations(lineCode);
		} catch(Exception e) {
			// 取得に失敗した場合はnullを返す
		}
		return result;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This tag must match the lookup in onPostExecute and FETCHING_DIALOG_TAG, or the dialog
		// is never dismissed.
		LoadingDialogFragment.show(fragment, "fetching_dialog", fragment.getString(R.string.dialog_fetching), true);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onPostExecute(Object obj) {
		onPostExecute((List)obj);
	}
	
	/** {@inheritDoc} */
	protected void onPostExecute(List result) {
		super.onPostExecute(result);
		final DialogFragment dialog = (DialogFragment)fragment.getFragmentManager().findFragmentByTag("fetching_dialog");
		// The dialog may already be gone, so it is dismissed only when found.
		if ( dialog != null ) {
			dialog.dismiss();
		}
		if ( result == null ) {
			AlertDialogFragment.show(fragment, fragment.getString(R.string.dialog_fetching_error_title), fragment.getString(R.string.dialog_fetching_error_message), true);
		} else {
			// Only a successful fetch is cached. A failure leaves the cache empty, so the next
			// visit fetches again.
			fragment.initList(result);
			((StationCacheStore)fragment.getDao(StationCacheStore.class)).saveStations(result, lineCode);
		}
	}
}
