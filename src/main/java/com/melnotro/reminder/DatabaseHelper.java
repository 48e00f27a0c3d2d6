/*
 * Creates the version 1 SmartCheckList SQLite database with two tables: a list table holding a
 * name, a text timestamp and bought and total counters, and an item table whose rows point to a
 * list through list_id.
 */
package com.melnotro.reminder;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Opens and creates the checklist database
public final class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, "SmartCheckList", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A failure creating the list table is only printed, while a failure creating the item
        // table propagates to whatever is opening the database.
        try {
            db.execSQL("CREATE TABLE list (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time_stamp TEXT, bought INTEGER DEFAULT 0, total INTEGER DEFAULT 0);");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, list_id INTEGER, checked_state NUMERIC DEFAULT 0, position INTEGER,  FOREIGN KEY(list_id) REFERENCES list(_id));");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
