package com.lanbelix.android.dao;

import java.util.List;

/**
 * Entries saved here are read back through getStations with the same line code key.
 */
public interface StationCacheStore extends StationCacheReader {

	public void saveStations(List stations, int lineCode);
	
}
