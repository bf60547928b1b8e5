/*
 * Records stations the user picked, with the time each was picked, in a local SQLite table. Read
 * methods return Genre objects built by toStations, newest pick first. addHistory inserts a row,
 * updateHistoryDate refreshes the time for a station code, and deleteHistory removes it. Times are
 * stored as epoch milliseconds so the ORDER BY clauses sort by time.
 */
package com.lanbelix.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbelix.shop.Genre;
import com.lanbelix.android.R;
import com.lanbelix.android.dao.HistoryDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The search_station_history database is opened lazily and its table is created from a raw SQL
 * resource.
 */
public final class StationHistoryStore extends SQLiteOpenHelper implements HistoryDao {
    private Context context;

    public StationHistoryStore(final Context context) {
        super(context, "search_station_history", null, 1);

        this.context = context;
    }


    @Override
    public List getHistory() {
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM search_station_history ORDER BY selected_time DESC", new String[] {});

        try {
            // toStations reads every row before finally closes the cursor, so the returned list is
            // complete.
            return toStations(results);
        } finally {
            results.close();
        }
    }


    @Override
    public List searchHistory(final String stationName) {
        // Matches station_name exactly and may return several rows, newest first.
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM search_station_history WHERE station_name = ? ORDER BY selected_time DESC", new String[] { stationName });

        try {
            return toStations(results);
        } finally {
            results.close();
        }
    }


    @Override
    public void deleteHistory(final int stationCode) {
        // Removes every row with this station code.
        getWritableDatabase().execSQL(
                "DELETE FROM search_station_history WHERE station_code = ?",
                new Object[] { stationCode });
    }


    /**
     * アクセス日付を更新する。
     * @param stationCode
     * @param date
     */
    @Override
    public void updateHistoryDate(final int stationCode, final Date date) {
        // Changes every row for the code. If no row matches, nothing is written and no row is
        // added.
        getWritableDatabase().execSQL(
                "UPDATE search_station_history SET selected_time = ? WHERE station_code = ?",
                new Object[] { date.getTime(), stationCode });
    }


    @Override
    public void addHistory(final Genre station, final Date date) {
        final ContentValues values = new ContentValues();
        values.put("station_code", station.getCode());
        values.put("station_name", station.getName());
        values.put("selected_time", date.getTime());

        // No existing row is checked, so the same station can be stored twice unless the schema
        // forbids it.
        getWritableDatabase().insert("search_station_history", null, values);
    }


    @Override
    public void clearHistory() {
        // Empties the table but keeps it.
        getWritableDatabase().execSQL("DELETE FROM search_station_history");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        final String sql = RawResourceReader.readRawResource(context, R.raw.search_station_history);
        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * A fresh cursor sits before its first row, so moveToNext visits every row. An empty cursor
     * gives an empty list.
     */
    private static List toStations(final Cursor results) {
        final List stations = new ArrayList();

        while (results.moveToNext()) {
            stations.add(new Genre(
                results.getInt(results.getColumnIndex("station_code")),
                results.getString(results.getColumnIndex("station_name"))));
        }

        return stations;
    }
}
