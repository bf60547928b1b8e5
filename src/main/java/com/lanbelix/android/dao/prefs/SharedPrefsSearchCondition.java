/*
 * Persists a single SearchQuery as flat keys in the private preferences file search_condition and
 * rebuilds it from them. Lists of SearchValue are stored as two parallel comma-joined strings, one
 * of names and one of values, and are split back by position. Saving replaces the whole file, so
 * any key left unwritten reads back as its default: null, 300 for radius, or false for lunch.
 */
package com.lanbelix.android.dao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.android.dao.SearchConditionStore;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.SearchValue;
import com.lanbelix.shop.PriceRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class SharedPrefsSearchCondition implements SearchConditionStore {
	private final Context context;
	
	public SharedPrefsSearchCondition(Context context) {
		this.context = context;
	}
	
	/**
	 * Uses contains to tell an absent key from a stored 0, so a budget bound that was never saved
	 * comes back as null rather than 0.
	 */
	private static Integer readOptionalInt(SharedPreferences prefs, String key) {
		return prefs.contains(key) ? Integer.valueOf(prefs.getInt(key, 0)) : null;
	}
	
	/**
	 * Joins the names with commas and no spaces, e.g. names A and B give A,B; an empty collection
	 * gives an empty string.
	 */
	private static String joinNames(Collection values) {
		StringBuffer buff = new StringBuffer();
		boolean first = true;
		for (Iterator iter = values.iterator(); iter.hasNext(); ) {
			SearchValue each = (SearchValue)iter.next();
			if (first) {
				first = false;
			} else {
				buff.append(',');
			}
			buff.append(each.getName());
		}
		return buff.toString();
	}
	
	/**
	 * Joins the same way as joinNames but over getValue, so both strings have one entry per
	 * element in the same iteration order.
	 */
	private static String joinValues(Collection values) {
		StringBuffer buff = new StringBuffer();
		boolean first = true;
		for (Iterator iter = values.iterator(); iter.hasNext(); ) {
			SearchValue each = (SearchValue)iter.next();
			if (first) {
				first = false;
			} else {
				buff.append(',');
			}
			buff.append(each.getValue());
		}
		return buff.toString();
	}
	
	// Pairs up comma-separated names and values stored side by side.
	private static List splitNamedValues(String names, String values) {
		// A blank or missing side means nothing was saved, so the field is set to null rather than
		// to an empty list.
		if (StringUtils.isBlank(names) || StringUtils.isBlank(values)) {
			return null;
		}
		
		String[] nameValues = names.split(",");
		String[] valueValues = values.split(",");
		
		List readValues = new ArrayList(nameValues.length);
		// The i-th name pairs with the i-th value, e.g. A,B with 1,2 gives (A,1) and (B,2).
		for (int i = 0; i < nameValues.length; i++) {
			readValues.add(new SearchValue(nameValues[i], valueValues[i]));
		}
		
		return readValues;
	}
	
	private SharedPreferences prefs() {
		return context.getSharedPreferences("search_condition", Context.MODE_PRIVATE);
	}
	
	@Override
	public final SearchQuery getSearchCondition() {
		SharedPreferences prefs = prefs();
		SearchQuery cond = new SearchQuery();
		cond.setFreeWord(prefs.getString("freeword", null));
		// area_type holds the toString of the saved type, so setAreaTypeByName must accept that
		// text form.
		cond.setAreaTypeByName(prefs.getString("area_type", null));
		cond.setArea(SearchValue.of(prefs.getString("area_name", null), prefs.getString("area_value", null)));
		cond.setStation(SearchValue.of(prefs.getString("station_name", null), prefs.getString("station_value", null)));
		// radius is saved only along with a station, so without one this reads the default 300.
		cond.setRadius(prefs.getInt("radius", 300));
		cond.setCategories(splitNamedValues(prefs.getString("category_names", null), prefs.getString("category_values", null)));
		cond.setBudget(new PriceRange(readOptionalInt(prefs, "lower_budget"), readOptionalInt(prefs, "upper_budget")));
		cond.setKeywords(splitNamedValues(prefs.getString("keyword_names", null), prefs.getString("keyword_values", null)));
		cond.setLunch(prefs.getBoolean("keyword_lunch", false));
		return cond;
	}
	
	@Override
	public final void saveSearchCondition(SearchQuery searchQuery) {
		SharedPreferences.Editor editor = prefs().edit();
		// Clearing first drops keys from an earlier save that the new query leaves unset. Android
		// applies clear before the puts of the same commit, whatever the call order.
		editor.clear();
		if (StringUtils.isNotBlank(searchQuery.getFreeWord())) {
			editor.putString("freeword", searchQuery.getFreeWord());
		}
		if (searchQuery.getAreaType() != null) {
			editor.putString("area_type", searchQuery.getAreaType().toString());
		}
		if (searchQuery.getArea() != null) {
			editor.putString("area_name", searchQuery.getArea().getName());
			editor.putString("area_value", searchQuery.getArea().getValue());
		}
		if (searchQuery.getStation() != null) {
			editor.putString("station_name", searchQuery.getStation().getName());
			editor.putString("station_value", searchQuery.getStation().getValue());
			editor.putInt("radius", searchQuery.getRadius());
		}
		if (searchQuery.hasCategories()) {
			editor.putString("category_names", joinNames(searchQuery.getCategories()));
			editor.putString("category_values", joinValues(searchQuery.getCategories()));
		}
		// getBudget and getKeywords are dereferenced without a check, so the query must return
		// non-null for both.
		if (searchQuery.getBudget().getLower() != null) {
			editor.putInt("lower_budget", searchQuery.getBudget().getLower());
		}
		if (searchQuery.getBudget().getUpper() != null) {
			editor.putInt("upper_budget", searchQuery.getBudget().getUpper());
		}
		if (!searchQuery.getKeywords().isEmpty()) {
			editor.putString("keyword_names", joinNames(searchQuery.getKeywords()));
			editor.putString("keyword_values", joinValues(searchQuery.getKeywords()));
		}
		// Always written, so after any save lunch reads back exactly the saved flag.
		editor.putBoolean("keyword_lunch", searchQuery.isLunch());
		editor.commit();
	}
	
	@Override
	public final void clearSearchCondition() {
		SharedPreferences.Editor editor = prefs().edit();
		editor.clear();
		editor.commit();
	}
	
}
