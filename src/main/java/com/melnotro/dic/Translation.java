/*
 * Plain holder for one saved translation: the row id, both texts, and each side's language name
 * and code.
 */
package com.melnotro.dic;

public final class Translation {
	public int rowId;
	public String fromText;
	public String toText;
	public String fromLanguage;
	public String fromLanguageCode;
	public String toLanguage;
	public String toLanguageCode;
	/**
	 * Parameter order differs from field order: the language names come before the texts, and
	 * toLanguageCode comes before fromLanguageCode.
	 */
	public Translation(int rowId, String fromLanguage, String toLanguage, String fromText,	String toText, String toLanguageCode, String fromLanguageCode) {
		this.rowId = rowId;
		this.fromLanguage = fromLanguage;
		this.fromText = fromText;
		this.toLanguage = toLanguage;
		this.toText = toText;
		this.toLanguageCode = toLanguageCode;
		this.fromLanguageCode = fromLanguageCode;
	}
}
