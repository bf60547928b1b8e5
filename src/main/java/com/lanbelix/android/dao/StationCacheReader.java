/*
 * Returns the list of stations for one line code.
 */
package com.lanbelix.android.dao;

import java.util.List;

public interface StationCacheReader {

	public List getStations(int lineCode);
	
}
