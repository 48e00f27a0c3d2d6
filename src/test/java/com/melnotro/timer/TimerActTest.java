/*
 * Robolectric tests cover the TimerAct setup screen: the wheel dialogs for phase times and rounds,
 * the refusal of zero values, and saving named timers and reloading one through the Load activity.
 * They also cover the help dialog from the menu and the Go button that starts Play. The starting
 * values are 00:30 of work and 00:01:30 in total. tapRow gives each wheel a fixed size, so that a
 * tap lands on a known row; the tests read results from labels, toasts and the "SaveSate"
 * preferences.
 */
package com.melnotro.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;
import com.melnotro.widget.adapters.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimerActTest {

    private static String text(TimerAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("SaveSate", 0);
    }

    // A user's tap on the wheel row `slot` rows below the middle one.
    private static void tapRow(WheelView wheel, int slot) {
        // The exact 200×250 size fixes the geometry that the y formula below relies on: five 50 px
        // rows with the middle row at index 2.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 250);
        // y is the center of the target row. Slot 1 gives (2+1)*50+25 = 175, the row just below
        // the middle, and slot -2 gives 25, the top row.
        float y = (2 + slot) * 50 + 25;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // Idling runs the work that the tap posted, so the wheel's new value is in place before
        // the next tap or the OK click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void setTheWorkTimeWithTheWheels() {
        TimerAct act = Robolectric.buildActivity(TimerAct.class).setup().get();
        assertEquals("00:30", text(act, R.id.workval));
        assertEquals("00:01:30", text(act, R.id.totalval));

        act.findViewById(R.id.workmodify).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Minutes go from 0 to 1 and seconds from 30 down to 28, giving 01:28, which is 88000 ms.
        tapRow((WheelView) d.findViewById(R.id.mins), 1);
        tapRow((WheelView) d.findViewById(R.id.secs), -2);
        d.findViewById(R.id.ok).performClick();

        assertEquals("01:28", text(act, R.id.workval));
        assertEquals(88000, prefs(act).getLong("curwork", 0));
        // The total grows from 90 s to 206 s. That is 116 s, twice the 58 s added to the work
        // time.
        assertEquals("00:03:26", text(act, R.id.totalval));
        assertFalse(d.isShowing());
    }

    @Test public void zeroTimeAndZeroRoundsAreRefused() {
        TimerAct act = Robolectric.buildActivity(TimerAct.class).setup().get();
        act.findViewById(R.id.prepmodify).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Each tap on the top row moves the wheel down by two steps.
        for (int i = 0; i < 5; i++) // 10 s down to 0 s
            tapRow((WheelView) d.findViewById(R.id.secs), -2);
        d.findViewById(R.id.ok).performClick();
        assertEquals(act.getString(R.string.morethan1sec), ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open, and the stored prep time keeps its 10 s value.
        assertTrue(d.isShowing());
        assertEquals(10000, prefs(act).getLong("curprep", 10000));

        act.findViewById(R.id.roundmodify).performClick();
        Dialog rounds = ShadowDialog.getLatestDialog();
        // Two steps down take the rounds wheel to 0, which is refused; two steps up from there
        // give 2.
        tapRow((WheelView) rounds.findViewById(R.id.roundwheel), -2);
        rounds.findViewById(R.id.ok2).performClick();
        assertEquals(act.getString(R.string.morethan1), ShadowToast.getTextOfLatestToast());
        tapRow((WheelView) rounds.findViewById(R.id.roundwheel), 2);
        rounds.findViewById(R.id.ok2).performClick();
        assertEquals("2", text(act, R.id.roundval));
        assertEquals(2, prefs(act).getInt("curround", 0));
    }

    @Test public void savedTimerWithASpaceInItsTitleIsListedAndLoaded() {
        TimerAct act = Robolectric.buildActivity(TimerAct.class).setup().get();
        act.findViewById(R.id.save).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty title is refused with a warning, and nothing is saved.
        d.findViewById(R.id.ok3).performClick();
        assertEquals(act.getString(R.string.emptywarning), ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.editText1)).setText("Morning run, \"hard\"");
        d.findViewById(R.id.ok3).performClick();
        assertEquals(act.getString(R.string.saved_timer), ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs(act).getInt("currentDBCount", 0));

        // The work time is changed after saving, so the load must restore the saved 30000 ms.
        prefs(act).edit().putLong("curwork", 5000).commit();
        act.findViewById(R.id.load).performClick();
        // The intent that the load button started is handed to buildActivity, which opens Load as
        // the app would.
        Intent open = shadowOf(act).getNextStartedActivity();
        Load load = Robolectric.buildActivity(Load.class, open).setup().get();
        android.widget.ListView list = (android.widget.ListView) load.findViewById(R.id.list_load_timer);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Morning run, \"hard\"", list.getAdapter().getItem(0));
        // Clicking the saved entry loads its settings and closes the Load screen.
        shadowOf(list).performItemClick(0);
        assertTrue(load.isFinishing());
        assertEquals(30000, prefs(act).getLong("curwork", 0));
    }

    @Test public void atMostTenTimersAreSaved() {
        TimerAct act = Robolectric.buildActivity(TimerAct.class).setup().get();
        // Eleven saves are tried; the eleventh is refused with the "exceed" toast, and the count
        // stays at 10.
        for (int i = 0; i < 11; i++) {
            act.findViewById(R.id.save).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.editText1)).setText("T" + i);
            d.findViewById(R.id.ok3).performClick();
        }
        assertEquals(act.getString(R.string.exceed), ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs(act).getInt("currentDBCount", 0));
    }

    @Test public void helpShowsFromTheMenuAndGoStartsTheWorkout() {
        TimerAct act = Robolectric.buildActivity(TimerAct.class).setup().get();
        shadowOf(act).clickMenuItem(R.id.timer_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) help.findViewById(R.id.texth)).getText().toString().startsWith("Interval timer"));
        // The help dialog's button closes it.
        help.findViewById(R.id.button1).performClick();
        assertFalse(help.isShowing());

        act.findViewById(R.id.go).performClick();
        assertEquals(Play.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
