package com.lanbelix.android.dao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.android.dao.LineCacheStore;
import com.lanbelix.android.dao.TransitJson;
import com.lanbelix.android.search.Settings;

import java.util.Date;
import java.util.List;

/**
 * Caches line lists per prefecture code in the "line_dao_cache" file, each with its own save time.
 */
public final class SharedPrefsLineCache implements LineCacheStore {
	private final Context context;
	
	private final long cacheTtlMillis;
	
	public SharedPrefsLineCache(Context context) {
		this.context = context;
		// Cached entries expire after one minute in dev mode, one week otherwise.
		if (Settings.getBoolean("dev", context)) {
			cacheTtlMillis = 60 * 1000;
		} else {
			// 7 days is 604,800,000 ms, which still fits in int before widening to long.
			cacheTtlMillis = 7 * 24 * 60 * 60 * 1000;
		}
	}
	
	private SharedPreferences prefs() {
		return context.getSharedPreferences("line_dao_cache", Context.MODE_PRIVATE);
	}
	
	@Override
	public final List getLines(int prefectureCode) {
		SharedPreferences prefs = prefs();
		long registrationTime = prefs.getLong("registration_time_" + prefectureCode, 0);
		// A prefecture code never saved reads time 0, so it counts as expired and null is returned.
		// Callers must treat null as a cache miss.
		return new Date().getTime() - registrationTime < cacheTtlMillis ?
				TransitJson.jsonToLines(prefs.getString("lines_json_" + prefectureCode, "{}")) : null;
	}
	
	@Override
	public final void saveLines(List lines, int prefectureCode) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putString("lines_json_" + prefectureCode, TransitJson.linesToJson(lines));
		editor.putLong("registration_time_" + prefectureCode, new Date().getTime());
		editor.commit();
	}
	
}
