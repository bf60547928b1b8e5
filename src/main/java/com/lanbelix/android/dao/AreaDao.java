package com.lanbelix.android.dao;

import com.lanbelix.android.search.CodeName;

import java.util.List;

/**
 * DaoProvider supplies a BookmarkStore for this interface, created on first request.
 */
public interface AreaDao {
	
	List getAreas();
	
	CodeName findByCode(String code);
	
	public void saveArea(CodeName area);
	
	public void clearAreas();
	
	void deleteArea(String code);
	
}
