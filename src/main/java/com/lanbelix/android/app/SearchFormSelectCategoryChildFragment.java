/*
 * Shows the sub-categories of one parent category, whose code and name arrive as intent extras,
 * and stores the picked category as the only category in the search condition. A parent whose list
 * has exactly one entry is stored at once without showing a list. After any choice the condition
 * is saved and the activity finishes with RESULT_OK. getCategoryNames and getCategoryValues map
 * the same parent codes to parallel arrays, and a row's position indexes both.
 */
package com.lanbelix.android.app;

import android.app.Activity;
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
import com.lanbelix.android.search.SearchValue;

public class SearchFormSelectCategoryChildFragment extends AbstractFragment {
	
	/**
	 * Intent extra keys that the parent category screen uses when it starts this fragment's
	 * activity.
	 */
	public static final String CATEGORY_NAME_PARAM_NAME = "category_name";
	public static final String CATEGORY_CODE_PARAM_NAME = "category_code";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_container, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String categoryName = getActivity().getIntent().getStringExtra(CATEGORY_NAME_PARAM_NAME);
		// A missing code extra defaults to 0, which getCategoryNames rejects with
		// IllegalArgumentException.
		final int categoryCode = getActivity().getIntent().getIntExtra(CATEGORY_CODE_PARAM_NAME, 0);
		
		getActivity().setTitle(categoryName);
		
		ListView listView = (ListView)getView().findViewById(android.R.id.list);
		
		final String[] names = getCategoryNames(categoryCode);
		// A single-entry group has nothing to choose from. The parent's own name and code are
		// stored, and the activity finishes before any adapter is set.
		if (names.length == 1) {
			SearchQuery condition = getDao(SearchConditionStore.class).getSearchCondition();
			condition.clearCategories();
			condition.addCategory(new SearchValue(categoryName, String.valueOf(categoryCode)));
			getDao(SearchConditionStore.class).saveSearchCondition(condition);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else {
			listView.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.list_item, names));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					SearchQuery condition = getDao(SearchConditionStore.class).getSearchCondition();
					condition.clearCategories();
					String name;
					int code;
					// The values array is looked up again on each click and indexed by list
					// position. A value above 0 stores that child's name and code. A value of 0 or
					// below stands for the whole parent; for example, with parent code 100 such a
					// row stores ("categoryName", "100").
					final int v = getCategoryValues(categoryCode)[position];
					if (v > 0) {
						name = getCategoryNames(categoryCode)[position];
						code = v;
					} else {
						name = categoryName;
						code = categoryCode;
					}
					condition.addCategory(new SearchValue(name, String.valueOf(code)));
					getDao(SearchConditionStore.class).saveSearchCondition(condition);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			});
			// Top and bottom padding equal to the list item border width; it is only set when the
			// list is actually shown.
			listView.setPadding(
					0,
					getResources().getDimensionPixelSize(R.dimen.list_item_border_width),
					0,
					getResources().getDimensionPixelSize(R.dimen.list_item_border_width)
			);
		}
	}
	
	/**
	 * Maps a parent code to its child-name string array. Only 100 through 1000 in steps of 100,
	 * and 1200, 1300 and 1400 are accepted; any other code throws IllegalArgumentException.
	 */
	final String[] getCategoryNames(int categoryCode) {
		final String[] names;
		if (categoryCode == 100) {
			names = getResources().getStringArray(R.array.search_category_names_100);
		} else if (categoryCode == 200) {
			names = getResources().getStringArray(R.array.search_category_names_200);
		} else if (categoryCode == 300) {
			names = getResources().getStringArray(R.array.search_category_names_300);
		} else if (categoryCode == 400) {
			names = getResources().getStringArray(R.array.search_category_names_400);
		} else if (categoryCode == 500) {
			names = getResources().getStringArray(R.array.search_category_names_500);
		} else if (categoryCode == 600) {
			names = getResources().getStringArray(R.array.search_category_names_600);
		} else if (categoryCode == 700) {
			names = getResources().getStringArray(R.array.search_category_names_700);
		} else if (categoryCode == 800) {
			names = getResources().getStringArray(R.array.search_category_names_800);
		} else if (categoryCode == 900) {
			names = getResources().getStringArray(R.array.search_category_names_900);
		} else if (categoryCode == 1000) {
			names = getResources().getStringArray(R.array.search_category_names_1000);
		} else if (categoryCode == 1200) {
			names = getResources().getStringArray(R.array.search_category_names_1200);
		} else if (categoryCode == 1300) {
			names = getResources().getStringArray(R.array.search_category_names_1300);
		} else if (categoryCode == 1400) {
			names = getResources().getStringArray(R.array.search_category_names_1400);
		} else {
			throw new IllegalArgumentException("invalid code " + categoryCode);
		}
		return names;
	}
	
	/**
	 * Uses the same dispatch and accepted codes as getCategoryNames but returns the parallel
	 * integer array. Its entries become stored category codes, or, when 0 or below, select the
	 * parent itself.
	 */
	final int[] getCategoryValues(int categoryCode) {
		final int[] names;
		if (categoryCode == 100) {
			names = getResources().getIntArray(R.array.search_category_values_100);
		} else if (categoryCode == 200) {
			names = getResources().getIntArray(R.array.search_category_values_200);
		} else if (categoryCode == 300) {
			names = getResources().getIntArray(R.array.search_category_values_300);
		} else if (categoryCode == 400) {
			names = getResources().getIntArray(R.array.search_category_values_400);
		} else if (categoryCode == 500) {
			names = getResources().getIntArray(R.array.search_category_values_500);
		} else if (categoryCode == 600) {
			names = getResources().getIntArray(R.array.search_category_values_600);
		} else if (categoryCode == 700) {
			names = getResources().getIntArray(R.array.search_category_values_700);
		} else if (categoryCode == 800) {
			names = getResources().getIntArray(R.array.search_category_values_800);
		} else if (categoryCode == 900) {
			names = getResources().getIntArray(R.array.search_category_values_900);
		} else if (categoryCode == 1000) {
			names = getResources().getIntArray(R.array.search_category_values_1000);
		} else if (categoryCode == 1200) {
			names = getResources().getIntArray(R.array.search_category_values_1200);
		} else if (categoryCode == 1300) {
			names = getResources().getIntArray(R.array.search_category_values_1300);
		} else if (categoryCode == 1400) {
			names = getResources().getIntArray(R.array.search_category_values_1400);
		} else {
			throw new IllegalArgumentException("invalid code " + categoryCode);
		}
		return names;
	}
	
}
