package com.melnotro.dictn;

/**
 * Direction of phrase
 *
 */

public enum PhraseType {
	/**
	 * getPhrases sends name() as the "type" parameter, so renaming a constant changes the request.
	 */
	DEFAULT, BEFORE, AFTER
}
