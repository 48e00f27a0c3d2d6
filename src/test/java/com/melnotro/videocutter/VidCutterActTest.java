/*
 * Tests the video cutter's browse, play, share and delete flow on Robolectric's media store. The
 * video helper inserts media rows and creates empty files at the paths the store assigns. The main
 * screen loads its list and grid in the background, so tests sleep and idle in turns before
 * reading the adapters. Opening a video passes its path and its origin to ShareVideoActivity, and
 * the main screen uses that screen's delete result to refresh its grid.
 */
package com.melnotro.videocutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;
import com.kaiboyule.c11120001.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import video.cut.editor.view.ShareVideoActivity;
import video.cut.editor.view.VideoClipListFragment;

@RunWith(RobolectricTestRunner.class)
public class VidCutterActTest {

    ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Reports external storage as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A video in the media store and its file; returns the file's path. */
    String video(String name, String folder) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        // Every video gets a duration of 65000 ms.
        v.put(MediaStore.Video.Media.DURATION, 65000);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        // The path comes from the store's DATA column, so the file is created exactly where the
        // store places it.
        try (Cursor c = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            f.getParentFile().mkdirs();
            // An empty file is enough, since only its existence is checked.
            new FileOutputStream(f).close();
            return f.getAbsolutePath();
        }
    }

    static void waitIdle() throws InterruptedException {
        // Twenty rounds of a 20 ms sleep and an idle, about 400 ms in all, let background loading
        // post its results and have them run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsSearchesAndOpensVideos() throws Exception {
        video("Holiday.mp4", "Movies/");
        String cutPath = video("Holiday part.mp4", "Movies/VideoCutter/");
        ActivityController<VidCutterAct> c = Robolectric.buildActivity(VidCutterAct.class).setup();
        VidCutterAct act = c.get();
        waitIdle();

        ListView all = act.findViewById(R.id.vid_clip_list);
        // Both videos appear in the first list: the one in Movies and the one in its VideoCutter
        // subfolder.
        assertEquals(2, all.getAdapter().getCount());
        // The filter keeps names containing "part", leaving only the cut video.
        VideoClipListFragment.adapter.getFilter().filter("part");
        waitIdle();
        assertEquals(1, all.getAdapter().getCount());
        all.performItemClick(null, 0, 0);
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(cutPath, open.getStringExtra("videofilename"));
        // isfrommain is true for an open from the list; the grid sends false.
        assertTrue(open.getBooleanExtra("isfrommain", false));

        // The second tab shows the videos in the cutter's folder only.
        GridView grid = act.findViewById(R.id.VideogridView);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent cell = shadowOf(act).getNextStartedActivity();
        assertEquals(cutPath, cell.getStringExtra("videofilename"));
        assertFalse(cell.getBooleanExtra("isfrommain", true));

        // Deleting it there removes the file, and the grid drops the cell.
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class, cell).setup().get();
        // The test's media store deletes single rows only; a device's deletes by path.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        share.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(cutPath).exists());
        // The delete named the file's path as its first selection argument.
        assertEquals(cutPath, media.deleted);
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // Handing the result back to the main screen makes it reload the grid, which drops the
        // deleted cell.
        shadowOf(act).receiveResult(cell, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void playTogglePausesAndResumesAfterShare() throws Exception {
        String path = video("Holiday part.mp4", "Movies/VideoCutter/");
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent().putExtra("videofilename", path).putExtra("position", 0)).setup().get();
        VideoView video = share.findViewById(R.id.vvScreen);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(path, shadow.getVideoPath());
        // The share screen starts playing the given path as soon as it opens.
        assertTrue(video.isPlaying()); // plays at once
        share.findViewById(R.id.btnPlay).performClick();
        assertFalse(video.isPlaying());
        share.findViewById(R.id.btnPlay).performClick();
        assertTrue(video.isPlaying());

        share.findViewById(R.id.btnShare).performClick();
        // Sharing pauses playback before the chooser opens.
        assertFalse(video.isPlaying());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.btnPlay).performClick(); // one tap plays again
        assertTrue(video.isPlaying());
    }

    /** Records the path a delete names. */
    public static class MediaRows extends android.content.ContentProvider {
        /**
         * Null until a delete runs; each later delete overwrites it.
         */
        String deleted;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) {
            // Expects at least one selection argument and always reports one row deleted.
            deleted = a[0];
            return 1;
        }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
