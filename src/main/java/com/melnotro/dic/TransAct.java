/*
 * Text reaches translate either from the translate button or from a speech-recognition phrase
 * picked in ChoiceDialog. translate looks it up on a background thread, then returns to the UI
 * thread to show an error toast or insert the pair into HistoryDb and reload the list. The adapter
 * reads the shared translations list, which only loadHistory refills, on the UI thread. ttsReady
 * is set on the UI thread from SpeechManager's start-up callback, and the list is redrawn then.
 * Language codes come from trans_language_codes, indexed by spinner position.
 */
package com.melnotro.dic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;
import com.melnotro.dictn.GlosbeApi;
import com.melnotro.dictn.GlosbeException;
import com.melnotro.dictn.InfrastructureUtil;
import com.melnotro.dictn.LanguageManager;
import com.melnotro.dictn.MeaningEntry;

import java.util.ArrayList;

/**
 * Translate tool: pick the two languages, type or speak a text and get its translation from the
 * dictionary API. Past translations are kept in a small database and listed newest first, each
 * side with speak, copy and share.
 */
public class TransAct extends Activity {
	SpeechManager speechManager;
	boolean ttsReady;

	private Spinner fromSpinner;
	private Spinner toSpinner;
	private EditText input;
	private ListView list;
	private TranslationAdapter adapter;
	private final ArrayList<Translation> translations = new ArrayList<Translation>();
	private HistoryDb historyDb;
	private ChoiceDialog choiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InfrastructureUtil.init(this);
		setContentView(R.layout.trans_activity);
		fromSpinner = (Spinner) findViewById(R.id.trans_from);
		toSpinner = (Spinner) findViewById(R.id.trans_to);
		input = (EditText) findViewById(R.id.trans_input);
		list = (ListView) findViewById(R.id.trans_list);
		// The target spinner starts on its second entry, so the two spinners start on different
		// languages.
		toSpinner.setSelection(1);

		historyDb = new HistoryDb(this);
		adapter = new TranslationAdapter(this, translations);
		list.setAdapter(adapter);
		// Loaded after the adapter is set, because loadHistory notifies it.
		loadHistory();

		speechManager = new SpeechManager(this, new SpeechManager.InitCallback() {
			@Override
			public void onResult(final boolean success) {
				// The start-up result is applied through runOnUiThread, so the flag and the redraw
				// happen on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ttsReady = success;
						adapter.notifyDataSetChanged();
					}
				});
			}
		});

		findViewById(R.id.trans_translate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text; translate ignores it when nothing is left.
				translate(input.getText().toString().trim());
			}
		});
		findViewById(R.id.trans_mic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Recognition uses the source language's code.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, code(fromSpinner));
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_here));
				try {
					// 1234 is the request code that onActivityResult matches.
					startActivityForResult(intent, 1234);
				} catch (ActivityNotFoundException e) {
					// Shown when no installed app handles speech recognition.
					Toast.makeText(TransAct.this, R.string.STT_not_supported, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			// The recognizer's candidate phrases are offered in a dialog, and the choice is read
			// when it closes.
			choiceDialog = new ChoiceDialog(this, data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
			choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// With no selection nothing is filled in or translated.
					if (choiceDialog.selected != null) {
						input.setText(choiceDialog.selected);
						translate(choiceDialog.selected);
					}
				}
			});
			choiceDialog.show();
		}
	}

	private static String code(Spinner spinner) {
		// Relies on trans_language_codes being in the same order as the spinner entries; position
		// 1 gives the array's second code.
		return spinner.getResources().getStringArray(R.array.trans_language_codes)[spinner.getSelectedItemPosition()];
	}

	/**
	 * Looks the text up off the main thread; the first translation found is stored and listed.
	 */
	private void translate(final String text) {
		// Empty input starts no thread and shows no message.
		if (text.length() == 0) {
			return;
		}
		// Names and codes are read here on the UI thread, before the worker starts.
		final String fromName = (String) fromSpinner.getSelectedItem();
		final String toName = (String) toSpinner.getSelectedItem();
		final String fromCode = code(fromSpinner);
		final String toCode = code(toSpinner);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					LanguageManager languages = LanguageManager.getInstance();
					// The first meaning with a non-null key wins; if none has one, result stays
					// null and the error toast is shown.
					for (MeaningEntry meaning : new GlosbeApi().getPhraseDetails(text,
							languages.findLanguage(fromCode), languages.findLanguage(toCode)).getMeanings()) {
						if (meaning.getKey() != null) {
							result = meaning.getKey();
							break;
						}
					}
				} catch (GlosbeException e) {
					// An API error ends the same way as finding no meaning.
					result = null;
				}
				final String translated = result;
				// The database write and the list refresh run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (translated == null) {
							Toast.makeText(TransAct.this, R.string.trans_error, Toast.LENGTH_SHORT).show();
						} else {
							// toCode comes before fromCode here, matching the order of add's
							// parameters.
							historyDb.add(fromName, toName, text, translated, toCode, fromCode);
							loadHistory();
						}
					}
				});
			}
		}).start();
	}

	private void loadHistory() {
		// Cleared and refilled in place because the adapter holds this same list object.
		translations.clear();
		translations.addAll(historyDb.getAll());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		speechManager.shutdown();
		adapter.player.release();
	}

	/**
	 * Past translations, newest first.
	 */
	static final class HistoryDb extends SQLiteOpenHelper {
		HistoryDb(Context context) {
			super(context, "translations.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order fixes the indexes getAll reads: 0 _id, then fromLanguage,
			// toLanguage, fromText, toText, toLanguageCode and fromLanguageCode at 6.
			db.execSQL("CREATE TABLE translations (_id INTEGER PRIMARY KEY, fromLanguage TEXT, toLanguage TEXT,"
					+ " fromText TEXT, toText TEXT, toLanguageCode TEXT, fromLanguageCode TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		void add(String fromLanguage, String toLanguage, String fromText, String toText, String toLanguageCode,
				String fromLanguageCode) {
			ContentValues values = new ContentValues();
			values.put("fromLanguage", fromLanguage);
			values.put("toLanguage", toLanguage);
			values.put("fromText", fromText);
			values.put("toText", toText);
			values.put("toLanguageCode", toLanguageCode);
			values.put("fromLanguageCode", fromLanguageCode);
			getWritableDatabase().insert("translations", null, values);
		}

		ArrayList<Translation> getAll() {
			ArrayList<Translation> result = new ArrayList<Translation>();
			// Reads every column, sorted by descending _id so the latest insert comes first.
			Cursor c = getReadableDatabase().query("translations", null, null, null, null, null, "_id DESC");
			while (c.moveToNext()) {
				// Reads by the column positions set in onCreate and passes them to Translation in
				// that order.
				result.add(new Translation(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
						c.getString(4), c.getString(5), c.getString(6)));
			}
			c.close();
			return result;
		}
	}
}
