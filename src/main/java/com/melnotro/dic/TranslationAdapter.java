/*
 * Binds a list of Translation records to history rows, each showing both texts with their language
 * labels and buttons to share, copy and speak either side. Speaking goes through the hosting
 * TransAct's speechManager. A sound icon replaces the mute icon only when the language name is not
 * in a fixed list, the activity reports ttsReady, and the speech manager accepts the locale.
 * Per-row listeners capture the row position or its TextView, so each click acts on the entry its
 * row was built for.
 */
package com.melnotro.dic;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.Locale;

public final class TranslationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Translation> translations;
	/**
	 * Overwritten by every getView call, so these fields refer to the views of the most recently
	 * built row, not to any particular entry.
	 */
	TextView toLabel;
	TextView toText;
	Context context;
	/**
	 * The same object as context, cast to TransAct; it supplies speechManager and ttsReady for the
	 * speak buttons.
	 */
	TransAct activity;
	/**
	 * Set false at construction and again by the completion listener when playback ends.
	 */
	Boolean isPlaying;
	/**
	 * Standalone views created in the constructor; the prepared listener hides the play views and
	 * shows the stop views.
	 */
	private View fromPlayButton;
	private View fromStopButton;
	private View toPlayButton;
	private View toStopButton;
	private SparseBooleanArray selectedPositions;
	/**
	 * One player shared by all rows; its completion listener resets it so it can take a new
	 * source.
	 */
	MediaPlayer player = new MediaPlayer();
	/**
	 * Holds language display names, not codes, matched against fromLanguage/toLanguage. A match
	 * hides the sound icon before any speech engine is asked.
	 */
	private ArrayList<String> unsupportedLanguages;
	/**
	 * Writes to the clipboard with the old text API before Honeycomb, and otherwise as a
	 * plain-text ClipData with an empty label, then shows a short toast. It returns false if any
	 * step throws, the toast included.
	 */
	@SuppressLint("NewApi")
	public final boolean copyText(String string){
		boolean success;
		try{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			    clipboard.setText(string);
			} else {
			    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			    ClipData clip = ClipData.newPlainText("", string);
			    clipboard.setPrimaryClip(clip);
			}
		    Toast.makeText(context, context.getString(R.string.copy_trans), Toast.LENGTH_SHORT).show();
		    success = true;
		} catch(Exception e){		
			success = false;
		}
		return success;
    }
	/**
	 * c must be a TransAct, or the cast throws ClassCastException. The list is kept by reference,
	 * so later edits show after notifyDataSetChanged.
	 */
	public TranslationAdapter(Context c, ArrayList<Translation> translations){
		activity = (TransAct)c;
		context = c;
		isPlaying = false;
		inflater = LayoutInflater.from(c);
		this.translations = translations;
		selectedPositions = new SparseBooleanArray();
		unsupportedLanguages = new ArrayList<String>();
		unsupportedLanguages.add("Azerbaijani");
		unsupportedLanguages.add("Basque");
		unsupportedLanguages.add("Belarusian");
		unsupportedLanguages.add("Bengali");
		unsupportedLanguages.add("Bulgarian");
		unsupportedLanguages.add("Cebuano");
		unsupportedLanguages.add("Esperanto");
		unsupportedLanguages.add("Filipino");
		unsupportedLanguages.add("Galician");
		unsupportedLanguages.add("Georgian");
		unsupportedLanguages.add("Gujarati");
		unsupportedLanguages.add("Huasa");
		unsupportedLanguages.add("Hebrew");
		unsupportedLanguages.add("Hmong");
		unsupportedLanguages.add("Igbo");
		unsupportedLanguages.add("Irish");
		unsupportedLanguages.add("Javanese");
		unsupportedLanguages.add("Kannada");
		unsupportedLanguages.add("Khmer");
		unsupportedLanguages.add("Lao");
		unsupportedLanguages.add("Lithuanian");
		unsupportedLanguages.add("Maltese");
		unsupportedLanguages.add("Maori");
		unsupportedLanguages.add("Marathi");
		unsupportedLanguages.add("Malay");
		unsupportedLanguages.add("Persian");
		unsupportedLanguages.add("Punjabi");
		unsupportedLanguages.add("Slovenian");	
		unsupportedLanguages.add("Mongolian");
		unsupportedLanguages.add("Nepali");
		unsupportedLanguages.add("Somali");
		unsupportedLanguages.add("Telugu");
		unsupportedLanguages.add("Ukrainian");
		unsupportedLanguages.add("Urdu");
		unsupportedLanguages.add("Yiddish");
		unsupportedLanguages.add("Yoruba");
		unsupportedLanguages.add("Zulu");	
		unsupportedLanguages.add("Cebuano");
		unsupportedLanguages.add("Hausa");
		unsupportedLanguages.add("Hmong");
		unsupportedLanguages.add("Igbo");
		unsupportedLanguages.add("Javanese");
		unsupportedLanguages.add("Khmer");
		unsupportedLanguages.add("Lao");
		unsupportedLanguages.add("Maori");
		unsupportedLanguages.add("Marathi");
		unsupportedLanguages.add("Mongolian");
		unsupportedLanguages.add("Nepali");
		unsupportedLanguages.add("Punjabi");
		unsupportedLanguages.add("Somali");
		unsupportedLanguages.add("Yoruba");
		unsupportedLanguages.add("Zulu");		
		player.setScreenOnWhilePlaying(true);
		// After a clip finishes, isPlaying is cleared and the player is reset to idle so the
		// shared instance can be given a new data source.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				mp.reset();
			}			
		});
		// These placeholders mean the prepared listener never dereferences null buttons.
		fromPlayButton = new View(c);
		fromStopButton = new View(c);
		toPlayButton = new View(c);
		toStopButton = new View(c);
	}
	@Override
	public final int getCount() {
		return translations.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return translations.get(arg0);
	}

	/**
	 * The id is just the position, so an entry's id changes when earlier entries are removed.
	 */
	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * Sends the entry's fromText through a share chooser. The text is read at click time, so it is
	 * whatever sits at this position then. NEW_TASK lets startActivity run from a non-activity
	 * context.
	 */
	final class ShareFromClickListener implements View.OnClickListener {
		private final int position;
		ShareFromClickListener(int pos){
			position = pos;
		}
		@Override
		public final void onClick(View v) {		
	        Intent sendIntent = new Intent();
	        sendIntent.setAction(Intent.ACTION_SEND);
	        sendIntent.putExtra(Intent.EXTRA_TEXT, translations.get(position).fromText);
	        sendIntent.setType("text/plain");
	        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        inflater.getContext().startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_trans)));
		}	
	}
	/**
	 * Same as ShareFromClickListener, but shares toText.
	 */
	final class ShareToClickListener implements View.OnClickListener {
		private final int position;
		ShareToClickListener(int pos){
			position = pos;
		}
		@Override
		public final void onClick(View v) {		
	        Intent sendIntent = new Intent();
	        sendIntent.setAction(Intent.ACTION_SEND);
	        sendIntent.putExtra(Intent.EXTRA_TEXT, translations.get(position).toText);
	        sendIntent.setType("text/plain");
	        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        inflater.getContext().startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_trans)));
		}	
	}
	/**
	 * Copies the text currently shown in the given TextView rather than reading it from the
	 * Translation again.
	 */
	final class CopyFromClickListener implements View.OnClickListener {
		private final TextView textView;
		CopyFromClickListener(TextView drawable) {
			textView = drawable;
		}
		@Override
		public final void onClick(View v){
			copyText(textView.getText().toString());
		}
	}
	/**
	 * Same as CopyFromClickListener, for the target-side TextView.
	 */
	final class CopyToClickListener implements View.OnClickListener {
		private final TextView textView;
		CopyToClickListener(TextView drawable) {
			textView = drawable;
		}
		@Override
		public final void onClick(View v){
			copyText(textView.getText().toString());
		}
	}
	/**
	 * Builds a Locale from the stored code, so code "fr" gives new Locale("fr"). The boolean that
	 * speak returns is ignored, so a click during engine start-up or with no matching engine does
	 * nothing visible.
	 */
	final class SpeakFromClickListener implements View.OnClickListener {
		final int position;
		SpeakFromClickListener(int position) {
			this.position = position;
		}
		@Override
		public final void onClick(View v) {
			activity.speechManager.speak(translations.get((int)position).fromText, new Locale(translations.get((int)position).fromLanguageCode));
		}
	}
	/**
	 * Same as SpeakFromClickListener, using toText and toLanguageCode.
	 */
	final class SpeakToClickListener implements View.OnClickListener {
		final int position;
		SpeakToClickListener(int position) {
			this.position = position;
		}
		@Override
		public final void onClick(View v) {
			activity.speechManager.speak(translations.get((int)position).toText, new Locale(translations.get((int)position).toLanguageCode));
		}
	}
	@Override
	public final View getView(final int pos, View row, ViewGroup arg2) {
		// Inflates a fresh row on every call instead of reusing the recycled view. With a null
		// parent, the root's layout params from the XML are not applied.
		row = inflater.inflate(R.layout.trans_history_row, null);
		TextView fromText = (TextView)row.findViewById(R.id.fromText);		
		toLabel = (TextView)row.findViewById(R.id.to);
		toText = (TextView)row.findViewById(R.id.toText);
		((TextView)row.findViewById(R.id.from)).setText(translations.get((int)pos).fromLanguage);
		toLabel.setText((String)translations.get((int)pos).toLanguage);
		fromText.setText((String)translations.get((int)pos).fromText);
		toText.setText((String)translations.get((int)pos).toText);	
		((ImageView)row.findViewById(R.id.fromShare)).setOnClickListener(new ShareFromClickListener(pos));
		((ImageView)row.findViewById(R.id.toShare)).setOnClickListener(new ShareToClickListener(pos));
		ImageView fromSound = ((ImageView)row.findViewById(R.id.fromSound));
		ImageView fromMute = ((ImageView)row.findViewById(R.id.fromMute));
		((ImageView)row.findViewById(R.id.fromClip)).setOnClickListener(new CopyFromClickListener(fromText));
		((ImageView)row.findViewById(R.id.toClip)).setOnClickListener(new CopyToClickListener(toText));
		row.findViewById(R.id.fromPro);
		// The name list is checked first, and && short-circuits, so isLanguageSupported runs only
		// when ttsReady is true. The speak listener is attached only in the visible branch.
		if (!unsupportedLanguages.contains(translations.get((int)pos).fromLanguage) && activity.ttsReady && activity.speechManager.isLanguageSupported(new Locale(translations.get((int)pos).fromLanguageCode))){		
			// INVISIBLE rather than GONE keeps the icon's space, so the sound and mute icons swap
			// in place without shifting the row.
			fromMute.setVisibility((int)View.INVISIBLE);
			fromSound.setVisibility((int)View.VISIBLE);
			fromSound.setOnClickListener(new SpeakFromClickListener(pos));
		} else {
			fromMute.setVisibility((int)View.VISIBLE);
			fromSound.setVisibility((int)View.INVISIBLE);
		}
		row.findViewById(R.id.toPro);
		ImageView toSound = ((ImageView)row.findViewById(R.id.toSound));
		ImageView toMute = ((ImageView)row.findViewById(R.id.toMute));
		// The target side checks the same three conditions as nested ifs; both else branches show
		// the mute icon and leave the sound icon without a listener.
		if (unsupportedLanguages.contains(translations.get((int)pos).toLanguage)){
			toMute.setVisibility((int)View.VISIBLE);
			toSound.setVisibility((int)View.INVISIBLE);
		} else {
			if (activity.ttsReady && activity.speechManager.isLanguageSupported(new Locale(translations.get((int)pos).toLanguageCode))){		
				toMute.setVisibility((int)View.INVISIBLE);
				toSound.setVisibility((int)View.VISIBLE);
				toSound.setOnClickListener(new SpeakToClickListener(pos));
			} else {
				toMute.setVisibility((int)View.VISIBLE);
				toSound.setVisibility((int)View.INVISIBLE);
			}
		}
        // A new listener is set on the shared player every time a row is built, replacing the
        // previous one. Once a clip is prepared, it starts playback and swaps the placeholder play
        // and stop views.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public final void onPrepared(MediaPlayer mp) {
				player.start();
				fromPlayButton.setVisibility((int)View.INVISIBLE);
            	fromStopButton.setVisibility((int)View.VISIBLE);
            	toPlayButton.setVisibility((int)View.INVISIBLE);
            	toStopButton.setVisibility((int)View.VISIBLE);
			}
        });
		return row;
	}
}
