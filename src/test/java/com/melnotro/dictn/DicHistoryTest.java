/*
 * Checks the history screen against HistoryDatabase. Entries written straight to the database
 * appear with the later-added one first, and tapping a row opens the dictionary screen on that
 * word. Confirming the menu's clear action empties both the database and the list. resetState runs
 * first so that no statics carry over from another test.
 */
package com.melnotro.dictn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import dictionaryapi.DictionaryApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DicHistoryTest {
	@Before
	public void setUp() throws Exception {
		DictnTestSupport.resetState();
	}

	@Test
	public void historyListsNewestFirstReopensOnTapAndClears() throws Exception {
		HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
		db.addEntry("dog", "Mon, 1 Jun 2026, 10:00");
		db.addEntry("cat", "Mon, 1 Jun 2026, 10:05");
		DicHistory activity = Robolectric.buildActivity(DicHistory.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview1);
		// Each row gives two visible TextViews, the word and its time, so rowsText yields four
		// lines, with "cat", added second, on top.
		assertEquals("cat\nMon, 1 Jun 2026, 10:05\ndog\nMon, 1 Jun 2026, 10:00\n", DictnTestSupport.rowsText(list.getAdapter()));

		list.performItemClick(null, 1, 1);
		Intent reopen = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainGDictionaryActivity.class.getName(), reopen.getComponent().getClassName());
		// Position 1 is "dog", and the word travels under the "foo" extra.
		assertEquals("dog", reopen.getStringExtra("foo"));
		// The server runs only while the reopened screen fetches "dog"; finally stops it even when
		// the wait times out.
		DictionaryApiServer server = DictnTestSupport.startServer();
		try {
			MainGDictionaryActivity main = Robolectric.buildActivity(MainGDictionaryActivity.class, reopen).setup().get();
			DictnTestSupport.waitFor(() -> main.findViewById(R.id.phraseDetails_contentList) != null
					&& DictnTestSupport.rowsText(((ListView) main.findViewById(R.id.phraseDetails_contentList)).getAdapter()).contains("pies"));
		} finally {
			server.stop();
		}

		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(R.id.del_his)).click();
		// Clearing waits for the positive button of the confirmation dialog; idling runs the
		// posted work before the database and the nodata view are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.getEntries().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
	}
}
