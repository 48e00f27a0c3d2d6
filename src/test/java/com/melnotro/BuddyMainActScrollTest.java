/*
 * Tests the hub screen BuddyMainActScroll under Robolectric. The launch chain runs from the
 * splash, through the BuddyMainAct dispatcher, to the hub. The tests cover the hub's 36 numbered
 * tiles and the tools they start, the runtime-permission flow and its dialogs, and the overflow
 * menu: shortcut list, share, mail, about and exit. They also cover the red-dot preferences and
 * the keep-screen-on setting. Each test gets the Application in setUp and builds its own hub
 * through hub(). nextStarted drops the permission-request intents that the shadow queues as
 * started activities, so assertions see only real screen starts. Tests that need a quiet hub grant
 * storage first, because an ungranted hub asks for storage as it starts.
 */
package com.melnotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import com.melnotro.dialog.ShortcutListDialog;
import com.melnotro.recorder.ServicePlayer;
import com.melnotro.recorder.ServiceRecord;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuddyMainActScrollTest {

    /** Tile id - 1 -> the title under the tile and the tool it opens. */
    private static final String[][] TILES = {
            {"Notepad", "notepad.NotePadAct"}, {"Translator", "dic.TransAct"},
            {"Dictionary", "dictn.MainGDictionaryActivity"}, {"Interval Timer", "timer.TimerAct"},
            {"Files", "file.StorList"}, {"Metronome", "metronome.MetronomeAct"},
            {"Audio Cutter", "audiocutter.AudioCutterAct"}, {"Voice Recorder", "recorder.AudioRecorderAct"},
            {"Flashlight", "flash.FlashAct"}, {"Mirror", "mirror.MirrorAct"},
            {"Magnifier", "magnifier.MagnifierAct"}, {"Barcode Scanner", "barcode.BarcodeCaptureAct"},
            {"Abacus", "abacus.AbacusAct"}, {"Calculator", "calculator.CalculatorAct"},
            {"Currency", "currency.CurrencyAct"}, {"Unit Converter", "unitconverter.UnitConverterAct"},
            {"Compass", "compass.CompassAct"}, {"Bubble Level", "leveler.LevelerAct"},
            {"Altimeter", "altimeter.AltimeterAct"}, {"Heart Rate", "pulse.HeartrateAct"},
            {"Map", "map.MapsAct"}, {"Metal Detector", "magdetector.MagDetectorAct"},
            {"Protractor", "protractor.ProtractorAct"}, {"Ruler", "measure.RulerAct"},
            {"Sound Meter", "soundmeter.SoundAct"}, {"Tuner", "tuner.TunerAct"},
            {"Speedometer", "speed.SpeedAct"}, {"Vibrometer", "vibrometer.VibrometerAct"},
            {"Cleaner", "ram.RamMainActivity"}, {"Battery", "battery.BattAct"},
            {"Stopwatch", "stoptimer.StopAct"}, {"To-Do List", "reminder.ToDoMainAct"},
            {"World Clock", "timezones.WorldClockActivity"}, {"Lux Meter", "luxmeter.LuxMeterAct"},
            {"Pedometer", "pedometer.activities.MainActivity"}, {"Internet Speed", "internet.MainActivity"}};

    /**
     * Order matters. assertArrayEquals compares this array element by element with what the hub
     * requested, and the same array is fed back as the permissions of request code 1 in
     * deniedPermissionsAskAgainOrLeave.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set afresh before each test; every test reads shadows and preferences through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the hub through create, start, post-create and resume. Each call returns a new
     * instance, so keepScreenOnFollowsTheSetting's second call reads the setting again from
     * scratch.
     */
    private ActivityController<BuddyMainActScroll> hub() {
        return Robolectric.buildActivity(BuddyMainActScroll.class).setup();
    }

    /** The next screen {@code a} started, past the system's permission requests. */
    private static Intent nextStarted(Activity a) {
        // Each getNextStartedActivity call removes the intent it returns from the shadow's queue.
        // Intents with the permission-request action are read and discarded until another intent
        // or null comes, so a second call returns the screen started after.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /**
     * Polls for up to ms milliseconds. nextStarted is checked before the clock, so at least one
     * check happens even when ms is 0. For example, 3000 ms with 20 ms sleeps gives roughly 150
     * polls, each first idling the main looper so work posted from another thread can run. Returns
     * null if nothing came in time.
     */
    private static Intent waitForStart(Activity from, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        while ((next = nextStarted(from)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void launcherSplashOpensTheHubThroughTheDispatcher() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher resolves to the splash class, so the test starts where a user
        // would.
        assertEquals(MelnoTro.class.getName(), launch.getComponent().getClassName());
        ActivityController<MelnoTro> splash = Robolectric.buildActivity(MelnoTro.class, launch).setup();
        assertEquals("MelnoTro", ((TextView) splash.get().findViewById(R.id.ku)).getText().toString());
        assertEquals("All-in-one utilities", ((TextView) splash.get().findViewById(R.id.tvUtils)).getText().toString());
        // Right after setup nothing has been started yet. The dispatcher comes only after a delay,
        // which is why the next step polls instead of reading once.
        assertNull(nextStarted(splash.get()));

        // Three seconds gives the splash's delayed start time to post and run on the idled main
        // looper.
        Intent dispatch = waitForStart(splash.get(), 3000);
        assertEquals(BuddyMainAct.class.getName(), dispatch.getComponent().getClassName());
        splash.pause();
        // By the time it is paused the splash has finished itself, so going back does not return
        // to it.
        assertTrue(splash.get().isFinishing());

        // Only create() is run: the dispatcher finishes and starts the hub inside onCreate, so the
        // later lifecycle steps are not needed.
        BuddyMainAct dispatcher = Robolectric.buildActivity(BuddyMainAct.class, dispatch).create().get();
        assertTrue(dispatcher.isFinishing());
        Intent hubIntent = nextStarted(dispatcher);
        assertEquals(BuddyMainActScroll.class.getName(), hubIntent.getComponent().getClassName());

        BuddyMainActScroll hub = Robolectric.buildActivity(BuddyMainActScroll.class, hubIntent).setup().get();
        // Tile ids 1 to 36 are view ids; id n matches TILES row n - 1.
        for (int id = 1; id <= 36; id++) {
            assertTrue(hub.findViewById(id) instanceof ImageButton);
            // every tile shows a picture with its word, not a bare colour
            assertTrue("tile " + id, ((ImageButton) hub.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        }
        // storage is asked for at start
        assertArrayEquals(STORAGE, shadowOf(hub).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void eachTileOpensItsTool() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // a phone: memory and storage in use, a back camera
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes total and 1L << 30 is 1,073,741,824 bytes available, so
        // the shadowed memory info reports 3 GiB in use.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The data directory reports 1000 blocks, of which 600 are free and 600 available, so 40%
        // of it is in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 600);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as facing back, so tools that open a camera find one.
        ShadowCamera.addCameraInfo(0, back);
        // the recorder binds its services, which the system would start
        for (Class<? extends Service> s : Arrays.asList(ServiceRecord.class, ServicePlayer.class)) {
            // Each service is created for real, and its onBind binder is registered for the intent
            // naming it. A bindService from the recorder then connects to that binder.
            Service service = Robolectric.buildService(s).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, s), new ComponentName(app, s), service.onBind(null));
        }

        BuddyMainActScroll hub = hub().get();
        for (int id = 1; id <= 36; id++) {
            View tile = hub.findViewById(id);
            // The tile's parent box holds the tile at index 0 and its title TextView at index 1.
            LinearLayout box = (LinearLayout) tile.getParent();
            assertEquals("tile " + id, TILES[id - 1][0], ((TextView) box.getChildAt(1)).getText().toString());
            tile.performClick();
            // nextStarted consumes the start, so the next tile's intent is read on its own.
            Intent started = nextStarted(hub);
            assertNotNull("tile " + id, started);
            assertEquals("tile " + id, "com.melnotro." + TILES[id - 1][1], started.getComponent().getClassName());
            // The tool class is loaded by name from the started intent and taken through its full
            // start with that intent.
            ActivityController<? extends Activity> tool = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            // open, or (the unit converter's dispatcher) handing on to its screen
            assertTrue("tile " + id, !tool.get().isFinishing() || nextStarted(tool.get()) != null);
            // Each tool runs its pause, stop and destroy code before the next tile is tried.
            tool.pause().stop().destroy();
        }
        // Null because everything was granted up front; any tile that asked would have left a
        // request here.
        assertNull(shadowOf(hub).getLastRequestedPermission());
    }

    @Test
    public void grantReopensTheToolThatAskedForIt() {
        // Storage granted, so the only permission request is the tile's own.
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<BuddyMainActScroll> c = hub();
        BuddyMainActScroll hub = c.get();
        // Tile 9 is TILES[8], the flashlight.
        hub.findViewById(9).performClick(); // flashlight
        // Request code 2 ties the answer back to this tile; the same code is passed to
        // onRequestPermissionsResult below.
        assertEquals(2, shadowOf(hub).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(hub).getLastRequestedPermission().requestedPermissions);
        // Nothing starts while the camera permission is still missing.
        assertNull(nextStarted(hub));

        c.pause().resume(); // the system's permission dialog covers the hub meanwhile
        // The grant is recorded in the shadow before the result is delivered, so any permission
        // check inside the handler sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the result is delivered by hand.
        hub.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("com.melnotro.flash.FlashAct", nextStarted(hub).getComponent().getClassName());
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionsAskAgainOrLeave() {
        // Only storage is given a rationale. Location keeps the default false, which makes a
        // location denial count as final while a storage denial can still be asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // No storage grant here, so the hub requests storage as it starts.
        BuddyMainActScroll hub = hub().get();

        // location denied for good: the dialog leads to the app's settings page, the tool stays shut
        hub.findViewById(17).performClick(); // compass
        // Tile 17 is TILES[16], the compass, which asks with request code 4.
        assertEquals(4, shadowOf(hub).getLastRequestedPermission().requestCode);
        hub.onRequestPermissionsResult(4, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog critical = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.loc_perm_critical), shadowOf(critical).getMessage().toString());
        // The click's work is posted, so the main looper is idled before reading what it started.
        critical.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextStarted(hub);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this package through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // After the settings page nothing else is queued; the compass was not opened.
        assertNull(nextStarted(hub));

        // storage denied while the system may still ask: OK asks again
        hub.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The storage denial shows the general all_perm message, not the critical location one.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.all_perm), shadowOf(asked).getMessage().toString());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK asks for storage again with request code 1, and the hub stays open.
        assertEquals(1, shadowOf(hub).getLastRequestedPermission().requestCode);
        assertFalse(hub.isFinishing());

        // refused again: cancelling the dialog closes the hub
        hub.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The negative button on the second refusal's dialog ends the hub.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.isFinishing());
    }

    /**
     * Opens the popup through the menu button on every call, so callers can use it again after an
     * item has closed it. Returns the view with the given id from the popup's content.
     */
    private View menu(BuddyMainActScroll hub, int id) {
        hub.findViewById(R.id.button1Menu).performClick();
        assertTrue(hub.menuPopup.isShowing());
        return hub.menuPopup.getContentView().findViewById(id);
    }

    /**
     * Depth-first search that returns the first ListView found under v, v itself included, or null
     * when none is there.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void shortcutOpensItsTool() {
        shadowOf(app).grantPermissions(STORAGE);
        BuddyMainActScroll hub = hub().get();
        menu(hub, R.id.main_menu_shortcuts).performClick();
        ShortcutListDialog list = (ShortcutListDialog) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        // The dialog's list is found by walking its window's decor view.
        ListView rows = listIn(list.getWindow().getDecorView());
        // 39 rows, three more than the 36 hub tiles.
        assertEquals(39, rows.getAdapter().getCount());
        // Row 10 is the calculator; a fresh row view is passed with position 10 and id 10.
        rows.performItemClick(rows.getAdapter().getView(10, null, rows), 10, 10); // Calculator
        // Choosing a row dismisses the dialog.
        assertFalse(list.isShowing());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the install request for the chosen row.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Calculator", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("Shortcut 'Calculator' added to the home screen", ShadowToast.getTextOfLatestToast());

        // the launcher starts what the shortcut holds
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());
        // The shortcut's intent is started against the calculator class and must stay open.
        Activity tool = Robolectric.buildActivity(com.melnotro.calculator.CalculatorAct.class, shortcut).setup().get();
        assertEquals("com.melnotro.calculator.CalculatorAct", shortcut.getComponent().getClassName());
        assertFalse(tool.isFinishing());
    }

    @Test
    public void everyShortcutRowHasItsToolAndTheIconItShows() {
        shadowOf(app).grantPermissions(STORAGE);
        BuddyMainActScroll hub = hub().get();
        menu(hub, R.id.main_menu_shortcuts).performClick();
        ShortcutListDialog list = (ShortcutListDialog) ShadowDialog.getLatestDialog();
        // Here the list is reached as the first child of the dialog's android.R.id.custom frame.
        android.widget.ListView rows = (android.widget.ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < 39; i++) {
            // The row's first child is the icon shown in the list.
            android.widget.ImageView shown = (android.widget.ImageView) ((android.view.ViewGroup) rows.getAdapter().getView(i, null, rows)).getChildAt(0);
            // The listener is called directly instead of clicking, so the dialog stays open and
            // all 39 rows can be tried in turn.
            list.listener.onItemSelected(i);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent install = sent.get(sent.size() - 1);
            Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            assertNotNull("row " + i, icon);
            // The drawable shadow records the resource id it was created from. That resource's
            // name must equal the icon resource sent with the shortcut, so the home-screen icon
            // matches the row.
            assertEquals("row " + i, app.getResources().getResourceName(shadowOf(shown.getDrawable()).getCreatedFromResId()), icon.resourceName);
            Intent opens = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            // A non-null resolve means the shortcut's intent targets an activity the manifest
            // declares.
            assertNotNull("row " + i, app.getPackageManager().resolveActivity(opens, 0));
        }
    }

    @Test
    public void menuSharesMailsShowsAboutAndExits() {
        shadowOf(app).grantPermissions(STORAGE);
        BuddyMainActScroll hub = hub().get();
        menu(hub, R.id.main_menu_friend).performClick();
        assertNotNull(hub.menuPopup.getBackground());
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does.
        Intent share = nextStarted(hub).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the body string followed by one space.
        assertEquals(app.getString(R.string.body) + " ", share.getStringExtra(Intent.EXTRA_TEXT));

        menu(hub, R.id.main_menu_bug).performClick();
        Intent mail = nextStarted(hub).getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type limits the choice to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        menu(hub, R.id.main_menu_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.dismiss();

        // The menu is opened but the exit item is not clicked.
        menu(hub, R.id.main_menu_exit);
        // With the popup showing, the first back press only closes it and leaves the hub running.
        hub.onBackPressed(); // the first back closes the menu
        assertFalse(hub.menuPopup.isShowing());
        assertFalse(hub.isFinishing());
        menu(hub, R.id.main_menu_exit).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void redDotsToggleAndComeBackAfterTheNextStart() {
        shadowOf(app).grantPermissions(STORAGE);
        BuddyMainActScroll hub = hub().get();
        TextView social = (TextView) menu(hub, R.id.menu_social_net);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the red dot sits.
        assertNotNull(social.getCompoundDrawables()[2]);
        social.performClick();
        // Clicking the social item writes false to btnpref's On key.
        assertFalse(app.getSharedPreferences("btnpref", 0).getBoolean("On", true));
        menu(hub, R.id.main_menu_news).performClick();
        menu(hub, R.id.main_menu_news).performClick();
        // After two clicks on the news item, btnpref2's On reads true; the read's default is
        // false, so the value was written.
        assertTrue(app.getSharedPreferences("btnpref2", 0).getBoolean("On", false));

        // Advancing the main looper by 4 seconds runs the hub's delayed work. Afterwards the blink
        // view shows and btnpref's On is true again.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.iv_blink).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_blink).getVisibility());
        assertTrue(app.getSharedPreferences("btnpref", 0).getBoolean("On", true));
    }

    @Test
    public void keepScreenOnFollowsTheSetting() {
        shadowOf(app).grantPermissions(STORAGE);
        // By default the hub's window keeps the screen on.
        assertTrue((hub().get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        BuddyMainSetupAct setup = Robolectric.buildActivity(BuddyMainSetupAct.class).setup().get();
        ListView prefs = setup.getListView();
        // Clicking the first preference row toggles the keep-screen-on setting.
        prefs.performItemClick(prefs.getAdapter().getView(0, null, prefs), 0, 0);
        // A new hub reads the changed setting when it is built, and its window no longer has the
        // flag.
        assertTrue((hub().get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
    }
}
