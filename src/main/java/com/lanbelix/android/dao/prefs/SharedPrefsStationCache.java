package com.lanbelix.android.dao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.android.dao.StationCacheStore;
import com.lanbelix.android.dao.TransitJson;
import com.lanbelix.android.search.Settings;

import java.util.Date;
import java.util.List;

/**
 * Caches station lists per line code in the "station_dao_cache" file, each with its own save time.
 */
public final class SharedPrefsStationCache implements StationCacheStore {
	private final Context context;

	private final long cacheTtlMillis;
	
	public SharedPrefsStationCache(Context context) {
		this.context = context;
		// Cached entries expire after one minute in dev mode, one week otherwise.
		if (Settings.getBoolean("dev", context)) {
			cacheTtlMillis = 1 * 60 * 1000;
		} else {
			// 7 days is 604,800,000 ms, which still fits in int before widening to long.
			cacheTtlMillis = 7 * 24 * 60 * 60 * 1000;
		}
	}
	
	private SharedPreferences prefs() {
		return context.getSharedPreferences("station_dao_cache", Context.MODE_PRIVATE);
	}
	
	@Override
	public final List getStations(int lineCode) {
		SharedPreferences prefs = prefs();
		long registrationTime = prefs.getLong("registration_time_" + lineCode, 0);
		// A line code never saved reads time 0, so it counts as expired and null is returned.
		// Callers must treat null as a cache miss.
		return new Date().getTime() - registrationTime < cacheTtlMillis ?
				TransitJson.jsonToStations(prefs.getString("stations_json_" + lineCode, "{}")) : null;
	}
	
	@Override
	public final void saveStations(List stations, int lineCode) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putString("stations_json_" + lineCode, TransitJson.stationsToJson(stations));
		editor.putLong("registration_time_" + lineCode, new Date().getTime());
		editor.commit();
	}
	
}
