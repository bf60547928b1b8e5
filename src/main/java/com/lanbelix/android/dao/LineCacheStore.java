package com.lanbelix.android.dao;

import java.util.List;

/**
 * Entries saved here are read back through getLines with the same prefecture code key.
 */
public interface LineCacheStore extends LineCacheReader {

	public void saveLines(List lines, int prefectureCode);
	
}
