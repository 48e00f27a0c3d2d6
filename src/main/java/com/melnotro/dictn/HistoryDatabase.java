/*
 * Keeps a history table conCon in kudichis.db, with one row per entry holding a text and a
 * time/date string. addEntry inserts a row through the writable database and closes it afterwards.
 * getEntries reads every row newest first into ResultRow objects, with the text as title and the
 * time/date string as detail. An upgrade drops the table, so all history is lost.
 */
package com.melnotro.dictn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class HistoryDatabase extends SQLiteOpenHelper {
    
    @SuppressWarnings("unused")
	private static final String TAG = null;

    public HistoryDatabase(Context context) {
        super(context, "kudichis.db", null, 1);
    }

    /**
     * An empty table gives an empty list, because an empty cursor already reports isAfterLast.
     */
    public final ArrayList<ResultRow> getEntries() {
        ArrayList<ResultRow> items = new ArrayList<ResultRow>();
        // conId is an INTEGER PRIMARY KEY, which SQLite assigns on insert as the rowid, so
        // descending order puts later inserts first.
        Cursor c = getReadableDatabase().rawQuery("select * from conCon ORDER BY conId DESC", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
        	ResultRow row = new ResultRow();
        	row.title = c.getString(c.getColumnIndex("con"));
        	row.detail = c.getString(c.getColumnIndex("timeDate"));
        	items.add(row);
            c.moveToNext();
        }
        c.close();
        return items;
    }

    public final void addEntry(String con, String timeDateString) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("con", con);
        values.put("timeDate", timeDateString);
        db.insert("conCon", null, values);
        // The helper reopens the database on the next getWritableDatabase or getReadableDatabase
        // call, so closing it here does not block later reads.
        db.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        final String sqlTableCon = "CREATE TABLE conCon ( conId INTEGER PRIMARY KEY, con TEXT, timeDate TEXT)";
        db.execSQL(sqlTableCon);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all stored history before recreating the empty table.
        db.execSQL("DROP TABLE IF EXISTS conCon");

        // Create tables again
        onCreate(db);
    }

}
