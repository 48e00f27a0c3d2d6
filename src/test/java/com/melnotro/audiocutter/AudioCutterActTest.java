/*
 * Robolectric tests cover the ringtone list, the cut editor and the contact chooser, run against a
 * test media store that holds files the tests write themselves. sound inserts a media row and
 * writes bytes to the path the store assigns. wav and mp3 make small files whose sample or frame
 * values show which part survived a cut, and read returns a row's file bytes for checks. The list
 * tests tap rows and dialog buttons, then look at the started intents, settings, toasts and store
 * rows. The editor tests fill the start, end and kind fields and check the saved cut, and a fake
 * contacts provider records the ringtone update.
 */
package com.melnotro.audiocutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioCutterActTest {

    Application app;
    ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source gets a 1000 ms duration with no preparation delay, so any media player
        // the screens create can prepare without real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A sound in the media store, its file written with the given bytes; returns its path. */
    String sound(String title, String file, boolean ringtone, byte[] data) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, file);
        v.put(MediaStore.MediaColumns.TITLE, title);
        // The relative path and the two flags are set together, so a row is either a ringtone or a
        // notification, never both.
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, ringtone ? "Ringtones/" : "Notifications/");
        v.put(MediaStore.Audio.Media.ARTIST, "Someone");
        v.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
        v.put(MediaStore.Audio.Media.IS_NOTIFICATION, !ringtone);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // The DATA column holds the file path the store chose for the row; the bytes are written
        // there so anything reading the row finds a real file.
        try (Cursor c = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(data);
            }
            return f.getAbsolutePath();
        }
    }

    /** PCM WAV, mono 16 bit at 8 kHz, sample i = i. */
    static byte[] wav(int samples) {
        // 44 header bytes plus 2 per sample, so wav(800) is 1644 bytes.
        byte[] b = new byte[44 + samples * 2];
        // The four dots are placeholders that the RIFF size just below overwrites.
        String head = "RIFF....WAVEfmt ";
        for (int i = 0; i < 16; i++) b[i] = (byte) head.charAt(i);
        // The RIFF size counts everything after its own field: 36 further header bytes plus the
        // data.
        le(b, 4, 36 + samples * 2);
        // The fmt fields give chunk length 16, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per
        // second (8000 × 2), a 2-byte block and 16 bits.
        le(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le(b, 24, 8000);
        le(b, 28, 16000);
        b[32] = 2;
        b[34] = 16;
        b[36] = 'd'; b[37] = 'a'; b[38] = 't'; b[39] = 'a';
        // The data chunk length counts the sample bytes alone.
        le(b, 40, samples * 2);
        for (int i = 0; i < samples; i++) {
            // Each sample is stored low byte first, so its value equals its index as long as the
            // count stays below 65536, as the tests' 8000 samples do.
            b[44 + 2 * i] = (byte) i;
            b[45 + 2 * i] = (byte) (i >> 8);
        }
        return b;
    }

    static void le(byte[] b, int at, int v) {
        // Writes v low byte first: 8000 (0x1F40) becomes 40 1F 00 00.
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    /** An ID3v2 tag, then MPEG-1 layer III frames at 128 kbit/s, 44.1 kHz (417 bytes, 26.1 ms each), frame k filled with k. */
    static byte[] mp3(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last size byte says 20 tag bytes follow, and they are written as zeros next.
        out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20 }, 0, 10);
        out.write(new byte[20], 0, 20);
        for (int k = 0; k < frames; k++) {
            // 417 bytes is 144 × 128000 / 44100 = 417.96 rounded down, a frame with no padding;
            // each frame covers 1152 samples / 44100 Hz = 26.12 ms.
            byte[] f = new byte[417];
            // The fill value is k cast to a byte, and the frame header then overwrites the first 4
            // bytes, so a frame's value first appears at its offset 4.
            java.util.Arrays.fill(f, (byte) k);
            f[0] = (byte) 0xFF; f[1] = (byte) 0xFB; f[2] = (byte) 0x90; f[3] = 0;
            out.write(f, 0, f.length);
        }
        return out.toByteArray();
    }

    static Ringtones ringtones(AudioCutterAct act) {
        // Assumes the list fragment is the activity's first fragment.
        return (Ringtones) act.getSupportFragmentManager().getFragments().get(0);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter item is its cursor moved to row i, so the title comes from that row.
            Cursor c = (Cursor) list.getAdapter().getItem(i);
            titles.add(c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        }
        return titles;
    }

    @Test
    public void listsSearchesAndActsOnTheTappedSound() throws Exception {
        String bellPath = sound("Bell", "bell.mp3", true, mp3(10));
        sound("Chime", "chime.wav", true, wav(800));
        sound("Ding", "ding.mp3", false, mp3(5)); // a notification: not listed
        AudioCutterAct act = Robolectric.buildActivity(AudioCutterAct.class).setup().get();
        // Runs pending main-thread work so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Ringtones fragment = ringtones(act);
        ListView list = fragment.getListView();
        // The test's media store answers the internal and the external volume from one table.
        assertEquals(List.of("Bell", "Chime", "Bell", "Chime"), titles(list));

        // The menu is built on a popup's menu so the fragment creates its search box, which is
        // then read by reflection.
        fragment.onCreateOptionsMenu(new PopupMenu(act, list).getMenu(), act.getMenuInflater());
        TextView searchBox = (TextView) fieldOf(fragment, "searchBox");
        // Typing filters the list at once, so "chi" keeps only the Chime rows; clearing the box
        // restores every row.
        searchBox.setText("chi");
        assertEquals(List.of("Chime", "Chime"), titles(list));
        searchBox.setText("");

        // Rows are bound (the cursor moves to the last one); tapping the first acts on the first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        fragment.adapter.getView(1, null, list);
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bell", ((TextView) dialog.findViewById(R.id.cut_track)).getText().toString());

        // Sets the sound as the default ringtone; the ringtone setting must then point to the
        // store row titled Bell.
        dialog.findViewById(R.id.default_ringtones).performClick();
        assertEquals("Set as default ringtone", ShadowToast.getTextOfLatestToast());
        Uri ringtone = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
        try (Cursor c = resolver.query(ringtone, new String[] { MediaStore.MediaColumns.TITLE }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Bell", c.getString(0));
        }

        list.performItemClick(null, 0, 0);
        // Contacts permissions are granted before the tap so that the chooser is started rather
        // than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_ringtones).performClick();
        Intent contact = shadowOf(act).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), contact.getComponent().getClassName());
        // The chooser receives the same store URI that was made the default ringtone.
        assertEquals(ringtone, contact.getData());

        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_ringtones).performClick();
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(EasycutterEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The editor receives the file path of the tapped sound, not a store URI.
        assertEquals(bellPath, edit.getData().getPath());

        // Menu item id 0 is the entry that opens the video cutter.
        fragment.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0)); // the video cutter
        assertEquals(com.melnotro.videocutter.VidCutterAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesTheTappedSoundFileAndRow() throws Exception {
        sound("Bell", "bell.mp3", true, mp3(10));
        String chime = sound("Chime", "chime.wav", true, wav(800));
        AudioCutterAct act = Robolectric.buildActivity(AudioCutterAct.class).setup().get();
        ListView list = ringtones(act).getListView();
        // Position and id 1 pick the second row, Chime, in the order the store returns them.
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ringtones).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation wording is checked exactly; a positive answer removes both the file and
        // the row once the main looper runs.
        assertEquals("This sound was not made with the cutter. Delete it anyway?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(chime).exists());
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.TITLE + "=?", new String[] { "Chime" }, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void editKeepsTheListOpenAndPassesTheCutBack() throws Exception {
        sound("Bell", "bell.mp3", true, mp3(10));
        AudioCutterAct act = Robolectric.buildActivity(AudioCutterAct.class).setup().get();
        ringtones(act).getListView().performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_ringtones).performClick();
        Intent edit = shadowOf(act).getNextStartedActivity();
        // The list stays open while the editor runs; only an OK result with data finishes it,
        // handing the cut's URI back as the list's own result.
        assertFalse(act.isFinishing());
        Intent cut = new Intent().setData(Uri.parse("content://media/external/audio/media/7"));
        shadowOf(act).receiveResult(edit, Activity.RESULT_OK, cut);
        assertTrue(act.isFinishing());
        assertEquals(cut.getData(), shadowOf(act).getResultIntent().getData());
    }

    static Object fieldOf(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The file of a media store row. */
    static byte[] read(ContentResolver r, Uri uri) throws Exception {
        try (Cursor c = r.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
            c.moveToFirst();
            return java.nio.file.Files.readAllBytes(new File(c.getString(0)).toPath());
        }
    }

    EasycutterEditActivity edit(String path, String start, String end, int kind) {
        // The intent carries a file path as its data, like the one the list starts; start and end
        // are seconds as text, and kind is a spinner position, 0 or 1 here.
        Intent i = new Intent(Intent.ACTION_EDIT, Uri.parse(path)).putExtra("was_get_content_intent", false);
        EasycutterEditActivity editor = Robolectric.buildActivity(EasycutterEditActivity.class, i).setup().get();
        ((TextView) editor.findViewById(R.id.cutter_edit_start)).setText(start);
        ((TextView) editor.findViewById(R.id.cutter_edit_end)).setText(end);
        ((Spinner) editor.findViewById(R.id.cutter_edit_kind)).setSelection(kind);
        // The editor finishes with a result only when the range is accepted; otherwise it stays
        // open.
        editor.findViewById(R.id.cutter_edit_save).performClick();
        return editor;
    }

    @Test
    public void editorCutsAWavRangeIntoANewRingtone() throws Exception {
        String path = sound("Chime", "chime.wav", true, wav(8000)); // 1 s
        EasycutterEditActivity editor = edit(path, "0.25", "0.75", 0);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri cut = shadowOf(editor).getResultIntent().getData();
        byte[] b = read(resolver, cut);
        // 0.25 s to 0.75 s at 8000 Hz is 4000 samples, which is 8000 bytes after a new 44-byte
        // header.
        assertEquals(44 + 8000, b.length);
        assertEquals("RIFF", new String(b, 0, 4, "US-ASCII"));
        assertEquals(8000, (b[40] & 0xff) | (b[41] & 0xff) << 8);
        // Because sample i holds i, the first kept sample's value gives its index.
        assertEquals(2000, (b[44] & 0xff) | (b[45] & 0xff) << 8); // first sample kept: 0.25 s * 8000
        try (Cursor c = resolver.query(cut, null, null, null, null)) {
            c.moveToFirst();
            assertEquals("Audio Cutter", c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            // Kind 0 stores the cut as a ringtone. The title is the source file name less its
            // 4-character extension, plus " cut", so chime.wav gives "chime cut".
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
            String file = new File(path).getName();
            assertEquals(file.substring(0, file.length() - 4) + " cut",
                    c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        }
    }

    @Test
    public void editorCutsWholeMp3FramesAndRefusesAnEmptyRange() throws Exception {
        String path = sound("Bell", "bell.mp3", true, mp3(40)); // 40 frames, 1.045 s
        EasycutterEditActivity editor = edit(path, "0.2", "0.5", 1);
        byte[] b = read(resolver, shadowOf(editor).getResultIntent().getData());
        // Frame k starts at k × 26.12 ms: frame 7 at 0.183 s falls before 0.2 and frame 20 at
        // 0.522 s after 0.5. So 12 whole frames are kept and the ID3 tag is left out.
        assertEquals(12 * 417, b.length); // frames 8 (0.209 s) to 19 (0.496 s)
        // Byte 4 is the first byte after frame 8's header, and the last byte belongs to frame 19.
        assertEquals(8, b[4]);
        assertEquals(19, b[b.length - 1]);

        // A start after the end leaves the editor open and shows an alert instead of saving.
        EasycutterEditActivity refused = edit(path, "0.5", "0.2", 0);
        assertFalse(refused.isFinishing());
        assertEquals("The end must come after the start",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** The contacts of a device. */
    public static class Contacts extends ContentProvider {
        final List<Uri> updated = new ArrayList<>();
        final List<ContentValues> values = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same two rows, ids 7 and 9, whatever the URI, projection or
         * selection.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name" });
            c.addRow(new Object[] { 7, "Ann" });
            c.addRow(new Object[] { 9, "Bob" });
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        /**
         * Each update is recorded in order with its URI and values and reports one row changed.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) {
            updated.add(uri);
            values.add(v);
            return 1;
        }
    }

    @Test
    public void chosenContactGetsTheRingtone() {
        // Registering under the contacts authority routes the chooser's queries and updates to
        // this fake.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Uri sound = Uri.parse("content://media/external/audio/media/3");
        ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(Intent.ACTION_EDIT, sound)).setup().get();
        ListView list = chooser.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 with id 9 is the second row; the update must go to the contact URI built from
        // that id and set custom_ringtone to the sound's URI string.
        list.performItemClick(null, 1, 9);
        assertEquals(Uri.parse("content://com.android.contacts/contacts/9"), contacts.updated.get(0));
        assertEquals(sound.toString(), contacts.values.get(0).getAsString("custom_ringtone"));
        assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }
}
