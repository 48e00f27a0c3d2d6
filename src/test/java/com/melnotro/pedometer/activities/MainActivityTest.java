/*
 * Robolectric tests of the pedometer screen. A fake step-counter sensor is fed readings to check
 * that the screen shows steps counted since it opened, and that it stops listening when paused. A
 * second test runs with no step counter at all and expects a notice instead of a count.
 */
package com.melnotro.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void countsStepsSinceOpening() {
        Context app = RuntimeEnvironment.getApplication();
        // `ACTIVITY_RECOGNITION` is granted before setup, so the screen's permission check passes
        // when it registers for the step counter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before `setup()`, because the screen looks up the step counter while
        // it starts.
        sensors.addSensor(counter);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView steps = controller.get().findViewById(R.id.pedometer_steps);
        assertEquals("0", steps.getText().toString());
        // The step counter reports a running total since boot. The first reading, 1200, becomes
        // the base, so the next reading of 1207 shows 1207 - 1200 = 7.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1200}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {1207}).build());
        assertEquals("7", steps.getText().toString());

        controller.pause();
        // After pause, the activity is no longer a registered listener, so no readings arrive
        // while the screen is in the background.
        assertFalse(sensors.hasListener(controller.get()));
    }

    @Test
    public void saysWhenThereIsNoStepSensor() {
        // No sensor is added in this test, so the sensor manager has no step counter to return.
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Step sensor not available", ((TextView) act.findViewById(R.id.pedometer_steps)).getText().toString());
    }
}
