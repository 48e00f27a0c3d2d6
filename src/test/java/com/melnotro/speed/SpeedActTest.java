/*
 * Tests the speedometer screen against a shadowed LocationManager. setUp grants fine and coarse
 * location and turns the GPS provider on. Tests feed fixes through simulateLocation, then read the
 * labels, the dial view's fields and the stored preferences. Settings are exercised by opening the
 * preference activity from the intent the menu started and calling its preference listeners
 * directly; a new SpeedAct then shows what they saved. The GPS-off dialog and the address lookup
 * are checked as well.
 */
package com.melnotro.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class SpeedActTest {
    private Application app;
    /**
     * Shadow of the application's LocationManager, shared by setUp and the tests for enabling the
     * provider and feeding fixes.
     */
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider stays on unless a test turns it off before building the activity, as
        // gpsOffAsksToOpenLocationSettings does.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private SharedPreferences prefs() {
        // The assertions below show the activity reads and writes its trip and maximum totals in
        // this file.
        return app.getSharedPreferences("com.melnotro_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Longitude is fixed, so two fixes differ only in latitude. Each fix is stamped with both the
     * wall-clock time and the elapsed-realtime time of its creation.
     */
    private static Location fix(float speed, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(13.4);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private static String text(SpeedAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fixesShowSpeedMaximumAndDistanceAndAreKeptOnPause() throws Exception {
        ActivityController<SpeedAct> c = Robolectric.buildActivity(SpeedAct.class).setup();
        SpeedAct a = c.get();
        gps.simulateLocation(fix(10f, 52.5));
        shadowOf(Looper.getMainLooper()).idle();
        // A real second of sleep plus one second of looper time separate the two fixes on both
        // clocks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        gps.simulateLocation(fix(20f, 52.5002));
        shadowOf(Looper.getMainLooper()).idle();

        // The second fix's 20 m/s becomes 20 × 3.6 = 72.0 km/h, and the m/s label shows the raw
        // speed.
        assertEquals("72.0 km/h", text(a, R.id.lblSpeed_kmh));
        assertEquals("20.0 m/s", text(a, R.id.lblSpeed_mps));
        assertEquals("72.0 km/h", text(a, R.id.lblMax_kmh));
        assertEquals("72.0 km/h", text(a, R.id.lbl_AvgSpeedData));
        // about one second at 20 m/s: some 200 dm, shown in km
        Speedoo dial = (Speedoo) a.findViewById(R.id.h_mataren);
        // tripDistance is in decimetres: about one second at 20 m/s is 20 m, or 200 dm, and the
        // upper bound tolerates slower timing. Dividing by 10000 converts to km, so 200 is shown
        // as "0.02 km".
        assertTrue(dial.tripDistance >= 200 && dial.tripDistance < 1200);
        assertEquals(String.format("%.2f km", dial.tripDistance / 10000f), text(a, R.id.lbl_TripmeterData));
        assertTrue("the needle turns with the speed", dial.dialScale * dial.speedDisplay > 0);
        assertNotNull("the needle turns over a dial", dial.getBackground());

        // Pausing saves the trip in the same units as tripDistance, and the maximum in m/s: 20,
        // not 72.
        c.pause();
        long trip = prefs().getLong("customPref_tripmeter", 0);
        assertEquals(dial.tripDistance, trip);
        assertEquals(20f, prefs().getFloat("customPref_maxSpeed", 0), 0.001);
    }

    @Test
    public void unitChosenInSettingsIsUsedAndResetsClearTheTotals() {
        // Non-zero totals are stored first so the two resets have something to clear.
        prefs().edit().putLong("customPref_tripmeter", 37040).putFloat("customPref_maxSpeed", 30f).commit();
        SpeedAct a = Robolectric.buildActivity(SpeedAct.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.speed_setup);
        // The menu item starts the settings activity; its intent is read from the application's
        // shadow.
        Intent settings = shadowOf(app).getNextStartedActivity();
        SpeedPreferenceActivity p = Robolectric.buildActivity(SpeedPreferenceActivity.class, settings).setup().get();
        SpeedPreferenceActivity.SettingsFragment f = (SpeedPreferenceActivity.SettingsFragment)
                p.getFragmentManager().findFragmentById(android.R.id.content);
        // the user picks knots
        ((android.preference.ListPreference) f.findPreference("listPref_speedUnit")).setValue("1.944");
        Preference trip = f.findPreference("customPref_tripmeter");
        // The reset preferences act in their click listeners, which are called here directly.
        trip.getOnPreferenceClickListener().onPreferenceClick(trip);
        Preference max = f.findPreference("customPref_maxSpeed");
        max.getOnPreferenceClickListener().onPreferenceClick(max);

        // A new activity reads the cleared totals and shows them in the chosen units.
        SpeedAct again = Robolectric.buildActivity(SpeedAct.class).setup().get();
        assertEquals("0.0 kn", text(again, R.id.lblMax_kmh));
        assertEquals("0.00 NM", text(again, R.id.lbl_TripmeterData));
        gps.simulateLocation(fix(10f, 52.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("19.4 kn", text(again, R.id.lblSpeed_kmh));
    }

    @Test
    public void orientationSummaryFollowsTheSetting() {
        SpeedPreferenceActivity p = Robolectric.buildActivity(SpeedPreferenceActivity.class).setup().get();
        SpeedPreferenceActivity.SettingsFragment f = (SpeedPreferenceActivity.SettingsFragment)
                p.getFragmentManager().findFragmentById(android.R.id.content);
        ((android.preference.ListPreference) f.findPreference("Pref_screenOrientation")).setValue("2");
        // Value "2" shows "Landscape" as the preference summary.
        assertEquals("Landscape", f.findPreference("Pref_screenOrientation").getSummary().toString());
    }

    @Test
    public void gpsOffAsksToOpenLocationSettings() {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SpeedAct a = Robolectric.buildActivity(SpeedAct.class).setup().get();
        // With GPS off the activity keeps its dialog in gpsDialog, and accepting it opens the
        // system location settings.
        a.gpsDialog.findViewById(R.id.acceptButtontr).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void addressOfTheLastFixIsLookedUp() throws Exception {
        // The fix is set before the activity exists, so it is the last known location when the
        // activity starts.
        gps.simulateLocation(fix(0f, 52.5));
        SpeedAct a = Robolectric.buildActivity(SpeedAct.class).setup().get();
        TextView address = (TextView) a.findViewById(R.id.speed_tv_address);
        // Polls at most 100 times, 20 ms apart, and stops as soon as any text appears.
        for (int i = 0; i < 100 && address.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the test's geocoder knows no street, which the screen shows as ".."
        assertEquals("\n..", address.getText().toString());
    }
}
