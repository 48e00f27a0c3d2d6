package com.melnotro.unitconverter;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The unit converter's arithmetic: typed input, number display, conversions, and the currency
 * rates (category 301) downloaded from the same server as the currency converter's.
 *
 * Linear categories convert by rate, a rate being how many of the unit make one base unit (1 for
 * the base unit, 1000 for the millimetre when the base is the metre): value * rateOut / rateIn.
 * Currency rates are units per US dollar, so they follow the same rule.
 */
public class ConverterCalculator {

	/** Longest typed input; the screens switch to the plain display form from 12 characters on. */
	private static final int MAX_INPUT = 15;
	/** The rates settings and defaults of the currency converter (RatesUpdater). */
	private static final String CURRENCIES_URL = "http://m.fxconverter.com/android/api/currencies";
	private static final String RATES_URL = "http://m.fxconverter.com/android/api/rates";
	private static final String RATES_FILE = "converter_rates.json";
	private static final long DOWNLOAD_WAIT_MS = 4000;

	/** Adds a typed key ("0".."9", "." or "0.") to the input, replacing a lone leading zero. */
	public String appendInput(String current, String key) {
		if (current.length() >= MAX_INPUT) {
			return current;
		}
		if (current.equals("0") && !key.startsWith(".")) {
			return key.equals("0") ? current : key;
		}
		if (current.equals("-0") && !key.startsWith(".") && !key.startsWith("0")) {
			return "-" + key;
		}
		if (current.equals("-0") && key.equals("0")) {
			return current;
		}
		return current + key;
	}

	/** Shows a number grouped, without trailing zeros; very large or small ones in E notation. */
	public String formatNumber(String value, int category) {
		double d;
		try {
			d = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return value;
		}
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return String.valueOf(d);
		}
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		double abs = Math.abs(d);
		DecimalFormat format = (abs >= 1e12 || (abs != 0 && abs < 1e-9))
				? new DecimalFormat("0.#########E0", symbols)
				: new DecimalFormat("#,##0.###############", symbols);
		// nine significant digits, as precise as the rates, so that 20.116800008 shows as 20.1168
		String s = format.format(new BigDecimal(d).round(new MathContext(9)).doubleValue());
		return s.equals("-0") ? "0" : s;
	}

	public double convert(String input, double rateIn, double rateOut) {
		return parse(input) * rateOut / rateIn;
	}

	/** Index into temp_main_unit_list: Celsius, Fahrenheit, Kelvin, Rankine. */
	public double convertTemperature(String input, int from, int to) {
		double v = parse(input);
		double kelvin;
		switch (from) {
			case 1: kelvin = (v - 32) * 5 / 9 + 273.15; break;
			case 2: kelvin = v; break;
			case 3: kelvin = v * 5 / 9; break;
			default: kelvin = v + 273.15; break;
		}
		switch (to) {
			case 1: return (kelvin - 273.15) * 9 / 5 + 32;
			case 2: return kelvin;
			case 3: return kelvin * 9 / 5;
			default: return kelvin - 273.15;
		}
	}

	/** Index into fuel_main_unit_list: km/L, L/100 km, mpg (US), mpg (UK). */
	public double convertFuel(String input, int from, int to) {
		final double[] kmPerLitre = {1, 0, 0.425143707, 0.354006043};
		double v = parse(input);
		double kml = from == 1 ? 100 / v : v * kmPerLitre[from];
		return to == 1 ? 100 / kml : kml / kmPerLitre[to];
	}

	/** Where the unit selection (favourites) of a category is stored, for both screens. */
	public static String getSelectionPrefKey(int category) {
		return "pref_converter_category_selected_" + category;
	}

	/**
	 * Fetches currency names and rates (names asked for in the given language) and keeps them for
	 * loadCurrencyUnits. The screens call this on the UI thread, so the network work runs on a
	 * worker thread that is waited for at most DOWNLOAD_WAIT_MS; a slower download counts as failed.
	 */
	public static boolean downloadCurrencyRates(final String language) {
		// The screens pass no Context; the settings and the file are the application's.
		final Context context = ActivityThread.currentApplication();
		final boolean[] done = {false};
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences acc = context.getSharedPreferences("acc", Context.MODE_PRIVATE);
				try {
					JSONObject names = new JSONObject(fetch(acc.getString("currenciesUrl", CURRENCIES_URL)
							+ "?lang=" + URLEncoder.encode(language, "UTF-8"))).getJSONObject("currencies");
					JSONObject rates = new JSONObject(fetch(acc.getString("ratesUrl", RATES_URL)))
							.getJSONObject("currencies");
					JSONObject units = new JSONObject();
					for (Iterator<String> it = rates.keys(); it.hasNext();) {
						String iso = it.next();
						units.put(iso, new JSONObject().put("name", names.optString(iso, iso))
								.put("rate", rates.getJSONObject(iso).getDouble("b")));
					}
					try (OutputStream os = new FileOutputStream(new File(context.getFilesDir(), RATES_FILE))) {
						os.write(units.toString().getBytes(StandardCharsets.UTF_8));
					}
					done[0] = true;
				} catch (IOException | JSONException e) {
					done[0] = false;
				}
			}
		});
		worker.start();
		try {
			worker.join(DOWNLOAD_WAIT_MS);
		} catch (InterruptedException e) {
			return false;
		}
		return done[0];
	}

	/** The downloaded currencies as units (name, ISO symbol, units per US dollar), by symbol. */
	public static ArrayList<UnitEntry> loadCurrencyUnits() {
		ArrayList<UnitEntry> entries = new ArrayList<UnitEntry>();
		File file = new File(ActivityThread.currentApplication().getFilesDir(), RATES_FILE);
		try (InputStream is = new FileInputStream(file)) {
			JSONObject units = new JSONObject(new String(readAll(is), StandardCharsets.UTF_8));
			TreeMap<String, UnitEntry> sorted = new TreeMap<String, UnitEntry>();
			for (Iterator<String> it = units.keys(); it.hasNext();) {
				String iso = it.next();
				JSONObject unit = units.getJSONObject(iso);
				sorted.put(iso, new UnitEntry(unit.getString("name"), iso, unit.getDouble("rate")));
			}
			entries.addAll(sorted.values());
		} catch (IOException | JSONException e) {
			entries.clear();
		}
		return entries;
	}

	private static double parse(String input) {
		return Double.parseDouble(input);
	}

	private static String fetch(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			if (connection.getResponseCode() != 200) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			try (InputStream is = connection.getInputStream()) {
				return new String(readAll(is), StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = is.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
