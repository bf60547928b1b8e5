/*
 * Keeps bookmarked shops in a local SQLite table and serves them through the AreaDao methods. The
 * table is created from a raw SQL resource the first time the database is opened. Read methods
 * turn each row into a CodeName through toBookmark and close their cursor in a finally block.
 * Write methods insert or delete rows directly, with no check for an existing code.
 */
package com.lanbelix.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanbelix.android.R;
import com.lanbelix.android.dao.AreaDao;
import com.lanbelix.android.search.CodeName;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarked shops kept as code/name rows in the "bookmark" database, schema version 1.
 */
public final class BookmarkStore extends SQLiteOpenHelper implements AreaDao {
    /**
     * Kept only for onCreate, which SQLiteOpenHelper calls lazily on the first getReadableDatabase
     * or getWritableDatabase call, not in the constructor.
     */
    private Context context;

    public BookmarkStore(final Context context) {
        super(context, "bookmark", null, 1);
        this.context = context;
    }


    @Override
    public List getBookmarks() {
        // Rows come back with the highest id first. An empty table gives an empty list, never
        // null.
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM bookmark ORDER BY id DESC", new String[] {});

        try {
            final List result = new ArrayList();

            while (results.moveToNext()) {
                result.add(toBookmark(results));
            }

            return result;
        } finally {
            // Closing in finally releases the cursor even when toBookmark throws partway through
            // the loop.
            results.close();
        }
    }


    /**
     * Returns the first row with this code, or null when none matches, since saveBookmark does not
     * check for an existing code.
     */
    @Override
    public CodeName findByCode(final String code) {
        final Cursor results = getReadableDatabase().rawQuery(
                "SELECT * FROM bookmark WHERE code = ?", new String[] { code });

        try {
            // Only the first matching row is read, even if the code appears several times.
            if (results.moveToNext()) {
                return toBookmark(results);
            }
        } finally {
            results.close();
        }

        return null;
    }


    @Override
    public void saveBookmark(CodeName bookmark) {
        final ContentValues values = new ContentValues();
        values.put("code", bookmark.getCode());
        values.put("name", bookmark.getName());

        // A constraint failure does not throw here; insert returns -1 and the bookmark is simply not
        // stored.
        getWritableDatabase().insert("bookmark", null, values);
    }


    @Override
    public void deleteBookmark(final String code) {
        // Every row with this code is removed, so duplicate bookmarks all go at once.
        getWritableDatabase().execSQL("DELETE FROM bookmark WHERE code = ?", new String[] { code });
    }


    @Override
    public void clearBookmarks() {
        // The rows are removed but the table stays, so later inserts need no onCreate.
        getWritableDatabase().execSQL("DELETE FROM bookmark");
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; the schema text comes from the
        // bundled raw resource.
        final String sql = RawResourceReader.readRawResource(context, R.raw.bookmark);
        db.execSQL(sql);
    }


    /**
     * The version passed to super is 1, so this is not called while that number stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Columns are looked up by name, so their order in the schema does not matter.
     */
    private static CodeName toBookmark(final Cursor results) {
        return new CodeName(
            results.getString(results.getColumnIndex("code")),
            results.getString(results.getColumnIndex("name")));
    }
}
