/*
 * Runs the sound meter against a shadowed MediaRecorder whose peak amplitude is fixed, so the
 * displayed level is a known 70. No audio is captured, and time advances only through the main
 * looper's clock. One test checks that the level still appears after leaving and returning while
 * the recorder's stop throws. The other checks that a calibration offset picked in the activity's
 * panel is saved and added to the shown level.
 */
package com.melnotro.soundmeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The class-level Config installs LoudMicrophone for every test unless a test's own Config names
 * another shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundActTest.LoudMicrophone.class)
public class SoundActTest {

    /** A microphone whose peak is a tenth of full scale: 70 dB on the meter's scale. */
    @Implements(MediaRecorder.class)
    public static class LoudMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // Every poll returns the same peak, so the shown level never varies.
            return 3277;
        }
    }

    /** A microphone that has captured nothing yet: stopping it throws, as the platform's does. */
    @Implements(MediaRecorder.class)
    public static class SilentMicrophone extends LoudMicrophone {
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = SilentMicrophone.class)
    public void leavingBeforeAnySoundWasCapturedAndComingBackShowsTheLevel() {
        ActivityController<SoundAct> c = Robolectric.buildActivity(SoundAct.class).setup();
        // Leaving and coming back stops the recorder, which throws here; the level must still be
        // shown afterwards.
        c.pause().stop().restart().start().resume();
        // Nine seconds of looper time let the meter's timed updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("70", text(c.get(), R.id.volumelevel));
    }

    static String text(SoundAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLevelAndKeepsTheCalibration() throws Exception {
        SoundAct act = Robolectric.buildActivity(SoundAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("70", text(act, R.id.volumelevel));

        act.onOptionsItemSelected(new RoboMenuItem(R.id.sound_calibrate));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, act.findViewById(R.id.calibrate_wrapper).getVisibility());
        NumberPicker picker = act.findViewById(R.id.picker);
        // setValueInternal is private. Calling it with notify true fires the picker's change
        // listener as a user scroll does, which the public setValue does not.
        Method scroll = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        scroll.invoke(picker, 25, true); // the user scrolls to "+ 5"
        act.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, act.findViewById(R.id.calibrate_wrapper).getVisibility());
        // The offset is stored as 5 under "calibr". The shown level becomes 70 + 5 = 75, while
        // settingsdb keeps the uncalibrated 70.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(act).getInt("calibr", 0));
        assertEquals("75", text(act, R.id.volumelevel));
        assertEquals("70", text(act, R.id.settingsdb));
    }
}
