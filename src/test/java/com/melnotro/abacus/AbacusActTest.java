/*
 * Drives AbacusAct under Robolectric and checks the digit row, the vibration, and the reset button
 * with its sound. Touch drags are dispatched to the AbacusBeadsView at positions taken from the
 * view's size. Shaking is checked with accelerometer events: it resets the units column only after
 * the setup screen's shake option is stored and the activity has been paused and resumed. start()
 * installs a media info provider and an accelerometer before building the activity, so both exist
 * while it starts.
 */
package com.melnotro.abacus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import com.melnotro.views.AbacusBeadsView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AbacusActTest {
    private ActivityController<AbacusAct> ctl;
    private AbacusAct act;
    private AbacusBeadsView beads;

    @Before public void start() {
        // Every media source is reported as 300 ms long with no preparation delay, so the
        // activity's sound players can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ctl = Robolectric.buildActivity(AbacusAct.class, new Intent()).setup();
        act = ctl.get();
        beads = act.findViewById(R.id.abacus_act_abacus_beads_view);
    }

    /**
     * Assumes the digit views' ids are one apart, counting down from abacus_act_digit_2 for column
     * 0; column 11 reads abacus_act_digit_2 - 11.
     */
    private String digit(int column) {
        return ((TextView) act.findViewById(R.id.abacus_act_digit_2 - column)).getText().toString();
    }

    /** Drags the bead of a column (0 = units, on the right) from band fromBand by rows bands. */
    private void drag(int column, float fromBand, float rows) {
        // The view is split into 12 columns and 7.3 bands. For example, a width of 1200 gives bw
        // 100 and puts column 0 at x = 1150, the middle of the rightmost column.
        float bw = beads.getWidth() / 12f, bh = beads.getHeight() / 7.3f;
        float x = bw * (11.5f - column), y = bh * fromBand;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are sent at the same x, 10 ms apart, with the move and up shifted rows
        // * bh vertically.
        beads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        beads.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + rows * bh, 0));
        beads.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + rows * bh, 0));
    }

    @Test public void draggedBeadsShowInDigitRowAndResetButtonClears() {
        assertTrue(beads.getWidth() > 0);
        drag(0, 4.5f, -1f);   // lower beads of the units pushed up to the bar: 2
        drag(0, 0.5f, 1f);    // upper bead down to the bar: +5
        drag(2, 3.5f, -1f);   // hundreds: 1
        // Units read 2 + 5 = 7, the untouched tens read 0, and the hundreds read 1.
        assertEquals("7", digit(0));
        assertEquals("0", digit(1));
        assertEquals("1", digit(2));
        // The last vibration pattern is no delay, then a 25 ms buzz.
        assertArrayEquals(new long[] {0, 25}, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        act.findViewById(R.id.abacus_act_btn_reset).performClick();
        // All 12 columns read 0 after the reset.
        for (int i = 0; i < 12; i++) assertEquals("0", digit(i));
        assertEquals(0, beads.lowerBeads[0].x1);
        // resetSound is a private field, read by reflection to check that the reset sound is
        // playing.
        MediaPlayer reset = ReflectionHelpers.getField(act, "resetSound");
        assertTrue(reset.isPlaying());
    }

    @Test public void shakeResetsOnlyWhenSetUp() {
        // One lower units bead is pushed up, so units reads 1.
        drag(0, 3.5f, -1f);
        SensorManager sm = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Ten readings of 12 on the x axis; with the option off, the units digit stays 1.
        for (int i = 0; i < 10; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {12, 0, 0}).build());
        assertEquals("1", digit(0));

        // the setup screen opens from the menu and stores the shake option
        shadowOf(act).clickMenuItem(R.id.abacus_setup);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AbacusSetupAct.class.getName(), next.getComponent().getClassName());
        AbacusSetupAct setup = Robolectric.buildActivity(AbacusSetupAct.class, next).setup().get();
        @SuppressWarnings("deprecation")
        android.preference.CheckBoxPreference shake = (android.preference.CheckBoxPreference) setup.findPreference("pref_abacus_shake_reset");
        // Checking the box writes the default preference under the same key the activity reads.
        shake.setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_abacus_shake_reset", false));

        // The activity is paused and resumed before the next shake, so the stored option is in
        // effect when the events arrive.
        ctl.pause().resume();
        for (int i = 0; i < 10; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {12, 0, 0}).build());
        assertEquals("0", digit(0));
    }
}
