/*
 * Top-level category picker that lists the names from search_category_names. Tapping a row with a
 * positive code opens SearchFormSelectCategoryChildFragment in OneFragmentActivity for a result.
 * Tapping a row with code 0 or below clears all categories and finishes. When the child screen
 * reports RESULT_OK, this activity also finishes with RESULT_OK, so a choice made two screens deep
 * is passed back to whatever started this one.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.SearchQuery;

public class SearchFormSelectCategoryFragment extends AbstractFragment {
	
	/**
	 * Request code that onActivityResult uses to recognise the child category screen's reply.
	 */
	private static final int REQUEST_CHILDREN    = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_container, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.list_item, getResources().getStringArray(R.array.search_category_names)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The names and values arrays are parallel by position. The chosen name is sent
				// both as the title and as the category name extra.
				final int categoryCode = getResources().getIntArray(R.array.search_category_values)[position];
				if (categoryCode > 0) {
					final String[] names = getResources().getStringArray(R.array.search_category_names);
					Intent intent = new Intent(getActivity().getApplicationContext(), OneFragmentActivity.class);
					intent.putExtra("fragment_class", SearchFormSelectCategoryChildFragment.class);
					intent.putExtra("title", names[position]);
					intent.putExtra(SearchFormSelectCategoryChildFragment.CATEGORY_CODE_PARAM_NAME, categoryCode);
					intent.putExtra(SearchFormSelectCategoryChildFragment.CATEGORY_NAME_PARAM_NAME, names[position]);
					startActivityForResult(intent, REQUEST_CHILDREN);
				} else {
					// A non-positive code means no category restriction, so the categories are
					// cleared and saved without opening a child screen.
					SearchQuery condition = getDao(SearchConditionStore.class).getSearchCondition();
					condition.clearCategories();
					getDao(SearchConditionStore.class).saveSearchCondition(condition);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A child result other than RESULT_OK leaves this list open so another category can be
		// picked.
		case REQUEST_CHILDREN:
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			break;
		}
	}
	
}
