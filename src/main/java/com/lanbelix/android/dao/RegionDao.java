/*
 * Search record storage: find by query string, list all, save, update, delete one or clear all.
 */
package com.lanbelix.android.dao;

import com.lanbelix.android.search.SearchRecord;

import java.util.List;

public interface RegionDao {
	
	SearchRecord findRecord(String queryString);
	
	List getRecords();
	
	public void saveRecord(SearchRecord record);
	
	public void clearRecords();
	
	void deleteRecord(String queryString);
	
	void updateRecord(SearchRecord record);
	
}
