/*
 * Contract for a source that, given an SQLCipher database, returns neighbouring phrases and
 * translations between two languages, and reports whether it can serve that database and whether
 * it is a fallback.
 */
package com.melnotro.dictn;

import android.util.Pair;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public interface AccessProvider {
	Pair<List<String>, List<String>> getNeighbours(SQLiteDatabase db, String phrase, PhraseType phraseType, Language from, Language to) throws GlosbeException;
	Translation translate(SQLiteDatabase db, String phrase, Language from, Language to) throws GlosbeException;
	boolean supports(SQLiteDatabase db);
	boolean isFallback();
}
