/*
 * Caches search results as JSON text in SQLite, keyed by the query's hashCode and the page number.
 * Each row is valid for expiryMillis after its registration time. search returns null on a miss or
 * an expired row, and otherwise rebuilds a SearchResult and its ShopDetail list from the stored
 * JSON. saveResults first purges expired rows, then inserts or replaces the row for this query and
 * page.
 */
package com.lanbelix.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.SearchResultDao;
import com.lanbelix.android.search.SearchQuery;
import com.lanbelix.android.search.Settings;
import com.lanbelix.shop.SearchResult;
import com.lanbelix.shop.ShopDetail;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchResultsCache extends SQLiteOpenHelper implements SearchResultDao {
    /**
     * 60,000 ms when the "dev" setting is on, otherwise 86,400,000 ms (one day). It is read once
     * per instance, so a changed setting affects only new instances.
     */
    private final long expiryMillis;
    private Context context;

    public SearchResultsCache(final Context context) {
        super(context, "search_results_cache", null, 1);
        this.context = context;
        expiryMillis = Settings.getBoolean("dev", context) ? 1000 * 60 : 1000 * 60 * 60 * 24;
    }


    @Override
    public SearchResult search(final SearchQuery condition, final int page,
            boolean mapView, int maxCount) {

        // Rows older than now minus expiry are skipped. For example, with the one-day expiry at
        // now = 100,000,000 ms, rows registered before 13,600,000 ms are ignored.
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM search_results_cache WHERE hash_code = ? AND page = ? AND registration_time >= ?",
                new String[] {
                    String.valueOf(condition.hashCode()),
                    String.valueOf(page),
                    String.valueOf(new Date().getTime() - expiryMillis)
        });

        final String json;

        try {
            if (results.moveToNext()) {
                json = results.getString(results.getColumnIndex("json"));
            } else {
                // A miss returns null, and the finally block still closes the cursor.
                return null;
            }
        } finally {
            results.close();
        }

        try {
            // The keys read here must be present in the stored JSON; a missing key raises
            // JSONException, which is wrapped as IllegalStateException below.
            final JSONObject rootObj = new JSONObject(json);
            final SearchResult result = new SearchResult(
                rootObj.getInt("hitCount"), rootObj.getInt("page"), rootObj.getInt("limit"));

            final JSONArray array = rootObj.getJSONArray("shops");
            // At most 9 shops (the map's markers 1 to 9) are rebuilt for the map, otherwise all of them.
            maxCount = mapView ? 9 : Integer.MAX_VALUE;

            // Both bounds apply: a list of 20 shops in map view yields 9, and a list of 5 yields
            // 5.
            for (int i = 0; i < array.length() && i < maxCount; i++) {
                result.addResult(ShopDetail.fromJson(array.getJSONObject(i)));
            }

            result.setCondition(rootObj.getString("condition"));
            // The JSON text is kept too, as saveResults stores it.
            result.setJson(json);

            return result;
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    public void saveResults(final SearchResult results, final SearchQuery condition) {
        // Expired rows are purged on every save, so the table only grows with entries still inside
        // the expiry window.
        getWritableDatabase().execSQL(
                "DELETE FROM search_results_cache WHERE registration_time < ?",
                new Object[] { new Date().getTime() - expiryMillis });

        // The JSON text is required because search rebuilds the whole result from it.
        if (StringUtils.isBlank(results.getJson())) {
            throw new IllegalArgumentException("results.getJson() must not be blank.");
        }

        final ContentValues values = new ContentValues();
        values.put("hash_code", condition.hashCode());
        values.put("page", results.getCurrentPage());
        values.put("json", results.getJson());
        // The timestamp is stored in epoch milliseconds, the unit search compares against.
        values.put("registration_time", new Date().getTime());

        // replace acts as SQLite INSERT OR REPLACE: a row that conflicts on a unique constraint of
        // the schema is removed before the new one goes in.
        getWritableDatabase().replace("search_results_cache", null, values);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        final String sql = RawResourceReader.readRawResource(context, R.raw.search_results_cache);
        db.execSQL(sql);
    }


    /**
     * Only schema version 1 exists, so this does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
