/*
 * Single read of a set of unsupported versions.
 */
package com.lanbelix.android.dao;

import java.util.Set;

public interface BookmarkSource {

	Set getUnsupportedVersions();
	
}
