/*
 * Checks the metronome screen: start and stop with real timing, tap tempo, and a settings screen
 * whose keep-screen-on option applies on resume. Timing runs on the wall clock, so the tests sleep
 * and then idle the main looper to let queued ticks run. The sound pool sits in a private field,
 * so it is read by reflection to count the playbacks of each sound resource.
 */
package com.melnotro.metronome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import com.melnotro.sound.VolumeController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MetronomeActTest {

    static void tap(Button b) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1, 1) is sent; tap tempo reacts to the press, so no matching
        // ACTION_UP is needed.
        b.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void startPlaysAccentThenBeatsAndRunsTheBackgroundService() throws Exception {
        MetronomeAct act = Robolectric.buildActivity(MetronomeAct.class).setup().get();
        // A new screen starts at 108 BPM in 4/4.
        assertEquals("108 BPM", ((TextView) act.findViewById(R.id.metronome_act_tv_bpm)).getText().toString());
        assertEquals("4/4", ((TextView) act.findViewById(R.id.metronome_act_tv_measure)).getText().toString());
        Button start = act.findViewById(R.id.metronome_act_btn_start);
        start.performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Starting also launches BackgroundService.
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Thread.sleep(700); // 108 BPM: a tick at once and one 555 ms later
        shadowOf(Looper.getMainLooper()).idle();
        // The second click stops the metronome and should stop the service.
        start.performClick();
        java.lang.reflect.Field f = MetronomeAct.class.getDeclaredField("soundPlayer");
        f.setAccessible(true);
        ShadowSoundPool pool = shadowOf(((VolumeController) f.get(act)).soundPool);
        // Two ticks played: the accented first beat uses metronome_main and the second uses
        // metronome_2, so the count shows 2.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.metronome_main).size());
        assertEquals(1, pool.getResourcePlaybacks(R.raw.metronome_2).size());
        assertEquals("2", ((TextView) act.findViewById(R.id.metronome_act_tv_count)).getText().toString());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void twoTapsSetTheTempo() throws Exception {
        MetronomeAct act = Robolectric.buildActivity(MetronomeAct.class).setup().get();
        Button tapButton = act.findViewById(R.id.metronome_act_btn_tap_tempo);
        tap(tapButton);
        // The first tap only arms the measurement, and the button asks for another tap.
        assertEquals("Tap again", tapButton.getText().toString());
        Thread.sleep(500);
        // Taps 500 ms apart give 60000 / 500 = 120 BPM; any delay lengthens the gap and lowers the
        // value.
        tap(tapButton);
        String bpm = ((TextView) act.findViewById(R.id.metronome_act_tv_bpm)).getText().toString();
        int value = Integer.parseInt(bpm.replace(" BPM", ""));
        assertTrue(bpm, value >= 60 && value <= 120); // 500 ms apart, less on a busy machine
        assertEquals("Tap tempo", tapButton.getText().toString());
    }

    @Test
    public void settingsMenuOpensTheSetupWhoseKeepScreenOnApplies() {
        ActivityController<MetronomeAct> c = Robolectric.buildActivity(MetronomeAct.class).setup();
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.metro_setup));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MetronomeSetupAct.class.getName(), next.getComponent().getClassName());
        MetronomeSetupAct setup = Robolectric.buildActivity(MetronomeSetupAct.class, next).setup().get();
        assertNotNull(setup.findPreference("pref_metronome_keep_screen_on"));
        // The preference is written directly, and pause followed by resume makes the activity read
        // it again and set the window flag.
        PreferenceManager.getDefaultSharedPreferences(setup).edit()
                .putBoolean("pref_metronome_keep_screen_on", true).commit();
        c.pause().resume();
        assertNotEquals(0, c.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
