/*
 * Checks the metal detector screen by feeding magnetic field readings and watching the gauge
 * percentage, vibration and beep. setUp registers a magnetic sensor and makes every media source
 * report a 300 ms duration with no preparation delay. field sends one x, y, z reading. waitFor
 * polls while the activity's vibrating or playing flags are set, and tearDown calls it before
 * destroying the screen so those threads finish first.
 */
package com.melnotro.magdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.kaiboyule.c11120001.R;
import com.melnotro.views.MetalDetectorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MagDetectorActTest {
    private SensorManager sm;
    private Sensor mag;
    private ActivityController<MagDetectorAct> controller;

    @Before
    public void setUp() {
        sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(mag);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Lets the beep and vibration threads end, then closes the screen. */
    @After
    public void tearDown() throws InterruptedException {
        // controller stays null if a test fails before start() runs.
        if (controller != null) {
            waitFor(controller.get());
            controller.pause().stop().destroy();
        }
    }

    private MagDetectorAct start() {
        controller = Robolectric.buildActivity(MagDetectorAct.class).setup();
        return controller.get();
    }

    private void field(float x, float y, float z) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mag)
                .setValues(new float[] { x, y, z }).build());
    }

    private static void waitFor(MagDetectorAct act) throws InterruptedException {
        // At most 40 rounds of 100 ms, about 4 s, each idling the main looper so posted callbacks
        // can clear the flags.
        for (int i = 0; i < 40 && (act.vibrating || act.playing); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fieldChangePastTheThresholdVibrates() throws Exception {
        MagDetectorAct act = start();
        MetalDetectorView metal = (MetalDetectorView) act.findViewById(R.id.metal_detector_view);
        Vibrator vib = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);

        // Field strengths are 50 and then 55 (3-4-5 triangles), a change of 5 over 50, or 10 %,
        // which does not trigger the alarm.
        field(30f, 40f, 0f);
        field(33f, 44f, 0f);
        assertEquals(10f, metal.getPrecentOfMetalDetector(), 1e-3);
        assertFalse(act.vibrating);

        // At 60 the change is 10 over 50, or 20 %, which crosses the default threshold and starts
        // both vibration and beep.
        field(36f, 48f, 0f);
        assertEquals(20f, metal.getPrecentOfMetalDetector(), 1e-3);
        assertTrue(act.vibrating);
        assertTrue(act.player != null && act.playing);
        waitFor(act);
        assertFalse(act.vibrating || act.playing);
        assertEquals(1000, shadowOf(vib).getMilliseconds());

        // Calibrating makes the next field the baseline, so the same strength of 60 then reads 0
        // %.
        act.findViewById(R.id.mag_detector_act_btn_calibrate).performClick();
        field(36f, 48f, 0f);
        assertEquals(0f, metal.getPrecentOfMetalDetector(), 1e-3);
    }

    @Test
    public void settingsTurnTheAlarmOffAndOpenFromTheMenu() {
        // Vibration is switched off and the threshold set to "50", stored as a string.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_magdetector_vibrate", false).putString("pref_magdetector_threshold", "50").commit();
        MagDetectorAct act = start();
        field(30f, 40f, 0f);
        // 50 then 75 is a 50 % change, but with vibration off the flag stays clear.
        field(45f, 60f, 0f);
        assertFalse(act.vibrating);

        shadowOf(act).clickMenuItem(R.id.mag_detector_setup);
        assertEquals(MagDetectorSetupAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MagDetectorSetupAct.class).setup().pause().stop().destroy();
        // opening Settings stores its defaults; the gauge scale stays the screen's own default
        assertEquals("10", PreferenceManager.getDefaultSharedPreferences(act).getString("pref_magdetector_scale", null));
    }
}
