/*
 * Robolectric tests for the storage overview screen, which lists drives and media libraries with
 * file counts and opens FileMain or the tab screen from them. start() registers a fake MediaStore
 * provider under the "media" authority whose only rows are two temporary images. It also gives the
 * data directory StatFs figures and adds a temporary folder to StoragePaths.storagePaths. All of
 * this happens before the activity is built, because the rows are made during setup. Rows are
 * found by their label text through row(), and count() renders a row to read its file-count view.
 */
package com.melnotro.file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorListTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The MediaStore provider: external images are the files the test made, all else is empty. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider instance; start()
         * clears it each time.
         */
        static final List<String> images = new ArrayList<String>();
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets a cursor with the single "_data" column, but only URIs whose path
         * starts with /external/images get rows. So Images counts 2 files and every other library
         * counts none.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            if (uri.getPath().startsWith("/external/images"))
                for (String path : images) cursor.addRow(new Object[] { path });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StorList activity;
    private ListView list;
    private File drive;

    @Before public void start() throws Exception {
        FakeMedia.images.clear();
        FakeMedia.images.add(tmp.newFile("a.jpg").getPath());
        FakeMedia.images.add(tmp.newFile("b.png").getPath());
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        // Registers fixed StatFs figures for the data directory, so the screen's size lookup for
        // that path has values to read.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        drive = tmp.newFolder("drive");
        // Added before the activity is built, because the drive rows come from this list during
        // setup.
        StoragePaths.storagePaths.add(drive.getPath());
        activity = Robolectric.buildActivity(StorList.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Throws rather than returning -1, so a missing label names itself in the failure.
     */
    private int row(String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (label.equals(list.getAdapter().getItem(i))) return i;
        throw new AssertionError(label);
    }

    private TextView count(String label) {
        // Builds the row through the adapter, which needs no layout pass, and reads its file-count
        // text.
        View v = list.getAdapter().getView(row(label), null, list);
        return (TextView) v.findViewById(R.id.storfnum);
    }

    @Test public void overviewShowsDrivesAndMediaCountsAndOpensThem() {
        assertEquals("2 files", count("Images").getText().toString());
        assertEquals("No files", count("Music").getText().toString());
        // defaultPaths is indexed one behind the list row, so the Internal Storage row maps to the
        // folder added in start().
        assertEquals(drive.getPath(), StoragePaths.defaultPaths[row("Internal Storage") - 1]);

        // Opening a library fills the static StorList.selectedFiles with its files and passes the
        // library type in the "type" extra, from which FileMain builds its list.
        list.performItemClick(null, row("Images"), 0);
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileMain.class.getName(), images.getComponent().getClassName());
        assertEquals("image", images.getStringExtra("type"));
        assertEquals(2, StorList.selectedFiles.size());

        list.performItemClick(null, row("Internal Storage"), 0);
        assertEquals(drive.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        list.performItemClick(null, row("Root Directory"), 0);
        assertEquals("/", shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        list.performItemClick(null, row("Music"), 0);
        // A library with no files starts no activity when tapped.
        assertNull("an empty library opens nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test public void swipeOnTheDriveListOpensTheFavoritesTab() {
        long t = android.os.SystemClock.uptimeMillis();
        // Four points 100 px apart moving left, sent as DOWN, two MOVEs and UP, 10 ms apart.
        float[] xs = { 400, 300, 200, 100 };
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, xs[i], 50, 0);
            // Calls the list's touch listener directly, which is where the swipe is detected.
            shadowOf(list).getOnTouchListener().onTouch(list, e);
        }
        Intent tabs = shadowOf(activity).getNextStartedActivity();
        assertEquals(StorageTabActivity.class.getName(), tabs.getComponent().getClassName());
        // A left swipe opens the tab screen with the static tab index set to 1, the favourites
        // tab.
        assertEquals(1, StorageTabActivity.selectedTabIndex);
    }

    @Test public void withoutMountPointsTheExternalStorageRowOpensTheExternalFolder() {
        // With the drive list empty, row 1 becomes "External Storage" and falls back to the
        // device's external storage directory.
        StoragePaths.storagePaths.clear();
        StorList alone = Robolectric.buildActivity(StorList.class).setup().get();
        ListView rows = (ListView) alone.findViewById(R.id.list);
        assertEquals("External Storage", rows.getAdapter().getItem(1));
        rows.performItemClick(null, 1, 0);
        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                shadowOf(alone).getNextStartedActivity().getStringExtra("path"));
    }

    @Test public void menuOpensFavoritesAndSettings() {
        // clickMenuItem sends the item id through the activity's options-item handling, as a menu
        // tap would.
        shadowOf(activity).clickMenuItem(R.id.file_fav);
        assertEquals(Bookmark.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.file_settings);
        assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
