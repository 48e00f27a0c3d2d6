/*
 * Contract for a phrase source that reports its availability, lists languages, returns phrase
 * lists for a dictionary id and language pair, and returns one phrase's translation details, with
 * failures raised as GlosbeException.
 */
package com.melnotro.dictn;

import android.util.Pair;

import java.util.List;

public interface DataProvider {
	boolean isAvailable();
	boolean getSupportsGetPhrases();
	List<Language> getLanguages(final String from, final Language order) throws GlosbeException;
	Pair<List<String>, List<String>> getPhrases(final String dictionaryId, final PhraseType phraseType, final Language from, final Language to) throws GlosbeException;
	Translation getPhraseDetails(final String dictionaryId, final Language from, final Language to) throws GlosbeException;
}
