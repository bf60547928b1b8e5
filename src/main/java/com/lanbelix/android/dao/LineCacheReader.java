/*
 * Returns the list of lines for one prefecture code.
 */
package com.lanbelix.android.dao;

import java.util.List;

public interface LineCacheReader {

	public List getLines(int prefectureCode);
	
}
