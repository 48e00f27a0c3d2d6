/*
 * Checks the light meter screen by feeding lux readings to a fake light sensor and reading its
 * text views. setUp only creates the sensor; start() registers it and builds the activity, so a
 * test that skips start() runs with no light sensor at all. send delivers one reading to the
 * listeners, and text returns a view's current text. tearDown needs controller set, which both
 * start() and the no-sensor test do.
 */
package com.melnotro.luxmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class LuxMeterActTest {
    private SensorManager sm;
    private Sensor light;
    private ActivityController<LuxMeterAct> controller;
    private LuxMeterAct act;

    @Before
    public void setUp() {
        sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void start() {
        shadowOf(sm).addSensor(light);
        controller = Robolectric.buildActivity(LuxMeterAct.class).setup();
        act = controller.get();
    }

    @Test
    public void withoutALightSensorItSaysSo() {
        // The activity is built without registering the sensor, so it should report the missing
        // sensor in a toast.
        controller = Robolectric.buildActivity(LuxMeterAct.class).setup();
        act = controller.get();
        assertEquals(act.getString(R.string.no_lite_sensor), ShadowToast.getTextOfLatestToast());
    }

    private void send(float lux) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light)
                .setValues(new float[] { lux }).build());
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void readsLightInLuxAndFootCandlesWithMinMax() {
        start();
        // After 1000 then 300 lux, the big readout shows the latest value; 300 lx / 10.764 ≈ 27.87
        // fc, min 300, max 1000, and average (1000 + 300) / 2 = 650.
        send(1000f);
        send(300f);
        assertEquals("300", text(R.id.textViewValueBig));
        assertEquals("27.87", text(R.id.textViewValueSmall));
        assertEquals(act.getString(R.string.minimum) + "  300 lx", text(R.id.textViewValueMin));
        assertEquals(act.getString(R.string.maximum) + "  1000 lx", text(R.id.textViewValueMax));
        assertEquals(act.getString(R.string.average) + "  650 lx", text(R.id.textViewValueAvg));

        // Choosing foot-candles moves the fc value into the big readout and saves "fc" under
        // "unit" in LIGHT_METER_PREFS.
        act.findViewById(R.id.radioButtonFc).performClick();
        assertEquals("27.87", text(R.id.textViewValueBig));
        assertEquals("fc", text(R.id.textViewUnitBig));
        assertEquals("fc", act.getSharedPreferences("LIGHT_METER_PREFS", 0).getString("unit", null));
    }

    @Test
    public void stopFreezesAndResetClears() {
        start();
        send(500f);
        // Stop freezes the display: the later 20 lx reading is ignored, and the button switches to
        // the start label.
        act.findViewById(R.id.buttonStop).performClick();
        send(20f);
        assertEquals("500", text(R.id.textViewValueBig));
        assertEquals(act.getString(R.string.tuner_act_btn_start), text(R.id.buttonStop));

        // Pressing the button again resumes; reset then clears the statistics and vibrates for 100
        // ms.
        act.findViewById(R.id.buttonStop).performClick();
        act.findViewById(R.id.buttonReset).performClick();
        Vibrator vib = (Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vib).getMilliseconds());
        send(80f);
        // With the old 500 lx maximum cleared, the first reading after reset becomes the new
        // maximum.
        assertEquals(act.getString(R.string.maximum) + "  80 lx", text(R.id.textViewValueMax));
    }
}
