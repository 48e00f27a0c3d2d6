/*
 * Robolectric tests of the note editor check what the content provider holds after the editor
 * saves. Saving follows the activity lifecycle, so every check comes after a pause rather than a
 * button press. One test creates a note through `ACTION_INSERT`, picks a theme, reopens the row
 * with `ACTION_EDIT` by its id, edits it and then empties it. The other saves an untitled note.
 */
package com.melnotro.notepad;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Cursor notes() {
        // The columns are requested in a fixed order so the tests can read them by index: 0 `_id`,
        // 1 title, 2 note, 3 HeadingColor, 4 PageColor, 5 BaseColor. Sorting by `_id` keeps the
        // first inserted row first.
        Cursor c = resolver.query(NotePadContract.Notes.CONTENT_URI,
                new String[] {"_id", "title", "note", "HeadingColor", "PageColor", "BaseColor"}, null, null, "_id");
        return c;
    }

    @Test public void newNoteIsSavedWithItsThemeAndEditedLater() {
        ActivityController<NoteEditor> c = Robolectric.buildActivity(NoteEditor.class,
                new Intent(Intent.ACTION_INSERT, NotePadContract.Notes.CONTENT_URI)).setup();
        ((EditText) c.get().findViewById(R.id.note_title)).setText("Ideas");
        ((EditText) c.get().findViewById(R.id.note_text)).setText("Paint the fence");
        // Clicks the swatch tagged "1" inside the heading view. The asserts below expect this to
        // store #1e88e5 as the heading colour and #1565c0 as the base colour.
        c.get().findViewById(R.id.note_heading).findViewWithTag("1").performClick();
        c.pause().stop().destroy();

        Cursor n = notes();
        assertEquals(1, n.getCount());
        n.moveToFirst();
        assertEquals("Ideas", n.getString(1));
        assertEquals("Paint the fence", n.getString(2));
        assertEquals("#1e88e5", n.getString(3));
        assertEquals("#1565c0", n.getString(5));
        // The single-note URI is the collection URI with the row id appended as a final path
        // segment.
        Uri uri = Uri.withAppendedPath(NotePadContract.Notes.CONTENT_URI, n.getString(0));
        n.close();

        c = Robolectric.buildActivity(NoteEditor.class, new Intent(Intent.ACTION_EDIT, uri)).setup();
        EditText text = (EditText) c.get().findViewById(R.id.note_text);
        assertEquals("Paint the fence", text.getText().toString());
        text.setText("Paint the fence green");
        // A pause alone writes the edit. The count staying at 1 shows that the row was updated,
        // not inserted a second time.
        c.pause();
        n = notes();
        n.moveToFirst();
        assertEquals(1, n.getCount());
        assertEquals("Paint the fence green", n.getString(2));
        assertEquals("#1e88e5", n.getString(3));
        n.close();

        // a note emptied by the user is not kept
        ((EditText) c.get().findViewById(R.id.note_title)).setText("");
        text.setText("");
        // The activity is already paused, so it is resumed first to get a new pause that saves the
        // emptied fields.
        c.resume().pause();
        assertEquals(0, notes().getCount());
    }

    @Test public void noteWithoutTitleIsNamedByItsFirstLine() {
        ActivityController<NoteEditor> c = Robolectric.buildActivity(NoteEditor.class,
                new Intent(Intent.ACTION_INSERT, NotePadContract.Notes.CONTENT_URI)).setup();
        ((EditText) c.get().findViewById(R.id.note_text)).setText("Call Anna\nabout Sunday");
        c.pause();
        Cursor n = notes();
        n.moveToFirst();
        // Only the text before the first newline becomes the title: "Call Anna\nabout Sunday"
        // gives "Call Anna".
        assertEquals("Call Anna", n.getString(1));
        // No swatch was tapped, so this is the heading colour a new note gets by default.
        assertEquals("#e27c19", n.getString(3));
        n.close();
    }
}
