package com.melnotro.dictn;

/**
 * Holds the raw example text. getText converts the markup lazily and caches the result.
 */
public class Example {
	protected String rawText;
	protected String text;
	protected String translation;
	protected Author author;
	
	public final Author getAuthor() {
		return author;
	}

	public final void setAuthor(final Author author) {
		this.author = author;
	}

	public final void setTranslation(final String translation) {
		this.translation = translation;
	}

	public final String getText() {
		if (text == null) {
			// The literal string "null" is treated like a missing value, and text then stays null.
			if (rawText != null && !rawText.equals("null")) {
				text = MarkupConverter.convertMarkup(rawText);
			}
		}
		return text;
	}

	public final void setRawText(final String text) {
		this.rawText = text;
		// Clears the cached conversion so that the next getText call uses the new raw text.
		this.text = null;
	}

	public final String getTranslation() {
		return translation;
	}

	public final String getRawText() {
		return rawText;
	}	
}
