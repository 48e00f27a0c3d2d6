/*
 * Drives the translation screen end to end against a local DictionaryApiServer. A phrase goes in
 * by typing or by speech, and the answer arrives off the main thread. The tests therefore poll the
 * adapter or the latest toast while idling the main looper until the result lands. setUp makes the
 * app initialize again, starts the server and registers a text-to-speech engine with English
 * available, so the row's speak button can be exercised once the engine reports ready. tearDown
 * stops the server.
 */
package com.melnotro.dic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import dictionaryapi.DictionaryApiServer;

import java.lang.reflect.Field;
import com.melnotro.dictn.DictnTestSupport;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransActTest {
	private DictionaryApiServer server;

	@Before
	public void setUp() throws Exception {
		// Only the initialization flag is cleared, through reflection on its private static field,
		// so the activity's startup runs InfrastructureUtil's setup again in this test.
		Field initialized = com.melnotro.dictn.InfrastructureUtil.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		Context app = RuntimeEnvironment.getApplication();
		server = DictnTestSupport.startServer();
		// One installed speech engine, the default one.
		ResolveInfo engine = new ResolveInfo();
		engine.serviceInfo = new ServiceInfo();
		engine.serviceInfo.packageName = "test.tts";
		engine.serviceInfo.name = "test.tts.Engine";
		engine.serviceInfo.applicationInfo = new ApplicationInfo();
		engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		// The engine is registered for the TTS service intent, so the package manager returns it
		// when TextToSpeech looks for installed engines.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, "test.tts");
		// Marks English as available in the shadow, so language checks for "en" on the engine
		// report it supported.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void typedTextIsTranslatedListedAndCanBeSpokenAndCopied() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are looked up.
		TransAct activity = Robolectric.buildActivity(TransAct.class).setup().get();
		((Spinner) activity.findViewById(R.id.trans_to)).setSelection(1);
		((EditText) activity.findViewById(R.id.trans_input)).setText("cat");
		// The click only starts the lookup; the row appears later, which is why waitForRows
		// follows.
		activity.findViewById(R.id.trans_translate).performClick();
		ListView list = (ListView) activity.findViewById(R.id.trans_list);
		waitForRows(list);
		View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
		assertEquals("English", ((TextView) row.findViewById(R.id.from)).getText().toString());
		assertEquals("cat", ((TextView) row.findViewById(R.id.fromText)).getText().toString());
		assertEquals("Polish", ((TextView) row.findViewById(R.id.to)).getText().toString());
		assertEquals("kot", ((TextView) row.findViewById(R.id.toText)).getText().toString());

		// The shadow never calls the init listener by itself, so the test reports SUCCESS by hand
		// and idles the looper to run anything posted from it; ttsReady must then be true.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.ttsReady);
		// A fresh row is made because the first one was built before the engine was ready; on this
		// one the speaker button must be visible.
		row = list.getAdapter().getView(0, null, new FrameLayout(activity));
		assertEquals(View.VISIBLE, row.findViewById(R.id.fromSound).getVisibility());
		row.findViewById(R.id.fromSound).performClick();
		assertEquals("cat", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// Copying the translated side puts "kot" as the clipboard's first item and shows the
		// copy_trans toast.
		row.findViewById(R.id.toClip).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("kot", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copy_trans), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Polls for up to 30 seconds in 20 ms steps, idling the main looper each time so results
	 * posted from other threads reach the adapter; on timeout it returns quietly and the caller's
	 * assertions fail instead.
	 */
	private static void waitForRows(ListView list) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void spokenTextChosenInTheDialogIsTranslated() throws Exception {
		TransAct activity = Robolectric.buildActivity(TransAct.class).setup().get();
		// The mic button starts the recognizer for a result; its language extra is "en", the
		// source language the screen starts with.
		activity.findViewById(R.id.trans_mic).performClick();
		Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("en", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("dog");
		// Feeding the result back shows a dialog of heard phrases; picking position 0 selects
		// "dog". No target is chosen in this test, yet the answer must still be "pies".
		shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
		ListView list = (ListView) activity.findViewById(R.id.trans_list);
		waitForRows(list);
		View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
		assertEquals("pies", ((TextView) row.findViewById(R.id.toText)).getText().toString());
	}

	@Test
	public void textWithoutTranslationShowsAnErrorAndStoresNothing() throws Exception {
		TransAct activity = Robolectric.buildActivity(TransAct.class).setup().get();
		((EditText) activity.findViewById(R.id.trans_input)).setText("zebra");
		activity.findViewById(R.id.trans_translate).performClick();
		// "zebra" produces no rows, so this waits for the first toast instead, with the same
		// 30-second limit and 20 ms steps.
		long end = System.currentTimeMillis() + 30000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.trans_error), ShadowToast.getTextOfLatestToast());
		// A failed lookup must add nothing to the list.
		assertEquals(0, ((ListView) activity.findViewById(R.id.trans_list)).getAdapter().getCount());
	}
}
