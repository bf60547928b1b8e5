/*
 * Ad ratio source that can also save ratios and track a last update time.
 */
package com.lanbelix.android.dao;

import java.util.Set;

public interface AdConfigStore extends AdRatioSource {

	long getLastUpdateTime();
	
	void setLastUpdateTime(long lastUpdateTime);
	
	void saveAdRatios(Set allocations);
	
}
