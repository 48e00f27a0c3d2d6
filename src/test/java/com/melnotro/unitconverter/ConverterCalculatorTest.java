/*
 * Checks ConverterCalculator's input, formatting and conversion helpers and its currency download
 * under Robolectric. The first three tests share one calculator instance. The currency test uses
 * static methods instead: it points the download at a local rates server through the "acc"
 * preferences, then reads back the units the download stored.
 */
package com.melnotro.unitconverter;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class ConverterCalculatorTest {
	private final ConverterCalculator calc = new ConverterCalculator();

	@Test
	public void typedInputReplacesALoneZeroAndStopsAtItsLength() {
		assertEquals("7", calc.appendInput("0", "7"));
		assertEquals("0", calc.appendInput("0", "0"));
		assertEquals("0.", calc.appendInput("0", "0."));
		assertEquals("-7", calc.appendInput("-0", "7"));
		assertEquals("-0.", calc.appendInput("-0", "."));
		assertEquals("10", calc.appendInput("1", "0"));
		// A 15-character entry takes no further digit, so the old text comes back unchanged.
		assertEquals("123456789012345", calc.appendInput("123456789012345", "6"));
	}

	@Test
	public void numbersShowGroupedWithoutNoise() {
		// Digits are grouped with commas. A trailing dot and a negative zero are dropped, and
		// 20.116800008 loses its floating noise to read 20.1168.
		assertEquals("1,234,567.5", calc.formatNumber("1234567.5", 101));
		assertEquals("12", calc.formatNumber("12.", 101));
		assertEquals("0", calc.formatNumber("-0", 101));
		assertEquals("20.1168", calc.formatNumber(String.valueOf(20.116800008), 101));
		assertEquals("6.24150907E18", calc.formatNumber(String.valueOf(6.24150907E18), 114));
		assertEquals("NaN", calc.formatNumber(String.valueOf(Double.NaN), 115));
	}

	@Test
	public void temperatureAndFuelConvertByUnit() {
		// -40 is the same in Celsius and Fahrenheit; 0 to 491.67 and 373.15 to 100 match the
		// Rankine and Kelvin scales for indices 3 and 2.
		assertEquals(-40, calc.convertTemperature("-40", 0, 1), 1e-9);
		assertEquals(491.67, calc.convertTemperature("0", 0, 3), 1e-9);
		assertEquals(100, calc.convertTemperature("373.15", 2, 0), 1e-9);
		assertEquals(10, calc.convertFuel("10", 1, 0), 1e-9); // 10 L/100 km is 10 km/L
		// 8 L/100 km in mpg (US): about 235.215 / 8 = 29.40.
		assertEquals(29.4018229, calc.convertFuel("8", 1, 2), 1e-6);
		// 35.3097 / 29.4018 is about 1.201, the ratio of the imperial to the US gallon.
		assertEquals(35.3097, calc.convertFuel("29.4018229", 2, 3), 1e-3);
		// The value is divided by the from-factor and multiplied by the to-factor: 1 /
		// 0.000621371192 × 1 = 1609.344.
		assertEquals(1609.344, calc.convert("1", 0.000621371192, 1), 1e-3);
	}

	@Test
	public void currencyUnitsComeFromTheDownloadedRates() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Before any download no currency units are stored, so the list is empty.
		assertTrue(ConverterCalculator.loadCurrencyUnits().isEmpty());
		HttpServer server = RatesServer.start(0, Paths.get("stubs/standin/rates.csv"));
		try {
			String api = "http://127.0.0.1:" + server.getAddress().getPort() + "/android/api/";
			// The currencies URL first names the path "none", and the download below must report
			// failure with it.
			ctx.getSharedPreferences("acc", 0).edit().putString("currenciesUrl", api + "none")
					.putString("ratesUrl", api + "rates").commit();
			assertFalse(ConverterCalculator.downloadCurrencyRates("en"));
			ctx.getSharedPreferences("acc", 0).edit().putString("currenciesUrl", api + "currencies").commit();
			assertTrue(ConverterCalculator.downloadCurrencyRates("en"));
		} finally {
			server.stop(0);
		}
		ArrayList<UnitEntry> units = ConverterCalculator.loadCurrencyUnits();
		assertEquals(20, units.size());
		assertEquals("AUD", units.get(0).symbol);
		assertEquals("Australian Dollar", units.get(0).name);
		assertEquals(0.5, units.get(5).rate, 1e-9); // EUR per US dollar
	}
}
