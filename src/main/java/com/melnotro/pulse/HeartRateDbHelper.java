/*
 * Stores heart-rate readings in the heartRate table of a version-1 SQLite database and reads them
 * back as HeartRateReading objects ordered by descending bpmId. The bpm, status and timeDate of
 * each row are kept as text, and bpmId is the integer key that sets the order. An upgrade drops
 * the table and recreates it empty, so the stored readings are lost.
 */
package com.melnotro.pulse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class HeartRateDbHelper extends SQLiteOpenHelper {
	private static final String TAG = null;

	public HeartRateDbHelper(Context context) {
		super(context, "heartratemonitor.db", null, 1);
	}

	public final ArrayList<HeartRateReading> getHeartRates() {
		ArrayList<HeartRateReading> heartList = new ArrayList<HeartRateReading>();

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from heartRate ORDER BY bpmId DESC", null);
		cursor.moveToFirst();

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		while (!cursor.isAfterLast()) {
			HeartRateReading hr = new HeartRateReading();
			hr.bpm = cursor.getString(cursor.getColumnIndex("bpm"));
			hr.status = cursor.getString(cursor.getColumnIndex("status"));
			hr.timeDate = cursor.getString(cursor.getColumnIndex("timeDate"));
			heartList.add(hr);
			cursor.moveToNext();
		}
		cursor.close();
		return heartList;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE heartRate ( bpmId INTEGER PRIMARY KEY, bpm TEXT, status TEXT, timeDate TEXT)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("DROP TABLE IF EXISTS heartRate");
		onCreate(db);
	}
}
