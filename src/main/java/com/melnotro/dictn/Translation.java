/*
 * Translation data built on Example. The inherited phrase and language hold the source side,
 * targetLanguage holds the target's name, and meanings collects the MeaningEntry objects added
 * through addMeaning in call order; references, pairs and entry groups start empty.
 */
package com.melnotro.dictn;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class Translation extends Example {
	String targetLanguage;
	PhraseFields headwordInfo;
	List<Reference> references = new ArrayList();
	List<Pair<Example, Example>> pairs = new ArrayList();
	List<MeaningEntry> meanings = new ArrayList();
	List<EntryGroup> entryGroups = new ArrayList();

	public final List<MeaningEntry> getMeanings() {
		return meanings;
	}

	/**
	 * Stores the value through the inherited setLanguage.
	 */
	public final void setSourceLanguage(String language) {
		setLanguage(language);
	}

	public final void addMeaning(MeaningEntry meaning) {
		this.meanings.add(meaning);
	}
}
