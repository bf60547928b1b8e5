package com.lanbelix.android.dao;

import java.util.List;

/**
 * Entries saved here are read back through getStations with the same latitude key.
 */
public interface StationCacheStore extends StationCacheReader {

	public void saveStations(List lines, int latitude);
	
}
