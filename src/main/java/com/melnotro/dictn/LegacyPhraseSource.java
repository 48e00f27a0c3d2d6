/*
 * Reads a SQLCipher dictionary whose phrase table has an orderedPhrase column, which supports
 * checks for. When compareByCode of source against target is zero or less, source phrases are rows
 * with fromALang 1 and meaning text A comes before B; otherwise the roles swap. getNeighbours
 * lists phrases around a start id for browsing, and translate joins phrases to meanings, then
 * attaches authors in a second query.
 */
package com.melnotro.dictn;

import android.database.Cursor;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public final class LegacyPhraseSource implements AccessProvider
{
  /**
   * Collects column 1, the phrase text, from every row and closes the cursor, so callers must not
   * reuse it.
   */
  private static List<String> readPhrases(Cursor c)
  {
    List phrases = new ArrayList();

    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
      phrases.add(c.getString(1));

    c.close();
    return phrases;
  }

  @Override
  public final Pair<List<String>, List<String>> getNeighbours(SQLiteDatabase database, String text, PhraseType filter, Language sourceLanguage, Language targetLanguage)
    throws GlosbeException
  {
    boolean sourceFirst = sourceLanguage.compareByCode(targetLanguage) <= 0;
    int previousCount;
    int nextCount;
    // BEFORE asks for 70 earlier phrases only, AFTER asks for 70 later ones only, and any other
    // filter asks for 30 before and 70 after.
    switch (filter)
    {
    case BEFORE:
      previousCount = 70;
      nextCount = 0;
      break;
    case AFTER:
      previousCount = 0;
      nextCount = 70;
      break;
    default:
      previousCount = 30;
      nextCount = 70;
    }

    String languageCode = sourceFirst ? "1" : "0";
    Cursor exactCursor = database.query("phrase", new String[] { "id" }, "phrase = ? AND fromALang = ?", new String[] { text, languageCode }, null, null, null, "1");

    // The first moveToNext on a fresh cursor lands on the first row, or after the last one when
    // nothing matched.
    exactCursor.moveToNext();
    if (exactCursor.isAfterLast())
    {
      exactCursor.close();
      // With no exact match, the start is a row whose orderedPhrase is at or above the lowercased
      // text.
      exactCursor = database.query("phrase", new String[] { "id" }, "orderedPhrase >= ? AND fromALang = ?", new String[] { text.toLowerCase(), languageCode }, null, null, null, "1");
      
      exactCursor.moveToNext();
    }
    int startId = exactCursor.isAfterLast() ? -1 : exactCursor.getInt(0);
    exactCursor.close();

    // When neither query finds a start row, two empty lists come back.
    if (startId < 0)
    {
      return new Pair(new ArrayList(), new ArrayList());
    }

    List before;
    if (previousCount > 0)
    {
      Cursor c1 = database.query("phrase", new String[] { "id", "phrase" }, "id < ? AND fromALang = ?", new String[] { String.valueOf(startId), languageCode }, null, null, "id desc", String.valueOf(previousCount));

      before = readPhrases(c1);
      // Rows arrive nearest first because of the descending id order; reversing them puts the
      // earlier list in ascending id order, ending next to the start.
      Collections.reverse(before);
    }
    else
    {
      before = new ArrayList();
    }

    List after;
    if (nextCount > 0)
    {
      // The >= test puts the start row itself into the later list.
      Cursor c2 = database.query("phrase", new String[] { "id", "phrase" }, "id >= ? AND fromALang = ?", new String[] { String.valueOf(startId), languageCode }, null, null, null, String.valueOf(nextCount));

      after = readPhrases(c2);
    }
    else
    {
      after = new ArrayList();
    }

    return new Pair(before, after);
  }

  @Override
  public final Translation translate(SQLiteDatabase database, String phrase, Language sourceLanguage, Language targetLanguage)
    throws GlosbeException
  {
    boolean sourceFirst = sourceLanguage.compareByCode(targetLanguage) <= 0;

    MeaningEntry item = null;

    Translation result = new Translation();
    result.setLanguage(sourceLanguage.getLocalizedName());
    result.targetLanguage = targetLanguage.getLocalizedName();
    result.setPhrase(phrase);

    String sql;
    // When both codes match there is no second phrase to join, so column 0 is an empty string and
    // texts A and B come back in stored order.
    if (sourceLanguage.code.equals(targetLanguage.code))
    {
      sql = "SELECT '', m.textA, m.textB, m.votes, m.id FROM phrase p1, meaning m, phrase_meaning pm WHERE p1.phrase = ? AND p1.id = pm.phraseA AND m.id = pm.meaningId LIMIT 0, " + 200 + " ";
    }
    else
    {
      // Ties p1 to the source side of phrase_meaning and p2 to the other side with the opposite
      // fromALang value; both variants cap results at 200 rows.
      sql = "SELECT p2.phrase, m.text" + (sourceFirst ? "A" : "B") + ", " + "m.text" + (sourceFirst ? "B" : "A") + ", " + "m.votes, m.id " + "FROM phrase p1, phrase p2, meaning m, phrase_meaning pm " + "WHERE p1.phrase = ? " + "AND p1.id = pm.phrase" + (sourceFirst ? "A" : "B") + " " + "AND p2.id = pm.phrase" + (sourceFirst ? "B" : "A") + " " + "AND m.id = pm.meaningId " + "AND p2.fromALang = " + (sourceFirst ? "0" : "1") + " " + "LIMIT 0, " + 200 + " ";
    }
    Cursor cursor = database.rawQuery(sql, new String[] { phrase });
    Map<Integer, Author> authors = new HashMap<>();
    StringBuilder meaningIds = new StringBuilder();
    // Each row becomes one MeaningEntry holding source text then target text, skipping null sides.
    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
    {
      // Column 0 holds the joined other-language phrase, or empty in the same-language query, and
      // becomes the entry's phrase.
      String year = cursor.getString(0);

      String leftText = cursor.getString(1);
      String rightText = cursor.getString(2);
      int votes = cursor.getInt(3);
      // Builds the meaning ids as a comma list, such as "12, 40, 57", for the IN clause of the
      // author query.
      meaningIds.append(meaningIds.length() > 0 ? ", " : "").append(cursor.getInt(4));

      item = new MeaningEntry();
      item.setPhrase(year);
      item.id = cursor.getInt(4);

      // A null text side is skipped, so an entry holds one or two Meaning objects, with the source
      // one first.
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
    Cursor authorCursor = database.rawQuery("SELECT ma.meaningId, a.id, a.name, a.url, a.about FROM author a, meaning_author ma WHERE ma.meaningId IN ("
      + meaningIds.toString() + ") AND ma.authorId = a.id", new String[0]);
    for (authorCursor.moveToFirst(); !authorCursor.isAfterLast(); authorCursor.moveToNext())
    {
      Author author = new Author();
      author.setId(authorCursor.getInt(1));
      author.setName(authorCursor.getString(2));
      author.setUrl(authorCursor.getString(3));
      // Keyed by meaning id, so when a meaning has several authors the last row read replaces the
      // earlier ones.
      authors.put(authorCursor.getInt(0), author);
    }
    authorCursor.close();
    for (MeaningEntry meaning : result.meanings)
    {
      // A meaning with no author row gets null from the map.
      meaning.setAuthor(authors.get(Integer.valueOf(meaning.id)));
    }

    return result;
  }

  @Override
  public final boolean supports(SQLiteDatabase database)
  {
    boolean exists = false;

    Cursor cursor = database.rawQuery("PRAGMA table_info( phrase )", new String[0]);
    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
    {
      exists |= cursor.getString(1).equals("orderedPhrase");
    }
    cursor.close();

    return exists;
  }

  @Override
  public final boolean isFallback()
  {
    return false;
  }
}
