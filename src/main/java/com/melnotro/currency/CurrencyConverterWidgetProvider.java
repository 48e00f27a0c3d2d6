/*
 * Drives a home-screen widget that shows a table of seven conversions for one currency pair.
 * Per-widget settings and the last good rate are kept in the "acc" SharedPreferences under a
 * prefix plus the widget id. onUpdate hands the ids to CurrencyUpdateService. Tapping the widget
 * sends a broadcast that advances the stored page, and updateWidget then redraws that page's rows
 * from the current rate.
 */
package com.melnotro.currency;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.kaiboyule.c11120001.R;

import java.text.NumberFormat;

public class CurrencyConverterWidgetProvider extends AppWidgetProvider {
	public static String nextPageAction = "WidgetNextPage";
	public static String widgetIdExtra = "WIDGETID";

	public static String baseCurrencyPrefix = "WBASE_";
	public static String quoteCurrencyPrefix = "WQUOTE_";
	public static String amountPrefix = "WAMOUNT_";
	public static String layoutPrefix = "WLP_";
	public static String logCoursePrefix = "WLC_";

	/**
	 * Fills rows 1 to 7 from conversionBases[0] to [6], so each table needs seven entries.
	 * R.id must declare row1_base to row7_quote.
	 */
	private static void fillRows(RemoteViews updateViews, int[] conversionBases,
			int multiplier, float rate) {
		// Grouping is off, so 1000 prints as 1000; the fraction digits are set again for each row
		// from that row's quote.
		NumberFormat numeric = NumberFormat.getInstance();
		numeric.setGroupingUsed(false);
		int i = 1;
		while (i <= 7) {
			// Any failure within a row, such as a missing view id or a table that is too short, is
			// swallowed, and only that row is skipped.
			try {
				// Row view ids are looked up by field name
				Class<R.id> res = R.id.class;
				int baseId = res.getField("row" + Integer.toString(i) + "_base")
						.getInt(null);
				int quoteId = res.getField(
						"row" + Integer.toString(i) + "_quote").getInt(null);
				// Example: the medium table with multiplier 2 and rate 0.9 gives row 1 a base of
				// 16 and a quote of 14.4, printed as 14.40; a quote of 150.7 would print as 151.
				int baseAmount = conversionBases[i - 1] * multiplier;
				float quoteAmount = baseAmount * rate;
				updateViews
						.setTextViewText(baseId, String.valueOf(baseAmount));
				if (quoteAmount >= 100f) {
					// Lowering the maximum to 0 also lowers the minimum, so the two digits set by
					// an earlier row do not carry over.
					numeric.setMaximumFractionDigits(0);
				} else {
					numeric.setMinimumFractionDigits(2);
					numeric.setMaximumFractionDigits(2);
				}
				updateViews.setTextViewText(quoteId,
						numeric.format(quoteAmount));

			} catch (Exception ex) {
			}
			i++;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Build the intent to call the service
		Intent intent = new Intent(context,
				CurrencyUpdateService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

		// Update the widgets via the service
		context.startService(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase(nextPageAction)) {
			// -1 marks a missing widget id, and such broadcasts are ignored.
			int wid = intent.getIntExtra(widgetIdExtra, -1);
			if (wid >= 0) {
				SharedPreferences accounts = context.getSharedPreferences(
						"acc", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = accounts.edit();
				// A cached rate above 100 gives three pages, which leaves out the huge table;
				// otherwise there are four. With four pages, stored page 4 becomes 4 % 4 + 1 = 1
				// and page 2 becomes 3; with three, stored page 4 becomes 2.
				int layoutPhases = ((double) accounts.getFloat(logCoursePrefix
						+ wid, 1) > 100) ? 3 : 4;
				int page = accounts.getInt(layoutPrefix + wid, 1) % layoutPhases + 1;
				editor.putInt(layoutPrefix + wid, page);
				editor.commit();

				updateWidget(context, wid);
			}
		} else {
			// Every other action, including the standard update broadcast, goes to
			// AppWidgetProvider, which dispatches it to onUpdate.
			super.onReceive(context, intent);
		}
	}

	public static void updateWidget(Context context, int widgetId) {
		int[] baseValuesSmall = { 1, 2, 3, 4, 5, 6, 7 };
		int[] baseValuesMedium = { 8, 9, 10, 15, 20, 25, 30 };
		int[] baseValuesLarge = { 35, 40, 45, 50, 60, 70, 80 };
		int[] baseValuesHuge = { 90, 100, 200, 300, 400, 500, 1000 };

		SharedPreferences accounts = context.getSharedPreferences("acc", Context.MODE_PRIVATE);

		int layoutPhase = accounts.getInt(layoutPrefix + widgetId, 1);

		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.currency_widget);

		String baseCurrency = accounts.getString(baseCurrencyPrefix + widgetId,
				"USD");
		String quoteCurrency = accounts.getString(
				quoteCurrencyPrefix + widgetId, "EUR");
		// Missing settings fall back to USD to EUR with a multiplier of 1.
		int amount = accounts.getInt(amountPrefix + widgetId, 1);
		float rate;
		RateProvider cc = new CurrencyConverter(context);
		cc.cycleRateMode();
		try {
			// Converts one base unit with no spread and caches the result per widget; on any
			// failure, the cached rate is reused, or 1 if none was stored.
			rate = cc.convertAmount(baseCurrency, quoteCurrency,
					RateProvider.ConversionDirection.BASE_TO_QUOTE, 1f, 0f);
			accounts.edit().putFloat(logCoursePrefix + widgetId, rate).commit();
		} catch (Exception ex) {
			rate = accounts.getFloat(logCoursePrefix + widgetId, 1);
		}
		updateViews.setTextViewText(R.id.baseCurrency, baseCurrency);
		updateViews.setTextViewText(R.id.quoteCurrency, quoteCurrency);

		Intent nextPage = new Intent(context, CurrencyConverterWidgetProvider.class);
		nextPage.putExtra(widgetIdExtra, widgetId);
		nextPage.setAction(nextPageAction);
		// A per-widget data URI keeps these intents distinct, since PendingIntent matching ignores
		// extras and every widget uses request code 0. Without it, widgets would share one pending
		// intent.
		nextPage.setData(Uri.parse("widget://" + widgetId));
		updateViews
				.setOnClickPendingIntent(
						R.id.widgetConversionContainer,
						PendingIntent
								.getBroadcast(context, 0, nextPage,
										PendingIntent.FLAG_UPDATE_CURRENT));

		// A page outside 1 to 4 leaves the rows unfilled.
		if (layoutPhase == 1) {
			fillRows(updateViews, baseValuesSmall, amount, rate);
		} else if (layoutPhase == 2) {
			fillRows(updateViews, baseValuesMedium, amount, rate);
		} else if (layoutPhase == 3) {
			fillRows(updateViews, baseValuesLarge, amount, rate);
		} else if (layoutPhase == 4) {
			fillRows(updateViews, baseValuesHuge, amount, rate);
		}

		AppWidgetManager.getInstance(context).updateAppWidget(widgetId,
				updateViews);
	}
}
