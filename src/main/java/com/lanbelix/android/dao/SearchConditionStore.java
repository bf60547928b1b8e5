/*
 * Keeps one saved search condition that can be read, replaced or cleared.
 */
package com.lanbelix.android.dao;

import com.lanbelix.android.search.SearchQuery;

public interface SearchConditionStore {
	
	SearchQuery getSearchCondition();
	
	public void saveSearchCondition(SearchQuery searchQuery);
	
	public void clearSearchCondition();
	
}
