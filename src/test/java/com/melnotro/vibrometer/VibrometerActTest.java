/*
 * Exercises the vibrometer screen with an accelerometer added to Robolectric's sensor manager.
 * Readings are pushed straight to the registered listeners. A background flicker thread posts
 * updates that run only when the test idles the main looper, so tests sleep and idle before
 * reading the graph or readouts. Each test builds a fresh screen in setUp and tears it down in
 * tearDown.
 */
package com.melnotro.vibrometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;
import com.melnotro.views.VibrometerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class VibrometerActTest {
    private SensorManager sm;
    private Sensor accel;
    private ActivityController<VibrometerAct> controller;
    private VibrometerAct act;

    @Before
    public void setUp() {
        sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the screen is built, so it is present when the screen starts
        // listening.
        shadowOf(sm).addSensor(accel);
        controller = Robolectric.buildActivity(VibrometerAct.class).setup();
        act = controller.get();
    }

    /** Pausing ends the flicker thread; its last message must run before the screen closes. */
    @After
    public void tearDown() throws InterruptedException {
        controller.pause();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are picked by class-name suffix, and each join waits at most 2 s, so a
            // thread that does not end only delays the run.
            if (t.getClass().getName().endsWith("$FlickerThread")) {
                t.join(2000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.stop().destroy();
    }

    private void shake(float x, float y, float z) {
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] { x, y, z }).build());
    }

    /** Lets the flicker thread tick for a while, then runs its messages on the main thread. */
    private void tick() throws InterruptedException {
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks until the origin is taken and the graph has its first point. */
    private void warmUp() throws InterruptedException {
        VibrometerView graph = (VibrometerView) act.findViewById(R.id.vibrimeter_view);
        // Polls up to 50 times, 100 ms apart, about 5 s in all, and stops as soon as the graph
        // holds a point.
        for (int i = 0; i < 50 && graph.x.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void strongShakeShowsItsLevelAndTheGraphScrolls() throws Exception {
        TextSwitcher level = (TextSwitcher) act.findViewById(R.id.vswitcher);
        // A 30 m/s² reading on z must show the vhundred level label.
        shake(0f, 0f, 30f);
        // Either child of the switcher may be the one shown, so both texts are joined and
        // searched.
        String shown = ((TextView) level.getChildAt(0)).getText() + "|" + ((TextView) level.getChildAt(1)).getText();
        assertTrue(shown, shown.contains(act.getString(R.string.vhundred)));

        for (int i = 0; i < 5; i++) {
            // Five readings near rest fill the sample window from which the origin is taken.
            shake(1f, 2f, 9.8f);
        }
        warmUp();
        VibrometerView graph = (VibrometerView) act.findViewById(R.id.vibrimeter_view);
        assertTrue(graph.x.size() > 0);

        act.findViewById(R.id.vibrometer_act_btn_clear).performClick();
        // Clear empties the graph's points at once, without waiting for a tick.
        assertEquals(0, graph.x.size());
    }

    @Test
    public void readoutIsTheMeanOfTheLastSamplesRelativeToTheOrigin() throws Exception {
        for (int i = 0; i < 5; i++) {
            shake(0f, 0f, 9.8f);
        }
        warmUp(); // the origin is taken
        shake(2f, 0f, 9.8f); // one of five samples: the mean moves by 0.4
        tick();
        LinearLayout panel = (LinearLayout) act.findViewById(R.id.vibrometer_act_ll_value_y);
        // The readout panel named y shows that 0.4 shift as -0.4 m/s², with one decimal.
        assertEquals("-0.4 m/s\u00B2", ((TextView) panel.getChildAt(1)).getText().toString());
    }

    @Test
    public void holdFreezesTheGraph() throws Exception {
        Button hold = (Button) act.findViewById(R.id.vibrometer_act_btn_hold);
        // Hold stops graph updates and relabels the button to play.
        hold.performClick();
        assertEquals(act.getString(R.string.play), hold.getText().toString());
        tick();
        // After a tick with hold on, no point has been added.
        assertEquals(0, ((VibrometerView) act.findViewById(R.id.vibrimeter_view)).x.size());
    }

    @Test
    public void setupScreenOpensFromTheMenu() {
        shadowOf(act).clickMenuItem(R.id.vibro_setup);
        assertEquals(VibrometerSetupAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The setup screen is built and torn down to check that it starts and closes without
        // error.
        Robolectric.buildActivity(VibrometerSetupAct.class).setup().pause().stop().destroy();
    }
}
