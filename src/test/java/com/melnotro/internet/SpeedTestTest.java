/*
 * Robolectric tests of the speed-test screens against a local SpeedTestServer, whose config URL
 * and upload port setUp writes into default preferences. The app keeps its run state in statics of
 * MainActivity and MyView, so setUp resets them before each test. Time is driven by tick(), which
 * lets the server threads work, copies the server's byte totals into the shadow traffic counters,
 * and advances the main looper 500 ms. The gauge state goes from "firsttime" to "nothing" when
 * ready, then through "ping", "download" and "upload" back to "nothing", and tickUntil() waits for
 * each. Controllers kept in started are paused in tearDown so their gauge threads stop drawing.
 */
package com.melnotro.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TableLayout;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.time.Duration;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import speedtest.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private Application app;
    private SpeedTestServer server;
    // screens whose gauge threads draw until onPause; paused after each test
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SpeedTestServer(64 * 1024);
        server.start();
        // Both config URL slots point at the same local server, so the screen reaches it whichever
        // slot it reads.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("speedtest_config_url_1", server.configUrl())
                .putString("speedtest_config_url_2", server.configUrl())
                .putInt("speedtest_upload_port", server.uploadPort()).commit();
        // the app keeps its test state in statics for the whole process
        MainActivity.delayedStarted = false;
        MainActivity.settingsCsv = "";
        MainActivity.settingsParts = null;
        MyView.testState = "firsttime";
    }

    @After
    public void tearDown() throws Exception {
        // Paused before the server stops, so no gauge thread keeps running against a closed server
        // into the next test.
        for (ActivityController<?> c : started) c.pause();
        server.stop();
    }

    // one tick of the screen's 500 ms loop, with the device's byte counters following the server
    private void tick() throws InterruptedException {
        // The short real sleep gives the server threads time to move bytes before the counters are
        // copied.
        Thread.sleep(30);
        // The screen measures rates from the device's traffic counters, so they are set to what
        // the server has sent and received so far.
        ShadowTrafficStats.setTotalRxBytes((int) server.bytesSent());
        ShadowTrafficStats.setTotalTxBytes((int) server.bytesReceived());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tickUntil(String state, int max) throws InterruptedException {
        // Stops after max ticks, e.g. 100 ticks are 50 s of looper time; the assert then reports
        // the state actually reached.
        for (int i = 0; i < max && !MyView.testState.equals(state); i++) tick();
        assertEquals(state, MyView.testState);
    }

    /**
     * After setup the state leaves "firsttime" and reaches "nothing", ready for a tap.
     */
    private MainActivity startReady() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        MainActivity a = c.get();
        tickUntil("nothing", 100);
        return a;
    }

    /** Taps the gauge's START button, as its first drawn frame leaves it. */
    private static void tapStart(MainActivity a) {
        MyView gauge = (MyView) a.findViewById(R.id.myView);
        // The gauge sets these fields when it first draws; setting them here lets the touch at
        // (200, 372) land on the START button without a draw pass.
        gauge.buttonBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        gauge.scaleFactorX = 4;
        gauge.scaleFactorY = 6;
        long now = SystemClock.uptimeMillis();
        gauge.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 372, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnStartRunsPingDownloadUploadAndStoresTheResult() throws Exception {
        MainActivity a = startReady();
        tapStart(a);
        // The tap starts the run at once: the state is "ping" before any tick.
        assertEquals("ping", MyView.testState);

        tickUntil("download", 100);
        tickUntil("upload", 60);
        tickUntil("nothing", 60);

        assertTrue(server.bytesSent() > 0 && server.bytesReceived() > 0);
        assertTrue(MainActivity.downloadResult > 0);
        assertTrue(MainActivity.uploadResult > 0);
        assertEquals("IP: 127.0.0.1", text(a, R.id.txtPublicIP));
        // The stored download figure is scaled by 8 and divided by 1024 for the Mbps display, e.g.
        // 1280 shows as 10.0.
        assertEquals(String.format("%.1f", MainActivity.downloadResult * 8f / 1024), text(a, R.id.singleResult_down));
        assertEquals("Mbps", text(a, R.id.singleResult_downUnit));
        assertEquals(a.findViewById(R.id.view_single_result).getVisibility(), android.view.View.VISIBLE);
        // the result panel covers the history view beneath it
        assertNotNull(a.findViewById(R.id.view_single_result).getBackground());

        // Each finished run adds a row to table_history, whose down graph holds 30 comma-separated
        // samples.
        Cursor c = new DbHelper(app).db.rawQuery("select download, upload, public_ip, down_graph from table_history", null);
        assertTrue(c.moveToFirst());
        assertEquals(String.valueOf(MainActivity.downloadResult), c.getString(0));
        assertEquals(String.valueOf(MainActivity.uploadResult), c.getString(1));
        assertEquals("127.0.0.1", c.getString(2));
        // The split count is 30 even with a trailing comma, because split drops trailing empty
        // strings.
        assertEquals(30, c.getString(3).split(",").length);
        c.close();
    }

    @Test
    public void aTestRunsOnTheScreenComeBackTo() throws Exception {
        // An earlier screen that was built and torn down must not stop a new screen's run from
        // completing.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy(); // left for another tab
        MainActivity a = startReady();
        tapStart(a);
        tickUntil("nothing", 160);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.view_single_result).getVisibility());
    }

    @Test
    public void tabsAreLockedWhileATestRuns() throws Exception {
        MainActivity a = startReady();
        // Setting the state directly stands in for a running test; during it the history button
        // starts nothing.
        MyView.testState = "download";
        a.findViewById(R.id.button_history).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        MyView.testState = "nothing";
        a.findViewById(R.id.button_history).performClick();
        assertEquals(HistAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiTabReadsTheSignalOfTheConnectedNetwork() throws Exception {
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-55);
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        // A connected Wi-Fi network with RSSI -55 and SSID "HomeNet", reported both by the Wi-Fi
        // manager and as the active network.
        shadowOf(wm).setConnectionInfo(info);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        MainActivity a = startReady();
        a.findViewById(R.id.button_wifi).performClick();
        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiAct.class.getName(), wifi.getComponent().getClassName());
        // Built from the started intent and added to started so it is paused later; one tick lets
        // its loop copy the signal into the MainActivity statics.
        started.add(Robolectric.buildActivity(WifiAct.class, wifi).setup());
        tick();
        assertEquals(-55, MainActivity.wifiRssi);
        assertEquals("HomeNet", MainActivity.networkName);
    }

    @Test
    public void historyListsStoredTestsAndClearsThem() throws Exception {
        DbHelper db = new DbHelper(app);
        String graph = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,";
        // The graph strings have 30 values each, the same length a real run stores.
        db.execSql("insert into table_history (ping,download,upload,network_type,down_graph,up_graph,public_ip,ts) values"
                + "('12','1280','640','wifi','" + graph + "','" + graph + "','10.0.0.2','2026-01-02 10:20:30')");
        // History shows download in the unit held by MyView.speedUnit, so 1280 becomes "10.0" in
        // Mbps.
        MyView.speedUnit = "Mbps"; // as the test screen left it
        Activity hist = Robolectric.buildActivity(HistAct.class).setup().get();
        TableLayout table = (TableLayout) hist.findViewById(R.id.tableLayout_results);
        // 2 children: one header row and one row for the inserted test.
        assertEquals(2, table.getChildCount());
        android.view.View row = table.getChildAt(1);
        assertEquals("12", ((TextView) row.findViewById(R.id.historyRow_ping)).getText().toString());
        assertEquals("10.0", ((TextView) row.findViewById(R.id.historyRow_download)).getText().toString());

        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(hist);
        // A RoboMenu lets the test inflate the options menu and click the delete item; the
        // deletion waits for the dialog's positive button.
        hist.onCreateOptionsMenu(menu);
        ((org.robolectric.fakes.RoboMenuItem) menu.findItem(R.id.delete_items)).click();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the deletion work posted after the confirmation before the table is queried.
        shadowOf(Looper.getMainLooper()).idle();
        Cursor c = db.db.rawQuery("select * from table_history", null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void unitSettingIsStored() throws Exception {
        ActivityController<SettAct> c = Robolectric.buildActivity(SettAct.class).setup();
        started.add(c);
        ((android.widget.RadioButton) c.get().findViewById(R.id.radio_KBs)).performClick();
        // queryRows returns the named columns of the setting table as Hashtable rows; choosing
        // KB/s updates both the stored row and the static MyView.speedUnit.
        Object[] rows = new DbHelper(app).queryRows("setting", "speed_unit", "rate_count", "is_rated");
        assertEquals("KB/s", ((Hashtable) rows[0]).get("speed_unit"));
        assertEquals("KB/s", MyView.speedUnit);
    }
}
