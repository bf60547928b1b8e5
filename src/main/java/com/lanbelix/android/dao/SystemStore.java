/*
 * Reads the app state and updates its install referrer, execution count and reviewed flag.
 */
package com.lanbelix.android.dao;

import com.lanbelix.android.search.AppState;

public interface SystemStore {
	
	AppState getSystemState();
	
	void setInstallReferrer(String installReferrer);

	void setExecTimes(int execTimes);
	
	void markReviewed();
	
}
