/*
 * Persists the favorites as one string in the default shared preferences, caching that preferences
 * object statically on first use.
 */
package com.melnotro.currency;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class FavoritesStore {
	/**
	 * Filled from whichever context first reaches getPrefs and reused afterwards.
	 */
	private static SharedPreferences prefs = null;
	
	private static final String KEY_FAVORITES = "KEY_FAVORITES";
	
	public static String getFavorites(Context context) {
		SharedPreferences prefs = getPrefs(context);
		
		// With nothing saved, nine comma-separated ISO codes are returned.
		return prefs.getString(KEY_FAVORITES, "USD,GBP,INR,EUR,AUD,SGD,CAD,CHF,JPY");
	}
	
	public static void setFavorites(Context context, String favorites) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_FAVORITES, favorites);
		// commit writes to storage before returning.
		editor.commit();
	}
	
	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		
		return prefs;
	}
}
