/*
 * Bookmark storage of code-and-name entries: list, look up by code, save, delete one or clear all.
 */
package com.lanbelix.android.dao;

import com.lanbelix.android.search.CodeName;

import java.util.List;

public interface AreaDao {
	
	List getBookmarks();
	
	CodeName findByCode(String code);
	
	public void saveBookmark(CodeName bookmark);
	
	public void clearBookmarks();
	
	void deleteBookmark(String code);
	
}
