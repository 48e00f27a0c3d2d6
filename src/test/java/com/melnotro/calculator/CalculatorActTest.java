/*
 * Drives the calculator screen under Robolectric by clicking its buttons and reading its two text
 * fields, covering arithmetic, percent, history, memory, angle mode, plotting, shake gestures,
 * settings and the home-screen widget. Each test opens a fresh activity with open(), clicks keys
 * with press(), then drains the main looper so posted work finishes before the assertions run.
 * typed() reads the input field and shown() reads the result field. pick() answers whichever
 * AlertDialog opened last by clicking a list item. Tests that depend on a preference write it with
 * pref() before open(), so the activity sees it when it is set up.
 */
package com.melnotro.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActTest {
	/**
	 * Application context used for the default preferences and for system services such as the
	 * sensor manager and the widget manager.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private CalculatorAct act;

	/**
	 * Runs before every test. The graph series and the widget expression are cleared too, so no
	 * plot or widget text from an earlier test carries over.
	 */
	@Before
	public void resetSharedState() {
		// the calculator keeps its state in static fields, which outlive one test
		CalculatorFragment.historyTexts.clear();
		CalculatorFragment.historyValues.clear();
		CalculatorFragment.result = "";
		CalculatorFragment.resultPending = false;
		CalculatorFragment.graphMode = false;
		CalculatorAct.mode = "Calculator";
		GraphFragment.clearSeries();
		MyWidgetProvider.expression = "";
	}

	private void open() {
		// setup() takes the activity through create, start, resume and first layout, so its views
		// can be found and clicked straight away.
		act = Robolectric.buildActivity(CalculatorAct.class).setup().get();
		idle();
	}

	private static void idle() {
		// The paused main looper does not run posted messages by itself; idle() runs every message
		// that is due now, so UI updates queued by clicks are applied before the next assertion
		// reads a view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int... ids) {
		// Clicks run in the given order, and idle() runs once after the whole sequence rather than
		// after each key.
		for (int id : ids) act.findViewById(id).performClick();
		idle();
	}

	private String typed() {
		return ((EditText) act.findViewById(R.id.editText2)).getText().toString();
	}

	private String shown() {
		return ((EditText) act.findViewById(R.id.editText1)).getText().toString();
	}

	private void pref(String key, String value) {
		// commit() writes synchronously, so an activity created right afterwards reads the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
	}

	private static void pick(int item) {
		// Item indices are zero-based positions in the dialog's list; idle() afterwards lets the
		// effects of the choice run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void keysShowTheResultAndAcGoesOnFromIt() {
		open();
		// The result updates as keys are pressed: 12+3 shows 15.0 without any equals key.
		press(R.id.button1, R.id.button2, R.id.buttonAdd, R.id.button3);
		assertEquals("12+3", typed());
		assertEquals("15.0", shown());
		// AC empties the input and stores the finished expression in history in the form
		// "expression = value".
		press(R.id.buttonClear);
		assertEquals("", typed());
		assertEquals("[12+3 = 15.0]", CalculatorFragment.historyTexts.toString());
		// An operator typed after AC continues from the last result: 15.0 is put in front, giving
		// 15.0*2, which is 30.0.
		press(R.id.buttonMultiply, R.id.button2);
		assertEquals("15.0*2", typed());
		assertEquals("30.0", shown());
	}

	@Test
	public void percentAppliesToTheNumberBeforeIt() {
		open();
		// Percent takes that share of the number before the operator: 200+10% is 200 + 20 = 220.0,
		// and after AC 50-10% is 50 - 5 = 45.0.
		press(R.id.button2, R.id.button0, R.id.button0, R.id.buttonAdd, R.id.button1, R.id.button0, R.id.buttonpercent);
		assertEquals("220.0", shown());
		press(R.id.buttonClear, R.id.button5, R.id.button0, R.id.buttonSubtract, R.id.button1, R.id.button0, R.id.buttonpercent);
		assertEquals("45.0", shown());
	}

	@Test
	public void historyPicksTheValueOfTheTappedLine() {
		open();
		// AC on an empty input stores nothing, so the history below holds exactly two lines.
		press(R.id.buttonClear); // nothing to store yet
		press(R.id.button7, R.id.buttonAdd, R.id.button1, R.id.buttonClear);
		press(R.id.button2, R.id.buttonClear);
		act.openHistory(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The newest entry comes first: the later "2" is at index 0 and "7+1" at index 1.
		assertEquals("2 = 2.0", d.getListView().getAdapter().getItem(0).toString());
		assertEquals("7+1 = 8.0", d.getListView().getAdapter().getItem(1).toString());
		// Tapping a line puts its stored numeric value, 8.0, into the input rather than its text.
		pick(1);
		assertEquals("8.0", typed());
	}

	@Test
	public void historyKeepsTheSetNumberOfEntries() {
		// With the limit set to 2, the third stored result pushes out the oldest one, "1 = 1.0",
		// and the text list and the value list stay in step.
		pref("history", "2");
		open();
		press(R.id.button1, R.id.buttonClear, R.id.button2, R.id.buttonClear, R.id.button3, R.id.buttonClear);
		assertEquals("[2 = 2.0, 3 = 3.0]", CalculatorFragment.historyTexts.toString());
		assertEquals("[2.0, 3.0]", CalculatorFragment.historyValues.toString());
	}

	@Test
	public void memoryStoresRecallsAndClears() {
		open();
		press(R.id.button6, R.id.buttonMultiply, R.id.button7);
		// STO opens a list of memory slots; index 1 is slot B, and the value is saved as a string
		// preference keyed by the slot name.
		press(R.id.sto);
		pick(1);
		assertEquals("42.0", PreferenceManager.getDefaultSharedPreferences(ctx).getString("B", null));
		assertEquals("42.0 stored in B", ShadowToast.getTextOfLatestToast());
		// MEM recalls from the same list, so index 1 reads B back into the input; MC then sets B
		// to "0".
		press(R.id.buttonClear, R.id.mem);
		pick(1);
		assertEquals("42.0", typed());
		press(R.id.mc);
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(ctx).getString("B", null));
		assertEquals("Memory cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void functionsFollowTheAngleMode() {
		open();
		press(R.id.buttontrig);
		// The angle mode starts in degrees, so sin(90) below evaluates to 1.0.
		pick(0); // sin(
		press(R.id.button9, R.id.button0, R.id.buttonklammer2);
		assertEquals("sin(90)", typed());
		assertEquals("1.0", shown());
		TextView angle = (TextView) act.findViewById(R.id.AngleText);
		// Tapping the angle label switches to RAD and recalculates at once: sin(90 rad) is about
		// 0.894.
		angle.performClick();
		assertEquals("RAD", angle.getText().toString());
		assertTrue(shown(), shown().startsWith("0.893996663"));
	}

	@Test
	public void xPlotsTheExpressionAndShakeOnTheGraphPageRemovesIt() throws Exception {
		pref("GraphAdding", "Always append");
		// An accelerometer has to exist before open(), so the activity has a sensor to attach its
		// shake listener to.
		shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("Shake", true).commit();
		open();
		// Once x is part of the expression, the result field shows a hint instead of a number and
		// sampling of the plot runs in the background.
		press(R.id.button2, R.id.buttonMultiply, R.id.buttonx);
		assertEquals("Swipe right to see the graph ", shown());
		GraphView graph = (GraphView) ((LinearLayout) act.findViewById(R.id.graph1)).getChildAt(0);
		// Polls up to 500 times, 10 ms apart (about 5 seconds), and idles the looper each time so
		// that the finished sampling can add its series to the graph.
		for (int i = 0; i < 500 && graph.getSeries().size() < 3; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(3, graph.getSeries().size()); // two axes and 2*x
		Series<?> plot = graph.getSeries().get(2);
		assertEquals("2*x", plot.getTitle());
		// The plotted x range runs from -25 to 24.8, so 2*x spans 2 * -25 = -50 up to 2 * 24.8 =
		// 49.6.
		assertEquals(-50, plot.getLowestValueY(), 1e-9);
		assertEquals(49.6, plot.getHighestValueY(), 1e-6);

		// Page 0 is the graph page; moving there sets mode to "Graph", and in that mode a shake
		// removes plots instead of the expression.
		CalculatorAct.pager.setCurrentItem(0, false);
		idle();
		assertEquals("Graph", CalculatorAct.mode);
		shake();
		Thread.sleep(600);
		shake();
		// Only the two axis series remain after the plots are removed.
		assertEquals(2, graph.getSeries().size());
		assertEquals("Graphs removed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plotsStartedBackToBackEachSampleTheirOwnRange() throws Exception {
		List<Runnable> sampling = new ArrayList<>();
		// Replacing the AsyncTask executor with a list lets the test choose when, and on which
		// thread, each sampling task runs.
		ShadowPausedAsyncTask.overrideExecutor(sampling::add); // the test starts each plot's sampling
		open();
		// Each x key press starts a new plot, so two sampling tasks are queued: one for x and one
		// for x+x.
		press(R.id.buttonx, R.id.buttonAdd, R.id.buttonx); // plots x, then x+x
		// The first task finishes on the test thread, but its result is posted and waits in the
		// paused looper until the next idle().
		sampling.get(0).run();
		Thread second = new Thread(sampling.get(1));
		second.start();
		// Draining the looper while the second task runs on another thread makes the first plot's
		// drawing overlap the second plot's sampling. The assertions then check that x+x still
		// spans x from -25 to 24.8, with y reaching 24.8 + 24.8 = 49.6.
		idle(); // the first plot is drawn on the screen's thread while the second one samples
		second.join();
		idle();
		GraphView graph = (GraphView) ((LinearLayout) act.findViewById(R.id.graph1)).getChildAt(0);
		// Index 2 is the first series after the two axes.
		Series<?> plot = graph.getSeries().get(2);
		assertEquals("x+x", plot.getTitle());
		assertEquals(-25, plot.getLowestValueX(), 1e-9);
		assertEquals(24.8, plot.getHighestValueX(), 1e-6);
		assertEquals(49.6, plot.getHighestValueY(), 1e-6);
	}

	@Test
	public void shakeClearsTheExpression() throws Exception {
		shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("Shake", true).commit();
		open();
		press(R.id.button5, R.id.buttonAdd, R.id.button5);
		shake(); // the first shake only starts the count
		assertEquals("5+5", typed());
		Thread.sleep(600);
		// The second shake, 600 ms after the first, clears the input and shows a toast.
		shake();
		assertEquals("", typed());
		assertEquals("Expression deleted", ShadowToast.getTextOfLatestToast());
	}

	private void shake() {
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Each call sends three readings on the x axis, 20 then 0 then 20, so the acceleration
		// swings sharply twice while y and z stay at 0.
		for (float x : new float[] {20, 0, 20}) {
			shadowOf(sm).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {x, 0, 0}).build());
		}
		idle();
	}

	@Test
	public void settingsChangeTheRounding() {
		open();
		shadowOf(act).clickMenuItem(R.id.calc_setup);
		// Opening setup from the menu queues started activities; the first one is the settings
		// intent that is built below.
		Intent settings = shadowOf(act).getNextStartedActivity();
		assertEquals(CalculatorAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		idle();
		// The settings activity places its preference fragment in android.R.id.content.
		PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) f.findPreference("Rounding")).setValue("8");
		press(R.id.button1, R.id.buttonDivide, R.id.button3);
		assertEquals("0.33333333", shown());
	}

	@Test
	public void widgetKeysBuildTheExpression() throws Exception {
		// The widget has to exist for the provider's key intents to have something to update.
		shadowOf(AppWidgetManager.getInstance(ctx)).createWidget(MyWidgetProvider.class, R.layout.calc_widget);
		// Keys are sent in order: 1, +, 2, 7, delete and function. Delete removes the 7, leaving
		// "1+2", and the function key opens CustomDialog.
		for (PendingIntent key : new PendingIntent[] {MyWidgetProvider.getDigit1Intent(ctx),
				MyWidgetProvider.getAddIntent(ctx), MyWidgetProvider.getDigit2Intent(ctx),
				MyWidgetProvider.getDigit7Intent(ctx), MyWidgetProvider.getDeleteIntent(ctx),
				MyWidgetProvider.getFunctionIntent(ctx)}) {
			// Each PendingIntent is delivered as a broadcast; idle() lets the provider handle it
			// before the next key is sent.
			key.send();
			idle();
		}
		assertEquals("1+2", MyWidgetProvider.expression);
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomDialog.class.getName(), dialog.getComponent().getClassName());
		Robolectric.buildActivity(CustomDialog.class, dialog).setup();
		// Item 2 of the function dialog appends "^" to the widget expression.
		pick(2);
		assertEquals("1+2^", MyWidgetProvider.expression);
		// The app key starts CalculatorAct from the application context.
		MyWidgetProvider.getAppIntent(ctx).send();
		idle();
		assertEquals(CalculatorAct.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingTheWholeSelectedTextClearsIt() {
		open();
		press(R.id.button1, R.id.button2);
		((EditText) act.findViewById(R.id.editText2)).selectAll();
		press(R.id.buttondel);
		assertEquals("", typed());
		assertEquals("", shown());
	}

	@Test
	public void minusNegatesAtTheStartAndAfterPlus() {
		open();
		// A leading minus negates the number after it, and so does a minus right after plus: -5 +
		// -5 gives -10.0.
		press(R.id.buttonSubtract, R.id.button5);
		assertEquals("-5.0", shown());
		press(R.id.buttonAdd, R.id.buttonSubtract, R.id.button5);
		assertEquals("-10.0", shown());
	}
}
