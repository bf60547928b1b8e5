/*
 * Lets the user choose a lower and an upper budget bound from two spinners whose positions index
 * the integer array search_budget_values. The spinners start from the stored search condition.
 * Pressing update rebuilds the budget, saves the condition and finishes the activity with
 * RESULT_OK. initButton reads views through getView(), so it runs from onActivityCreated, after
 * onCreateView has inflated the layout.
 */
package com.lanbelix.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.SearchQuery;

public class SearchFormSelectBudgetFragment extends AbstractFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_form_select_budget, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initButton();
	}
	
	private void initButton() {
		final int[] values = getResources().getIntArray(R.array.search_budget_values);
		
		final SearchConditionStore sc = getDao(SearchConditionStore.class);
		final SearchQuery condition = sc.getSearchCondition();
		// The stored bound is matched against each entry of values; if no entry equals it, the
		// spinner's selection is left untouched.
		if (condition.getBudget().getLower() != null) {
			int minValue = condition.getBudget().getLower();
			for (int i = 0; i < values.length; i++) {
				if (values[i] == minValue) {
					Spinner spinner = (Spinner)getView().findViewById(R.id.budget_lower);
					spinner.setSelection(i);
				}
			}
		}
		if (condition.getBudget().getUpper() != null) {
			int maxValue = condition.getBudget().getUpper();
			for (int i = 0; i < values.length; i++) {
				if (values[i] == maxValue) {
					Spinner spinner = (Spinner)getView().findViewById(R.id.budget_upper);
					spinner.setSelection(i);
				}
			}
		}
		
		View button = getView().findViewById(R.id.update_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing first means a spinner left at position 0 removes that bound instead of
				// keeping the old one.
				condition.getBudget().clear();
				// Lower value
				Spinner spinnerMin = (Spinner)getView().findViewById(R.id.budget_lower);
				int indexMin = spinnerMin.getSelectedItemPosition();
				// Position 0 means no bound and is never written. Any other position is used
				// directly as an index, so the spinner entries must line up with values; for
				// example, position 2 stores values[2].
				if (indexMin > 0) {
					condition.getBudget().setLower(values[indexMin]);
				}
				// Upper value
				Spinner spinnerMax = (Spinner)getView().findViewById(R.id.budget_upper);
				int indexMax = spinnerMax.getSelectedItemPosition();
				if (indexMax > 0) {
					condition.getBudget().setUpper(values[indexMax]);
				}
				sc.saveSearchCondition(condition);
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
	}
	
}
