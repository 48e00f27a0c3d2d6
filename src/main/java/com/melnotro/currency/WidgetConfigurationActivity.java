/*
 * Configures one home screen widget. The user picks a base and a quote currency through
 * SelectCurrencyActivity. The save button derives a default amount and rate, stores them in
 * private preferences keyed by the widget id, refreshes the widget and returns RESULT_OK. The
 * result is set to RESULT_CANCELED up front, so leaving without saving cancels placement. baseIso
 * and quoteIso start from the provider's stored pair and change with each selection result.
 */
package com.melnotro.currency;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melnotro.currency.RateProvider.ConversionDirection;
import com.kaiboyule.c11120001.R;

public class WidgetConfigurationActivity extends Activity
{
	int appWidgetId;
	RateProvider rateProvider;
	private BaseCurrencySelectorButton baseSelectorButton;
	private QuoteCurrencySelectorButton quoteSelectorButton;
	private Button saveButton;

	String baseIso;
	String quoteIso;

	/**
	 * Keeps the button label and the baseIso field in step; the save handler reads that field.
	 */
	private void applyBaseCurrency(String code)
	{
		baseSelectorButton.setIso(code);
		baseSelectorButton.setName(rateProvider.getCurrencyName(code));
		baseIso = code;
	}

	private void applyQuoteCurrency(String code)
	{
		quoteSelectorButton.setIso(code);
		quoteSelectorButton.setName(rateProvider.getCurrencyName(code));
		quoteIso = code;
	}

	/**
	 * Request code 0 marks a base pick and 1 a quote pick, and onActivityResult routes on that
	 * code.
	 */
	public void BaseButtonClickHandler(View v) // Call SelectCurrencyActivity to choose the base currency
	{
		Intent i = new Intent(this, SelectCurrencyActivity.class);
		i.putExtra("isBaseCurrency", true);

		startActivityForResult(i, 0);
	}

	public void QuoteButtonClickHandler(View v) // Call SelectCurrencyActivity to choose the quote currency
	{
		Intent i = new Intent(this, SelectCurrencyActivity.class);
		i.putExtra("isBaseCurrency", false);

		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A null result intent changes nothing, and any request code other than 0 is treated as a
		// quote pick.
		if (data != null)
		{
			String code = data.getExtras().getString("CURRENCY_ISO");

			if(requestCode == 0)
			{
				applyBaseCurrency(code);
			}
			else
			{
				applyQuoteCurrency(code);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set the result to CANCELED.  This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));

		}
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{
			// Without the widget id extra the field falls back to INVALID_APPWIDGET_ID; with no
			// extras at all it stays at the int default of 0.
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		setResult(RESULT_CANCELED);

		setContentView(R.layout.currency_widget_config);

		rateProvider = new CurrencyConverter(this);
		rateProvider.load();

		saveButton = (Button) findViewById(R.id.setWidgetButton);
		baseSelectorButton = (BaseCurrencySelectorButton)findViewById(
				R.id.widget_baseCurrencySelectorButton);
		quoteSelectorButton = (QuoteCurrencySelectorButton)findViewById(
				R.id.widget_quoteCurrencySelectorButton);

		saveButton.setOnClickListener(new View.OnClickListener() // Set Widget button handler
		{
			@Override
			public void onClick(View v)
			{
				int baseCurrencyLimit = 1;
				float baseToUsdRate;
				float rate;

				try // Compute default base currency limit
				{
					// Converting 1 USD into the base currency gives the number of base units per
					// dollar, and that number is rounded to the starting amount. If this
					// conversion fails, the amount stays 1 and the rate becomes 1.
					baseToUsdRate = (float)rateProvider.convertAmount("USD", baseIso,
							ConversionDirection.BASE_TO_QUOTE, 1.0f, 0.0f);

					baseCurrencyLimit = Math.round(baseToUsdRate);

					try // Compute default rate
					{
						rate = (float)rateProvider.convertAmount(baseIso, quoteIso,
								ConversionDirection.BASE_TO_QUOTE, 1.0f, 0.0f);
					}
					catch (RatesException e1)
					{
						rate = 1.0f;
					}
				}
				catch (RatesException e)
				{
					rate = 1.0f;
				}

				if (baseCurrencyLimit <= 0) baseCurrencyLimit = 1;

				// For example, 1234 gives n = 3 and t = 100, and the integer division 1234 / 100 =
				// 12 yields 1200. 350 gives n = 3, t = 100 and 300. A rate below 0.25, such as
				// 0.2, then sets the amount to round(1 / 0.2) = 5. Amounts under 100 skip both
				// rate adjustments.
				if (baseCurrencyLimit >= 100) // Round default base currency limit to a multiple of the next lower power of ten
				{
					int n = (int)Math.round(Math.log10(baseCurrencyLimit));
					int t = (int)Math.pow(10, n - 1);
					baseCurrencyLimit = Math.round(baseCurrencyLimit / t) * t;

					if(rate >= 10.0f) baseCurrencyLimit = 1; // rates of 10 or more reset the limit to 1
					else if(rate < 0.25f) baseCurrencyLimit =  Math.round(1.0f/rate);
				}

				// The keys carry appWidgetId, so each widget instance keeps its own settings.
				SharedPreferences settings = getSharedPreferences("acc", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(CurrencyConverterWidgetProvider.baseCurrencyPrefix + appWidgetId, baseIso);
				editor.putString(CurrencyConverterWidgetProvider.quoteCurrencyPrefix + appWidgetId, quoteIso);
				editor.putInt(CurrencyConverterWidgetProvider.amountPrefix + appWidgetId, baseCurrencyLimit);
				editor.putFloat(CurrencyConverterWidgetProvider.logCoursePrefix + appWidgetId, rate);

				// commit writes synchronously, so the stored values are in place before
				// updateWidget runs.
				editor.commit();

				CurrencyConverterWidgetProvider.updateWidget(WidgetConfigurationActivity.this, appWidgetId);

				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// Returning the widget id with RESULT_OK tells the widget host that placement may
				// go ahead.
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});

		// The provider's stored pair is the default selection until the user picks other
		// currencies.
		baseIso = rateProvider.getBaseCurrency().getIsoCode();
		quoteIso = rateProvider.getQuoteCurrency().getIsoCode();

		applyBaseCurrency(baseIso);
		applyQuoteCurrency(quoteIso);
	}
}
