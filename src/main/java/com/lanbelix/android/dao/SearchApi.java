/*
 * Runs a search for a query and page number, with map-view and API version flags.
 */
package com.lanbelix.android.dao;

import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.shop.SearchResult;

public interface SearchApi {
	
	SearchResult search(SearchQuery searchQuery, int page, boolean mapView, int apiVersion);
	
}
