/*
 * Tests the stopwatch screen with the Choreographer paused, so frames are drawn only when the test
 * advances the main looper. Real sleeps let the watch's measured time pass. The tests click the
 * start, lap and reset buttons, then read the time text, the lap adapter's grouped rows and the
 * sound pool shadow. The second test destroys the activity and checks that a new one resumes the
 * running watch and its laps.
 */
package com.melnotro.stoptimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class StopActTest {

    /** The running dial asks for a frame after every frame: frames come only as the test's clock moves. */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // Each looper advance of 16 ms therefore yields one frame.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Lets the watch run for the given real time, then draws a few frames. */
    private static void run(long millis) throws InterruptedException {
        // The watch's shown time grows across this real sleep. The three 16 ms idles then draw
        // frames so the text catches up.
        Thread.sleep(millis);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The lap rows of one group (one list row per group of laps between resets). */
    private static ViewGroup group(StopAct act, int position) {
        ListView laps = act.findViewById(R.id.stopwatch_laps);
        // Builds the row straight from the adapter with no recycled view. Its children are the
        // laps of that group, and position 0 is the newest group.
        return (ViewGroup) laps.getAdapter().getView(position, null, laps);
    }

    @Test
    public void startStopLapAndReset() throws Exception {
        StopAct act = Robolectric.buildActivity(StopAct.class).setup().get();
        Button start = act.findViewById(R.id.stopwatch_start);
        TextView time = act.findViewById(R.id.stopwatch_time);

        start.performClick();
        run(120);
        assertEquals("Stop", start.getText().toString());
        String running = time.getText().toString();
        assertNotEquals("00:00:00.000", running);
        // The SoundPlayer instance's pool recorded the start sound.
        assertTrue(shadowOf(SoundPlayer.getInstance(act).soundPool).wasResourcePlayed(R.raw.start));

        start.performClick();
        // run(0) draws frames without letting real time pass, so the stopped time is settled.
        // After 60 ms it must be unchanged.
        run(0);
        assertEquals("Start", start.getText().toString());
        String first = time.getText().toString();
        run(60);
        assertEquals(first, time.getText().toString());

        // A lap taken while stopped records the stopped time as lap 1.
        act.findViewById(R.id.stopwatch_lap).performClick();
        start.performClick();
        run(120);
        start.performClick();
        run(0);
        String second = time.getText().toString();
        act.findViewById(R.id.stopwatch_lap).performClick();

        // newest lap first, with its time and its difference to the lap before
        ViewGroup laps = group(act, 0);
        assertEquals(2, laps.getChildCount());
        assertEquals("Lap 2", text(laps.getChildAt(0), R.id.laptime_text));
        // laptime_text2 shows the lap's total time. Lap 1's lapdiff equals its total because no
        // lap comes before it.
        assertEquals(second, text(laps.getChildAt(0), R.id.laptime_text2));
        assertEquals("Lap 1", text(laps.getChildAt(1), R.id.laptime_text));
        assertEquals(first, text(laps.getChildAt(1), R.id.lapdiff));
        // The string comparison is valid because all times share one zero-padded width. Lap 2's
        // difference is shorter than its total.
        assertTrue(text(laps.getChildAt(0), R.id.lapdiff).compareTo(second) < 0);

        // reset turns the hands back to zero and starts a new group of laps
        act.findViewById(R.id.stopwatch_reset).performClick();
        // Forty frames of 16 ms give the hands 640 ms of looper time to run back before the text
        // is read.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertEquals("00:00:00.000", time.getText().toString());
        start.performClick();
        run(60);
        act.findViewById(R.id.stopwatch_lap).performClick();
        ListView list = act.findViewById(R.id.stopwatch_laps);
        // The reset started a second group: the newest holds one lap and the older one holds two.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, group(act, 0).getChildCount());
        assertEquals(2, group(act, 1).getChildCount());
    }

    @Test
    public void runningWatchAndLapsSurviveARestart() throws Exception {
        ActivityController<StopAct> controller = Robolectric.buildActivity(StopAct.class).setup();
        StopAct act = controller.get();
        act.findViewById(R.id.stopwatch_start).performClick();
        run(50);
        act.findViewById(R.id.stopwatch_lap).performClick();
        // The activity is fully destroyed, and 300 ms of real time pass with no activity alive.
        controller.pause().stop().destroy();
        Thread.sleep(300);

        StopAct again = Robolectric.buildActivity(StopAct.class).setup().get();
        run(0);
        assertEquals("Stop", ((Button) again.findViewById(R.id.stopwatch_start)).getText().toString());
        // The new activity shows the watch still running, with at least the 300 ms that passed
        // while no activity existed.
        assertTrue(text(again.getWindow().getDecorView(), R.id.stopwatch_time).compareTo("00:00:00.300") >= 0);
        assertEquals("Lap 1", text(group(again, 0).getChildAt(0), R.id.laptime_text));
    }
}
