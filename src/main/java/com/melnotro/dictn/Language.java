package com.melnotro.dictn;

import android.util.Log;

import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A language definition for translations.
 * Language has code, ISO and names and knows how to serialize itself.
 * 
 *
 */
public final class Language implements Comparable<Object> {
	/**
	 * Collator used to compare display names of languages
	 */
	private static Collator collator = Collator.getInstance(); 

	/**
	 * ISO code.
	 */
	String iso;

	/**
	 * Language unique code.
	 */
	String code;
	
	/**
	 * Maps a language code or ISO, such as "en", to this language's name in that language.
	 */
	private Map<String, String> names = new HashMap<String, String>();
	
	/**
	 * Displayed name of the language.
	 */
	private String displayName;
	
	/**
	 * Create language from language object
	 * @param jsRepr
	 */
	public Language(JSONObject jsRepr) {
		loadFromJson(jsRepr);
	}
	
	/**
	 * Create language from string representing language object
	 * @param jsonString
	 */
	public Language(String jsonString) {
		// On a malformed string, code and iso stay null and names stays empty.
		try {
			loadFromJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			Log.e("Language", "Can't create language", e);
		}
	}
	
	/**
	 * Fields are filled in order, so a failure on "iso" or "names" leaves the earlier ones set.
	 */
	private void loadFromJson(JSONObject jsRepr) {
		try{
			code = jsRepr.getString("code");
			iso = jsRepr.getString("iso");
			
			JSONObject names = jsRepr.getJSONObject("names");
			Iterator<?> keys = names.keys();
			while (keys.hasNext()) {
			    String key = (String) keys.next();
			    String value = names.getString(key);
			    this.names.put(key, value);
			}
		}
		catch (JSONException e) {
			Log.e("Language", "Can't create language", e);
		}		
	}
	
	/**
	 * Tries the localized name, then English, then the code. The first result is cached and never
	 * recomputed, even if the default language later changes.
	 */
	private String resolveDisplayName() {
		if (displayName == null) {
			displayName = getLocalizedName();
			if (displayName == null) {
				displayName = getEnglishName();
				if (displayName == null)
					displayName = code;
			}				
		}
		return displayName;
	}
	
	/**
	 * Compare two Objects by display name
	 * @param o
	 * @return integer being 0 (equals), positive (greater), or negative (less). 
	 */
	@Override 
	public final int compareTo(Object o) {
		// Throws ClassCastException for anything that is not a Language.
		Language l = (Language) o;
		return collator.compare(this.resolveDisplayName(), l.resolveDisplayName()); 				
	}
	
	/**
	 * Compare two Languages by code
	 * @param ol language to compare with
	 * @return integer being 0 (equals), positive (greater), or negative (less). 
	 */
	public final int compareByCode(Language ol) {
		// Both languages must have a non-null code.
		return this.code.compareTo(ol.code);
	}
	
	/**
	 * Get the English name of the Language
	 * @return Name
	 */
	public final String getEnglishName() {
		return names.get("en");
	}

	/**
	 * Get the name of the Language in the default language, by its code or else by its ISO
	 * @return Name
	 */
	public final String getLocalizedName() {
		// Looks up the default language's code first, then its ISO.
		String name = names.get(LanguageManager.getInstance().defaultLanguage.code);
		if (name == null)
			name = names.get(LanguageManager.getInstance().defaultLanguage.iso);
		return name;
	}

	/**
	 * String representation of this language, which can be used for serialization
	 * @return  String representation of the language
	 */
	public final String toJsonString() {
		try {
			JSONObject jsRepr = new JSONObject();
			jsRepr.put("iso", iso);
			jsRepr.put("code", code);
			jsRepr.put("names", new JSONObject(names));
			return jsRepr.toString();
		} catch (JSONException e) {
			Log.e("Language", "Can't create string representation of a language", e);
			// Returns an empty JSON object when serialization fails.
			return "{}";
		}
	}
	
	@Override
	public final String toString() {
		return "Language [iso=" + iso + ", code=" + code + "]";
	}
}
