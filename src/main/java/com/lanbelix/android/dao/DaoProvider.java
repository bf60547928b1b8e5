/*
 * Hands out one shared instance per requested interface class, building it from the stored Context
 * on first request and keeping it in a map until clearAll. Requests are matched to implementations
 * by exact class equality, so an interface and the one it extends are separate keys: AdConfigStore
 * and AdRatioSource, for example, yield two different objects. Both getDao and clearAll lock the
 * same map, so a lookup and a reset never interleave.
 */
package com.lanbelix.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbelix.android.cache.BookmarkStore;
import com.lanbelix.android.cache.HistoryStore;
import com.lanbelix.android.cache.SearchResultsCache;
import com.lanbelix.android.cache.StationHistoryStore;
import com.lanbelix.android.dao.prefs.SharedPrefsAdConfig;
import com.lanbelix.android.dao.prefs.SharedPrefsLastUpdate;
import com.lanbelix.android.dao.prefs.SharedPrefsLineCache;
import com.lanbelix.android.dao.prefs.SharedPrefsSearchCondition;
import com.lanbelix.android.dao.prefs.SharedPrefsStationCache;
import com.lanbelix.android.dao.prefs.SharedPrefsSystem;
import com.lanbelix.android.remote.LineFetcher;
import com.lanbelix.android.remote.ShopSearchService;
import com.lanbelix.android.remote.SpAppAdService;
import com.lanbelix.android.remote.StationFetcher;
import com.lanbelix.android.remote.UnsupportedVersionService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DaoProvider {
	/**
	 * Maps each requested Class to the instance built for it; every access synchronizes on this
	 * map.
	 */
	private final Map daoCache = new HashMap();
	
	private final Context context;
	
	public DaoProvider(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the cached instance when present; otherwise builds it and stores it before
	 * returning, so later calls with the same class get the same object until clearAll. If
	 * createDao throws, nothing is cached and the next call tries again.
	 */
	public final Object getDao(Class daoClass) {
		synchronized (daoCache) {
			if (daoCache.containsKey(daoClass)) {
				return daoCache.get(daoClass);
			}
			
			Object instance = createDao(daoClass);
			daoCache.put(daoClass, instance);
			return instance;
		}
	}
	
	/**
	 * Picks the implementation by equals on the class, not by assignability, so passing an
	 * implementation class or any other type falls through to the exception.
	 */
	private Object createDao(Class daoClass) {
		if (AreaDao.class.equals(daoClass)) {
			return new BookmarkStore(context);
		} else if (LineCacheStore.class.equals(daoClass)) {
			return new SharedPrefsLineCache(context);
		} else if (SearchResultDao.class.equals(daoClass)) {
			return new SearchResultsCache(context);
		} else if (AdConfigStore.class.equals(daoClass)) {
			return new SharedPrefsAdConfig(context);
		} else if (StationCacheStore.class.equals(daoClass)) {
			return new SharedPrefsStationCache(context);
		} else if (RegionDao.class.equals(daoClass)) {
			return new HistoryStore(context);
		} else if (LineCacheReader.class.equals(daoClass)) {
			return new LineFetcher(context);
		} else if (LastUpdateStore.class.equals(daoClass)) {
			return new SharedPrefsLastUpdate(context);
		} else if (SearchConditionStore.class.equals(daoClass)) {
			return new SharedPrefsSearchCondition(context);
		} else if (SearchApi.class.equals(daoClass)) {
			return new ShopSearchService(context);
		} else if (AdRatioSource.class.equals(daoClass)) {
			return new SpAppAdService(context);
		} else if (HistoryDao.class.equals(daoClass)) {
			return new StationHistoryStore(context);
		} else if (StationCacheReader.class.equals(daoClass)) {
			return new StationFetcher(context);
		} else if (SystemStore.class.equals(daoClass)) {
			return new SharedPrefsSystem(context);
		} else if (BookmarkSource.class.equals(daoClass)) {
			return new UnsupportedVersionService(context);
		}
		
		// Unknown classes fail here rather than returning null, so the cache never holds a null
		// value.
		throw new UnsupportedOperationException(daoClass + " is not supported.");
	}
	
	// Closes any database-backed DAOs and forgets all cached instances.
	public final void clearAll() {
		synchronized (daoCache) {
			Iterator iter = daoCache.values().iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof SQLiteOpenHelper) {
					SQLiteOpenHelper sqliteHelper = (SQLiteOpenHelper)obj;
					sqliteHelper.close();
				}
			}
			daoCache.clear();
		}
	}
	
}
