/*
 * Checks the leveler screen under Robolectric by feeding it fake orientation readings and reading
 * pitch and roll back from its LevelView. setUp registers orientation and gravity sensors with the
 * shadow SensorManager before building the activity, so both are present when the activity is
 * created and resumed. tearDown winds the activity down after each test. tilt delivers readings
 * straight to the registered listeners. The tests then press calibrate and hold, and drive the
 * options menu and its dialogs, checking the saved preferences and the next started activity.
 */
package com.melnotro.leveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.kaiboyule.c11120001.R;
import com.melnotro.views.LevelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LevelerActTest {
    private SensorManager sm;
    private Sensor orientation;
    private ActivityController<LevelerAct> controller;
    private LevelerAct act;
    private LevelView level;

    @Before
    public void setUp() {
        sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensors are added before setup() so they already exist when the activity starts
        // listening.
        shadowOf(sm).addSensor(orientation);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        controller = Robolectric.buildActivity(LevelerAct.class).setup();
        act = controller.get();
        level = (LevelView) act.findViewById(R.id.levelView);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void tilt(float pitch, float roll, int times) {
        for (int i = 0; i < times; i++) {
            // Orientation values are laid out as azimuth, pitch and roll; azimuth is left at 0,
            // and each event reaches the listeners synchronously.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                    .setValues(new float[] { 0f, pitch, roll }).build());
        }
    }

    @Test
    public void bubbleFollowsTheMeanOfFiveReadingsAndCalibrates() {
        // A single reading of 10 shows as 2, which matches a mean over five slots with the other
        // four still zero: 10 / 5 = 2.
        tilt(10f, 4f, 1);
        assertEquals(2f, level.getPitch(), 1e-4);
        // Once all five slots hold 10, the mean is 10; roll is shown with its sign flipped, so 4
        // in gives -4.
        tilt(10f, 4f, 4);
        assertEquals(10f, level.getPitch(), 1e-4);
        assertEquals(-4f, level.getRoll(), 1e-4);

        // Accepting the calibration dialog makes the current tilt the zero point, so the same tilt
        // then reads 0 on both axes.
        act.findViewById(R.id.ib_leveler_act_tolerance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButtoncali).performClick();
        tilt(10f, 4f, 1);
        assertEquals(0f, level.getPitch(), 1e-4);
        assertEquals(0f, level.getRoll(), 1e-4);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleShowsThroughTheTubeArt() {
        // Five flat readings fill the average, so the bubble sits at rest before the view is
        // drawn.
        tilt(0f, 0f, 5);
        Bitmap shot = Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888);
        level.draw(new Canvas(shot));
        // Positions are measured in tenths of the view's width; the sampled point is 6.25 units
        // across and 4.25 units down.
        float unit = level.getWidth() / 10f;
        // centre of the circle's bubble, drawn before the tube art
        int pixel = shot.getPixel((int) (6.25f * unit), (int) (4.25f * unit));
        // The pixel must be clearly green, with green exceeding red by more than 50; its hex value
        // is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) - Color.red(pixel) > 50);
    }

    @Test
    public void holdStopsTheSensor() {
        act.findViewById(R.id.ib_leveler_act_pause).performClick();
        // Hold unregisters the activity as a listener and relabels the button with the play
        // string.
        assertFalse(shadowOf(sm).hasListener(act));
        assertEquals(act.getString(R.string.lev_play),
                ((android.widget.Button) act.findViewById(R.id.ib_leveler_act_pause)).getText().toString());
    }

    @Test
    public void menuCalibrationIsSavedAndModeChosen() {
        tilt(3f, -2f, 5);
        // Menu item 2 opens a confirm dialog, and its positive button saves the current pitch of 3
        // as the calibration.
        shadowOf(act).clickMenuItem(2);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets any posted save finish before the preference is read.
        ShadowLooper.idleMainLooper();
        assertEquals(3f, PreferenceManager.getDefaultSharedPreferences(act).getFloat("pref_leveler_cali_pitch", 0), 1e-4);
        tilt(3f, -2f, 1);
        assertEquals(0f, level.getPitch(), 1e-4);

        // Item 1 opens a list of modes, and picking entry 1 stores 1 under pref_leveler_mode.
        shadowOf(act).clickMenuItem(1);
        Dialog modes = ShadowDialog.getLatestDialog();
        shadowOf((AlertDialog) modes).clickOnItem(1);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(act).getInt("pref_leveler_mode", 0));

        shadowOf(act).clickMenuItem(R.id.level_setup);
        assertEquals(LevelerSetupAct.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The setup screen is built and torn down so that its whole lifecycle runs once.
        Robolectric.buildActivity(LevelerSetupAct.class).setup().pause().stop().destroy();
    }
}
