/*
 * Keeps ad ratios and a last update time in the private preferences file sp_app_ad, one int per
 * network label. getAdRatios returns one allocation per AdNetwork value, filling in unsaved ones
 * with an equal share. Every write commits synchronously.
 */
package com.lanbelix.android.dao.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbelix.android.dao.AdConfigStore;
import com.lanbelix.shop.AdAllocation;
import com.lanbelix.shop.AdNetwork;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class SharedPrefsAdConfig implements AdConfigStore {
	private final Context context;
	
	public SharedPrefsAdConfig(Context context) {
		this.context = context;
	}
	
	private SharedPreferences prefs() {
		return context.getSharedPreferences("sp_app_ad", Context.MODE_PRIVATE);
	}
	
	@Override
	public final long getLastUpdateTime() {
		return prefs().getLong("last_update_time", 0);
	}
	
	@Override
	public final void setLastUpdateTime(long lastUpdateTime) {
		SharedPreferences.Editor editor = prefs().edit();
		editor.putLong("last_update_time", lastUpdateTime);
		editor.commit();
	}
	
	@Override
	public final void saveAdRatios(Set allocations) {
		SharedPreferences.Editor editor = prefs().edit();
		for (Iterator iter = allocations.iterator(); iter.hasNext(); ) {
			AdAllocation each = (AdAllocation)iter.next();
			editor.putInt(each.getNetwork().getLabel(), each.getPercent());
		}
		editor.commit();
	}
	
	// Networks without a stored ratio share 100 percent equally.
	@Override
	public final Set getAdRatios() {
		SharedPreferences prefs = prefs();
		Set allocations = new HashSet();
		AdNetwork[] networks = AdNetwork.values();
		for (int i = 0; i < networks.length; i++) {
			AdNetwork network = networks[i];
			// The default uses integer division, so with four networks each unsaved one reads 25.
			allocations.add(new AdAllocation(network, prefs.getInt(network.getLabel(), 100 / AdNetwork.values().length)));
		}
		return allocations;
	}
	
}
