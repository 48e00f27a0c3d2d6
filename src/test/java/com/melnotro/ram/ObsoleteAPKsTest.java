/*
 * Checks the stale-APK finder on a fake storage volume: a temporary folder with a 2 KB .apk and a
 * photo in Download is registered as the mounted primary volume, the screen lists only the .apk,
 * and deleting it after confirmation leaves the photo.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class ObsoleteAPKsTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void findsApkFilesAndDeletesTheSelected() throws Exception {
        File volume = tmp.newFolder("sdcard");
        File download = new File(volume, "Download");
        download.mkdirs();
        File old = new File(download, "old-game.apk");
        // The .apk is 2048 zero bytes; its row is labelled Obsolete.
        Files.write(old.toPath(), new byte[2048]);
        File photo = new File(download, "photo.jpg");
        photo.createNewFile();
        StorageManager sm = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // Registered as the primary volume in the mounted state, so the screen scans this folder.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", volume, "Internal", Process.myUserHandle(), "mounted").build());

        ObsoleteAPKs screen = Robolectric.buildActivity(ObsoleteAPKs.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.appList);
        // One row only: the .jpg is not listed.
        ClearAppsCacheTest.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Obsolete", ((TextView) row.findViewById(R.id.apkLoc)).getText().toString());
        // the row's tap selects the file: a tap on the box goes to the row, not to the box alone
        assertFalse(row.findViewById(R.id.multipleOption).isClickable());

        // Deleting asks for confirmation; after the positive button the removal is awaited rather
        // than checked at once.
        screen.findViewById(R.id.deleteAPKs).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClearAppsCacheTest.await(() -> !old.exists());
        // Files that are not .apk stay.
        assertTrue(photo.exists());
    }
}
