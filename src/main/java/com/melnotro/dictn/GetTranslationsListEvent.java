package com.melnotro.dictn;

/**
 * Event requesting the list of translations of a phrase
 *
 */

public class GetTranslationsListEvent extends IdentifiedItem {
	// phrase to translate
	final String phrase;
	// set by the constructor taking a flag byte
	final boolean flagged;
	final GlService.DataProviderType callback;
	
	/**
	 * Only the phrase varies; flagged is false and callback is null.
	 */
	public GetTranslationsListEvent(String phrase) {
		this.phrase = phrase;
		this.flagged = false;
		this.callback = null;
	}

	/**
	 * Only whether a flag is given matters; the byte's value is never read.
	 */
	public GetTranslationsListEvent(String phrase, byte flag) {
		this.phrase = phrase;
		this.flagged = true;
		this.callback = null;
	}

	public GetTranslationsListEvent(String phrase, GlService.DataProviderType callback) {
		this.phrase = phrase;
		this.flagged = false;
		this.callback = callback;
	}

	@Override
	public String toString() {
		return "GetTranslationsListEvent [phrase=" + phrase + "]";
	}	
}
