/*
 * Follows the path from the main screen's settings menu to the target-language preference and into
 * ChooseDictionaryActivity. There, a text filter narrows the languages on each tab, and a tap
 * stores the choice under "language_dest". Each screen is built from the intent that the previous
 * one started.
 */
package com.melnotro.dictn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import dictionaryapi.DictionaryApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private DictionaryApiServer server;

	@Before
	public void setUp() throws Exception {
		DictnTestSupport.resetState();
		server = DictnTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void languageChosenFromPopularOrAllIsStoredForThePair() throws Exception {
		MainGDictionaryActivity main = Robolectric.buildActivity(MainGDictionaryActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(R.id.action_settings)).click();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ChooseDictionaryPreference dest = (ChooseDictionaryPreference) settings.findPreference("language_dest");
		// Before anything is chosen, the target is Polish.
		assertEquals("Polish", dest.getSummary());
		dest.onClick();
		Intent choose = shadowOf(settings).getNextStartedActivity();
		ChooseDictionaryActivity chooser = Robolectric.buildActivity(ChooseDictionaryActivity.class, choose).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.chooseDictionaryListView);
		EditText filter = (EditText) chooser.findViewById(R.id.chooseDictionaryListView_filter);

		filter.setText("ge");
		shadowOf(Looper.getMainLooper()).idle();
		// Each row shows the language name and a "code - name" line, so a single match gives two
		// lines.
		assertEquals("German\nde - German\n", DictnTestSupport.rowsText(list.getAdapter()));

		filter.setText("");
		ActionBar bar = chooser.getActionBar();
		// Tab 1 holds a second language list; the filter is cleared before switching and typed
		// again after, and because its rows arrive later the test waits for them.
		bar.selectTab(bar.getTabAt(1));
		filter.setText("esp");
		DictnTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("Esperanto\neo - Esperanto\n", DictnTestSupport.rowsText(list.getAdapter()));
		list.performItemClick(null, 0, 0);
		// Picking a language finishes the chooser, stores its code and makes InfrastructureUtil
		// report it as the destination language.
		assertTrue(chooser.isFinishing());
		assertEquals("eo", PreferenceManager.getDefaultSharedPreferences(main).getString("language_dest", null));
		assertEquals("Esperanto", InfrastructureUtil.getDestLanguage().getLocalizedName());
	}
}
