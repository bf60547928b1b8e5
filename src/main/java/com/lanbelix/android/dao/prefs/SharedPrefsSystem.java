/*
 * Keeps app state in the private preferences file system: a reviewed flag, an execution count and
 * an install referrer. getSystemState reads all three at once, defaulting to false, 0 and null.
 * Each setter writes one key and commits synchronously.
 */
package com.lanbelix.android.dao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.android.dao.SystemStore;
import com.lanbelix.android.search.AppState;

public final class SharedPrefsSystem implements SystemStore {
	private final Context context;
	
	public SharedPrefsSystem(Context context) {
		this.context = context;
	}
	
	private SharedPreferences prefs() {
		return context.getSharedPreferences("system", Context.MODE_PRIVATE);
	}
	
	@Override
	public final AppState getSystemState() {
		SharedPreferences prefs = prefs();
		return new AppState(
				prefs.getBoolean("reviewed", false),
				prefs.getInt("exec_times", 0),
				prefs.getString("install_referrer", null));
	}
	
	@Override
	public final void setExecTimes(int execTimes) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putInt("exec_times", execTimes);
		editor.commit();
	}
	
	@Override
	public final void setInstallReferrer(String installReferrer) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putString("install_referrer", installReferrer);
		editor.commit();
	}
	
	@Override
	public final void markReviewed() {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putBoolean("reviewed", true);
		editor.commit();
	}
	
}
