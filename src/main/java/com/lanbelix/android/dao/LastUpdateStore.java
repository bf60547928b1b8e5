/*
 * Reads and writes a single last update timestamp as a long.
 */
package com.lanbelix.android.dao;

public interface LastUpdateStore {

	long getLastUpdateTime();
	
	void setLastUpdateTime(long lastUpdateTime);
	
}
