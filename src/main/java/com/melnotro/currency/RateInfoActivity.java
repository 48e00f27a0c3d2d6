/*
 * Shows the details of one conversion passed in through intent extras: amounts, currencies, bid
 * and ask prices, interbank rate and rate timestamp. onCreate reads the extras, builds a subtitle
 * that depends on orientation, fills the text views from string resources and attaches a banner
 * ad. The ad controller then follows the pause, resume and destroy callbacks. Share opens a
 * chooser for sending plain text.
 */
package com.melnotro.currency;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.text.DateFormat;
import java.util.Date;

public class RateInfoActivity extends Activity
{
	private String title;
	private String baseAmount;
    private String quoteAmount;
    private String baseCurrency;
    private String baseBidPrice;
    private String baseAskPrice;
    private String quoteCurrency;
    private String quoteBidPrice;
    private String quoteAskPrice;
	private long timeStamp;
	String subtitle;
	private BannerAdController adController;
	
    private String interbankRate;
	
	/**
	 * Looks up the string resource, substitutes formatArgs into its placeholders and shows the
	 * result in the given TextView.
	 */
	private void setFormattedText(int viewId, int resourceId, Object... formatArgs)
    {
    	TextView v = (TextView)findViewById(viewId);

        String appName = getResources().getString(resourceId, formatArgs);
        v.setText(appName);    	
    }

	private void setTextById(int viewId, String value)
    {
    	TextView v = (TextView)findViewById(viewId);
        v.setText(value);    	
    }
    	
	/**
	 * The public signature that takes a View is what an android:onClick layout attribute needs. It
	 * offers the subject and the body with the package name appended to any app that handles
	 * ACTION_SEND, through a chooser.
	 */
	public void Share(View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share_via)));
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this call comes ahead of the
		// layout being set further down.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		
		 // On Lollipop and later the status bar is colored, and setStatusBarColor only takes
		 // effect with bar backgrounds drawn and translucent status cleared.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        Window window = this.getWindow();
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.setStatusBarColor(ContextCompat.getColor(this, R.color.curr_col));
		    }
		 getActionBar().hide();

		
		Configuration config = getResources().getConfiguration();

	    // Every value comes from the launching intent's extras, which must be present; a missing
	    // string key yields null.
	    title = getIntent().getExtras().getString("title");
	    baseAmount = getIntent().getExtras().getString("baseAmount");
	    quoteAmount = getIntent().getExtras().getString("quoteAmount");
	    baseCurrency = getIntent().getExtras().getString("baseCurrency");
	    quoteCurrency = getIntent().getExtras().getString("quoteCurrency");
	    timeStamp = getIntent().getExtras().getLong("timeStamp");
	    baseBidPrice = getIntent().getExtras().getString("baseBidPrice");
	    baseAskPrice = getIntent().getExtras().getString("baseAskPrice");
	    quoteBidPrice = getIntent().getExtras().getString("quoteBidPrice");
	    quoteAskPrice = getIntent().getExtras().getString("quoteAskPrice");
	    interbankRate = getIntent().getExtras().getString("interbankRate");

	    // Both branches format the timestamp, read as milliseconds since the epoch, as a locale
	    // date, and differ only in the subtitle resource chosen for the orientation.
	    if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
			String date = DateFormat.getDateInstance().format(new Date(timeStamp));	    
	    	subtitle = getResources().getString(R.string
					.ri_subtitle_portrait, title, date, interbankRate);
	    }
	    else
	    {
			String date = DateFormat.getDateInstance().format(new Date(timeStamp));	    
	    	subtitle = getResources().getString(R.string
					.ri_subtitle_landscape, title, date, interbankRate);
	    }

	    // Setup View Layout
	    setContentView(R.layout.currency_rate_info);
	    
        setFormattedText(R.id.ri_title, R.string.ri_currency_details, title);
    	setTextById(R.id.ri_timestamp, subtitle + "");
    	
    	setTextById(R.id.ri_baseCurrencyDisplay, baseAmount + " " + baseCurrency);
    	// The base side labels its bid with the buys-at text and its ask with sells-at, and the
    	// quote side swaps the two labels. Each price is shown in the opposite currency.
    	setFormattedText(R.id.ri_baseBidPrice, R.string.ri_buys_at, baseBidPrice, quoteCurrency);
    	setFormattedText(R.id.ri_baseAskPrice, R.string.ri_sells_at, baseAskPrice, quoteCurrency);
    	
    	setTextById(R.id.ri_quoteCurrencyDisplay, quoteAmount + " " + quoteCurrency);
    	setFormattedText(R.id.ri_quoteBidPrice, R.string.ri_sells_at, quoteBidPrice, baseCurrency);
    	setFormattedText(R.id.ri_quoteAskPrice, R.string.ri_buys_at, quoteAskPrice, baseCurrency);

		
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.det_act_lower_layout, AdSize.BANNER);
		
	} // onCreate()

	@Override
	public void onDestroy() {
		// The ad controller is created at the end of onCreate, so these callbacks rely on onCreate
		// having completed, which the activity lifecycle ensures.
		adController.destroyAd();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		adController.pauseAd();
		super.onPause();
	}

	@Override
	public void onResume() {
		adController.resumeAd();
		super.onResume();
	}
}
