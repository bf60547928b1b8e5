/*
 * Lists the lines of the prefecture passed in the intent and lets the user open the station picker
 * for one of them. The list comes from LineCacheStore. When that returns null, an AsyncTask
 * fetches it through LineCacheReader behind a loading dialog, shows it and caches it. Tapping a
 * line starts SearchFormSelectStationFragment for a result with the line code. A RESULT_OK reply
 * finishes this activity with RESULT_OK too. The task is kept in a field so onDestroy can cancel
 * it.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.content.Intent;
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
import com.lanbelix.android.dao.LineCacheReader;
import com.lanbelix.android.dao.LineCacheStore;
import com.lanbelix.shop.Category;
import com.lanbelix.shop.Prefecture;

import java.util.List;

public class SearchFormSelectLineFragment extends AbstractFragment {
	
	private static final String FETCHING_DIALOG_TAG = "fetching_dialog";
	private static final int REQUEST_STATIONS = 1;
	
	public static final String PREFECTURE_CODE_PARAM_NAME = "prefecture_code";
	
	/**
	 * Only set when the cache misses; onDestroy checks it for null.
	 */
	private AsyncTask task;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_container, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int prefectureCode = getActivity().getIntent().getIntExtra(PREFECTURE_CODE_PARAM_NAME, 0);
		Prefecture.checkCode(prefectureCode);
		
		final List<Category> list = getDao(LineCacheStore.class).getLines(prefectureCode);
		// Null means nothing is cached for this prefecture; only then is a background fetch
		// started.
		if (list == null) {
			task = new AsyncTask<Integer, Void, List<Category>>() {
				protected List<Category> doInBackground(Integer... param) {
					try {
						return getDao(LineCacheReader.class).getLines(param[0]);
					} catch (Exception e) {
						// Any exception during the fetch is logged and becomes a null result,
						// which onPostExecute reports with an error dialog.
						logger.logError();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(List<Category> list) {
					super.onPostExecute(list);
					// The loading dialog is found by the tag it was shown with in onPreExecute; if
					// it is no longer there, nothing is dismissed.
					DialogFragment loading = (DialogFragment)getFragmentManager().findFragmentByTag(FETCHING_DIALOG_TAG);
					if (loading != null) {
						loading.dismiss();
					}
					if (list == null) {
						AlertDialogFragment.show(
								SearchFormSelectLineFragment.this,
								getString(R.string.dialog_fetching_error_title),
								getString(R.string.dialog_fetching_error_message),
								true
						);
					} else {
						initList(list);
						// The fetched list is cached after it is shown, so the next visit for the
						// same prefecture skips the fetch.
						getDao(LineCacheStore.class).saveLines(list, prefectureCode);
					}
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					LoadingDialogFragment.show(
							SearchFormSelectLineFragment.this,
							SearchFormSelectLineFragment.FETCHING_DIALOG_TAG,
							getString(R.string.dialog_fetching),
							true
					);
				}
			};
			task.execute(new Integer[]{prefectureCode});
		} else {
			initList(list);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only RESULT_OK from the station screen finishes this one; any other result returns the
		// user to the line list.
		case REQUEST_STATIONS:
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// AsyncTask does not call onPostExecute for a cancelled task, so a fetch still running
		// cannot touch this fragment's views after it is destroyed.
		if (task != null && ! task.isCancelled()) {
			task.cancel(true);
		}
	}
	
	/**
	 * Names are built in list order, so a clicked position maps straight back to the same Category
	 * in the captured list.
	 */
	final void initList(final List<Category> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getName();
		}
		ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				final int lineCode = list.get(position).getCode();
				Intent intent = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
				intent.putExtra("fragment_class", SearchFormSelectStationFragment.class);
				intent.putExtra("title", getString(R.string.search_station));
				intent.putExtra("line_code", lineCode);
				startActivityForResult(intent, REQUEST_STATIONS);
			}
		});
		listView.setPadding(
				0,
				getResources().getDimensionPixelSize(R.dimen.list_item_border_width),
				0,
				getResources().getDimensionPixelSize(R.dimen.list_item_border_width)
		);
	}
	
}
