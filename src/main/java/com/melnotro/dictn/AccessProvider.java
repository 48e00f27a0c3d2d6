package com.melnotro.dictn;

import android.util.Pair;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Same lookups as DataProvider, but every call takes an open SQLCipher database.
 */
public interface AccessProvider {
	boolean getSupportsGetPhrases();
	Pair<List<String>, List<String>> getPhrases(SQLiteDatabase db, String dictionaryId, PhraseType phraseType, Language from, Language to) throws GlosbeException;
	Translation getPhraseDetails(SQLiteDatabase db, String dictionaryId, Language from, Language to) throws GlosbeException;
	boolean isAvailable(SQLiteDatabase db);
}
