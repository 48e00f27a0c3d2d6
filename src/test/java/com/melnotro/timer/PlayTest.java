/*
 * Robolectric tests drive the Play workout screen against a Background timer service that runs in
 * the same process. oneRound writes a short workout into the "SaveSate" preferences, creates the
 * service and registers its binder, so the activity's bind reaches that instance. The timer runs
 * on other threads that post to the main looper, so the tests poll the stateprint label with
 * idleUntil and waitFor instead of idling once. Sound playbacks are counted on the service's
 * private soundPool, read by reflection, and the settings tests check both the stored "leftSound"
 * value and the service field.
 */
package com.melnotro.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** Runs posted work until the condition holds or ms have passed. */
    private static void idleUntil(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        // The condition is checked before each sleep, so nothing is idled if it already holds. The
        // deadline is wall-clock time, so the loop can end with the condition still false, and
        // callers assert it afterwards.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Only idling the main looper runs the label updates that the timer threads have
            // posted, so without it the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitFor(ActivityController<Play> c, String label, long ms) throws InterruptedException {
        // startsWith is used because the label can carry a suffix; the pause test below expects it
        // to end in "(paused)".
        TextView state = (TextView) c.get().findViewById(R.id.stateprint);
        idleUntil(() -> state.getText().toString().startsWith(label), ms);
        // The failure message includes the label's actual text, which shows which phase the timer
        // reached.
        assertTrue(state.getText() + " is not " + label, state.getText().toString().startsWith(label));
    }

    /** The screen's update thread and the service's timer thread stop on pause and destroy: waited for, so neither posts into a later test. */
    @After public void timerThreadsEnd() throws InterruptedException {
        // Finds every other thread with a frame from the timer package in its stack and joins each
        // for at most 1 s. A thread still alive after that does not fail the test.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (t.getKey() != Thread.currentThread() && java.util.Arrays.toString(t.getValue()).contains("com.melnotro.timer.")) t.getKey().join(1000);
    }

    /** A one-round workout of 1 s phases, with sound on or off; returns the timer service. */
    private static ServiceController<Background> oneRound(boolean sound) {
        Application app = RuntimeEnvironment.getApplication();
        // Times are in milliseconds: a 1 s prep, work and rest, one round and no cooldown. commit
        // writes synchronously, so the values are stored before the service is created on the next
        // line.
        app.getSharedPreferences("SaveSate", 0).edit().putLong("curprep", 1000).putLong("curwork", 1000)
                .putLong("currest", 1000).putInt("curround", 1).putLong("curcooldown", 0).putBoolean("isSound", sound).commit();
        ServiceController<Background> service = Robolectric.buildService(Background.class).create();
        // Registering the binder makes the activity's bindService connect to this service
        // instance. It must happen before the activity is set up, because setup is what binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Background.class), service.get().onBind(null));
        return service;
    }

    private static SoundPool sounds(ServiceController<Background> service) throws Exception {
        // The field name must match the service's private field exactly, or getDeclaredField
        // throws.
        Field pool = Background.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(service.get());
    }

    @Test public void workoutRunsThroughItsPhasesAndWhistlesOnceAtTheEnd() throws Exception {
        ServiceController<Background> service = oneRound(true);
        // setup runs create, start and resume, which binds the activity to the service registered
        // above.
        ActivityController<Play> c = Robolectric.buildActivity(Play.class).setup();
        // The windows leave slack over the 1 s phases: about 1 s of prep before Work, then about 1
        // s of work before Rest, and then the end.
        waitFor(c, "Work", 3000);
        assertEquals("1/1", ((TextView) c.get().findViewById(R.id.roundval)).getText().toString());
        waitFor(c, "Rest", 2000);
        waitFor(c, "Finished", 3000);
        // The activity closes after the Finished label is shown, so a short wait and another idle
        // let that posted work run before isFinishing is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());

        // Over one round the end whistle and the work cue are each played exactly once.
        assertEquals(1, shadowOf(sounds(service)).getResourcePlaybacks(R.raw.endwhistle).size());
        assertEquals(1, shadowOf(sounds(service)).getResourcePlaybacks(R.raw.work).size());
        // Pausing and destroying stop the screen's and the service's threads, which the @After
        // method then waits for.
        c.pause().stop().destroy();
        service.destroy();
    }

    @Test public void withSoundOffTheEndWhistlesNot() throws Exception {
        ServiceController<Background> service = oneRound(false);
        ActivityController<Play> c = Robolectric.buildActivity(Play.class).setup();
        // the screen closes once the timer has ended (the end label may be skipped)
        idleUntil(() -> c.get().isFinishing(), 15000);
        assertTrue(c.get().isFinishing());
        // With isSound false the workout still ends, but the end whistle is never played.
        assertEquals(0, shadowOf(sounds(service)).getResourcePlaybacks(R.raw.endwhistle).size());
        c.pause().stop().destroy();
        service.destroy();
    }

    @Test public void pauseHoldsTheTimerAndSettingsStoreTheCountdownBeeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No workout is written here, so the service starts from whatever settings are already
        // stored.
        ServiceController<Background> service = Robolectric.buildService(Background.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Background.class), service.get().onBind(null));
        ActivityController<Play> c = Robolectric.buildActivity(Play.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The click reaches the service through the in-process binder, so paused is already set
        // when the next line checks it.
        c.get().findViewById(R.id.playorpausebutton).performClick();
        assertTrue(service.get().paused);
        // The "(paused)" suffix comes from the screen's update thread, so the test waits and then
        // idles before reading it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) c.get().findViewById(R.id.stateprint)).getText().toString().endsWith("(paused)"));

        c.get().findViewById(R.id.settingbutton).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.fiveleft)).setChecked(true);
        assertFalse(((CheckBox) d.findViewById(R.id.threeleft)).isChecked());
        d.findViewById(R.id.ok4).performClick();
        // Confirming stores 5 under "leftSound" and also pushes it to the running service's
        // leftSoundCount.
        assertEquals(5, app.getSharedPreferences("SaveSate", 0).getInt("leftSound", 0));
        assertEquals(5, service.get().leftSoundCount);
        c.pause().stop().destroy();
        service.destroy();
    }

    /** A box ticked in a cancelled dialog does not count once both boxes are unticked in the next one. */
    @Test public void untickedBeepBoxesStoreNoBeepsAfterACancelledDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<Background> service = Robolectric.buildService(Background.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Background.class), service.get().onBind(null));
        ActivityController<Play> c = Robolectric.buildActivity(Play.class).setup();
        c.get().findViewById(R.id.settingbutton).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.fiveleft)).setChecked(true);
        // Cancelling must discard the five-second tick instead of storing it.
        d.cancel();
        c.get().findViewById(R.id.settingbutton).performClick();
        d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.threeleft)).setChecked(false);
        d.findViewById(R.id.ok4).performClick();
        // The default of 3 makes sure that a missing key cannot pass for a stored 0.
        assertEquals(0, app.getSharedPreferences("SaveSate", 0).getInt("leftSound", 3));
        c.pause().stop().destroy();
        service.destroy();
    }
}
