/*
 * Provides the dictionary search box: a text field, a search button and a microphone button that
 * starts speech recognition. Typing posts a sticky PhraseRequestEvent for each new non-blank text.
 * An explicit search posts a sticky GetTranslationsListEvent and writes the phrase with a
 * timestamp to HistoryDatabase; the search key, the search button, a chosen speech result and a
 * launch extra all trigger it, but only the first three write history. A chosen speech result is
 * built in the shared buffer sb. That buffer is filled in onActivityResult and emptied when the
 * choice dialog closes.
 */
package com.melnotro.dictn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotro.dic.ChoiceDialog;
import com.kaiboyule.c11120001.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SearchBoxFragment extends Fragment {

    /**
     * History store for searched phrases; onCreateView rebuilds it with the attached activity as
     * context before any listener writes to it.
     */
    HistoryDatabase contactDB = new HistoryDatabase(getActivity());

    private EditText phraseInput;

    private static final String LAST_PHRASE_KEY = "LAST_PHRASE_KEY";

    /**
     * Last untrimmed text that produced a PhraseRequestEvent; it stops the same text from being
     * posted twice, and it survives recreation through LAST_PHRASE_KEY.
     */
    private String lastPhrase;

    private ChoiceDialog listdialog;

    private ImageButton searchButton;

    private ImageButton mic;

    Intent intent;

    /**
     * Collects the focused field's text plus the chosen speech result; it is emptied after each
     * choice so the next result starts fresh.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Hides the soft keyboard only when InfrastructureUtil reports a screen that is not large.
     */
    private void hideKeyboardOnSmallScreen() {
        if (!InfrastructureUtil.isScreenLarge()) {
            InputMethodManager imm = InfrastructureUtil.getInputMethodManager();
            imm.hideSoftInputFromWindow(phraseInput.getWindowToken(), 0);
        }
    }

    /**
     * Compares the event's X/Y with the field's on-screen box, with edges counting as inside: a
     * field at (100, 200) sized 300×50 accepts X from 100 to 400 and Y from 200 to 250.
     */
    public boolean isEventInsideEditText(MotionEvent ev){
        int pos[] = new int[2];
        phraseInput.getLocationOnScreen(pos);
        if(ev.getX() >= pos[0]
                && ev.getX() <= pos[0] + phraseInput.getWidth()
                && ev.getY() >= pos[1]
                && ev.getY() <= pos[1] + phraseInput.getHeight())
        {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the request code the microphone button passes to startActivityForResult; a
        // cancelled or failed recognition does nothing here.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK){
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            listdialog = new ChoiceDialog(getActivity(), thingsYouSaid);
            listdialog.show();
            // The field's current text goes into sb first, so the spoken choice is appended after
            // it; the microphone button has just cleared the field, so this is usually empty.
            if (phraseInput.isFocused()) {
                sb.append(phraseInput.getText().toString());
            }

            listdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Worked case: field empty and "hello" chosen gives sb " hello", the field
                    // shows " hello", and it is then trimmed to "hello". Setting the text also
                    // fires the text watcher, which posts a PhraseRequestEvent.
                    if (listdialog.selected != null)

                    {

                        sb.append(" " + listdialog.selected);
                        if (phraseInput.isFocused()) {phraseInput.setText(sb.toString());}

                        // Reset to the empty string, not null, after each use.
                        listdialog.selected = "";

                        sb.delete(0, sb.length());

                        // The trim, cursor move, translation request and history entry all sit
                        // inside this focus check, so none of them happen if the field lost focus
                        // while the dialog was open.
                        if (phraseInput.isFocused()) {
                            phraseInput.setText(phraseInput.getText().toString().trim());
                            phraseInput.setSelection(phraseInput.getText().length());

                        if (phraseInput.getText().toString().trim().length() > 0) {
                            EventBusService.postSticky(new GetTranslationsListEvent(phraseInput.getText().toString()));
                        }

                            // The timestamp is formatted with the default locale as a weekday,
                            // day, month, year and 24-hour time.
                            String currentTime = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                            contactDB.addEntry(phraseInput.getText().toString(), currentTime);
                    }
                }
                }

            });
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dictionary_search_box, container, false);

        searchButton = (ImageButton) v.findViewById(com.kaiboyule.c11120001.R.id.searchBox_searchButton);
        mic = (ImageButton) v.findViewById(com.kaiboyule.c11120001.R.id.micBox_micButton);
        phraseInput = (EditText) v.findViewById(com.kaiboyule.c11120001.R.id.searchBox_textEdit);
        // Focusing the field and restarting the input method lets the keyboard attach to it when
        // the view first appears.
        phraseInput.requestFocus();

        contactDB = new HistoryDatabase(getActivity());

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.restartInput(phraseInput);

       phraseInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Posts only when the text changed since the last post and is not blank; blank
                // text leaves lastPhrase as it was. The posted phrase is trimmed but lastPhrase is
                // not, so "cat" followed by "cat " posts "cat" twice.
                if (!s.toString().equals(lastPhrase)) {
                    if (phraseInput.getText().toString().trim().length() > 0) {
                        EventBusService.postSticky(new PhraseRequestEvent(s.toString().trim()));

                        lastPhrase = s.toString();
                    }
                }

                // Non-empty text shows the search button in place of the microphone; empty text
                // shows the microphone instead. Whitespace alone counts as non-empty here.
                if (!TextUtils.isEmpty(phraseInput.getText())) {
                    searchButton.setVisibility(View.VISIBLE);
                    mic.setVisibility(View.INVISIBLE);
                } else {
                    searchButton.setVisibility(View.INVISIBLE);
                    mic.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Repeats the button swap so it also follows each change before afterTextChanged
                // runs.
                if (!TextUtils.isEmpty(phraseInput.getText())) {
                    searchButton.setVisibility(View.VISIBLE);
                    mic.setVisibility(View.INVISIBLE);
                } else {
                    searchButton.setVisibility(View.INVISIBLE);
                    mic.setVisibility(View.VISIBLE);
                }
            }
        });

        // A string extra under "foo" in the launching intent pre-fills the field and requests its
        // translations at once.
        Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null && extras.getString("foo") != null) {
            String value = extras.getString("foo");

            // The watcher is already attached, so this setText posts a PhraseRequestEvent before
            // the GetTranslationsListEvent below.
            phraseInput.setText(value);

            EventBusService.postSticky(new GetTranslationsListEvent(phraseInput.getText().toString()));
        }

        mic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(com.kaiboyule.c11120001.R.string.speak_here));
                try {
                    // The field is cleared only if a recognizer activity was found; otherwise the
                    // exception path shows a toast and the text stays.
                    startActivityForResult(intent, 1234);
                    phraseInput.setText("");
                } catch (ActivityNotFoundException ex) {
                    Toast t = Toast.makeText(getActivity(),
                            com.kaiboyule.c11120001.R.string.STT_not_supported,
                            Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        phraseInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the search action with non-blank text acts: the trimmed text is posted,
                // while the history gets the text as typed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && phraseInput.getText().toString().trim().length() > 0) {
                    EventBusService.postSticky(new GetTranslationsListEvent(phraseInput.getText().toString().trim()));

                    String currentTime = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                    contactDB.addEntry(phraseInput.getText().toString(), currentTime);
                }
                // Returns false in every case, so the action is not reported as consumed.
                return handled;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the search key, the button posts the untrimmed text.
                if (phraseInput.getText().toString().trim().length() > 0) {
                    EventBusService.postSticky(new GetTranslationsListEvent(phraseInput.getText().toString()));

                    String currentTime = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm").format(Calendar.getInstance().getTime());
                    contactDB.addEntry(phraseInput.getText().toString(), currentTime);
                }
            }
        });

        // lastPhrase is restored only after the watcher and the "foo" pre-fill have run, so it
        // overrides whatever value they left.
        if (savedInstanceState != null && savedInstanceState.containsKey(LAST_PHRASE_KEY))
            lastPhrase = savedInstanceState.getString(LAST_PHRASE_KEY);

        return v;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blank, empty or null values are not saved, so nothing is restored for them.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(lastPhrase))
            outState.putString(LAST_PHRASE_KEY, lastPhrase);
    }
}
