/*
 * Exercises the main dictionary screen against a local DictionaryApiServer. Typing fills the word
 * list with nearby entries, while a search or a shared or spoken phrase fills the details list,
 * and looked-up words go into HistoryDatabase. Lookups finish off the main thread, so each test
 * waits with DictnTestSupport.waitFor on text that only the finished result contains. A test that
 * builds the activity keeps its controller, and tearDown takes it through pause, stop and destroy
 * before stopping the server.
 */
package com.melnotro.dictn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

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

	/**
	 * Looks the list up on each call because it may not exist yet; callers check for null before
	 * using it.
	 */
	private ListView list(int id) {
		return (ListView) controller.get().findViewById(id);
	}

	@Test
	public void typedWordShowsNeighboursThenTranslationsAndIsStoredInHistory() throws Exception {
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class).setup();
		MainGDictionaryActivity activity = controller.get();
		EditText box = (EditText) activity.findViewById(R.id.searchBox_textEdit);
		box.setText("ca");
		// Typing alone, without a search, starts the word lookup; "dog" appears even though it
		// does not begin with "ca", so the list is not limited to prefix matches.
		DictnTestSupport.waitFor(() -> list(R.id.translationsList) != null
				&& DictnTestSupport.rowsText(list(R.id.translationsList).getAdapter()).contains("car"));
		assertEquals("car\ncat\ndog\n", DictnTestSupport.rowsText(list(R.id.translationsList).getAdapter()));

		box.setText("cat");
		activity.findViewById(R.id.searchBox_searchButton).performClick();
		// "kotka" is waited for as the sign that the details have loaded; the other parts are then
		// checked in the same text.
		DictnTestSupport.waitFor(() -> list(R.id.phraseDetails_contentList) != null
				&& DictnTestSupport.rowsText(list(R.id.phraseDetails_contentList).getAdapter()).contains("kotka"));
		String details = DictnTestSupport.rowsText(list(R.id.phraseDetails_contentList).getAdapter());
		assertTrue(details, details.contains("kot\n"));
		assertTrue(details, details.contains("The cat sleeps."));
		// The history's first entry is the word that was just searched.
		assertEquals("cat", new HistoryDatabase(activity).getEntries().get(0).title);
	}

	@Test
	public void tappingTheLoadingRowBelowTheWordsKeepsTheList() throws Exception {
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class).setup();
		((EditText) controller.get().findViewById(R.id.searchBox_textEdit)).setText("ca");
		DictnTestSupport.waitFor(() -> list(R.id.translationsList) != null
				&& DictnTestSupport.rowsText(list(R.id.translationsList).getAdapter()).contains("car"));
		ListView words = list(R.id.translationsList);
		// Clicks the adapter's last position; afterwards the list must still show the same three
		// words.
		words.performItemClick(null, words.getCount() - 1, 0);
		assertEquals("car\ncat\ndog\n", DictnTestSupport.rowsText(words.getAdapter()));
	}

	private String details() {
		return DictnTestSupport.rowsText(list(R.id.phraseDetails_contentList).getAdapter());
	}

	@Test
	public void textSharedFromAnotherAppIsLookedUp() throws Exception {
		// ACTION_SEND with text/plain and EXTRA_TEXT is the intent another app sends when sharing
		// text; the activity looks that text up as it starts.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "dog");
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class, share).setup();
		DictnTestSupport.waitFor(() -> list(R.id.phraseDetails_contentList) != null && details().contains("pies"));
	}

	@Test
	public void searchAfterAShareStaysWhenTheScreenResumes() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "dog");
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class, share).setup();
		DictnTestSupport.waitFor(() -> list(R.id.phraseDetails_contentList) != null && details().contains("pies"));
		((EditText) controller.get().findViewById(R.id.searchBox_textEdit)).setText("cat");
		controller.get().findViewById(R.id.searchBox_searchButton).performClick();
		DictnTestSupport.waitFor(() -> details().contains("kotka"));
		// Pausing and resuming must not replay the shared "dog" lookup over the later search;
		// after idling, the "cat" details must still be shown.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(details(), details().contains("kotka"));
	}

	@Test
	public void spokenPhraseChosenInTheDialogIsLookedUpAndStored() throws Exception {
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class).setup();
		MainGDictionaryActivity activity = controller.get();
		// Focus goes to the search box before the mic is tapped; the chosen phrase is expected to
		// end up in that box.
		activity.findViewById(R.id.searchBox_textEdit).requestFocus();
		activity.findViewById(R.id.micBox_micButton).performClick();
		Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("cap");
		heard.add("cat");
		// Two candidates come back, so a choice dialog appears; position 1 is "cat", and picking
		// it closes the dialog, fills the box and runs the lookup.
		shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.list);
		choices.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("cat", ((EditText) activity.findViewById(R.id.searchBox_textEdit)).getText().toString());
		DictnTestSupport.waitFor(() -> list(R.id.phraseDetails_contentList) != null && details().contains("kotka"));
		assertEquals("cat", new HistoryDatabase(activity).getEntries().get(0).title);
	}

	@Test
	public void speakerButtonPlaysThePronunciation() throws Exception {
		String url = "https://127.0.0.1/audio/cat.mp3";
		// The shadow player is told that this source lasts 1000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainGDictionaryActivity.class,
				new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "cat")).setup();
		DictnTestSupport.waitFor(() -> list(R.id.phraseDetails_contentList) != null && details().contains("kotka"));
		ListAdapter adapter = list(R.id.phraseDetails_contentList).getAdapter();
		View header = adapter.getView(0, null, new FrameLayout(controller.get()));
		// The header is row 0, and the first child of its audio container is the speaker, tagged
		// with the pronunciation address.
		ImageView speaker = (ImageView) ((ViewGroup) header.findViewById(R.id.phrase_details_content_header_audio)).getChildAt(0);
		assertEquals(url, speaker.getTag());
		speaker.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// While the sound plays, the speaker is disabled and shows the volume-on drawable.
		assertFalse(speaker.isEnabled());
		assertEquals(R.drawable.ic_action_volume_on, shadowOf(speaker.getDrawable()).getCreatedFromResId());
		// Two seconds is past the 1000 ms duration, so playback completes; the speaker is then
		// enabled again and shows ic_speak_tts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(speaker.isEnabled());
		assertEquals(R.drawable.ic_speak_tts, shadowOf(speaker.getDrawable()).getCreatedFromResId());
	}
}
