/*
 * Records past searches in a local SQLite table, one row per query string with its hit count,
 * condition and search time. saveRecord adds a row and updateRecord rewrites the rows that share a
 * query string. findRecord returns the first match or null, so a caller can choose between those
 * two writes. Search times are stored as epoch milliseconds, which lets getRecords sort them
 * numerically. The table is built from a raw SQL resource on first open.
 */
package com.lanbelix.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.RegionDao;
import com.lanbelix.android.search.SearchRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance opens its own "history" database lazily through SQLiteOpenHelper.
 */
public final class HistoryStore extends SQLiteOpenHelper implements RegionDao {
    private Context context;

    public HistoryStore(final Context context) {
        super(context, "history", null, 1);

        this.context = context;
    }


    @Override
    public List getRecords() {
        // Most recent search first. An empty table yields an empty list.
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM history ORDER BY search_time DESC", new String[] {});

        try {
            final List result = new ArrayList();

            while (results.moveToNext()) {
                result.add(toHistory(results));
            }

            return result;
        } finally {
            results.close();
        }
    }


    @Override
    public SearchRecord findRecord(String queryString) {
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM history WHERE query_string = ?", new String[] { queryString });

        try {
            // Only the first row for the query string is returned; null means no row matched.
            if (results.moveToNext()) {
                return toHistory(results);
            }
        } finally {
            results.close();
        }

        return null;
    }


    @Override
    public void saveRecord(SearchRecord record) {
        final ContentValues values = new ContentValues();
        values.put("query_string", record.getQueryString());
        values.put("hit", record.getHitCount());
        values.put("condition", record.getCondition());
        // getSearchDate must not be null, since getTime is called on it. The long millisecond
        // value keeps ORDER BY search_time in time order.
        values.put("search_time", record.getSearchDate().getTime());

        getWritableDatabase().insert("history", null, values);
    }


    @Override
    public void updateRecord(final SearchRecord record) {
        // Changes every row with this query string. When none matches, nothing is written, because
        // adding rows is saveRecord's job.
        getWritableDatabase().execSQL(
                "UPDATE history SET condition = ?, hit = ?, search_time = ? WHERE query_string = ?",
                new Object[] {
                    record.getCondition(),
                    record.getHitCount(),
                    record.getSearchDate().getTime(),
                    record.getQueryString()
                });
    }


    /**
     * Removes all rows whose query string equals queryString.
     */
    @Override
    public void deleteRecord(final String queryString) {
        getWritableDatabase().execSQL("DELETE FROM history WHERE query_string = ?", new Object[] {
            queryString
        });
    }

    @Override
    public void clearRecords() {
        // Empties the table without dropping it.
        getWritableDatabase().execSQL("DELETE FROM history");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called once, when the history database file is first created.
        final String sql = RawResourceReader.readRawResource(context, R.raw.history);
        db.execSQL(sql);
    }


    /**
     * The schema version is fixed at 1 in the constructor, so no upgrade path runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * search_time is read back as epoch milliseconds, matching getTime() in saveRecord.
     */
    private static SearchRecord toHistory(final Cursor results) {
        return new SearchRecord(
            results.getString(results.getColumnIndex("query_string")),
            results.getInt(results.getColumnIndex("hit")),
            results.getString(results.getColumnIndex("condition")),
            new Date(results.getLong(results.getColumnIndex("search_time"))));
    }
}
