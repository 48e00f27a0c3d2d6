/*
 * Drives the recorder screen and its two services, ServiceRecord and ServicePlayer, on fake
 * hardware: a microphone that yields a paced 1 kHz tone, media that plays for 1.5 s, and bindings
 * that hand the screen the very service objects the test holds. open starts the screen on a tab
 * and passes it the service start intents, and idle lets worker threads and the main looper
 * advance together. The tests record WAV and AMR, check the WAV header once stopped, and work the
 * recordings list's context menu: play, share, rename, delete and ringtone.
 */
package com.melnotro.recorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderActTest {

    /**
     * Built fresh in setUp for each test; controller is kept so a test can replay the screen's
     * lifecycle.
     */
    Application app;
    ServiceRecord recordService;
    ServicePlayer playerService;
    org.robolectric.android.controller.ActivityController<AudioRecorderAct> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AbstractRecorder.updateDirectories();
        // Storage is marked mounted, the recorder's directory paths are worked out again and the
        // recording folder is created, so files can be written and listed.
        new File(AbstractRecorder.recordingDir).mkdirs();
        // Each recording plays for 1.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // A microphone with a 1 kHz tone, paced like a real one (22050 Hz, stereo, 16 bit).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Frame counter carried across reads, so the tone runs on without a jump.
            long t;

            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Each 4-byte frame holds one little-endian 16-bit sample copied to both channels;
                // a 1000 Hz tone at 22050 Hz repeats about every 22 frames, peak 10000.
                for (int i = 0; i + 3 < n; i += 4, t++) {
                    short s = (short) (10000 * Math.sin(2 * Math.PI * 1000 * t / 22050));
                    b[off + i] = b[off + i + 2] = (byte) s;
                    b[off + i + 1] = b[off + i + 3] = (byte) (s >> 8);
                }
                try {
                    // Sleeps as long as real capture would take: 8820 bytes are 2205 frames, 100
                    // ms; never less than 1 ms.
                    Thread.sleep(Math.max(1, n * 1000L / (22050 * 4)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
        // Both services are built once per test; binding to either hands back the binder of that
        // same object, so the screen and the test share one instance.
        recordService = Robolectric.buildService(ServiceRecord.class).create().get();
        playerService = Robolectric.buildService(ServicePlayer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceRecord.class),
                new ComponentName(app, ServiceRecord.class), recordService.onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServicePlayer.class),
                new ComponentName(app, ServicePlayer.class), playerService.onBind(null));
    }

    @After
    public void tearDown() {
        // Removes the tone source so it does not feed later tests.
        ShadowAudioRecord.clearSource();
    }

    /** Opens the recorder and hands the services the start intents the screen sends. */
    AudioRecorderAct open(int tab) {
        controller = Robolectric.buildActivity(AudioRecorderAct.class,
                new Intent(app, AudioRecorderAct.class).putExtra("index", tab)).setup();
        AudioRecorderAct act = controller.get();
        Intent started;
        // Every start intent is drained and routed by class name: ServiceRecord's to
        // recordService, any other to playerService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(ServiceRecord.class.getName())) {
                recordService.onStartCommand(started, 0, 1);
            } else {
                playerService.onStartCommand(started, 0, 1);
            }
        }
        // Lets binding and fragment setup posted during start run.
        idle(200);
        return act;
    }

    static void idle(long ms) {
        // Each round sleeps 20 ms of real time, letting the recording thread read, then moves the
        // looper 50 ms on; idle(600) is 12 rounds, 240 ms real and 600 ms looper time.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void click(AudioRecorderAct act, int id) {
        act.findViewById(id).performClick();
    }

    static RecordingsFragment recordings(AudioRecorderAct act) {
        // A FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>;
        // position 1 is the recordings tab.
        return (RecordingsFragment) act.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + act.pager.getId() + ":1");
    }

    static List<String> listed(AudioRecorderAct act) {
        List<String> names = new ArrayList<>();
        // filePath holds the file name, as the expected lists show.
        for (RecordingInfo r : recordings(act).recordings) {
            names.add(r.filePath);
        }
        return names;
    }

    static int le32(RandomAccessFile f, long at) throws Exception {
        f.seek(at);
        // readInt reads big-endian, so the bytes are reversed to give the little-endian value WAV
        // stores.
        return Integer.reverseBytes(f.readInt());
    }

    static void assertCompleteWav(File wav) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            byte[] riff = new byte[4];
            f.readFully(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
            // Offset 40 holds the data size; file length must be 44 + data and the RIFF size at
            // offset 4 must be 36 + data, so both sizes were written at stop: 100000 data bytes
            // mean 100044 bytes and a RIFF size of 100036.
            int data = le32(f, 40);
            assertTrue("no samples", data > 0);
            assertEquals(44 + data, f.length());
            assertEquals(36 + data, le32(f, 4));
            // Offset 24 holds the sample rate and offset 22 the channel count, matching the fake
            // microphone.
            assertEquals(22050, le32(f, 24));
            f.seek(22);
            assertEquals(2, Short.reverseBytes(f.readShort())); // stereo
        }
    }

    @Test
    public void recordsAWavFileThatJoinsTheList() throws Exception {
        AudioRecorderAct act = open(0);
        click(act, R.id.btn_start_record);
        // The first free name is shown as soon as recording starts.
        assertEquals("My recording 1.wav", ((TextView) act.findViewById(R.id.name_record)).getText().toString());
        idle(600);
        click(act, R.id.btn_stop_record);
        idle(300);
        assertEquals("My recording 1.wav is saved successfully", ShadowToast.getTextOfLatestToast());
        assertCompleteWav(new File(AbstractRecorder.recordingDir, "My recording 1.wav"));
        assertEquals(List.of("My recording 1.wav"), listed(act));
        // Left and come back to, the list is read from storage again and keeps the recording.
        controller.pause().stop().restart().start().resume();
        idle(300);
        assertEquals(List.of("My recording 1.wav"), listed(act));
    }

    @Test
    public void stopWhilePausedFinishesTheRecording() throws Exception {
        AudioRecorderAct act = open(0);
        click(act, R.id.btn_start_record);
        idle(400);
        click(act, R.id.btn_pause_record);
        idle(200);
        // Paused, the service still counts as active; stop then ends it, leaving it neither active
        // nor busy.
        assertTrue(recordService.isActive());
        click(act, R.id.btn_stop_record);
        idle(200);
        assertFalse(recordService.isActive());
        assertFalse(recordService.isBusy());
        assertCompleteWav(new File(AbstractRecorder.recordingDir, "My recording 1.wav"));
        assertEquals(List.of("My recording 1.wav"), listed(act));
        // The next recording is a new file, not the stopped one resumed.
        click(act, R.id.btn_start_record);
        assertEquals("My recording 2.wav", ((TextView) act.findViewById(R.id.name_record)).getText().toString());
        click(act, R.id.btn_stop_record);
        idle(200);
    }

    @Test
    public void amrChosenInSettingsRecordsThroughMediaRecorder() {
        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        ((ListPreference) prefs.findPreference("list_output_format")).setValue("2");
        // Value 2 picks AMR, and setting it toasts that pause needs WAV.
        assertEquals("Pause works only with WAV", ShadowToast.getTextOfLatestToast());
        AudioRecorderAct act = open(0);
        click(act, R.id.btn_start_record);
        // With AMR, pause is disabled.
        assertFalse(act.findViewById(R.id.btn_pause_record).isEnabled());
        AmrRecorder amr = (AmrRecorder) recordService.recorder;
        // The private mediaRecorder field is read by reflection and its shadow checked for 3GP,
        // AMR wideband and the output path.
        ShadowMediaRecorder shadow = Shadow.extract(fieldOf(amr, "mediaRecorder"));
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_WB, shadow.getAudioEncoder());
        // The expected path joins recordingDir and the file name with nothing between.
        assertEquals(AbstractRecorder.recordingDir + "My recording 1.3gp", shadow.getOutputPath());
        click(act, R.id.btn_stop_record);
        // Stop releases the MediaRecorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }

    static Object fieldOf(Object o, String name) {
        // Looks only at fields declared on the object's own class, not inherited ones; any
        // reflection failure is rethrown unchecked.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 100 zero bytes, not real audio; the set modified time fixes the list order.
     */
    static File recording(String name, long modified) throws Exception {
        File f = new File(AbstractRecorder.recordingDir, name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.write(new byte[100]);
        }
        f.setLastModified(modified);
        return f;
    }

    static boolean context(AudioRecorderAct act, int item, int position) {
        // Position and id are both the row index; the fragment's handler is called directly,
        // without a long-press.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        RoboMenuItem menuItem = new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        return recordings(act).onContextItemSelected(menuItem);
    }

    @Test
    public void recordingsListNewestFirstAndPlayRenameDeleteShareSetRingtone() throws Exception {
        recording("old.wav", 1_600_000_000_000L);
        recording("new.wav", 1_700_000_000_000L);
        recording("notes.txt", 1_700_000_000_000L);
        AudioRecorderAct act = open(1);
        // Newest modified first; notes.txt is left out.
        assertEquals(List.of("new.wav", "old.wav"), listed(act));

        // Row 1 is old.wav.
        context(act, R.id.context_play, 1);
        idle(100);
        assertTrue(playerService.isPlaying());
        assertEquals(DataSource.toDataSource(AbstractRecorder.recordingDir + "old.wav"),
                shadowOf(playerService.player).getDataSource());

        context(act, R.id.context_share, 0);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared file goes out as audio/wav with its file name as subject.
        assertEquals("audio/wav", share.getType());
        assertEquals("new.wav", share.getStringExtra(Intent.EXTRA_SUBJECT));

        context(act, R.id.context_rename, 0);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) ((FrameLayout) shadowOf(rename).getView()).getChildAt(0);
        // The rename box is prefilled with the name without .wav.
        assertEquals("new", input.getText().toString());
        input.setText("old"); // clashes with the other recording
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The clash leaves new.wav untouched.
        assertTrue(new File(AbstractRecorder.recordingDir, "new.wav").exists());
        context(act, R.id.context_rename, 0);
        rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((FrameLayout) shadowOf(rename).getView()).getChildAt(0)).setText("interview");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(AbstractRecorder.recordingDir, "interview.wav").exists());
        // The .wav extension is put back and the list updates with the new name first.
        assertEquals(List.of("interview.wav", "old.wav"), listed(act));

        context(act, R.id.context_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming delete removes the file and its row.
        assertFalse(new File(AbstractRecorder.recordingDir, "interview.wav").exists());
        assertEquals(List.of("old.wav"), listed(act));

        // MediaRows is registered under the media authority, so the ringtone step's insert reaches
        // it.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        context(act, R.id.context_set_ringtone, 0);
        // old.wav, now row 0, is inserted with its path in _data and is_ringtone set; the returned
        // URI, the insert URI plus /1 for the first row, becomes the system ringtone.
        assertEquals(new File(AbstractRecorder.recordingDir, "old.wav").getAbsolutePath(),
                media.rows.get(0).getAsString("_data"));
        assertEquals(Boolean.TRUE, media.rows.get(0).getAsBoolean("is_ringtone"));
        assertEquals("content://media/internal/audio/media/1",
                Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void failedRenameKeepsTheListedName() throws Exception {
        recording("take.wav", 1_700_000_000_000L);
        AudioRecorderAct act = open(1);
        context(act, R.id.context_rename, 0);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((FrameLayout) shadowOf(rename).getView()).getChildAt(0)).setText("meeting 3/4");
        // The slash in the new name makes the rename fail; the file and the listed name stay as
        // they were.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(AbstractRecorder.recordingDir, "take.wav").exists());
        assertEquals(List.of("take.wav"), listed(act));
    }

    /** The media store of a device where files are given by path. */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows in insertion order; insert answers with the URI plus the 1-based row number, and
         * the other operations do nothing.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
