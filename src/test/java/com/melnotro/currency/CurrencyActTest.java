/*
 * Exercises the currency converter screen, the currency picker, the rate details screen and the
 * converter widget under Robolectric. Rates either come from what the app already holds, when
 * "lastUpdate" is set to now, or they are downloaded from a local RatesServer that serves a CSV
 * file, when "lastUpdate" is 0 and the URL preferences point at it. Updater threads post their
 * results to the main looper, so await() idles in a loop until the expected text appears.
 * stopServer joins any leftover threads and drains their posts before it shuts the server down.
 */
package com.melnotro.currency;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import standin.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class CurrencyActTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private HttpServer server;

	private SharedPreferences acc() {
		// The private preferences file "acc" holds the update time, the two API URLs keyed by
		// RatesUpdater's constants, and the downloaded rates.
		return ctx.getSharedPreferences("acc", 0);
	}

	/** Rates counted as fresh: the built-in 2010 table is used and nothing is downloaded. */
	private void freshRates() {
		acc().edit().putLong("lastUpdate", System.currentTimeMillis()).commit();
	}

	/** Rates counted as old, to be downloaded from the stand-in server. */
	private void ratesFromStandIn() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// to build the API URLs.
		server = RatesServer.start(0, Paths.get("stubs/standin/rates.csv"));
		String api = "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/";
		// Setting lastUpdate to 0 makes the held rates count as old, so the screen downloads
		// currencies and rates from these URLs.
		acc().edit().putString(RatesUpdater.CURRENCIES_URL, api + "currencies")
				.putString(RatesUpdater.RATES_URL, api + "rates").putLong("lastUpdate", 0).commit();
	}

	/**
	 * Threads alive when this test instance is created; JUnit creates a new instance for each
	 * test, so any thread missing from this set was started during the test.
	 */
	private final java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();

	@After
	public void stopServer() throws InterruptedException {
		// the screen starts a rates updater thread in onCreate and another in onResume; each posts
		// to the screen when done, so all are waited for here rather than in a later test
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
		// Only threads with the default "Thread-" names are joined, for up to 5 seconds each.
		// Idling afterwards runs what they posted before the server stops.
		idle();
		if (server != null) server.stop(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart (about 5 seconds), idling each time so posted updates
		// are applied. It returns quietly on timeout, so every caller repeats the check as an
		// assertion.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void press(Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
		idle();
	}

	@Test
	public void keypadAmountIsConvertedAndSwapped() {
		freshRates();
		CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
		assertEquals("USD", ((TextView) a.findViewById(R.id.baseCurrencySelectorButton).findViewById(R.id.currencyIsoTextView)).getText().toString());
		// Keypad digits go into whichever amount field has focus.
		a.findViewById(R.id.baseAmountEditText).requestFocus();
		press(a, R.id.Number1, R.id.Number0, R.id.Number0);
		assertEquals("100", text(a, R.id.baseAmountEditText));
		// 100 USD converts to 72.86000 EUR, shown with five decimals.
		assertEquals("72.86000", text(a, R.id.quoteAmountEditText));
		// Backspace drops the last digit, turning 100 into 10, and the quote follows to 7.28600.
		press(a, R.id.Backspace);
		assertEquals("7.28600", text(a, R.id.quoteAmountEditText));

		// Swapping exchanges the base and quote currencies while the amount of 10 stays, now
		// counted in EUR.
		press(a, R.id.swapImageButton);
		assertEquals("EUR", ((TextView) a.findViewById(R.id.baseCurrencySelectorButton).findViewById(R.id.currencyIsoTextView)).getText().toString());
		assertEquals("13.72307", text(a, R.id.quoteAmountEditText)); // 10 / 0.7287

		// Once the quote field has focus, the typed digit gives a quote of 2, and the base amount
		// is worked out back from it.
		a.findViewById(R.id.quoteAmountEditText).requestFocus();
		press(a, R.id.Number2);
		assertEquals("1.45740", text(a, R.id.baseAmountEditText)); // 2 * 0.7287
	}

	@Test
	public void pickedCurrenciesBecomeBaseAndFavourites() {
		freshRates();
		CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
		press(a, R.id.baseCurrencySelectorButton);
		// The selector starts SelectCurrencyActivity; the same intent is reused below to open the
		// picker again.
		Intent pick = shadowOf(a).getNextStartedActivity();
		SelectCurrencyActivity s = Robolectric.buildActivity(SelectCurrencyActivity.class, pick).setup().get();
		idle();
		ListView fav = (ListView) s.findViewById(R.id.list_fav);
		assertEquals("Australian Dollar", ((Currency) fav.getItemAtPosition(0)).getName());
		fav.performItemClick(null, 5, 5); // Japanese Yen
		// Picking finishes the picker, which returns the chosen ISO code as the "CURRENCY_ISO"
		// extra.
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("JPY", result.getStringExtra("CURRENCY_ISO"));
		// Handing the result back makes JPY the base currency; with EUR as the quote, 1 JPY shows
		// 0.00806.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("Japanese Yen", ((TextView) a.findViewById(R.id.baseCurrencySelectorButton).findViewById(R.id.currencyNameTextView)).getText().toString());
		assertEquals("0.00806", text(a, R.id.quoteAmountEditText)); // 1 JPY in EUR

		s = Robolectric.buildActivity(SelectCurrencyActivity.class, pick).setup().get();
		idle();
		ListView all = (ListView) s.findViewById(R.id.list_all);
		// Scans the full list from the top to find PLN's position.
		int zloty = 0;
		while (!((Currency) all.getItemAtPosition(zloty)).getIsoCode().equals("PLN")) zloty++;
		all.performItemClick(null, zloty, zloty);
		assertEquals("PLN", shadowOf(s).getResultIntent().getStringExtra("CURRENCY_ISO"));
		// Picking from the full list adds the currency to the front of the stored favourites
		// string, ahead of USD.
		assertTrue(FavoritesStore.getFavorites(ctx).startsWith("PLN,USD,"));

		s = Robolectric.buildActivity(SelectCurrencyActivity.class, pick).setup().get();
		idle();
		fav = (ListView) s.findViewById(R.id.list_fav);
		// Long-pressing a favourite removes it and shows a toast; the list refreshes, so Canadian
		// Dollar moves to the top.
		fav.getOnItemLongClickListener().onItemLongClick(fav, null, 0, 0); // Australian Dollar
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		assertFalse(FavoritesStore.getFavorites(ctx).contains("AUD"));
		assertEquals("Canadian Dollar", ((Currency) fav.getItemAtPosition(0)).getName());
	}

	@Test
	public void rateDetailsShowBidAndAsk() {
		freshRates();
		CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
		// The rate-details menu item opens RateInfoActivity for the current pair, USD to EUR.
		shadowOf(a).clickMenuItem(R.id.rate_dt);
		Intent details = shadowOf(a).getNextStartedActivity();
		RateInfoActivity r = Robolectric.buildActivity(RateInfoActivity.class, details).setup().get();
		assertEquals("USD/EUR details", text(r, R.id.ri_title));
		assertEquals("1.00 USD", text(r, R.id.ri_baseCurrencyDisplay));
		// Bid and ask are shown to three decimals and are equal for this pair.
		assertEquals("Buys at 0.729 EUR", text(r, R.id.ri_baseBidPrice));
		assertEquals("Sells at 0.729 EUR", text(r, R.id.ri_baseAskPrice));
	}

	@Test
	public void rateDetailsNeedLoadedRates() throws Exception {
		ratesFromStandIn();
		// Both URLs point at a path the server has no data for, so no rates ever load.
		acc().edit().putString(RatesUpdater.RATES_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/none")
				.putString(RatesUpdater.CURRENCIES_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/none").commit();
		CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
		shadowOf(a).clickMenuItem(R.id.rate_dt);
		// Without loaded rates, the menu item only shows a toast and starts no activity.
		assertEquals("Exchange rates are not loaded yet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void oldRatesAreDownloadedAndUsed() throws Exception {
		ratesFromStandIn();
		CurrencyAct a = Robolectric.buildActivity(CurrencyAct.class).setup().get();
		// Waits until the downloaded rates give a quote of 0.50000, then checks that they were
		// saved together with a new update time.
		await(() -> text(a, R.id.quoteAmountEditText).equals("0.50000"));
		assertEquals("0.50000", text(a, R.id.quoteAmountEditText));
		assertTrue(acc().getLong("lastUpdate", 0) > 0);
		// The rates are stored as JSON text with one object per ISO code.
		assertTrue(acc().getString("rates", "").contains("\"CHF\":{"));
	}

	@Test
	public void widgetShowsTheConfiguredPairAndPages() throws Exception {
		ratesFromStandIn();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = widgets.createWidget(CurrencyConverterWidgetProvider.class, R.layout.currency_widget);
		// Creating the widget makes its provider start CurrencyUpdateService, which the test then
		// runs by hand.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CurrencyUpdateService.class.getName(), update.getComponent().getClassName());
		// Runs a single start of the service with flags 0 and start id 1.
		Robolectric.buildService(CurrencyUpdateService.class, update).create().startCommand(0, 1);
		View w = widgets.getViewFor(id);
		// Widget rows show two decimals: row 1 converts 1 unit, giving 0.50.
		await(() -> text(w, R.id.row1_quote).equals("0.50"));
		assertEquals("0.50", text(w, R.id.row1_quote));

		// The configuration screen gets the widget id through the same extra the launcher uses.
		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfigurationActivity c = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
		press(c, R.id.widget_quoteCurrencySelectorButton);
		// The currency picker is skipped by returning GBP as its result directly.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("CURRENCY_ISO", "GBP"));
		// Saving sets RESULT_OK and redraws the widget with the GBP quote: row 7 converts 7 units
		// to 1.75, which is 7 * 0.25.
		press(c, R.id.setWidgetButton);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		View v = widgets.getViewFor(id);
		assertEquals("GBP", text(v, R.id.quoteCurrency));
		assertEquals("7", text(v, R.id.row7_base));
		assertEquals("1.75", text(v, R.id.row7_quote));

		// Tapping the conversion area moves to the next page, where the rows go on from 8, and 8 *
		// 0.25 gives 2.00.
		v.findViewById(R.id.widgetConversionContainer).performClick();
		idle();
		v = widgets.getViewFor(id);
		assertEquals("8", text(v, R.id.row1_base));
		assertEquals("2.00", text(v, R.id.row1_quote));
	}

	/**
	 * Overload for widget views, which are plain Views rather than activities.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
