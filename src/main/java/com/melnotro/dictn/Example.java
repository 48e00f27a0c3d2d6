/*
 * Holds one usage example with its text, translation, author, language and phrase. getText
 * converts rawText through MarkupConverter on first use and caches the result in text. setText and
 * setRawText clear that cache, so the next read converts the new value. When rawText is null, both
 * getText and getPhrase fall back to the other field.
 */
package com.melnotro.dictn;

public class Example {
	protected String rawText;
	protected String text;
	protected String translation;
	protected Author author;
	protected String language;
	protected String phrase;

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(final String language) {
		this.language = language;
	}

	/**
	 * Offline sources set the phrase, the online one sets the text: each falls back to the other.
	 */
	public final String getPhrase() {
		return phrase != null ? phrase : rawText;
	}

	public final void setPhrase(final String phrase) {
		this.phrase = phrase;
	}

	public final void setText(final String text) {
		setRawText(text);
	}
	
	public final Author getAuthor() {
		return author;
	}

	public final void setAuthor(final Author author) {
		this.author = author;
	}

	public final void setTranslation(final String translation) {
		this.translation = translation;
	}

	/**
	 * There are three cases. Real raw text is converted and cached. A null rawText yields the
	 * phrase. The literal string "null" leaves text null, so every call repeats the check and
	 * returns null.
	 */
	public final String getText() {
		if (text == null) {
			if (rawText != null && !rawText.equals("null")) {
				text = MarkupConverter.convertMarkup(rawText);
			} else if (rawText == null) {
				text = phrase;
			}
		}
		return text;
	}

	public final void setRawText(final String text) {
		this.rawText = text;
		// Clearing the cached text forces getText to convert the new raw value instead of
		// returning the old result.
		this.text = null;
	}

	public final String getTranslation() {
		return translation;
	}

	public final String getRawText() {
		return rawText;
	}	
}
