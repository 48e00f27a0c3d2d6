/*
 * Dictionary access that does not need orderedPhrase: it accepts any database and reports itself
 * as the fallback. Neighbours are found by comparing the phrase column against the lowercased
 * text, and translate runs the same two-step query as the cross-language branch of
 * LegacyPhraseSource: meanings joined through phrase_meaning, then authors by meaning id.
 */
package com.melnotro.dictn;

import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public final class SqlCipherPhraseSource
		implements AccessProvider
{
	/**
	 * Runs the query, keeps column 1 of each row and closes the cursor.
	 */
	private static List<String> queryPhrases(SQLiteDatabase db, String sql, String[] params)
	{
		List phrases = new ArrayList();

		Cursor c = db.rawQuery(sql, params);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
		{
			phrases.add(c.getString(1));
		}
		c.close();
		return phrases;
	}

	@Override
	public final Pair<List<String>, List<String>> getNeighbours(SQLiteDatabase db, String phrase, PhraseType phraseFilter, Language sourceLanguage, Language targetLanguage)
			throws GlosbeException
	{
		boolean sourceFirst = sourceLanguage.compareByCode(targetLanguage) <= 0;
		int previousCount;
		int nextCount;
		// BEFORE takes 100 earlier phrases, AFTER 100 later ones, and anything else 50 before and
		// 70 after; a count of 0 becomes LIMIT 0, 0, which returns no rows.
		switch (phraseFilter)
		{
		case BEFORE:
			previousCount = 100;
			nextCount = 0;
			break;
		case AFTER:
			previousCount = 0;
			nextCount = 100;
			break;
		default:
			previousCount = 50;
			nextCount = 70;
			break;
		}

		// Same direction flag as translate: 1 when compareByCode of source against target is zero
		// or less.
		String languageCode = sourceFirst ? "1" : "0";

		// The subquery finds the id of a row whose phrase is at or above the lowercased text;
		// earlier rows return in descending id order, nearest first, and are not reversed
		// afterwards.
		String sqlBefore = "SELECT id, phrase FROM phrase WHERE id < ( SELECT id FROM phrase WHERE phrase >= ? AND fromALang = ? LIMIT 0,1 ) AND fromALang = ? ORDER BY id desc LIMIT 0, " + previousCount;

		List before = queryPhrases(db, sqlBefore, new String[] { phrase.toLowerCase(), languageCode, languageCode });

		// The later list covers rows at or above the text in the same language, so the start
		// phrase itself can appear in it.
		String sqlAfter = "SELECT id, phrase FROM phrase WHERE phrase >= ? AND fromALang = ? LIMIT 0, " + nextCount;

		List after = queryPhrases(db, sqlAfter, new String[] { phrase.toLowerCase(), languageCode });

		return new Pair(before, after);
	}

	@Override
	public final Translation translate(SQLiteDatabase db, String phrase, Language sourceLanguage, Language targetLanguage)
			throws GlosbeException
	{
		boolean sourceFirst = sourceLanguage.compareByCode(targetLanguage) <= 0;

		MeaningEntry item = null;

		Translation result = new Translation();
		result.setLanguage(sourceLanguage.getLocalizedName());
		result.targetLanguage = targetLanguage.getLocalizedName();
		result.setPhrase(phrase);

		// Text columns are chosen by direction so the source-language text comes first, and the
		// result is capped at 200 rows.
		String sql = "SELECT p2.phrase, m.text" + (sourceFirst ? "A" : "B") + ", " + "m.text" + (sourceFirst ? "B" : "A") + ", " + "m.votes, m.id " + "FROM phrase p1, phrase p2, meaning m, phrase_meaning pm "
				+ "WHERE p1.phrase = ? " + "AND p1.id = pm.phrase" + (sourceFirst ? "A" : "B") + " " + "AND p2.id = pm.phrase" + (sourceFirst ? "B" : "A") + " " + "AND m.id = pm.meaningId "
				+ "AND p2.fromALang = " + (sourceFirst ? "0" : "1") + " " + "LIMIT 0, " + 200 + " ";

		Cursor cursor = db.rawQuery(sql, new String[] { phrase });
		Map<Integer, Author> authors = new HashMap<>();
		StringBuilder meaningIds = new StringBuilder();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			String year = cursor.getString(0);

			String leftText = cursor.getString(1);
			String rightText = cursor.getString(2);
			int votes = cursor.getInt(3);
			// Builds the comma-separated meaning id list, such as "3, 8", for the IN clause below.
			meaningIds.append(meaningIds.length() > 0 ? ", " : "").append(cursor.getInt(4));

			item = new MeaningEntry();
			item.setPhrase(year);
			item.id = cursor.getInt(4);

			if (leftText != null)
			{
				Meaning phrase2 = new Meaning();
				phrase2.setPhrase(leftText);
				phrase2.setLanguage(sourceLanguage.code);
				item.addPhrase(phrase2);
			}
			if (rightText != null)
			{
				Meaning phrase2 = new Meaning();
				phrase2.setPhrase(rightText);
				phrase2.setLanguage(targetLanguage.code);
				item.addPhrase(phrase2);
			}
			item.votes = votes;
			result.addMeaning(item);
		}
		cursor.close();

		// Attach the authors of the meanings found above
		Cursor authorCursor = db.rawQuery("SELECT ma.meaningId, a.id, a.name, a.url, a.about FROM author a, meaning_author ma WHERE ma.meaningId IN ("
				+ meaningIds.toString() + ") AND ma.authorId = a.id", new String[0]);
		for (authorCursor.moveToFirst(); !authorCursor.isAfterLast(); authorCursor.moveToNext())
		{
			Author author = new Author();
			author.setId(authorCursor.getInt(1));
			author.setName(authorCursor.getString(2));
			author.setUrl(authorCursor.getString(3));
			// A later row for the same meaning overwrites the author stored before it.
			authors.put(authorCursor.getInt(0), author);
		}
		authorCursor.close();
		for (MeaningEntry meaning : result.meanings)
		{
			// A meaning without an author row receives null.
			meaning.setAuthor(authors.get(Integer.valueOf(meaning.id)));
		}

		return result;
	}

	@Override
	public final boolean supports(SQLiteDatabase database)
	{
		// Accepts any database without inspecting its schema.
		return true;
	}

	@Override
	public final boolean isFallback()
	{
		return true;
	}
}
