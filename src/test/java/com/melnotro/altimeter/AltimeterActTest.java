/*
 * Robolectric tests drive the altimeter screen through a simulated GPS. A location manager has
 * permissions granted and the GPS provider on, and fixes are built at a set position. The tests
 * check the altitude and position text, the graph data, the unit setting, the settings menu and
 * the GPS-off dialog. A test that opens the screen keeps its controller in a field so tearDown can
 * close it. close first stops the screen, then waits for its update threads and runs their queued
 * messages before destroying it.
 */
package com.melnotro.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AltimeterActTest {
    private Application app;
    private LocationManager lm;
    /**
     * Set by each test that opens the screen and cleared by close, so tearDown only closes a
     * screen a test left open.
     */
    private ActivityController<AltimeterAct> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            close();
        }
    }

    /** Leaves the screen; the dial and graph threads end and their last messages run first. */
    private void close() {
        // Pausing and stopping come first so the dial and graph threads are told to end before
        // anything waits on them.
        controller.pause().stop();
        // The screen's threads are not reachable from the test, so they are found by class name;
        // each gets at most 2 s to end.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("UpdateThread")) {
                try {
                    t.join(2000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Runs the messages the ended threads posted while the screen still exists, before
        // destroy.
        ShadowLooper.idleMainLooper();
        controller.destroy();
        controller = null;
    }

    private static Location fix(double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 47.5 and -8.25 show as 47°30'0"N 8°15'0"W: the half degree is 30 minutes, the quarter
        // 15, and the negative longitude gives W.
        l.setLatitude(47.5);
        l.setLongitude(-8.25);
        l.setAltitude(alt);
        l.setAccuracy(5f);
        // Both the wall clock and the elapsed-realtime clock are set to now so the fix reads as
        // fresh.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void firstUseAsksForTheLocationThenShowsTheAltitude() {
        controller = Robolectric.buildActivity(AltimeterAct.class).setup();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.altimeter_dlg_location_confirm), shadowOf(ask).getMessage().toString());
        // The location confirm preference checked at the end of the test is expected to be true
        // once this confirmation is given.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A first fix after 1200 ms should bring up the GPS toast.
        shadowOf(lm).simulateGnssStatusFirstFix(1200);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.altimeter_act_toast_fix_gps), ShadowToast.getTextOfLatestToast());

        shadowOf(lm).simulateLocation(fix(123.4));
        ShadowLooper.idleMainLooper();
        assertEquals("123.4 m", text(R.id.altimeter_act_tv_alt));
        assertEquals("47\u00B030'0\"N 8\u00B015'0\"W", text(R.id.altimeter_act_tv_lon));
        // The graph is filled off the main thread, so the test waits 200 ms and runs the main
        // looper before reading the graph data by reflection.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        java.util.ArrayList<Float> graph = ReflectionHelpers.getField(controller.get(), "graphData");
        assertEquals(123.4f, graph.get(graph.size() - 1), 1e-3);

        close();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_altimeter_location_confirm", false));
    }

    @Test
    public void feetWhenTheSettingSaysSo() {
        // Setting the confirm preference beforehand keeps the location dialog from opening; "ft"
        // switches the display to feet: 123.4 m × 3.28084 = 404.86, shown as 404.9 ft.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_altimeter_location_confirm", true).putString("pref_altimeter_unit", "ft").commit();
        controller = Robolectric.buildActivity(AltimeterAct.class).setup();
        shadowOf(lm).simulateLocation(fix(123.4));
        ShadowLooper.idleMainLooper();
        assertEquals("404.9 ft", text(R.id.altimeter_act_tv_alt));

        shadowOf(controller.get()).clickMenuItem(R.id.alti_setup);
        assertEquals(AltimeterSetupAct.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Building the setup screen checks that it starts without an error.
        Robolectric.buildActivity(AltimeterSetupAct.class).setup();
    }

    @Test
    public void positionJustSouthAndWestShowsSAndW() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_altimeter_location_confirm", true).commit();
        controller = Robolectric.buildActivity(AltimeterAct.class).setup();
        Location l = fix(100);
        // Both coordinates lie between -1 and 0, so the degree part is 0 and the S and W letters
        // must come from the sign alone.
        l.setLatitude(-0.5);
        l.setLongitude(-0.25);
        shadowOf(lm).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        assertEquals("0\u00B030'0\"S 0\u00B015'0\"W", text(R.id.altimeter_act_tv_lon));
    }

    @Test
    public void gpsOffOffersTheSettingsAndNoClosesTheScreen() {
        // With the GPS provider off before the screen opens, the dialog offering the settings
        // appears at once; its decline button should finish the screen.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_altimeter_location_confirm", true).commit();
        controller = Robolectric.buildActivity(AltimeterAct.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButtontr).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
