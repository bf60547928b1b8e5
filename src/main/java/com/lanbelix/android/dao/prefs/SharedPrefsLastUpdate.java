/*
 * Stores one last update time in the private preferences file location_support and returns 0 until
 * it is first set. This key lives in a different file from the same-named key in the ad config
 * store, so the two times are independent.
 */
package com.lanbelix.android.dao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.android.dao.LastUpdateStore;

public final class SharedPrefsLastUpdate implements LastUpdateStore {
	private final Context context;
	
	public SharedPrefsLastUpdate(Context context) {
		this.context = context;
	}
	
	private SharedPreferences prefs() {
		return context.getSharedPreferences("location_support", Context.MODE_PRIVATE);
	}
	
	@Override
	public final long getLastUpdateTime() {
		return prefs().getLong("last_update_time", 0);
	}
	
	@Override
	public final void setLastUpdateTime(long time) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putLong("last_update_time", time);
		editor.commit();
	}
	
}
