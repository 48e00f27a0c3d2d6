/*
 * Drives the converter screens end to end under Robolectric: the entry screen that forwards to
 * wheel or list mode, and the wheel screen's keypad, wheels, swap, sign, category and favorites
 * dialogs. It also covers the list screen and the currency download against a local server or one
 * that never answers. Tests set state before opening a screen, through the default preferences
 * (mode, category, per-category unit selection) and the "acc" preferences (download URLs). Helpers
 * click views or turn wheels, then idle the main looper so posted work runs before each assertion.
 */
package com.melnotro.unitconverter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;
import com.melnotro.widget.adapters.WheelView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Converter settings such as the chosen mode and category are read from these default
	 * preferences, so values written here shape the next screen built.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

	private static void idle() {
		// Runs every task queued on the paused main looper, so clicks and posts take effect before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void press(Activity a, int... ids) {
		// Clicks run in the order given, like keys typed one after another; the looper idles once
		// after the last.
		for (int id : ids) a.findViewById(id).performClick();
		idle();
	}

	/** The wheel screen sets its wheels up again from a thread 100 ms after it starts. */
	private UnitConverterActWheelMode openWheels() throws InterruptedException {
		UnitConverterActWheelMode a = Robolectric.buildActivity(UnitConverterActWheelMode.class).setup().get();
		// The 300 ms sleep gives the 100 ms setup thread time to post; idling then runs what it
		// posted on the main thread.
		Thread.sleep(300);
		idle();
		return a;
	}

	/**
	 * Sets the wheel's item without animation, then idles so the new position takes effect before
	 * the next assertion.
	 */
	private static void turn(Activity a, int wheel, int item) {
		((WheelView) a.findViewById(wheel)).setCurrentItem(item, false);
		idle();
	}

	@Test
	public void entryOpensTheLastChosenMode() {
		// With no stored mode the entry screen forwards to wheel mode and finishes itself.
		Activity a = Robolectric.buildActivity(UnitConverterAct.class).setup().get();
		assertEquals(UnitConverterActWheelMode.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// With mode 1 stored, the same entry screen forwards to list mode instead.
		prefs.edit().putInt("pref_converter_mode", 1).commit();
		a = Robolectric.buildActivity(UnitConverterAct.class).setup().get();
		assertEquals(UnitConverterActListMode.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wheelsConvertTheTypedValueAndSwap() throws Exception {
		UnitConverterActWheelMode a = openWheels();
		assertEquals("Length", text(a, R.id.converter_act_wheel_mode_tv_unit_category));
		// Keys 1, 2, dot and 5 type 12.5.
		press(a, R.id.converter_act_wheel_mode_btn_1, R.id.converter_act_wheel_mode_btn_2,
				R.id.converter_act_wheel_mode_btn_dot, R.id.converter_act_wheel_mode_btn_5);
		turn(a, R.id.converter_act_wheel_mode_wheel_input, 1); // km
		turn(a, R.id.converter_act_wheel_mode_wheel_output, 6); // mi
		assertEquals("12.5", text(a, R.id.converter_act_wheel_mode_tv_input_text));
		assertEquals("Kilometer", text(a, R.id.converter_act_wheel_mode_tv_input_main_unit));
		assertEquals("mi", text(a, R.id.converter_act_wheel_mode_tv_output_sub_unit));
		// 12.5 km × 0.621371192 = 7.7671399 mi.
		assertEquals("7.7671399", text(a, R.id.converter_act_wheel_mode_tv_output_text));
		// Swap exchanges input and output units and keeps 12.5, now in miles: 12.5 × 1.609344 =
		// 20.1168 km.
		press(a, R.id.converter_act_wheel_mode_btn_swap);
		assertEquals("Mile", text(a, R.id.converter_act_wheel_mode_tv_input_main_unit));
		assertEquals("20.1168", text(a, R.id.converter_act_wheel_mode_tv_output_text));
		// The sign key negates the input, so the output turns to -20.1168.
		press(a, R.id.converter_act_wheel_mode_btn_sign);
		assertEquals("-20.1168", text(a, R.id.converter_act_wheel_mode_tv_output_text));
	}

	/** Each mode's menu offers the mode dialog, which stores the choice and opens the other mode. */
	@Test
	public void menuSwitchesFromWheelsToListAndBack() throws Exception {
		Activity a = openWheels();
		// Choosing item 1 of the mode dialog stores mode 1, starts list mode and finishes the
		// wheel screen.
		pickMode(a, 1);
		android.content.Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(UnitConverterActListMode.class.getName(), list.getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(1, prefs.getInt("pref_converter_mode", 0));
		// The list screen is built from the captured intent, so it starts the way the app started
		// it.
		a = Robolectric.buildActivity(UnitConverterActListMode.class, list).setup().get();
		idle();
		pickMode(a, 0);
		assertEquals(UnitConverterActWheelMode.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertEquals(0, prefs.getInt("pref_converter_mode", 1));
	}

	/** Picks the item "Display mode" of the screen's options menu, then the mode in its dialog. */
	private static void pickMode(Activity a, int mode) {
		// A fresh RoboMenu filled by the screen's own onCreateOptionsMenu gives real items to
		// search.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		android.view.MenuItem item = null;
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by title text, not by id or position; if several match, the last
			// one wins.
			if (a.getString(R.string.converter_dlg_list_mode_title).equals(menu.getItem(i).getTitle().toString())) item = menu.getItem(i);
		}
		assertNotNull(item);
		a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
		idle();
		// The mode index is the position clicked in the latest alert dialog.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
		idle();
	}

	@Test
	public void settingsOpenFromTheMenuAndApplyOnReturn() throws Exception {
		org.robolectric.android.controller.ActivityController<UnitConverterActWheelMode> c =
				Robolectric.buildActivity(UnitConverterActWheelMode.class).setup();
		Thread.sleep(300);
		idle();
		// Menu item 0 is the one that opens the settings screen.
		shadowOf(c.get()).clickMenuItem(0);
		android.content.Intent setup = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(UnitConverterSetupAct.class.getName(), setup.getComponent().getClassName());
		UnitConverterSetupAct s = Robolectric.buildActivity(UnitConverterSetupAct.class, setup).setup().get();
		((android.preference.CheckBoxPreference) s.findPreference("pref_converter_wheel_cyclic")).setChecked(true);
		// The cyclic setting was checked on the settings screen; pausing and resuming the wheel
		// screen makes it take that setting.
		c.pause().resume();
		idle();
		// With a cyclic wheel, position -1 wraps to the last Length unit, Nautical mile.
		turn(c.get(), R.id.converter_act_wheel_mode_wheel_input, -1); // one above the first is the last
		assertEquals("Nautical mile", text(c.get(), R.id.converter_act_wheel_mode_tv_input_main_unit));
	}

	/** Favorites with fewer than two units are refused and not kept: the screen opens again. */
	@Test
	public void refusedFavoritesSurviveLeavingAndReturning() throws Exception {
		org.robolectric.android.controller.ActivityController<UnitConverterActWheelMode> c =
				Robolectric.buildActivity(UnitConverterActWheelMode.class).setup();
		Thread.sleep(300);
		idle();
		String unit = text(c.get(), R.id.converter_act_wheel_mode_tv_input_main_unit);
		// The favorite button opens a dialog whose list ticks the units kept for this category.
		press(c.get(), R.id.converter_act_wheel_mode_ib_favorite);
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		ListView units = findList(d.getWindow().getDecorView());
		// Clicking each row toggles it and clears every tick, so the positive button submits an
		// empty choice.
		for (int i = 0; i < units.getAdapter().getCount(); i++) units.performItemClick(null, i, i); // untick all
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After a full stop and restart, comparing the input unit with the one read before shows
		// the wheels were left as they were.
		c.pause().stop().restart().start().resume();
		idle();
		assertEquals(unit, text(c.get(), R.id.converter_act_wheel_mode_tv_input_main_unit));
	}

	@Test
	public void pickedCategoryConvertsByItsOwnRule() throws Exception {
		UnitConverterActWheelMode a = openWheels();
		press(a, R.id.converter_act_wheel_mode_ll_category);
		// Row 4 of the category dialog is Temperature.
		findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 4, 4); // Temperature
		idle();
		assertEquals("Temperature", text(a, R.id.converter_act_wheel_mode_tv_unit_category));
		press(a, R.id.converter_act_wheel_mode_btn_1, R.id.converter_act_wheel_mode_btn_0, R.id.converter_act_wheel_mode_btn_0);
		// Output index 1 is Fahrenheit: 100 × 9/5 + 32 = 212.
		turn(a, R.id.converter_act_wheel_mode_wheel_output, 1);
		assertEquals("212", text(a, R.id.converter_act_wheel_mode_tv_output_text));
	}

	@Test
	public void fuelUnitsConvertRightAfterFiltering() throws Exception {
		// The stored selection "false:true:true:true" hides the first fuel unit, so wheel
		// positions no longer equal unit indices.
		prefs.edit().putInt("pref_converter_category", 115)
				.putString(ConverterCalculator.getSelectionPrefKey(115), "false:true:true:true").commit();
		UnitConverterActWheelMode a = openWheels();
		// Output position 1 now shows the third fuel unit, mpg (US), and input position 0 shows
		// the second, Liter per 100 km.
		turn(a, R.id.converter_act_wheel_mode_wheel_output, 1);
		press(a, R.id.converter_act_wheel_mode_btn_8);
		assertEquals("Liter per 100 km", text(a, R.id.converter_act_wheel_mode_tv_input_main_unit));
		assertEquals("mpg (US)", text(a, R.id.converter_act_wheel_mode_tv_output_sub_unit));
		// The calculator gives the same 29.4018229 for indices 1 and 2, so the wheels pass
		// unfiltered unit indices on.
		assertEquals("29.4018229", text(a, R.id.converter_act_wheel_mode_tv_output_text));
	}

	@Test
	public void listShowsEveryUnitAndFollowsThePickedInputUnit() throws Exception {
		prefs.edit().putInt("pref_converter_category", 104).commit();
		UnitConverterActListMode a = Robolectric.buildActivity(UnitConverterActListMode.class).setup().get();
		idle();
		assertEquals("Weight", text(a, R.id.converter_act_list_mode_tv_unit_category));
		press(a, R.id.converter_act_list_mode_btn_2);
		ListView rows = (ListView) a.findViewById(R.id.converter_act_list_mode_lv_result);
		// All 10 weight units get a row, the input unit included.
		assertEquals(10, rows.getAdapter().getCount());
		assertEquals("kg", text(a, R.id.converter_act_list_mode_btn_unit));
		// 2 typed in kg: 2 × 2.20462262 = 4.40924524 lb.
		assertEquals("4.40924524", row(rows, 4)); // pounds
		press(a, R.id.converter_act_list_mode_btn_unit);
		ListView units = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		units.performItemClick(null, 4, 4); // lb
		idle();
		// Picking lb as the input unit relabels the input and recomputes each row.
		assertEquals("Pound", text(a, R.id.txtUnit));
		// 2 lb × 0.45359237 = 0.907184741 kg.
		assertEquals("0.907184741", row(rows, 0)); // 2 lb in kg
	}

	private static String row(ListView rows, int i) {
		android.view.ViewGroup v = (android.view.ViewGroup) rows.getAdapter().getView(i, null, rows);
		// The result text is the second child of the first child of the row's second child; this
		// path follows the row layout and breaks if that layout changes.
		return ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) v.getChildAt(1)).getChildAt(0)).getChildAt(1)).getText().toString();
	}

	private static ListView findList(android.view.View v) {
		// Depth-first search that returns the first ListView under v, or null when there is none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	@Test
	public void currencyRatesAreDownloadedAndShownWithFlags() throws Exception {
		HttpServer server = RatesServer.start(0, Paths.get("stubs/standin/rates.csv"));
		try {
			String api = "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/";
			// Both download URLs point at the local rates server on the port it was given.
			ctx.getSharedPreferences("acc", 0).edit().putString("currenciesUrl", api + "currencies")
					.putString("ratesUrl", api + "rates").commit();
			// Category 301 is the currency category; opening it starts the download.
			prefs.edit().putInt("pref_converter_category", 301).commit();
			UnitConverterActWheelMode a = openWheels();
			assertEquals("Australian Dollar", text(a, R.id.converter_act_wheel_mode_tv_input_main_unit));
			// Wheel positions follow the downloaded list: 17 is USD and 5 is EUR.
			turn(a, R.id.converter_act_wheel_mode_wheel_input, 17); // USD
			turn(a, R.id.converter_act_wheel_mode_wheel_output, 5); // EUR
			press(a, R.id.converter_act_wheel_mode_btn_1, R.id.converter_act_wheel_mode_btn_0);
			assertEquals("EUR", text(a, R.id.converter_act_wheel_mode_tv_output_sub_unit));
			// 10 USD at 0.5 EUR per dollar gives 5.
			assertEquals("5", text(a, R.id.converter_act_wheel_mode_tv_output_text));
			ImageView flag = (ImageView) a.findViewById(R.id.converter_act_wheel_mode_iv_out_flag);
			assertEquals(R.drawable.flag_eur, shadowOf(flag.getDrawable()).getCreatedFromResId());
			// A successful download records a date other than the default "0".
			assertFalse(prefs.getString("pref_converter_last_download_date", "0").equals("0"));
			com.melnotro.ram.ClearAppsCache.clearAppCache(ctx); // the cleaner's own-cache step keeps today's rates
			assertEquals("Australian Dollar", text(openWheels(), R.id.converter_act_wheel_mode_tv_input_main_unit));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRatesServerThatNeverAnswersFailsTheDownloadInsteadOfFreezingTheScreen() throws Exception {
		// Connections wait in the backlog unanswered; closing the socket after 15 s ends them.
		final ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// The timer's thread is a daemon, so it does not keep the test JVM alive.
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					silent.close();
				} catch (IOException e) {
				}
			}
		}, 15000);
		String api = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		ctx.getSharedPreferences("acc", 0).edit().putString("currenciesUrl", api).putString("ratesUrl", api).commit();
		UnitConverterActWheelMode a = openWheels();
		press(a, R.id.converter_act_wheel_mode_ll_category);
		long start = System.currentTimeMillis();
		findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 15, 15); // Currency
		idle();
		// The 10 s bound is below the 15 s close, so the download must give up on its own timeout
		// rather than when the socket closes.
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertTrue(ShadowToast.showedToast(ctx.getString(R.string.converter_toast_download_fail)));
		// After the failed download the screen keeps its previous category.
		assertEquals("Length", text(a, R.id.converter_act_wheel_mode_tv_unit_category));
		silent.close();
	}
}
