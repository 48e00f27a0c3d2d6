/*
 * Checks that a dictionary file in the app's files directory takes over from network lookups.
 * writeDictionary builds an SQLite file whose name carries a checksum. Whether the app can decode
 * that checksum decides the outcome: a decodable file is kept and the provider is LOCAL, otherwise
 * the file is deleted and REMOTE is used. setUp resets statics and points the dictionary address
 * away from the usual test server. The lookup test asserts text that only the file holds, and the
 * settings test turns the file off through the preference.
 */
package com.melnotro.dictn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfflineDictionaryTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		DictnTestSupport.resetState();
		app = RuntimeEnvironment.getApplication();
		// No server answers here: every answer must come from the file.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("dictionary_api_url", "http://127.0.0.1:9/mapi/").commit();
	}

	/** An en-pl dictionary file named as the app names them, its key encoded as the app decodes it. */
	private File writeDictionary(String checksum) {
		// The checksum is the last part of the name, just before ".dat".
		File file = new File(app.getFilesDir(), "glosbeDict_en-pl-1-100-" + checksum + ".dat");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE phrase (id INTEGER PRIMARY KEY, phrase TEXT, fromALang INTEGER, orderedPhrase TEXT)");
		db.execSQL("CREATE TABLE meaning (id INTEGER PRIMARY KEY, textA TEXT, textB TEXT, votes INTEGER)");
		db.execSQL("CREATE TABLE phrase_meaning (phraseA INTEGER, phraseB INTEGER, meaningId INTEGER)");
		db.execSQL("CREATE TABLE author (id INTEGER PRIMARY KEY, name TEXT, url TEXT, about TEXT)");
		db.execSQL("CREATE TABLE meaning_author (meaningId INTEGER, authorId INTEGER)");
		// Each row holds an id, the text and fromALang: the English words carry 1 and the Polish
		// ones 0, and orderedPhrase repeats the text.
		String[][] phrases = {{"1", "car", "1"}, {"2", "cat", "1"}, {"3", "dog", "1"}, {"4", "kot", "0"}, {"5", "pies", "0"}};
		for (String[] p : phrases) {
			db.execSQL("INSERT INTO phrase VALUES (?, ?, ?, ?)", new Object[] {p[0], p[1], p[2], p[1]});
		}
		// One meaning with 3 votes joins phrase 2, "cat", to phrase 4, "kot". It is credited to a
		// single author whose name only this file holds, so that name in the details shows the
		// answer came from here.
		db.execSQL("INSERT INTO meaning VALUES (1, 'small feline', 'maly kot', 3)");
		db.execSQL("INSERT INTO phrase_meaning VALUES (2, 4, 1)");
		db.execSQL("INSERT INTO author VALUES (1, 'Offline author', '', '')");
		db.execSQL("INSERT INTO meaning_author VALUES (1, 1)");
		db.close();
		return file;
	}

	/**
	 * Encodes the password with the app's own encoder, then applies Base64 without line breaks;
	 * '/' is swapped for '_' because a slash cannot appear in a file name.
	 */
	private static String checksumFor(String password) throws Exception {
		String token = InfrastructureUtil.getEncoder().encode(password);
		return Base64.encodeToString(token.getBytes(), Base64.NO_WRAP).replace('/', '_');
	}

	@Test
	public void phraseIsAnsweredFromTheDictionaryFileWithoutNetwork() throws Exception {
		File file = writeDictionary(checksumFor("secret key"));
		ActivityController<MainGDictionaryActivity> controller = Robolectric.buildActivity(MainGDictionaryActivity.class).setup();
		MainGDictionaryActivity activity = controller.get();
		// With a decodable file present, startup selects the local provider.
		assertEquals(GlService.DataProviderType.LOCAL, GlService.getInstance().getAvailableDataProviders());

		((EditText) activity.findViewById(R.id.searchBox_textEdit)).setText("cat");
		DictnTestSupport.waitFor(() -> activity.findViewById(R.id.translationsList) != null);
		activity.findViewById(R.id.searchBox_searchButton).performClick();
		// "Offline author" marks the details as loaded from the file; "kot" and "maly kot" come
		// from the same meaning.
		DictnTestSupport.waitFor(() -> activity.findViewById(R.id.phraseDetails_contentList) != null
				&& DictnTestSupport.rowsText(((ListView) activity.findViewById(R.id.phraseDetails_contentList)).getAdapter()).contains("Offline author"));
		String details = DictnTestSupport.rowsText(((ListView) activity.findViewById(R.id.phraseDetails_contentList)).getAdapter());
		assertTrue(details, details.contains("kot\n"));
		assertTrue(details, details.contains("maly kot"));
		assertEquals("car\ncat\ndog\n", DictnTestSupport.rowsText(((ListView) activity.findViewById(R.id.translationsList)).getAdapter()));
		assertTrue(file.exists());
		// The class has no tearDown, so this test destroys its activity itself.
		controller.pause().stop().destroy();
	}

	@Test
	public void fileWhoseKeyCannotBeDecodedIsRemovedAndOnlineIsUsed() throws Exception {
		// This checksum was not made by checksumFor; initialization must delete the file and fall
		// back to the remote provider.
		File file = writeDictionary("AAAAAAAAAAAA");
		InfrastructureUtil.init(Robolectric.buildActivity(android.app.Activity.class).get());
		assertFalse(file.exists());
		assertEquals(GlService.DataProviderType.REMOTE, GlService.getInstance().getAvailableDataProviders());
	}

	@Test
	public void turningTheOfflineDictionaryOffInSettingsSwitchesToOnline() throws Exception {
		writeDictionary(checksumFor("secret key"));
		Robolectric.buildActivity(MainGDictionaryActivity.class).setup();
		assertEquals(GlService.DataProviderType.LOCAL, GlService.getInstance().getAvailableDataProviders());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((CheckBoxPreference) settings.findPreference("use_offline_dictionary_if_available")).setChecked(false);
		// Unchecking the preference switches the provider asynchronously, so the test waits for
		// REMOTE rather than checking once.
		DictnTestSupport.waitFor(() -> GlService.getInstance().getAvailableDataProviders() == GlService.DataProviderType.REMOTE);
	}
}
