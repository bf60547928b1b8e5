/*
 * A multi-select keyword list: each tap toggles one keyword in the stored search condition and
 * saves it at once. Unlike the other pickers, it never finishes the activity. The tapped row's
 * checkmark is changed directly in the click handler. KeywordAdapter recomputes the checkmark from
 * the stored condition each time a row is bound, so scrolled and recycled rows match what was
 * saved.
 */
package com.lanbelix.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchValue;

import java.util.List;

public class SearchFormSelectKeywordFragment extends AbstractFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_container, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(new KeywordAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				
				final String[] names = getResources().getStringArray(R.array.search_keyword_names);
				final int[] values = getResources().getIntArray(R.array.search_keyword_values);
				
				SearchValue value = new SearchValue(names[position], String.valueOf(values[position]));
				SearchQuery condition = getDao(SearchConditionStore.class).getSearchCondition();
				// Toggle: a keyword already present is removed and its checkmark cleared;
				// otherwise it is added and the accept icon drawn on the right. Either way the
				// condition is saved right after.
				if (condition.hasKeyword(value)) {
					condition.removeKeyword(value);
					TextView textView = (TextView)view;
					textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					condition.addKeyword(value);
					TextView textView = (TextView)view;
					textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.navigation_accept, 0);
				}
				getDao(SearchConditionStore.class).saveSearchCondition(condition);
			}
		});
	}
	
	/**
	 * Adapter over the keyword names that keeps the parallel search_keyword_values array, so each
	 * row can be checked against the stored keywords by value.
	 */
	class KeywordAdapter extends ArrayAdapter<String> {
		
		private final int[] values;
		
		public KeywordAdapter(SearchFormSelectKeywordFragment fragment) {
			super(fragment.getActivity().getApplicationContext(), R.layout.list_item_keyword, fragment.getResources().getStringArray(R.array.search_keyword_names));
			this.values = fragment.getResources().getIntArray(R.array.search_keyword_values);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView)super.getView(position, convertView, parent);
			
			int value = values[position];
			boolean selected = false;
			// The condition is read from the store on every bind, so rows reflect taps that were
			// already saved. Matching uses only the parsed numeric value; for example, a row with
			// value 3 is checked when any stored keyword's value is "3".
			for (SearchValue keyword: (List<SearchValue>) getDao(SearchConditionStore.class).getSearchCondition().getKeywords()) {
				if (Integer.parseInt(keyword.getValue()) == value) {
					selected = true;
					break;
				}
			}
			
			if (selected) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.navigation_accept, 0);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			return textView;
		}
	}
	
}
