/*
 * Runs the compass screen under Robolectric with orientation, pressure and magnetic-field sensors
 * and a GPS provider, feeds it sensor events and location fixes, and reads back the dial, the info
 * texts, the menus and the dialogs. setUp grants the location permissions and registers the
 * sensors before any activity exists, so they are already present when start() builds the
 * activity. Each test calls start(), which stores the controller that tearDown later closes. If a
 * test never called start(), the controller would still be null in tearDown.
 */
package com.melnotro.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;
import com.melnotro.views.CompassView;
import com.melnotro.views.DirectionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassActTest {
    private Application app;
    private SensorManager sm;
    private LocationManager lm;
    private Sensor orientation;
    private Sensor pressure;
    /**
     * Kept so that tearDown closes the same activity instance the test started.
     */
    private ActivityController<CompassAct> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that the location requests made by the screen are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sm).addSensor(orientation);
        shadowOf(sm).addSensor(pressure);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location and the GPS provider are on by default; the decline test turns the provider off
        // before calling start().
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Takes each test's activity through its remaining lifecycle steps, so no screen is left
        // resumed when the next test begins.
        controller.pause().stop().destroy();
    }

    private CompassAct start() {
        controller = Robolectric.buildActivity(CompassAct.class).setup();
        // setup() creates, starts and resumes the activity, so its sensor and location listeners
        // are registered before the test sends any event.
        return controller.get();
    }

    private void send(Sensor s, float... values) {
        // The event goes to the listeners registered for that sensor; the values follow the
        // sensor's own layout, with azimuth first for orientation.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values).build());
    }

    private static Location fix(double lat, double lon, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        // Accuracy and both the wall-clock and elapsed-realtime timestamps are set to current
        // values, as a real GPS reading would report them.
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void dialTurnsWithTheHeadingAndPointsToTrueNorthAfterAFix() {
        CompassAct act = start();
        CompassView compass = (CompassView) act.findViewById(R.id.compassView);
        DirectionView direction = (DirectionView) act.findViewById(R.id.directionView);

        // An azimuth of 45 is shown unchanged by both views while there is no fix yet.
        send(orientation, 45f, 0f, 0f);
        assertEquals(45f, compass.getBearing(), 1e-4);
        assertEquals(45f, direction.getBearing(), 1e-4);
        // the heading ("SSW 200°", text a sixth of the width) is centred in the view: it shows whole
        // only when the view is as wide as the screen
        assertEquals(((View) direction.getParent()).getWidth(), direction.getMeasuredWidth());

        // A fix at 47°N 8°E and 450 m gives the screen a position from which to work out magnetic
        // declination.
        shadowOf(lm).simulateLocation(fix(47.0, 8.0, 450.0));
        ShadowLooper.idleMainLooper();
        // The expected offset is computed with GeomagneticField for the same place and time, so
        // the test relies on no fixed declination value.
        float declination = new GeomagneticField(47f, 8f, 450f, System.currentTimeMillis()).getDeclination();
        // A pressure of 1013.25 hPa is displayed rounded to one decimal, 1013.3.
        send(pressure, 1013.25f);
        // Sent again after the fix, the same 45° heading now turns the dial by the declination, to
        // within 0.05°.
        send(orientation, 45f, 0f, 0f);
        assertEquals(45f + declination, compass.getBearing(), 0.05);
        assertEquals("Latitude: 47.0", ((TextView) act.findViewById(R.id.compass_act_tv_latitude)).getText().toString());
        assertEquals("Altitude: 450.0 m", ((TextView) act.findViewById(R.id.compass_act_tv_altitude)).getText().toString());
        assertEquals("Pressure (hPa): 1013.3", ((TextView) act.findViewById(R.id.compass_act_tv_barometer)).getText().toString());
    }

    @Test
    public void settingsAreReadOnResume() {
        // Both settings are committed before start(), so they are already in place when the
        // activity resumes. With true north off, the dial keeps the raw 45° even after a fix, and
        // with the info option off the latitude text is gone.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_compass_true_north", false)
                .putBoolean("pref_compass_show_info", false).commit();
        CompassAct act = start();
        shadowOf(lm).simulateLocation(fix(47.0, 8.0, 450.0));
        ShadowLooper.idleMainLooper();
        send(orientation, 45f, 0f, 0f);
        assertEquals(45f, ((CompassView) act.findViewById(R.id.compassView)).getBearing(), 1e-4);
        assertEquals(View.GONE, act.findViewById(R.id.compass_act_tv_latitude).getVisibility());
    }

    @Test
    public void menuOpensStyleListSettingsAndGuide() {
        CompassAct act = start();
        shadowOf(act).clickMenuItem(R.id.compass_mode);
        // The position of the item in the style dialog equals the mode constant, and the choice is
        // saved as an int preference.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(CompassAct.MODE_METALLIC);
        assertEquals(CompassAct.MODE_METALLIC, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_compass_mode", 0));

        shadowOf(act).clickMenuItem(R.id.compass_setup);
        assertEquals(CompassSetupAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        shadowOf(act).clickMenuItem(R.id.compass_help_screen);
        assertEquals(CompassHelpAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Both screens are also built and closed, so their own startup and teardown run once in
        // this test.
        Robolectric.buildActivity(CompassSetupAct.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(CompassHelpAct.class).setup().pause().stop().destroy();
    }

    @Test
    public void nightStyleShowsTheCameraBehindTheDial() {
        CompassAct act = start();
        shadowOf(act).clickMenuItem(R.id.compass_mode);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(CompassAct.MODE_NIGHT);
        // The night style makes the preview view visible and starts the preview on the camera held
        // by the shared CameraController.
        assertEquals(View.VISIBLE, act.findViewById(R.id.compass_act_preview_view).getVisibility());
        android.hardware.Camera camera = com.melnotro.camera.CameraController.get().camera;
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void decliningToTurnOnGpsClosesTheCompass() {
        // With GPS off, start() shows a dialog asking the user to turn it on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Declining finishes the compass activity and dismisses the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.declineButtoncomp).performClick();
        assertTrue(controller.get().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
