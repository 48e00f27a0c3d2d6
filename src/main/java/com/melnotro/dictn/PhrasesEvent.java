package com.melnotro.dictn;

import android.util.Pair;

import java.util.List;

/**
 * Phrases (before/after) provided for query
 *
 */

public class PhrasesEvent extends IdentifiedItem {
	// request was successful
	public final boolean success;
	// base query of the event
	public final String query;
	// phrases (before/after the query)
	public Pair<List<String>, List<String>> phrases;
	
	/**
	 * phrases.first holds phrases before the query and phrases.second those after it.
	 */
	public PhrasesEvent(boolean success, String query, Pair<List<String>, List<String>> phrases) {
		this.success = success;
		this.query = query;
		this.phrases = phrases;
	}
}
