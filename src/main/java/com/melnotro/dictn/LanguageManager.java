package com.melnotro.dictn;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Language manager resolves language definitions by language code or by
 * language ISO. 
 *
 */
public class LanguageManager {
	/**
	 * Declared before instance, so it is set before the eager construction at class load.
	 */
	private static final Object lock = new Object();
	/**
	 * List of Languages in the LanguageManager
	 */
	final List<Language> languages;
	/**
	 * Map of codes of LanguageManager members
	 */
	final Map<String, Language> byCode;
	/**
	 * Map of ISOs of LanguageManager members
	 */
	final Map<String, Language> byIso;
	private boolean isEnglish = false;
	Language defaultLanguage;
	/**
	 * Has no initializer, so the value written by the constructor during class load is kept.
	 */
	private static String cachedLocale;

	/**
	 * Constructor initializes LanguageManager from defaultLanguages.js file
	 * and the stored from/dest languages
	 */
	private LanguageManager() {
		byCode = new HashMap<String, Language>();
		byIso = new HashMap<String, Language>();
		languages = new ArrayList<Language>();
		
		AssetManager am = InfrastructureUtil.getAssetManager();
		String defaultLocale = Locale.getDefault().getLanguage();
		LanguageManager.cachedLocale = defaultLocale;
		InputStream is;
		try {
			is = am.open("defaultLanguages.js");
			// A failure here or below leaves the maps partly filled and defaultLanguage possibly
			// null.
			languages.addAll(parseLanguages(new JSONArray(DictionaryTextUtils.readStream(is))));
			
			for (Language l : languages) {
				if (defaultLanguage == null) {
					// The first language whose ISO or code starts with the device language wins.
					// For example, locale "de" matches ISO "de".
					if (l.iso.startsWith(defaultLocale) || l.code.startsWith(defaultLocale)) {
						defaultLanguage = l;
						if (defaultLocale.startsWith("en"))
							isEnglish = true;
					}
				}
				
				byCode.put(l.code, l);
				byIso.put(l.iso, l);						
			}
			if (defaultLanguage == null) {
				// Falls back to English by code when nothing matches.
				defaultLanguage = byCode.get("en");
				isEnglish = true;
			}
				
			// we load both languages from json
			Language [] twolanguages = new Language [2];
			twolanguages[0]=InfrastructureUtil.getFromLanguageFromJson();
			twolanguages[1]=InfrastructureUtil.getDestLanguageFromJson();

			// inserting each of the two languages if not yet known by code
			for(int i=0;i<2;i++){
				Language l;
				l = twolanguages[i];
				if (l != null && l.code != null) {
					// Saved languages are added only when their code is not already known, so
					// definitions from the asset take precedence.
					if(!byCode.containsKey(l.code)){
						byCode.put(l.code, l);
						byIso.put(l.iso, l);
					}
				}	
			}
					
		} catch (JSONException e) {
			Log.e(LanguageManager.class.getName(), "Can't parse languages list", e);
		} catch (IOException e) {
			Log.e(LanguageManager.class.getName(), "Can't find languages list asset defaultLanguages.js", e);
		}
	}
	
	private static LanguageManager instance = new LanguageManager();

	public static LanguageManager getInstance() {
		// Forces a rebuild when the device language differs from the one the instance was built
		// for.
		synchronized(lock) {
			if(!Locale.getDefault().getLanguage().equals(cachedLocale))
				instance = null;
			if (instance == null) {
				instance = new LanguageManager();
			}
			return instance;
		}
	}

	public final Language findLanguage(String code) {
		// Code lookup comes first; the ISO map is only consulted on a miss.
		Language l = byCode.get(code);
		if (l == null)
			l = byIso.get(code);
		return l;
	}
	
	/**
	 * Parses Languages from given JSON array
	 * @param jsRepr JSON array representing list of Languages
	 * @return List of Languages
	 * @throws JSONException if Languages aren't represented in JSON array
	 */
	public static List<Language> parseLanguages(JSONArray jsRepr) throws JSONException {
		// Language's constructor logs bad fields instead of throwing, so only non-object entries
		// raise JSONException here.
		List<Language> langs = new ArrayList<Language>();

		for (int i = 0; i < jsRepr.length(); i++) {
			JSONObject langJson = jsRepr.getJSONObject(i);
			Language lang = new Language(langJson);
			langs.add(lang);
		}
		return langs;		
	}	
}
