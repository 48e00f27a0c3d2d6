/*
 * Wraps one lazily created DictionaryCacheHelper and its writable database behind static get and
 * put methods. get returns the cached response for a query and starts a thread to refresh that
 * row's access time, and put inserts a row and lets the helper trim old ones. Both catch every
 * Throwable and log it, so for callers a failure looks like a cache miss or a skipped write.
 * Creating the instance resets the table, so a fresh instance starts with an empty cache.
 */
package com.melnotro.dictn;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ResponseCache {

	private static ResponseCache instance = null;

	private SQLiteDatabase database;
	private DictionaryCacheHelper helper;
	
	private ResponseCache() {
		helper = new DictionaryCacheHelper(InfrastructureUtil.getCurrentContext());
		database = helper.getWritableDatabase();
		// Calling onUpgrade with both versions set to 1 drops and recreates glosbeApiCache,
		// clearing every response left in the cache file.
		helper.onUpgrade(database, 1, 1);
	}
	
    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    private static ResponseCache getInstance() {
    	if (instance == null) {
    		synchronized(ResponseCache.class) {
    			if (instance == null) {
    				instance = new ResponseCache();
    			}
    		}
    	}
    	return instance;
    }
    
    public static String get(final String q) {
		try {
			final DictionaryCacheHelper helper = getInstance().helper;
			final SQLiteDatabase db = getInstance().database;

			// When several rows match, only the first row returned is used.
			final Cursor c = db.query("glosbeApiCache", new String[] {"response"}, DictionaryCacheHelper.whereQuery(), DictionaryCacheHelper.queryArgs(q), null, null, null);
			if (c.moveToFirst()) {
				String response = c.getString(0);
				c.close();
				
				// The access time is refreshed only for non-null responses, and on a separate
				// thread, so the caller gets its result without waiting for the update.
				if (response != null) {
					new Thread(helper.new CacheUpdater(db, q)).start();
				}
				
				return response;
			} else {
				c.close();
				return null;
			}
		} catch (final Throwable e) {
			Log.e("DictionaryCacheService", "Can't access cache", e);			
		}
		return null;
    }
    
    /**
     * Exceptions from opening or inserting are logged and swallowed, so the caller is never told
     * whether the response was stored.
     */
    public static void put(final String q, final String response) {
		try {
			getInstance();
			final SQLiteDatabase db = getInstance().database;
			
			DictionaryCacheHelper.insertEntry(db, q, response);
		} catch (final Throwable e) {
			Log.e("DictionaryCacheService", "Can't access cache", e);			
		}
    }
	
}
