/*
 * Station history store: list or search by name, add with a date, update a date, delete one or
 * clear all.
 */
package com.lanbelix.android.dao;

import com.lanbelix.shop.Genre;

import java.util.Date;
import java.util.List;

public interface HistoryDao {
	
	List getHistory();
	
	List searchHistory(String stationName);
	
	public void deleteHistory(int stationCode);
	
	void updateHistoryDate(int stationCode, Date date);
	
	void addHistory(Genre station, Date date);
	
	void clearHistory();
	
}
