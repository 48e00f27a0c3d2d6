package com.melnotro.dictn;

/**
 * Event signifying intent to translate phrase
 *
 */

public class PhraseRequestEvent extends IdentifiedItem {
	// phrase to translate
	final String phrase;
	// set by the constructor taking a flag byte
	final boolean flagged;
	
	public PhraseRequestEvent(String phrase) {
		this.phrase = phrase;
		this.flagged = false;
	}

	/**
	 * The byte's value is ignored; passing any flag sets flagged.
	 */
	public PhraseRequestEvent(String phrase, byte flag) {
		this.phrase = phrase;
		this.flagged = true;
	}
}
