/*
 * Read-only access to the current set of ad ratios.
 */
package com.lanbelix.android.dao;

import java.util.Set;

public interface AdRatioSource {

	Set getAdRatios();
	
}
