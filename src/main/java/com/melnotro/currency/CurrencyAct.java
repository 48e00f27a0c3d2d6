/*
 * Runs the currency converter screen, where two amount fields, two currency selector buttons, a
 * swap button and a spread spinner forward user input to a ConverterModel. The model reports back
 * through onChanged, which copies its ConverterState into the views, so the model owns the amounts
 * and currencies. Currency picks come back from SelectCurrencyActivity in onActivityResult. State
 * is restored in onCreate, persisted in onPause and reloaded in onResume; static helpers also read
 * and write favourites as comma-separated ISO codes.
 */
package com.melnotro.currency;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class CurrencyAct extends Activity implements ModelListener {

	private static boolean currenciesLoaded = false;
	/**
	 * Replaced with the converter's list on every onCreate; being static, it is shared across
	 * instances.
	 */
	private static Vector<Currency> currencies;
	ConverterModel converter;

	BannerAdController bannerAd; // Holder for ads

	private BaseCurrencySelectorButton baseCurrencyButton;
	EditText baseAmountField;
	private QuoteCurrencySelectorButton quoteCurrencyButton;
	EditText quoteAmountField;
	private Button swapButton;
	Spinner interbankRateSpinner;
	KeypadListener keypad;

	/**
	 * Set in onCreate to five fraction digits with grouping; it parses the state's amount strings
	 * when the rate details screen is built.
	 */
	private DecimalFormat amountFormat = new DecimalFormat();
	String deviceType = "Android Phone";

	/**
	 * Linear scan that compares codes exactly and case-sensitively; it returns null when nothing
	 * matches, including for an empty list.
	 */
	private static Currency findCurrency(Vector<Currency> list,
			String currencyCode) {
		Currency c = null;
		for (Iterator<Currency> it = list.iterator(); it.hasNext();) {
			c = it.next();
			if (c.getIsoCode().equals(currencyCode))
				return c;
		}
		return null;
	}

	/**
	 * Keeps the stored favourites order. StringTokenizer skips empty tokens, so the trailing comma
	 * from saveFavorites adds nothing. A stored code missing from the loaded list is added as
	 * null.
	 */
	public static Vector<Currency> loadFavorites(Context context) {
		// A new CurrencyConverter is created and loaded on each call, so this works without an
		// activity instance.
		RateProvider cc = new CurrencyConverter(context);
		cc.load();
		Vector<Currency> currencies = new Vector<Currency>();
		Vector<Currency> loadedCurrencies = cc.getCurrencies();
		
		StringTokenizer st = new StringTokenizer(
				FavoritesStore.getFavorites(context), ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			currencies.add(findCurrency(loadedCurrencies, token));
		}
		return currencies;
	}

	public static void saveFavorites(Context context,
			Vector<Currency> currencies) {
		// Each code gets a trailing comma, so USD then EUR is stored as "USD,EUR,"; an empty
		// vector stores an empty string, and a null entry throws NullPointerException.
		String favorites = "";
		for (Iterator<Currency> it = currencies.iterator(); it.hasNext();) {
			Currency c = it.next();
			favorites += c.getIsoCode() + ",";
		}
		FavoritesStore.setFavorites(context, favorites);
	}

	// Reads the percentage that follows the first four characters, as a fraction
	static float parsePercent(String value) {
		// Example: a value with a four-character label followed by 2.5% gives the substring from
		// index 4 up to the %, which is 2.5, and returns 0.025. Without a % sign, indexOf gives -1
		// and substring throws; it also throws for values shorter than four characters.
		int end = value.indexOf("%");
		String rateString = value.substring(4, end);
		float rate = Float.parseFloat(rateString);
		return rate / 100;
	}

	public void BaseButtonClickHandler(View v) {
		// Request code 0 marks a base pick, and onActivityResult uses it to route the chosen code.
		Intent i = new Intent(this, SelectCurrencyActivity.class);
		i.putExtra("isBaseCurrency", true);
		startActivityForResult(i, 0);
	}

	public void QuoteButtonClickHandler(View v) {
		Intent i = new Intent(this, SelectCurrencyActivity.class);
		// Request code 1 marks a quote pick; onActivityResult treats any code other than 0 as
		// quote.
		i.putExtra("isBaseCurrency", false);
		startActivityForResult(i, 1);
	}

	/**
	 * Share function
	 * @param v the clicked view
	 */
	public void Share(View v) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String text = getString(R.string.body);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		text += getString(R.string.app_pkg_name);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.share_via)));
	}
	
	// Called by RatesUpdater on the UI thread once new rates are stored
	void onRatesUpdated() {
		// run is called directly, not posted, so the refresh happens synchronously on the caller's
		// thread.
		new RefreshRates(this).run();
	}

	static final class RefreshRates implements Runnable {

		final CurrencyAct activity;
		RefreshRates(CurrencyAct activity)
		{
			this.activity = activity;
		}

		public final void run()
		{
			activity.converter.refreshRates();
		}
	}

	// Called through the ModelListener interface when the converter's state
	// changes
	@Override
	public final void onChanged() {
		ConverterState s = converter.getState();

		// Update the UI to reflect the new state
		if (!baseAmountField.getText().toString().equals(s.baseAmount)) {
			baseAmountField.setText(s.baseAmount);
		}
		if (!quoteAmountField.getText().toString().equals(s.quoteAmount)) {
			quoteAmountField.setText(s.quoteAmount);
		}
		baseCurrencyButton.setIso(s.baseIso);
		baseCurrencyButton.setName(s.baseName);
		quoteCurrencyButton.setIso(s.quoteIso);
		quoteCurrencyButton.setName(s.quoteName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without setting a result, and then neither currency
		// changes.
		if (data != null) {
			Bundle b = data.getExtras();
			String currencyIso = b.getString("CURRENCY_ISO");
			if (requestCode == 0) {
				converter.setBaseCurrency(currencyIso);
			} else {
				converter.setQuoteCurrency(currencyIso);
			}
		}

		// Toggle the keypad's visibility to force a re-layout
		View v = findViewById(R.id.keypad);
		// Hiding and then showing in the same pass requests a fresh layout; nothing happens when
		// the keypad is already hidden.
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
			v.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws; the overlay
		// lets content sit under the transparent action bar.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		if (Build.VERSION.SDK_INT >= 21) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().setStatusBarColor(ContextCompat.getColor(this, com.kaiboyule.c11120001.R.color.curr_col));
		}
		
		ActionBar ab = getActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		
        // The action bar title view is found by its internal platform id name so its font can be
        // changed; here, a missing view or font asset throws and stops onCreate.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView abTitle = ((TextView) findViewById(titleId));
        Typeface ABFont = Typeface.createFromAsset(this.getAssets(), "LeP.ttf");
        abTitle.setTypeface(ABFont, Typeface.BOLD);
		
		amountFormat.setMinimumFractionDigits(5);
		amountFormat.setMaximumFractionDigits(5);
		amountFormat.setGroupingUsed(true);

		setContentView(R.layout.currency_main);

		// Both amount fields go to KeypadListener, which the focus listeners below keep told of
		// the focused field.
		EditText baseAmount = (EditText) findViewById(R.id.baseAmountEditText);
		EditText quoteAmount = (EditText) findViewById(R.id.quoteAmountEditText);
		List<EditText> amountEditFields = new ArrayList<EditText>();
		amountEditFields.add(baseAmount);
		amountEditFields.add(quoteAmount);

		keypad = new KeypadListener(this, findViewById(R.id.keypad),
				amountEditFields);

		converter = new ConverterModelImpl(this, this);
		currencies = converter.getCurrencies();

		baseCurrencyButton = (BaseCurrencySelectorButton) findViewById(R.id.baseCurrencySelectorButton);
		baseAmountField = (EditText) findViewById(R.id.baseAmountEditText);
		quoteCurrencyButton = (QuoteCurrencySelectorButton) findViewById(R.id.quoteCurrencySelectorButton);
		quoteAmountField = (EditText) findViewById(R.id.quoteAmountEditText);
		swapButton = (Button) findViewById(R.id.swapImageButton);
		interbankRateSpinner = (Spinner) findViewById(R.id.interbankRate);

		baseAmountField.addTextChangedListener(new TextWatcher() {

			@Override
			public final void afterTextChanged(Editable s) {

			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Every keystroke sends the whole field text to the model, which can then update
				// the other field through onChanged.
				converter.setBaseAmount(s.toString());
			}

		});

		baseAmountField
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public final void onFocusChange(View v, boolean hasFocus) {
						// Gaining or losing focus sets the model's grouping flag and tells the
						// keypad which field is being edited.
						converter.setBaseGrouping(hasFocus);
						keypad.setFieldFocused(v, hasFocus);
					}

				});

		quoteAmountField.addTextChangedListener(new TextWatcher() {

			@Override
			public final void afterTextChanged(Editable s) {
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
				converter.setQuoteAmount(s.toString());
			}

		});

		quoteAmountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public final void onFocusChange(View v, boolean hasFocus) {
				converter.setQuoteGrouping(hasFocus);
				keypad.setFieldFocused(v, hasFocus);
			}

		});

		swapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				converter.swapCurrencies();
			}

		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.rates,
						R.layout.currency_spinner_item);
		interbankRateSpinner.setAdapter(adapter);

		// Selecting position 0 fires onItemSelected once the spinner is laid out, so the first
		// spread is applied without any user action.
		interbankRateSpinner.setSelection(0);

		interbankRateSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public final void onItemSelected(AdapterView parent,
							View view, int pos, long id) {
						String value = interbankRateSpinner
								.getItemAtPosition(pos).toString();
						// Each spinner label is turned into a fraction by parsePercent before it
						// reaches the model, so every label in the rates array must follow that
						// format.
						converter.setSpread(parsePercent(value));
					}

					@Override
					public final void onNothingSelected(AdapterView arg0) {
					}

				});

		// Called only after every view and listener is in place, because model changes are
		// reported through onChanged, which reads those views.
		converter.restoreState();

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		
		/*Banner ad*/
		bannerAd = new BannerAdController(this);
		bannerAd.bannerAdInRelativeLayout(R.id.currency_act_upper_layout,
				AdSize.BANNER);
		/*Banner end*/
		
		//instantcoffee
		instantcoffee.a.a(this, "0000000000000000000000");

				//starting drizzle
		Drizzle.start(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.currency_main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		bannerAd.destroyAd();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.rate_dt:
			Intent i = new Intent(this, RateInfoActivity.class);
			ConverterState s = converter.getState();
			// A zero timestamp means no rates are loaded, so only a short toast is shown and no
			// details screen opens.
			if (s.timestamp == 0) {
				Toast t = Toast.makeText(this,
						this.getResources()
								.getString(R.string.cc_rates_unavailable),
						Toast.LENGTH_SHORT);
				t.show();
				break;
			}

			RateValue rv = null;
			// Both amount strings are parsed with amountFormat. If either fails, the error is
			// logged and the item does nothing, so rv is never used while null.
			try {
				rv = converter.getRate(s.baseIso, s.quoteIso,
						amountFormat.parse(s.baseAmount).floatValue(),
						amountFormat.parse(s.quoteAmount).floatValue(),
						parsePercent(interbankRateSpinner.getSelectedItem()
								.toString()));
			} catch (ParseException pe) {
				Log.e("CurrencyAct", pe.getMessage());
				break;
			}

			i.putExtra("title", rv.rateTable.getPairName());
			i.putExtra("baseAmount", RateValue.formatAmount(rv.amount, 2));
			i.putExtra("quoteAmount", RateValue.formatAmount(rv.convertedAmount, 2));
			i.putExtra("baseCurrency", rv.rateTable.baseCurrency.getIsoCode());
			i.putExtra("quoteCurrency", rv.rateTable.quoteCurrency.getIsoCode());
			i.putExtra("timeStamp", s.timestamp);
			// Bid and ask apply the spread in opposite directions. Example: amount 100, shortRate
			// 1.1 and rate 0.02 give a base bid of 100 × 1.1 × 0.98 = 107.800; a longRate of 1.2
			// gives a base ask of 100 × 1.2 / 0.98 ≈ 122.449.
			i.putExtra("baseBidPrice", RateValue.formatAmount(rv.amount
					* rv.rateTable.shortRate * (1 - rv.rate), 3));
			i.putExtra("baseAskPrice", RateValue.formatAmount(rv.amount
					* rv.rateTable.longRate / (1 - rv.rate), 3));
			i.putExtra("quoteBidPrice", RateValue.formatAmount(rv.convertedAmount
					/ rv.rateTable.shortRate / (1 - rv.rate), 3));
			i.putExtra("quoteAskPrice", RateValue.formatAmount(rv.convertedAmount
					/ rv.rateTable.longRate * (1 - rv.rate), 3));
			i.putExtra("interbankRate", interbankRateSpinner.getSelectedItem()
					.toString());
			startActivity(i);
			break;

		}
		// Returns false whether or not an item was handled.
		return false;
	}

	@Override
	protected void onPause() {
		bannerAd.pauseAd();
		// State is saved on every pause so it survives the activity being destroyed; onCreate
		// restores it.
		converter.persistState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bannerAd.resumeAd();
		super.onResume();
		// Rates are reloaded after super.onResume each time the screen returns to the foreground.
		converter.load();
	}

}
