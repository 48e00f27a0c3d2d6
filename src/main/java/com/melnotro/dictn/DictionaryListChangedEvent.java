/*
 * Holds a list of DictionaryInfo objects together with the names it applies to, and always marks
 * itself complete.
 */
package com.melnotro.dictn;

import java.util.List;

public final class DictionaryListChangedEvent extends IdentifiedItem {
	public final List<DictionaryInfo> dictionaries;
	public final String[] names;
	public final boolean complete;
	
	public DictionaryListChangedEvent(String[] names, List<DictionaryInfo> dictionaries) {
		this.names = names;
		this.dictionaries = dictionaries;
		// complete is set to true by this constructor, the only one, so every instance reports
		// itself complete.
		this.complete = true;
	}
}
