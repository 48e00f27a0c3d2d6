package com.melnotro.dictn;

import java.util.List;

/**
 * List of languages
 *
 */
public final class LanguageList {
	/**
	 * List of Languages 
	 */
	final List<Language> languages;
	
	/**
	 * Create object representing list of Languages
	 * @param languages to be included in list
	 */
	public LanguageList(List<Language> languages) {
		// Stores the caller's list itself, so later changes to it appear here.
		this.languages = languages;
	}
}
