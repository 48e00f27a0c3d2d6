package com.melnotro.dictn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainGDictionaryActivityTest {
	private DictionaryApiServer server;
	private ActivityController<MainGDictionaryActivity> controller;

	@Before
	public void setUp() throws Exception {
		DictnTestSupport.resetState();
		server = DictnTestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private ListView list(int id) {
		return (ListView) controller.get().findViewById(id);
	}

	@Test
	public void typedWordShowsNeighboursThenTranslationsAndIsStoredInHistory() throws Exception {
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class).setup();
		MainGDictionaryActivity activity = controller.get();
		EditText box = (EditText) activity.findViewById(R.id.searchBox_textEdit);
		box.setText("ca");
		DictnTestSupport.waitFor(() -> list(R.id.translationsList) != null
				&& DictnTestSupport.rowsText(list(R.id.translationsList).getAdapter()).contains("car"));
		assertEquals("car\ncat\ndog\n", DictnTestSupport.rowsText(list(R.id.translationsList).getAdapter()));

		box.setText("cat");
		activity.findViewById(R.id.searchBox_searchButton).performClick();
		DictnTestSupport.waitFor(() -> list(R.id.phraseDetails_contentList) != null
				&& DictnTestSupport.rowsText(list(R.id.phraseDetails_contentList).getAdapter()).contains("kotka"));
		String details = DictnTestSupport.rowsText(list(R.id.phraseDetails_contentList).getAdapter());
		assertTrue(details, details.contains("kot\n"));
		assertTrue(details, details.contains("The cat sleeps."));
		assertEquals("cat", new HistoryDatabase(activity).getEntries().get(0).title);
	}
}
