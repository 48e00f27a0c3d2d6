/*
 * Tests the favourites screens against the "myFav" entry of the "FESettings" preferences, which
 * holds folder paths each preceded by a colon. Bookmark lists the paths by folder name, opens
 * FileMain on a tapped one and, after confirmation, deletes the checked ones. Bookmarktab lists
 * them and clears them all. Before each test, the favorites method makes two temporary folders and
 * writes that entry.
 */
package com.melnotro.file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import java.io.File;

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
public class BookmarkTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private SharedPreferences prefs;
    private File a, b;

    @Before public void favorites() throws Exception {
        a = tmp.newFolder("alpha");
        b = tmp.newFolder("beta");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FESettings", 0);
        prefs.edit().putString("myFav", ":" + a.getPath() + ":" + b.getPath()).commit();
    }

    @Test public void listsOpensAndDeletesSelectedFavorites() {
        Bookmark bookmark = Robolectric.buildActivity(Bookmark.class).setup().get();
        ListView list = (ListView) bookmark.findViewById(R.id.favlist);
        View row = list.getAdapter().getView(0, null, list);
        // The title is the folder's name, not its full path.
        assertEquals("alpha", ((android.widget.TextView) row.findViewById(R.id.favtitle)).getText().toString());

        // Position 1 is the second favourite; its path goes to FileMain under the "favs" extra.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(bookmark).getNextStartedActivity();
        assertEquals(FileMain.class.getName(), open.getComponent().getClassName());
        assertEquals(b.getPath(), open.getStringExtra("favs"));

        // The list's checked items are cleared before the row's checkbox is ticked for deletion.
        list.clearChoices();
        CheckBox check = (CheckBox) row.findViewById(R.id.checkSel);
        check.performClick();
        bookmark.findViewById(R.id.fvdelsel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Deleting "alpha" leaves only the second path, still with its leading colon.
        assertEquals(":" + b.getPath(), prefs.getString("myFav", null));

        bookmark.finish();
        // Finishing the screen after a change sets FileMain's static favsChanged flag.
        assertTrue(FileMain.favsChanged);
    }

    @Test public void favoritesTabListsAndClears() {
        Bookmarktab tab = Robolectric.buildActivity(Bookmarktab.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.favlist);
        assertEquals(2, list.getAdapter().getCount());
        tab.findViewById(R.id.bttabcanc).performClick();
        // Clearing stores an empty string rather than removing the key, and it disables the clear
        // button.
        assertEquals("", prefs.getString("myFav", null));
        assertFalse(tab.findViewById(R.id.bttabcanc).isEnabled());
    }
}
