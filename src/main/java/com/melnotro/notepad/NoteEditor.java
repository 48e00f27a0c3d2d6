package com.melnotro.notepad;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.kaiboyule.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits one note (ACTION_EDIT on a note's URI) or writes a new one (ACTION_INSERT on the notes
 * URI): title, text and colour theme. The note is saved when the screen is left; a note left with
 * neither title nor text is not kept.
 */
public class NoteEditor extends Activity {

    // Heading, page and base colour of each theme, in the order of the theme buttons.
    static final String[][] THEMES = {
            {"#e27c19", "#fff3e0", "#c8650a"},
            {"#1e88e5", "#e3f2fd", "#1565c0"},
            {"#43a047", "#e8f5e9", "#2e7d32"}};

    private Uri noteUri;
    private String[] theme = THEMES[0];
    private EditText titleText;
    private EditText noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_editor);
        titleText = (EditText) findViewById(R.id.note_title);
        noteText = (EditText) findViewById(R.id.note_text);
        if ("android.intent.action.EDIT".equals(getIntent().getAction()) || "android.intent.action.VIEW".equals(getIntent().getAction())) {
            noteUri = getIntent().getData();
            Cursor cursor = getContentResolver().query(noteUri,
                    new String[] {"title", "note", "HeadingColor", "PageColor", "BaseColor"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                titleText.setText(cursor.getString(0));
                noteText.setText(cursor.getString(1));
                if (cursor.getString(2) != null)
                    theme = new String[] {cursor.getString(2), cursor.getString(3), cursor.getString(4)};
            }
            if (cursor != null)
                cursor.close();
        }
        showTheme();
    }

    /** onClick of the theme buttons; their tag is the theme's index. */
    public void chooseTheme(View view) {
        theme = THEMES[Integer.parseInt((String) view.getTag())];
        showTheme();
    }

    private void showTheme() {
        findViewById(R.id.note_heading).setBackgroundColor(Color.parseColor(theme[0]));
        findViewById(R.id.note_page).setBackgroundColor(Color.parseColor(theme[1]));
    }

    @Override
    protected void onPause() {
        super.onPause();
        String title = titleText.getText().toString().trim();
        String text = noteText.getText().toString();
        if (title.isEmpty() && text.trim().isEmpty()) {
            if (noteUri != null)
                getContentResolver().delete(noteUri, null, null);
            noteUri = null;
            return;
        }
        if (title.isEmpty())
            title = text.trim().split("\n")[0];
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", text);
        values.put("modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("HeadingColor", theme[0]);
        values.put("PageColor", theme[1]);
        values.put("BaseColor", theme[2]);
        if (noteUri == null)
            noteUri = getContentResolver().insert(NotePadContract.Notes.CONTENT_URI, values);
        else
            getContentResolver().update(noteUri, values, null, null);
    }
}
