/*
 * Keeps cached responses in a glosbeApiCache table, one row per query string, with a response text
 * and creation and last-access times in epoch milliseconds. insertEntry adds a row and then trims
 * the table to the most recently accessed entries. CacheUpdater refreshes a row's last-access
 * time, so rows that are read stay inside the trimmed set. Upgrading or downgrading the schema
 * drops the table and recreates it, discarding every cached row.
 */
package com.melnotro.dictn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public final class DictionaryCacheHelper extends SQLiteOpenHelper {

	public DictionaryCacheHelper(final Context context) {
		super(context, "dictionaryCache.db", null, 1);
	}
	
	/**
	 * Runnable that stamps the current time into lastAccessDate for every row whose query equals
	 * q, so a lookup can refresh recency away from the calling thread.
	 */
	final class CacheUpdater implements Runnable {
		final SQLiteDatabase db;
		final String q;
		
		CacheUpdater(final SQLiteDatabase db, final String q) {
			this.db = db;
			this.q = q;
		}
		
		@Override
		public void run() {
			final ContentValues args = new ContentValues();
			args.put("lastAccessDate", new Date().getTime());
			db.update("glosbeApiCache", args, whereQuery(), queryArgs(q));
		}
	}
	
	/**
	 * The clause and argument builder below are shared with ResponseCache, so the lookup and the
	 * access-time update match rows on the same query column.
	 */
	static String whereQuery() {
		return "query = ? ";
	}

	static String[] queryArgs(final String q) {
		return new String[] { q };
	}

	public static void insertEntry(final SQLiteDatabase db, final String q, final String response) {
		final long now = new java.util.Date().getTime();
		
		final ContentValues args = new ContentValues();
		args.put("createDate", now);
		args.put("query", q);
		args.put("lastAccessDate", now);
		args.put("response", response);
		db.insert("glosbeApiCache", null, args);
		if (InfrastructureUtil.getMaxCacheEntries() > 0) {
			// With a positive limit, only the limit newest rows by lastAccessDate survive; with
			// limit 2 and rows last accessed at 10, 20 and 30, the row at 10 is deleted. The
			// cursor is moved before closing so that the statement is stepped.
			final Cursor c = db.rawQuery("DELETE FROM glosbeApiCache WHERE _id NOT IN (SELECT _id FROM glosbeApiCache ORDER BY lastAccessDate DESC LIMIT 0, " + InfrastructureUtil.getMaxCacheEntries() + ")", null);
			c.moveToFirst();
			c.close();
		}
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		final String sqlCreateCache = 
				"CREATE TABLE glosbeApiCache (" +
				"_id INTEGER  PRIMARY KEY  AUTOINCREMENT ," +
				"query TEXT ," +
				"response TEXT ," +
				"createDate BIG ," +
				"lastAccessDate BIG  " +
				");  " +
				"CREATE UNIQUE INDEX IF NOT EXISTS glosbeApiCache query (query);";
		db.execSQL(sqlCreateCache);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Every schema change discards all cached responses, because the table is dropped before
		// being recreated.
		db.execSQL("DROP TABLE IF EXISTS glosbeApiCache");

		// Create tables again
		onCreate(db);
	}

	@Override
	public final void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// A downgrade goes through the same drop-and-recreate path as an upgrade.
		onUpgrade(db, oldVersion, newVersion);
	}
}
