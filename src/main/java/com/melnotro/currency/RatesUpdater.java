/*
 * Downloads the currency list and the exchange rates as JSON and stores each, as text, in the
 * "acc" preferences together with the time of the last successful fetch. The source addresses are
 * read from the same preferences under CURRENCIES_URL and RATES_URL, with built-in defaults. After
 * saving, run notifies a hosting CurrencyAct and refreshes each widget id it was built with. run
 * blocks on two network requests; the activity callback is posted with runOnUiThread so it reaches
 * the UI thread.
 */
package com.melnotro.currency;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class RatesUpdater implements Runnable {
	private final String TAG = "RatesUpdater";
	/** Settings in the "acc" preferences holding the addresses the rates are fetched from. */
	public static final String CURRENCIES_URL = "currenciesUrl";
	public static final String RATES_URL = "ratesUrl";
	private ConverterModel listener = null;
	private Context context;
	private int[] widgetIds = null;

	/**
	 * Constructor for in-app use: on success the listener's state gets the update time.
	 */
	public RatesUpdater(Context context, ConverterModel listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Constructor for widget refreshes: each id is updated after the fetch.
	 */
	public RatesUpdater(Context context, int[] ids) {
		this.context = context;
		this.widgetIds = ids;
	}

	private static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		// Lines are joined without line breaks, which JSON parsing does not need; after a read
		// error that is logged, whatever was read so far is returned.
		String response = "";
		try {
			while ((line = reader.readLine()) != null)
			{
				response += line;
			}
		} catch (Exception e) {
			Log.e("RatesUpdater", "Could not get HTTP Response content");
		}
		return response;
	}

	private static JSONObject fetchJson(String url)
	{
		HttpClient client = new DefaultHttpClient();
		HttpGet firstTargetGet = new HttpGet(url);

		HttpResponse response;

		try 
		{
			response = client.execute(firstTargetGet);

			// Only status 200 is parsed; any other status falls past the try to the log below and
			// yields null, as do request and parse failures.
			if (response.getStatusLine().getStatusCode() == 200) 
			{
				InputStream is = response.getEntity().getContent();
				String content;
				try
				{
					content = readStream(is);
				}
				finally
				{
					is.close();
				}
				try
				{
					return new JSONObject(content);
				}
				catch (JSONException e)
				{
					Log.e ("RatesUpdater", "Could not parse JSON returned from the server: " + e.toString ());
					
					return null;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e ("RatesUpdater", "Could not execute HTTP Request: " + e.toString ());
			return null;
		}
		finally
		{
			// The connection manager is shut down on every path, after the body has been read.
			client.getConnectionManager().shutdown();
		}

		Log.e ("RatesUpdater", "Got a non-200 HTTP response: " + response.getStatusLine().getStatusCode());
		
		return null;
	}

	@Override
	public void run() {
		boolean succeeded = false;

		SharedPreferences settings = context.getSharedPreferences("acc",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		JSONObject currenciesObject = fetchJson(settings.getString(CURRENCIES_URL, "http://m.fxconverter.com/android/api/currencies"));
		
		if (currenciesObject != null) {
			String value = currenciesObject.toString();
			
			if (value != null) {
				editor.putString("currencies", value);
				// One successful download is enough to record a new update time.
				succeeded = true;
			}
		}
		
		JSONObject ratesObject = fetchJson(settings.getString(RATES_URL, "http://m.fxconverter.com/android/api/rates"));
		
		if (ratesObject != null) {
			String value = ratesObject.toString();
			
			if (value != null) {
				editor.putString("rates", value);
				succeeded = true;
			}
		}

		if (succeeded) {
			long updateTime = System.currentTimeMillis();
			editor.putLong("lastUpdate", updateTime);

			if (listener != null) {
				listener.getState().timestamp = updateTime;
				listener.getState().busy = true;
			}
		}

		editor.commit();

		if (context instanceof CurrencyAct) {
			final CurrencyAct conv = (CurrencyAct)context;
			
			conv.runOnUiThread(new Runnable() {
				@Override
                public void run()
				{
					conv.onRatesUpdated();
				}
			});
		}

		if (widgetIds != null) {
			for(int i = 0; i<widgetIds.length; i++) {
				CurrencyConverterWidgetProvider.updateWidget(context, widgetIds[i]);
			}
		}
	}


}
