/*
 * Runs a speedometer screen. It wires a Speedoo view to GPS updates and shows current, maximum and
 * average speed plus trip and odometer distances in the unit chosen in settings, and a long press
 * on any data field switches meter tracking. Totals live in Speedoo fields. onResume loads them
 * from the shared preferences file, formats them and starts GPS updates, and onPause writes them
 * back and stops updates, so the two must stay paired. Instance-state callbacks carry speeds,
 * timestamps and totals across recreation under matching keys, and a dialog offers location
 * settings whenever GPS is off.
 */
package com.melnotro.speed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.selrotor.Drizzle;
import com.kaiboyule.c11120001.R;

/**
 * Speedometer screen. Trip distance, odometer and average-speed totals are saved to the
 * "com.melnotro_preferences" file in onPause and read back in onResume, so they carry over
 * between visits.
 */
public class SpeedAct extends Activity {
	private static String TAG = "SpeedAct";
	/**
	 * Last shown speed in m/s, set to 0 in onCreate or taken from saved state; onResume prints it
	 * in the secondary speed field.
	 */
	private float lastSpeedMs;
	private TextView maxSpeedLabel, tripmeterView, maxSpeedView, avgSpeedView, odometerView;
 	private TextView tripmeterLabel, avgSpeedLabel, odometerLabel, speedKmhView, speedMsView;
	private SharedPreferences prefs;
	private long odometerPref;
	/**
	 * Boxed copies of the stored average-speed sum and sample count, read in onResume and then
	 * handed to the Speedoo view.
	 */
	private Long avgSumPref, avgCountPref;
	private Speedoo speedometer;
	private BannerAdController adController;
	LocationManager locationManager;
	Dialog gpsDialog;
	LocationService locationHelper;
	/**
	 * Static so the static AddressHandler can reach it without holding the activity; onCreate
	 * reassigns it on each creation.
	 */
	static TextView addressView;
	
	// long click to toggle meter tracking
	private OnLongClickListener unitToggleListener= new OnLongClickListener() {

		// Shared by all eight data labels and values, so a long press on any of them flips the
		// same flag.
		public boolean onLongClick(View v) {
			Editor edit = prefs.edit(); 
			
			if (speedometer.isTracking) {
				speedometer.isTracking = false;
			} else {
				speedometer.isTracking = true;
			}
						
			// Persisting the flag lets onResume restore the same tracking state on the next visit
			// through setMeterColors.
			edit.putBoolean("updateMeters", speedometer.isTracking);
			edit.commit();		
			setMeterColors(speedometer.isTracking);
			// Returning false leaves the long press unconsumed.
			return false;

		}
	};
	
	// ask user to enable gps
	private void showGpsDialog() {
		// Re-inflating the layout on every call replaces the old buttons, so listeners are
		// attached fresh each time the dialog is shown.
		gpsDialog.setContentView(R.layout.speed_gps_dialog);
		Button accept=(Button)gpsDialog.findViewById(com.kaiboyule.c11120001.R.id.acceptButtontr);		
		
		accept.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// accept
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));			
			}
			
		});
		
		Button decline=(Button)gpsDialog.findViewById(com.kaiboyule.c11120001.R.id.declineButtontr);
		decline.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// decline
				gpsDialog.dismiss();
				// Declining closes the whole screen, since the speedometer has nothing to show
				// without GPS.
				finish();			
			}
			
		});
		
		gpsDialog.show();
	}
	
	// set the colors of the data fields and the tracking flag
	private void setMeterColors(boolean updateMeters) {
		
		// Besides the colors, both branches copy the flag into the view's isTracking field, which
		// is how onResume applies the stored preference.
		if (!updateMeters) {
			maxSpeedView.setTextColor(Color.parseColor("#ffffff"));
			maxSpeedLabel.setTextColor(Color.parseColor("#fffd8657"));
			
			
			tripmeterLabel.setTextColor(Color.parseColor("#fced9b"));
			tripmeterView.setTextColor(Color.parseColor("#ffffff"));
			avgSpeedLabel.setTextColor(Color.parseColor("#fced9b"));
			avgSpeedView.setTextColor(Color.parseColor("#ffffff"));
			odometerLabel.setTextColor(Color.parseColor("#fced9b"));
			odometerView.setTextColor(Color.parseColor("#ffffff"));
			speedometer.isTracking = false;
		} else {
			maxSpeedView.setTextColor(Color.parseColor("#ffffff"));
			maxSpeedLabel.setTextColor(Color.parseColor("#fffd8657"));
			
			
			tripmeterLabel.setTextColor(Color.parseColor("#fced9b"));
			tripmeterView.setTextColor(Color.parseColor("#ffffff"));
			avgSpeedLabel.setTextColor(Color.parseColor("#fced9b"));
			avgSpeedView.setTextColor(Color.parseColor("#ffffff"));
			odometerLabel.setTextColor(Color.parseColor("#fced9b"));
			odometerView.setTextColor(Color.parseColor("#ffffff"));
			speedometer.isTracking = true;
		}
		
	}
	/**
	 * All-time maximum as loaded from preferences in onResume; onPause compares the view's maximum
	 * against it before writing.
	 */
	private float maxSpeed;
	/**
	 * Last shown speed in the selected main unit, set like lastSpeedMs and printed by onResume.
	 */
	private float lastSpeedKmh;
	/**
	 * Stored trip distance, kept in tenths of a metre: onResume divides by 10000 for km, so 125000
	 * shows as 12.50 km.
	 */
	private long tripmeterPref;

	/**
	 * Static nested handler, so it keeps no reference to the activity. Created on the main thread
	 * in onCreate, so its messages run on the main looper and may touch views.
	 */
	private static final class AddressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only a message with what == 1 carries an address; any other code leaves this null
			// and the address field is cleared.
			String address = null;
			switch (msg.what) {
			case 1:
				address = msg.getData().getString("address");
				break;
			}
			addressView.setText(address);
		}
	}
	
	// share
	public void Share(View v){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(com.kaiboyule.c11120001.R.string.subject));
		// The shared text is the body string followed directly by the package-name string, with no
		// separator added.
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(com.kaiboyule.c11120001.R.string.body) + getString(com.kaiboyule.c11120001.R.string.app_pkg_name));
		startActivity(Intent.createChooser(shareIntent, getString(com.kaiboyule.c11120001.R.string.share_via)));
	}

	@SuppressLint({"NewApi"})
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	      getWindow().setStatusBarColor(ContextCompat.getColor(this, com.kaiboyule.c11120001.R.color.ku_dark));
		}
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		int actionBarTitle;
		TextView txt_title;
		actionBarTitle = getResources().getIdentifier("action_bar_title", "id", "android");
		txt_title = (TextView) findViewById(actionBarTitle);
		txt_title.setTextColor(getResources().getColor(com.kaiboyule.c11120001.R.color.texttitle));
		txt_title.setTextColor(Color.parseColor("#ffffff"));	
      
        // With readAgain false, defaults from the XML are written only if they were never applied
        // before, so user choices are not overwritten.
        PreferenceManager.setDefaultValues(SpeedAct.this, "com.melnotro_preferences", Context.MODE_PRIVATE, R.xml.speed_preferences, false);
                
        setContentView(R.layout.act_speed);
        // Every total, speed and timer used below lives on this view, so later lifecycle methods
        // depend on this lookup succeeding.
        speedometer = (Speedoo) findViewById(com.kaiboyule.c11120001.R.id.h_mataren);
        
		Typeface robotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        speedKmhView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lblSpeed_kmh);
        speedMsView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lblSpeed_mps);
        maxSpeedView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lblMax_kmh);
        maxSpeedLabel = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lblMaxlbl_kmh);
        tripmeterLabel = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lbl_Tripmeter);
        tripmeterView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lbl_TripmeterData);
        avgSpeedLabel = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lbl_AvgSpeed);
        avgSpeedView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lbl_AvgSpeedData);
        odometerLabel = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lbl_Odometer);
        odometerView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.lbl_OdometerData);
		// Ad setup; the banner goes into the ad_speedoo container, and its pause, resume and
		// destroy calls are forwarded from the matching lifecycle methods.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController=new BannerAdController(this);
		adController.bannerAdInRelativeLayout(com.kaiboyule.c11120001.R.id.ad_speedoo, AdSize.BANNER);
		 
		instantcoffee.a.a(this, "0000000000000000000000");
		Drizzle.start(getApplicationContext());

		// lookup address
		addressView = (TextView) findViewById(com.kaiboyule.c11120001.R.id.speed_tv_address);
		// Used only for the one-off address lookup below, separate from the speedometer's own
		// location listener.
		locationHelper = new LocationService(this);
		gpsDialog=new Dialog(this,com.kaiboyule.c11120001.R.style.hidetitle);
		locationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The dialog is created first because onResume also dismisses or shows it, even when this
		// check passes.
		if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)) {

			showGpsDialog();			
		}
		// Uses the last known GPS fix, so no address is looked up when there is none yet; later
		// fixes do not refresh the address here.
		Location fix = locationHelper.fetchLastLocation(LocationManager.GPS_PROVIDER);
		if (fix != null) {
			double latitude = fix.getLatitude();
			double longitude = fix.getLongitude();
			AddressLookup lookup = new AddressLookup();			
			lookup.findAddress(getApplicationContext(), latitude, longitude,
					new AddressHandler());
		}
		// set font for lables
        speedKmhView.setTypeface(robotoLight, Typeface.BOLD);
        speedMsView.setTypeface(robotoLight, Typeface.BOLD);
        maxSpeedView.setTypeface(robotoLight, Typeface.BOLD);
        tripmeterView.setTypeface(robotoLight, Typeface.BOLD);
        avgSpeedView.setTypeface(robotoLight, Typeface.BOLD);
        odometerView.setTypeface(robotoLight, Typeface.BOLD);
        
        // long click on datafields to toggle tracking current speed
        maxSpeedView.setOnLongClickListener(unitToggleListener);
        maxSpeedLabel.setOnLongClickListener(unitToggleListener);
        tripmeterLabel.setOnLongClickListener(unitToggleListener);
        tripmeterView.setOnLongClickListener(unitToggleListener);
        avgSpeedLabel.setOnLongClickListener(unitToggleListener);
        avgSpeedView.setOnLongClickListener(unitToggleListener);
        odometerLabel.setOnLongClickListener(unitToggleListener);
        odometerView.setOnLongClickListener(unitToggleListener);
        // Starts both shown speeds at zero; onRestoreInstanceState, which runs after onCreate, may
        // replace them.
        lastSpeedKmh = 0;
        lastSpeedMs = 0;
        
		// Must be set before onResume, which reads it right away, and before any long press uses
		// it.
		prefs = this.getSharedPreferences("com.melnotro_preferences", Context.MODE_PRIVATE);
    }
	
	// create option menus
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(com.kaiboyule.c11120001.R.menu.speed_menu, menu);
        return true;
    }
	
	// destroy 
	@Override
	public void onDestroy() {
        // Ad resources are released before the view's timer is stopped.
        adController.destroyAd();
        super.onDestroy();
        speedometer.waitTimer.cancel();
	}
	
	// menu selection
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
        case com.kaiboyule.c11120001.R.id.speed_setup:
			// Opens the settings screen through an action string matching the class name instead
			// of an explicit class reference.
			startActivity(new Intent(
					"com.melnotro.speed.SpeedPreferenceActivity"));
            break;
        case com.kaiboyule.c11120001.R.id.speed_help:
        	final Dialog dialog=new Dialog(SpeedAct.this,com.kaiboyule.c11120001.R.style.hidetitle);
    		dialog.setContentView(R.layout.speed_help_dialog);
    		TextView text = (TextView) dialog.findViewById(com.kaiboyule.c11120001.R.id.texth);
    		// Lets links in the HTML help text be tapped.
    		text.setMovementMethod(LinkMovementMethod.getInstance());
    		Button dialogButton = (Button) dialog.findViewById(com.kaiboyule.c11120001.R.id.button1);
    		dialogButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    			dialog.dismiss();
    			}
    		});
    		Typeface robotoLight = Typeface.createFromAsset(
    		getAssets(), "Roboto-Thin.ttf");
    		text.setTypeface(robotoLight, Typeface.BOLD);
    		text.setText(Html.fromHtml(getString(com.kaiboyule.c11120001.R.string.speedo_html)));
    		dialog.show();
        }
         
        // Returns false for every item, including handled ones.
        return false;
    }
	
	// pause
	@Override
	protected void onPause() {		
		
    	// Everything below runs on each pause, including when the settings screen opens, so values
    	// saved here are what that screen's reset entries overwrite.
    	adController.pauseAd();
    	super.onPause();
    	SharedPreferences tripmeterPrefs;
		Editor edit;
		final String PREFS_FILE = "com.melnotro_preferences";
		
		tripmeterPrefs = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		edit = tripmeterPrefs.edit();
		
		// check if maximum speed related to current journey is lower than the 
		// previously stored all-time high value and store the highest value
		edit.putLong("customPref_tripmeter", speedometer.tripDistance);
		edit.putLong("customPref_odometer", speedometer.odometer);
		edit.putLong("customPref_avgSpeedSum", speedometer.speedSum);
		edit.putLong("customPref_avgSpeedCount", speedometer.speedSamples);
		edit.commit();
		
		// Writes only when the session beat the stored value: loaded 30.0 and reached 32.5, it
		// stores 32.5; reached 28.0, the stored 30.0 is kept.
		if (speedometer.maxSpeed > maxSpeed) {
			edit.putFloat("customPref_maxSpeed", speedometer.maxSpeed);
			edit.commit();
			
		}
		// Undoes the GPS request made in onResume and stops the view's timer, so no updates arrive
		// while paused.
		speedometer.locationManager.removeUpdates(speedometer.locationListener);
		speedometer.waitTimer.cancel();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys must match those written in onSaveInstanceState; a missing key yields 0 or false.
		speedometer.speedDisplay = savedInstanceState.getFloat("speed_kmh");
		speedometer.speedMps = savedInstanceState.getFloat("speed_ms");
		speedometer.maxSpeed = savedInstanceState.getFloat("speed_max_kmh");
		// The main speed field is restored from the same stored value as the view's speedDisplay.
		lastSpeedKmh = savedInstanceState.getFloat("speed_kmh");
		lastSpeedMs = savedInstanceState.getFloat("speed_ms");
		speedometer.previousFixTime = savedInstanceState.getLong("lastTime");
		speedometer.lastFixTime = savedInstanceState.getLong("currentTime");
		speedometer.elapsedMillis = savedInstanceState.getLong("diffTime");
		speedometer.tripDistance = savedInstanceState.getLong("tripmeterDist");
		speedometer.odometer = savedInstanceState.getLong("odometerDist");
		speedometer.speedSum = savedInstanceState.getLong("avgSpeedSum");
		speedometer.speedSamples = savedInstanceState.getLong("avgSpeedCount");
		speedometer.includeStops = savedInstanceState.getBoolean("AcumulateAtZeroSpeed");
	}

	// resume
	@Override
	protected void onResume() {		
		
    	adController.resumeAd();
    	super.onResume();
		// the screen-on preference is read but not applied
 		prefs.getBoolean("checkboxPref_screen", false);
 		
 		
 		// The list value is both the unit choice and the m/s multiplier. Float.parseFloat throws
 		// on text that is not a number, and the branches below compare against exact float
 		// literals, so any other value falls through to the knots branch.
 		speedometer.unitFactor = Float.parseFloat(prefs.getString(
 				"listPref_speedUnit", "3.6"));
 		// Also kept in the field so onPause can compare against it.
 		maxSpeed = prefs.getFloat("customPref_maxSpeed", 0);
 		speedometer.maxSpeed = maxSpeed;
 		tripmeterPref = prefs.getLong("customPref_tripmeter", 0);
 		odometerPref = prefs.getLong("customPref_odometer", 0);

		avgSumPref = prefs.getLong("customPref_avgSpeedSum", 0);

		avgCountPref = prefs.getLong("customPref_avgSpeedCount", 0);
		// Runs after onRestoreInstanceState in the lifecycle, so these stored totals replace any
		// restored in-memory totals, while the restored speeds and timestamps are kept.
		speedometer.tripDistance = tripmeterPref;
		speedometer.odometer = odometerPref;
		speedometer.speedSum = avgSumPref;
		speedometer.speedSamples = avgCountPref;
 
 		// km/h
 		if (speedometer.unitFactor == 3.6f) {
 			speedKmhView.setText(String.format("%.1f", lastSpeedKmh) + " km/h");
			speedMsView.setText(String.format("%.1f", lastSpeedMs) + " m/s");

			maxSpeedView.setText(String.format("%.1f", speedometer.maxSpeed
					* speedometer.unitFactor)
					+ " km/h");
			tripmeterView.setText(String.format("%.2f", tripmeterPref / 10000f)
					+ " km");
			odometerView.setText(String.format("%.2f", odometerPref / 10000f)
					+ " km");
			// A zero count prints 0.0 instead of dividing by zero. The sum is in tenths of m/s per
			// sample: sum 500, count 5 gives 500/50 = 10 m/s, times 3.6 = 36.0 km/h.
			if (avgCountPref != 0) {
				avgSpeedView.setText(String.format("%.1f", 3.6f
						* ((float) avgSumPref / (avgCountPref * 10L)))
						+ " km/h");
			} else {
				avgSpeedView.setText(String.format("%.1f", 0f) + " km/h");
			}
 		} else if (speedometer.unitFactor == 2.237f) {
 			speedKmhView.setText(String.format("%.1f", lastSpeedKmh) + " mph");
			speedMsView.setText(String.format("%.1f", lastSpeedMs) + " fps");

			maxSpeedView.setText(String.format("%.1f", speedometer.maxSpeed
					* speedometer.unitFactor)
					+ " mph");
			// 16093.44 is a mile in tenths of a metre, so 160934 prints as 10.00 mi.
			tripmeterView.setText(String.format("%.2f",
					(float) tripmeterPref / 16093.44)
					+ " mi");
			odometerView.setText(String.format("%.2f",
					(float) odometerPref / 16093.44)
					+ " mi");
			if (avgCountPref != 0) {
				avgSpeedView.setText(String.format("%.1f", 2.237f
						* ((float) avgSumPref / (avgCountPref * 10L)))
						+ " mph");
			} else {
				avgSpeedView.setText(String.format("%.1f", 0f) + " mph");
			}
 		 } else {
 			 String units = getResources().getString(com.kaiboyule.c11120001.R.string.knots);
 			 speedKmhView.setText(String.format("%.1f", lastSpeedKmh) + " " + units);
			 speedMsView.setText("");

			 maxSpeedView.setText(String.format("%.1f", speedometer.maxSpeed
				 * speedometer.unitFactor)
					+ " " + units);
			 // A nautical mile is 1852 m, so the divisor is 18520 tenths of a metre: 37040 prints
			 // as 2.00 NM.
			 tripmeterView.setText(String.format("%.2f",
					(float) tripmeterPref / (float) (1852 * 10))
					+ " NM");
			 odometerView.setText(String.format("%.2f",
					(float) odometerPref / (float) (1852 * 10))
					+ " NM");
			// 1.944 converts m/s to knots, so sum 500 over 5 samples gives 10 m/s and prints 19.4.
			if (avgCountPref != 0) {
				avgSpeedView.setText(String.format("%.1f", 1.944f
						* ((float) avgSumPref / (avgCountPref * 10L)))
						+ " " + units);
			} else {
				avgSpeedView.setText(String.format("%.1f", 0f) + " " + units);
			}
 		}
 	
		// Tracking defaults to on when the flag was never saved.
		if (prefs.getBoolean("updateMeters", true))
			setMeterColors(true);
		else
			setMeterColors(false);
		// Asks for GPS fixes once a second with no minimum distance; any exception, such as a
		// missing permission, is swallowed, so the screen still shows the stored totals without
		// live updates.
		try {
			speedometer.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f,
					speedometer.locationListener);
		} catch (Exception e) {
		}
		// Redraws the view with the totals and unit just loaded.
		speedometer.invalidate();
		
				
		// check if gps is enabled else ask user to turn on manually
		if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showGpsDialog();
		} else {
			// Checked on every resume, so coming back from settings with GPS turned on closes the
			// dialog.
			gpsDialog.dismiss();
		}
	}
	
	
	// store the values in case activity gets destroyed
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys here must match those read in onRestoreInstanceState.
		savedInstanceState.putFloat("speed_kmh", speedometer.speedDisplay);
		savedInstanceState.putFloat("speed_ms", speedometer.speedMps);
		savedInstanceState.putFloat("speed_max_kmh", speedometer.maxSpeed);
		savedInstanceState.putLong("lastTime", speedometer.previousFixTime);
		savedInstanceState.putLong("currentTime", speedometer.lastFixTime);
		savedInstanceState.putLong("diffTime", speedometer.elapsedMillis);
		savedInstanceState.putLong("tripmeterDist", speedometer.tripDistance);
		savedInstanceState.putLong("odometerDist", speedometer.odometer);
		savedInstanceState.putLong("avgSpeedSum", speedometer.speedSum);
		savedInstanceState.putLong("avgSpeedCount", speedometer.speedSamples);
		savedInstanceState.putBoolean("AcumulateAtZeroSpeed", speedometer.includeStops);
		// The base call runs last, after the speedometer values are in the bundle.
		super.onSaveInstanceState(savedInstanceState);
	}
}
