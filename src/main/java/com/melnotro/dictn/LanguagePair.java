package com.melnotro.dictn;

/**
 * Pair of languages used for translation
 *
 */
public final class LanguagePair {
	
	/**
	 * Language to be translated from
	 */
	public final Language from;
	/**
	 * Language to be translated to
	 */
	public final Language dest;

	/**
	 * Creates LanguagePair from given Languages
	 * @param f to be translated from
	 * @param d to be translated to
	 */
	public LanguagePair(final Language f, final Language d) {
		// Stores both languages by reference, without copying them.
		from = f;
		dest = d;
	}
}
