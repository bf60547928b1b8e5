/*
 * Search lookup that can also store a search result together with the query that produced it.
 */
package com.lanbelix.android.dao;

import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.SearchResult;

public interface SearchResultDao extends SearchApi {
	
	void saveResults(SearchResult response, SearchQuery query);
	
}
