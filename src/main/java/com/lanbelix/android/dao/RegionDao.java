package com.lanbelix.android.dao;

import com.lanbelix.android.search.SearchRecord;

import java.util.List;

/**
 * DaoProvider backs this interface with HistoryStore.
 */
public interface RegionDao {
	
	SearchRecord findRegion(String name);
	
	List getRegions();
	
	public void saveRegion(SearchRecord region);
	
	public void clearRegions();
	
	void deleteRegionByName(String name);
	
	void deleteRegion(SearchRecord region);
	
}
