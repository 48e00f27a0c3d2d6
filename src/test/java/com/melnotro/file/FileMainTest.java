/*
 * Robolectric tests that drive the file-browser activity over a temporary folder holding a
 * subfolder "docs", a "note.txt" containing "hello", and a hidden file. Each test opens the
 * activity through open(), which passes the folder as the "path" extra and runs the whole start-up
 * lifecycle. It then finds rows by display name with row() and acts through select() and click().
 * Copy, cut, delete and thumbnail work finish on worker threads that post back to the main looper,
 * so those tests poll with await() instead of asserting at once. Tests that read the static
 * StorList.selectedFiles clear it first.
 */
package com.melnotro.file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileMainTest {
    /**
     * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so files
     * one test writes never reach the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private FileMain fm;

    /**
     * Runs before every test; the dot-file lets tests check that hidden entries are left out
     * unless the showHidden setting is on.
     */
    @Before public void files() throws Exception {
        root = tmp.newFolder("root");
        new File(root, "docs").mkdir();
        Files.write(new File(root, "note.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        new File(root, ".hidden").createNewFile();
    }

    private FileMain open(String path) {
        // setup() runs create, start and resume, so listItems is filled before the test reads it;
        // the activity is kept in fm for the helpers below.
        fm = Robolectric.buildActivity(FileMain.class, new Intent().putExtra("path", path)).setup().get();
        return fm;
    }

    /**
     * Linear scan by display name that returns -1 when the name is absent, which tests use to
     * assert an entry is hidden or gone. Positions shift after every refresh, so a row must be
     * looked up again after each operation.
     */
    private int row(String name) {
        for (int i = 0; i < fm.listItems.size(); i++)
            if (fm.listItems.get(i).name.equals(name)) return i;
        return -1;
    }

    private void select(String name) {
        // Checking a row in the list's choice mode is how the toolbar operations get their
        // targets; a missing name passes -1.
        fm.fileListView.setItemChecked(row(name), true);
    }

    private void click(int id) {
        fm.findViewById(id).performClick();
    }

    /** Worker threads post to the main looper; wait for the condition, running posted work. */
    private void await(Callable<Boolean> done) throws Exception {
        // Polls for at most 5000 ms. Each 10 ms pause lets worker threads progress, and idle()
        // then runs what they posted, such as the list refresh that row() reads. The final assert
        // fails the test if the deadline passed with the condition still false.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test public void listsFolderOpensEntriesAndGoesBack() {
        open(root.getPath());
        // Only 2 of the 3 entries are shown: the hidden file is left out, and the folder sorts
        // ahead of the text file.
        assertEquals(2, fm.listItems.size());
        assertEquals("docs", fm.listItems.get(0).name);
        assertEquals(-1, row(".hidden"));

        // A tap with a null view opens a text file in Content rather than checking its row.
        fm.fileListView.performItemClick(null, row("note.txt"), 0);
        Intent text = shadowOf(fm).getNextStartedActivity();
        assertEquals(Content.class.getName(), text.getComponent().getClassName());
        // Building the started intent as a real activity checks that Content reads the file and
        // shows its text as the first child of the content frame.
        Content content = Robolectric.buildActivity(Content.class, text).setup().get();
        android.view.ViewGroup frame = (android.view.ViewGroup) content.findViewById(android.R.id.content);
        assertEquals("hello", ((android.widget.TextView) frame.getChildAt(0)).getText().toString());
        assertFalse("a tap does not select", fm.fileListView.isItemChecked(row("note.txt")));

        select("note.txt");
        click(R.id.fm_share);
        // Sharing starts a chooser, so the ACTION_SEND intent is nested in the started intent's
        // EXTRA_INTENT.
        Intent send = shadowOf(fm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(android.net.Uri.fromFile(new File(root, "note.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Tapping a folder navigates in place instead of starting an activity; back then returns
        // to the parent folder.
        fm.fileListView.performItemClick(null, row("docs"), 0);
        assertEquals(new File(root, "docs"), fm.currentDirectory);
        fm.onBackPressed();
        assertEquals(root, fm.currentDirectory);
    }

    @Test public void copyPasteOntoItselfKeepsBoth() throws Exception {
        open(root.getPath());
        select("note.txt");
        click(R.id.fm_copy);
        // Pasting into the folder the file came from collides with the file itself, which brings
        // up the conflict dialog.
        click(R.id.fm_paste);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button keeps both files; the copy gets " (0)" inserted before the extension,
        // so note.txt becomes note (0).txt.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        File copy = new File(root, "note (0).txt");
        // Waiting on the row rather than the file also proves the list was refreshed after the
        // worker finished.
        await(() -> row("note (0).txt") >= 0);
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(root, "note.txt").exists());
    }

    @Test public void cutPasteMovesIntoAnotherFolderAndOverwriteAsks() throws Exception {
        File docs = new File(root, "docs");
        // A same-named file with different content in the target forces the paste to ask about
        // overwriting.
        Files.write(new File(docs, "note.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        open(root.getPath());
        select("note.txt");
        click(R.id.fm_cut);
        // Navigating after the cut keeps the pending files, so the paste lands in docs.
        fm.fileListView.performItemClick(null, row("docs"), 0);
        click(R.id.fm_paste);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Positive overwrites: the source leaves root, and the target then holds "hello" rather
        // than "old".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !new File(root, "note.txt").exists());
        assertEquals("hello", new String(Files.readAllBytes(new File(docs, "note.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test public void deletesSelectedAfterConfirming() throws Exception {
        // A non-empty folder, so the delete has to remove its contents as well.
        new File(root, "docs/inner.txt").createNewFile();
        open(root.getPath());
        select("docs");
        click(R.id.fm_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs off the main thread, and the row disappears once the refresh is posted
        // back.
        await(() -> row("docs") < 0);
        assertFalse(new File(root, "docs").exists());
        assertTrue(new File(root, "note.txt").exists());
    }

    @Test public void newFolderRenameFavoriteAndSearch() {
        open(root.getPath());
        // One name field feeds both new-folder and rename; rename applies it to the checked row.
        EditText name = (EditText) fm.findViewById(R.id.fm_name);
        name.setText("music");
        click(R.id.fm_new_folder);
        assertTrue(new File(root, "music").isDirectory());
        assertTrue(row("music") >= 0);

        select("note.txt");
        name.setText("renamed.txt");
        click(R.id.fm_rename);
        assertTrue(new File(root, "renamed.txt").exists());
        assertTrue(row("renamed.txt") >= 0);

        // The favourite is stored in preferences "FESettings" under "myFav", with each path
        // prefixed by ":". With one favourite, the value is ":" followed by the path.
        click(R.id.fm_fav);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(":" + root.getPath(), app.getSharedPreferences("FESettings", 0).getString("myFav", ""));

        // The IME search action triggers the search, and matching ignores case: "RENAMED" finds
        // renamed.txt, which the dropdown lists as a full path.
        fm.searchEditText.setText("RENAMED");
        fm.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) fm.searchDropdown;
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(new File(root, "renamed.txt").getPath(), found.getAdapter().getItem(0));
    }

    @Test public void maskButtonShowsOperationsOnlyOnItsShape() {
        open(root.getPath());
        View button = fm.findViewById(R.id.fm_menu_button);
        long t = SystemClock.uptimeMillis();
        // (1, 1) lands on a transparent corner of the button's touch mask, so the overlay stays
        // hidden. The point at half the mask width on both axes is on the shape and opens it.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse("a transparent corner does nothing", fm.overlayVisible);
        int c = fm.touchMask.getWidth() / 2;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        assertEquals(View.VISIBLE, fm.overlayView.getVisibility());
    }

    @Test public void picturesGetThumbnails() throws Exception {
        File picture = new File(root, "pic.png");
        // Copies a real PNG from the app's resources so decoding yields a bitmap; the path is
        // relative to the directory the tests run in.
        Files.copy(new File("src/main/res/drawable/foldered.png").toPath(), picture.toPath());
        open(root.getPath());
        // Asking the adapter for the row's view starts the thumbnail load; the test then waits for
        // the static cache to hold a bitmap keyed by the absolute path.
        fm.fileListView.getAdapter().getView(row("pic.png"), null, fm.fileListView);
        await(() -> FileMain.bitmapCache.getBitmap(picture.getAbsolutePath()) != null);
    }

    @Test public void pickingForAnotherAppReturnsTheFile() {
        // selectedFiles is static and shared with other tests, so it is reset before being filled.
        StorList.selectedFiles.clear();
        StorList.selectedFiles.add(new File(root, "note.txt"));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).putExtra("type", "docs");
        fm = Robolectric.buildActivity(FileMain.class, pick).create().get();
        shadowOf(fm).setCallingActivity(new android.content.ComponentName("com.example.mail", "com.example.mail.Compose"));
        // With ACTION_GET_CONTENT and a calling activity, tapping row 0 returns that file as the
        // result data and finishes, instead of opening it.
        fm.fileListView.performItemClick(null, 0, 0);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(fm).getResultCode());
        assertEquals(android.net.Uri.fromFile(new File(root, "note.txt")), shadowOf(fm).getResultIntent().getData());
        assertTrue(fm.isFinishing());
    }

    @Test public void mediaListAndHiddenFilesSetting() {
        StorList.selectedFiles.clear();
        StorList.selectedFiles.add(new File(root, "note.txt"));
        StorList.selectedFiles.add(new File(root, "gone.jpg"));
        // A "type" extra without a path makes the list come from selectedFiles; gone.jpg does not
        // exist, so only 1 row remains.
        fm = Robolectric.buildActivity(FileMain.class, new Intent().putExtra("type", "docs")).setup().get();
        assertEquals(1, fm.listItems.size());

        Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
        // Clicking the preference toggles showHidden, which the next open() reads, so the dot-file
        // then appears.
        prefs.findPreference("showHidden").performClick(prefs.getPreferenceScreen());
        open(root.getPath());
        assertTrue(row(".hidden") >= 0);
    }
}
