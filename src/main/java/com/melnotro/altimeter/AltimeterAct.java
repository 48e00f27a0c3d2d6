package com.melnotro.altimeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.toast.ToastUtils;
import com.melnotro.views.AltimeterDialView;
import com.melnotro.views.AltimeterGraphView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

import java.util.ArrayList;

public class AltimeterAct extends Activity {
	private BannerAdController adController; // Controller for ads
	private DialUpdateThread dialThread; // Thread for updating the dial view
	private GraphUpdateThread graphThread; //thread for updating the graph view
	private LocationManager locationManager; // Altitude provider
	private Location lastLocation; // Last location reported by the location provider
	private Toast toast; // Toast for displaying messages
	private double latitude; // Current device latitude
	private double longitude; // Current device longitude
	private double altitude; // Current device altitude
	private double previousAltitude; // Previous device altitude
	private int animationStep; // Step to limit the dial animation
	private boolean keepScreenOn; // If the screen should be turned on during operation
	private String unit; // Unit of altitude measurement
	private TextView altitudeText, longitudeText, latitudeText; // TextViews for altitude, longitude and latitude information
	private RelativeLayout mainLayout; // Layout for the entire activity
	private AltimeterDialView dialView; // View for displaying altitude as a dial
	private AltimeterGraphView graphView; //view for showing the graph
	private boolean locationConfirmed = false; //If the user has confirmed the dialog
	private ArrayList<Float> graphData = new ArrayList<Float>(); // The ArrayList that holds the data to be displayed on the graph

	private static final String TAG = AltimeterAct.class.getSimpleName();
	

	LocationManager gpsCheckManager;
	Dialog gpsDialog;

	/**
	 * Created on the main thread, so both update threads' messages run here, where touching views
	 * is allowed. Message 0 comes from the dial thread and message 1 from the graph thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:



				// Move the dial one step towards the current altitude
				if (animationStep <= 30) {
					// Linear step from the previous to the current altitude. Example: previous
					// 100, current 130, step 10 gives 100 + 10 * 30 / 30 = 110. Steps run 0 to 30,
					// so step 30 lands exactly on the current altitude.
					dialView.setAltitude((float) (previousAltitude + (animationStep * (altitude - previousAltitude)) / 30));
					dialView.invalidate();
					animationStep += 1;





				}

				// Falls through so the graph is updated as well

			case 1:

				//If the graph currently contains more than 300 points remove the first one
				if(graphData.size() > 300){
					// The size check runs before the add, so the list peaks at 301 points: 301,
					// remove to 300, add back to 301. With both threads posting about every 10 ms,
					// this holds roughly the last 1.5 seconds.
					graphData.remove(0);

				}

				//Add the current altitude reading as the last item in the ArrayList
				graphData.add((float)altitude);

				//Update the graph with the new ArrayList
				graphView.setGraphData(graphData);

				//Invalidate the graph to force a refresh
				graphView.invalidate();

				break;

			default:
				break;

			}


		}
	};

	/**
	 * Public with a single View parameter so it can be bound from a layout onClick attribute.
	 */
	public void Share(View view) { //This method is used for sharing the app. Called from the OnClick of the share button
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
	}

	@Override // This method is called when the activity is first created.
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		
		// Window features must be requested before setContentView, or the framework throws.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		
		// setStatusBarColor exists only from API 21, and it only paints when system bar
		// backgrounds are drawn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			      
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark)); 
			}
		
		setContentView(R.layout.altimeter_act);
		
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
 

		// Create the ad controller
		adController = new BannerAdController(this);

		Typeface roboto_thin = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");

		// Display AdMob
		adController.bannerAdInRelativeLayout(R.id.altimeter_act_lower_layout, AdSize.BANNER);


		//Create an instance of the LocationManager
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
		// Attach the GNSS status callback, which shows a toast on the first GPS fix
        locationManager.registerGnssStatusCallback(gnssStatusCallback, handler);
		
		mainLayout = (RelativeLayout) findViewById(R.id.altimeter_act_main_ll);

		// Create an instance of the AltimeterDialView
		dialView = (AltimeterDialView) findViewById(R.id.altimeter_act_dial);

		//Find the altitude text view
		altitudeText = (TextView) findViewById(R.id.altimeter_act_tv_alt);
		altitudeText.setTypeface(roboto_thin, Typeface.BOLD);
				Analytics.init(this, "0000000000000000000000");
				
				Drizzle.start(getApplicationContext());

		//Find the text views for displaying longitude and latitude
		longitudeText = (TextView) findViewById(R.id.altimeter_act_tv_lon);
		latitudeText = (TextView) findViewById(R.id.altimeter_act_tv_lat);

		graphView =(AltimeterGraphView) findViewById(R.id.altimeter_act_graph);
		graphView.setPadding(0, 0, 0, 10);

		gpsDialog = new Dialog(this, R.style.hidetitle);
		
		// Check GPS availability //
		gpsCheckManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE ); 
		// Poll GPS for current state
		Boolean enabled = gpsCheckManager.isProviderEnabled( LocationManager.GPS_PROVIDER ); 
		// If GPS is disabled, offer to open the location settings
		if (!enabled)
		{
			showGpsDialog();
		}

		// Ensure that the locationManager isn't null
		if (locationManager != null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_altimeter_location_confirm", false)){ 
			// Start listening for location updates
			startLocationUpdates();			
		}


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alti_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Detach the GNSS status callback registered in onCreate
		locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
		// Destroy the ad
		adController.destroyAd();
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.alti_help:
			// Create a new dialog box
			final Dialog dialog = new Dialog(this, R.style.hidetitle);
			// Set the content of the dialog
			dialog.setContentView(R.layout.help);
			// Find the TextView that holds the info text
			TextView txt = (TextView) dialog.findViewById(R.id.texth);
			// Make links in the text clickable
			txt.setMovementMethod(LinkMovementMethod.getInstance());

			Button dialogButt = (Button) dialog.findViewById(R.id.button1);
			dialogButt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Close the dialog when the button is clicked
					dialog.dismiss();
				}
			});

			Typeface t = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
			txt.setTypeface(t, Typeface.BOLD);


			txt.setText(Html.fromHtml(getString(R.string.altimeter_html)));




			// Show the dialog
			dialog.show();
			break;


		case R.id.alti_setup:
			startActivityForResult(new Intent(AltimeterAct.this,
					AltimeterSetupAct.class), 0);
			break;



		case 4:
			Intent i2 = new Intent(Intent.ACTION_VIEW);
			i2.setData(Uri.parse("market://search?q=pub:Sample Apps"));
			startActivity(i2);
			break;



		}
		return false;
	}

	@Override	
	public void onPause() {
		// Notify the AdController that the activity has paused
		adController.pauseAd();


		super.onPause();
	}

	@Override
	protected void onResume() {
		// Notify the AdController that the activity has resumed
		adController.resumeAd();

		super.onResume();

		// Get the device settings
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Determine if the device should stay on while running
		keepScreenOn = prefs.getBoolean("pref_altimeter_keep_screen_on", true);
		// Determine if the user has confirmed location usage
		locationConfirmed = prefs.getBoolean("pref_altimeter_location_confirm", false);
		// Determine the altitude unit to use
		unit = prefs.getString("pref_altimeter_unit", "m");

		// Set the window's flags so the screen stays on if the user
		// has selected keep screen on in the settings
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// If the user hasn't confirmed that the location provider
		// should be used, display a dialog asking for the users confirmation
		if (!locationConfirmed) {
			// Show the dialog with the message asking for user confirmation
			showDialog(1);
		} else {
			// Ensure that the locationManager isn't null before accessing it
			if (locationManager != null) {
				// Start listening for location updates
				startLocationUpdates();
			}
		}


		// Update the unit of altitude measurement
		dialView.setUnit(unit);
		// Update the unit of altitude measurement
		graphView.setUnit(unit);

		// Stop any threads left running from an earlier resume
		if (dialThread != null) dialThread.running = false;
		if (graphThread != null) graphThread.running = false;

		// Create a new dial update thread
		dialThread = new DialUpdateThread();
		// Start the dial update thread
		dialThread.start();

		// Create a new graph update thread
		graphThread = new GraphUpdateThread();
		// Start the graph update thread
		graphThread.start();

		// Poll GPS for current state
		Boolean enabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled( LocationManager.GPS_PROVIDER ); 
		// If GPS is disabled, offer to open the location settings
		
		if (!enabled)
		{
			showGpsDialog();
		} else {
			
			// Closes the GPS dialog when the user comes back from settings with GPS turned on.
			gpsDialog.dismiss();
			
		}





	}



	@Override
	protected void onStop() {
		super.onStop();
		// Stop the thread from continuing to run
		dialThread.running = false;

		// Stop the thread from continuing to run
		graphThread.running = false;

		// Stop receiving location updates while the activity is stopped
		locationManager.removeUpdates(locationListener);

		// Save the status if the user has confirmed location usage
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// Create a new preference for location confirmation
		editor.putBoolean("pref_altimeter_location_confirm", locationConfirmed);
		// commit writes synchronously, so the confirmation is stored before onResume reads it
		// again.
		editor.commit();
	}

	/**
	 * Method for formatting a latitude and a longitude value to a string
	 * that displays the coordinates in degrees, minutes and seconds (DMS)
	 * 
	 * @param lat The latitude in decimal degrees
	 * @param lon The longitude in decimal degrees
	 * @return A string with the latitude followed by the longitude, both
	 * expressed in degrees, minutes and seconds
	 */
	private static String formatCoordinates(double lat, double lon) {
		String dms = null;
		try {
			// Store the current coordinate in seconds
			int fullSecLat = (int) Math.round(lat * 3600);
			// Disregard the seconds
			int fullMinLat = fullSecLat / 3600;
			// Find the number of added seconds
			// (so far only the number of added whole minutes is known)
			fullSecLat = Math.abs(fullSecLat % 3600);
			// Find the number of whole minutes to add to the degrees
			int partialMinLat = fullSecLat / 60;
			// Find the number of seconds
			int partialSecLat = fullSecLat % 60;

			// Store the current coordinate in seconds
			int fullSecLon = (int) Math.round(lon * 3600);
			// Disregard the seconds
			int fullMinLon = fullSecLon / 3600;
			// Find the number of added seconds
			// (so far only the number of added whole minutes is known)
			fullSecLon = Math.abs(fullSecLon % 3600);
			// Find the number of whole minutes to add to the degrees
			int partialMinLon = fullSecLon / 60;
			// Find the number of seconds
			int partialSecLon = fullSecLon % 60;




			// Find the direction for the latitude (north or south)
			String nsDirection = (lat >= 0) ? "N" : "S";
			// Find the direction for the longitude (east or west)
			String ewDirection = (lon >= 0) ? "E" : "W";

			// Construct a string with a coordinate expressed in degrees, minutes and seconds


			dms = Math.abs(fullMinLat) + "\u00B0" + partialMinLat + "'"
					+ partialSecLat + "\"" + nsDirection + " "
					+ Math.abs(fullMinLon) + "\u00B0" + partialMinLon + "'"
					+ partialSecLon + "\"" + ewDirection;




		} catch (Exception ex) {
			// In case of an error default
			String latD = String.format("%8.5f", lat);
			// Fallback is plain decimal degrees with 5 places, one coordinate per line.
			String longD = String.format("%8.5f", lon);
			dms = latD + "\n" + longD;
		}
		return dms;   
	}

	/**
	 * Method for selecting the location provider that
	 * most accurately reports the current location
	 * 
	 * @param locationManager The LocationManager used to get the current location
	 * @return The name of the most suitable provider
	 */
	private static String findBestProvider(LocationManager locationManager) {
		// Fine accuracy is the only requirement. A chosen provider may not report altitude, in
		// which case Location.getAltitude() returns 0.0.
		Criteria criteria = new Criteria();
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		// Find the best provider that is also enabled
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// With enabledOnly set to true, this returns null when no enabled provider matches. The
		// network provider is then used even if it is disabled.
		String provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) {
			// If no location provider was found fall back
			// to using the Network Provider to get a location
			provider = LocationManager.NETWORK_PROVIDER;
		}
		Log.i(TAG, "BestProvider = " + provider);
		return provider;
	}

	// Starts listening for location updates from the best provider
	private void startLocationUpdates() {
		lastLocation = locationManager.getLastKnownLocation(findBestProvider(locationManager));
		
		
		if (locationManager.isProviderEnabled(findBestProvider(locationManager))) {
			// Show the GPS toast and start listening for updates
			
			ToastUtils.showToast(this, toast, R.string.altimeter_act_toast_enable_gps);
			// A minimum time and distance of 0 ask for every update the provider delivers.
			locationManager.requestLocationUpdates(
					findBestProvider(locationManager), 0, 0, locationListener);
		} else {
			// Display a dialog with a message asking the
			// user to confirm that the location provider should be used
			showDialog(0);
		}

	}

	/**Method to show a gps settings dialog*/
	private void showGpsDialog(){

		//Set the layout for the dialog
		gpsDialog.setContentView(R.layout.speed_gps_dialog);
		//find the yes button
		Button yesButton = (Button)gpsDialog.findViewById(R.id.acceptButtontr);
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				// This flag is saved in onStop, so later resumes skip the confirmation dialog.
				locationConfirmed = true;
				startLocationUpdates();
			}
		});

		//find the no button
		Button noButton = (Button)gpsDialog.findViewById(R.id.declineButtontr);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss the dialog
				gpsDialog.dismiss();
				// Finish the activity
				finish();

			}
		});

		//Display the dialog
		gpsDialog.show();
	}

	// Here we update the displayed altitude and GPS coordinates when the location changes
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {

			// A first fix, or any fix when nothing is known yet, is always taken.
			boolean replaceLocation = true;
			if (lastLocation != null) {
				// Time difference in milliseconds beyond which a location is significantly newer or older
				final long LOCATION_CHANGED_LIMIT = 30000;
				// Determine difference in time between changes
				long timeDifference = location.getTime() - lastLocation.getTime();
				// The window is 30 s. A fix more than 30 s newer is always taken, and one more
				// than 30 s older is always dropped. Inside the window, accuracy decides.
				boolean moreThanXSecondsBetweenChanges = timeDifference > LOCATION_CHANGED_LIMIT;
				boolean lessThanMinutesBetweenChanges = timeDifference < -LOCATION_CHANGED_LIMIT;
				boolean significantNewerLocation = timeDifference > 0;

				if (!moreThanXSecondsBetweenChanges) {
					if (lessThanMinutesBetweenChanges) {
						replaceLocation = false;
					} else {
						// Determine the accuracy of the current position
						int accuracyDifference = (int) (location.getAccuracy() - lastLocation.getAccuracy());
						boolean moreAccurate = accuracyDifference < 0;
						boolean lessAccurate = accuracyDifference > 0;
						boolean significantlyLessAccurate = accuracyDifference > 200;
						//Determine if the providers are the same

						String lastProvider = lastLocation.getProvider();
						boolean sameProvider = location.getProvider() == null
								? lastProvider == null
										: location.getProvider().equals(lastProvider);

						// Keep the previous location unless the new one is more accurate, newer and not
						// less accurate, or newer, not significantly less accurate and from the same provider
						if (!moreAccurate && (!significantNewerLocation || lessAccurate)
								&& (!significantNewerLocation || significantlyLessAccurate || !sameProvider)) {
							// Example: last accuracy 10, new 15, new fix newer, same provider. The
							// difference is 5, which is less accurate but not significantly, so
							// the new fix replaces the old one.
							replaceLocation = false;
						}
					}
				}
			}

			// The location is a significant change so replace the previous one with it
			if (replaceLocation) {
				lastLocation = location;
			}

			// Store the previous altitude
			previousAltitude = altitude;
			// Find the current latitude
			latitude = lastLocation.getLatitude();
			// Find the current longitude
			longitude = lastLocation.getLongitude();
			// Find the current altitude
			altitude = lastLocation.getAltitude();

			Resources resources = getResources();
			// Round the coordinates for display
			double roundedLongitude = (Math.round(longitude * 100000000) / (double) 100000000);
			double roundedLatitude = (Math.round(latitude * 100000000) / (double) 100000000);

			// Find the location expressed as a string in the form
			// degrees°minutes'seconds"direction degrees°minutes'seconds"direction
			String dmsLoc = formatCoordinates(roundedLatitude, roundedLongitude);

			// Determine which unit of measurement is used
			if (unit.equals("m")) {
				// Update the altitude TextView with the altitude rounded to 1 decimal place
				altitudeText.setText((Math.round(altitude * 10) / 10.0F) + " " + resources.getString(R.string.altimeter_act_unit_m));
			} else {
				// Update the altitude TextView with the altitude in feet rounded to 1 decimal place
				altitudeText.setText((Math.round(3.2808399f * altitude * 10) / 10.0F) + " " + resources.getString(R.string.altimeter_act_unit_ft));
			}

			// Update the displayed coordinates with the most current information
			longitudeText.setText(dmsLoc);

			// Set the variable used to modify the dials update with the current position to 0
			animationStep = 0;
			Log.i(TAG, "onLocationChanged()");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.i(TAG, "onProviderDisabled()");
			// Request GPS location updates again
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.i(TAG, "onProviderEnabled()");
			// Request GPS location updates again
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i(TAG, "Location Provider onStatusChanged = " + provider);
		}
	};


	// Update the dial with the new incoming information
	private final class DialUpdateThread extends Thread {
		/**
		 * The loop posts one message about every 10 ms until onStop clears this flag.
		 */
		volatile boolean running = true;

		@Override
		public void run() {
			// While the thread is running
			while (running) {

				// Ask the handler to update the dial
				Message msg = handler.obtainMessage();
				// The dial case falls through, so each of these messages also appends a graph
				// point.
				msg.what = 0;
				handler.sendMessage(msg);
				try {

					//Sleep for 0.010 seconds before attempting to update again

					Thread.sleep(10);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}


			}
		}
	}

	// Update the graph with the new incoming information
	private final class GraphUpdateThread extends Thread {
		volatile boolean running = true;

		@Override
		public void run() {
			// While the thread is running
			while (running) {

				// Ask the handler to update the graph
				Message msg = handler.obtainMessage();
				// This case updates only the graph.
				msg.what = 1;
				handler.sendMessage(msg);
				try {

					//Sleep for 0.010 seconds before attempting to update again

					Thread.sleep(10);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}


			}
		}
	}
	
	GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onFirstFix(int ttffMillis)
        {
            ToastUtils.showToast(AltimeterAct.this, toast, R.string.altimeter_act_toast_fix_gps);
        }
    };

	/**
	 * Dialog 0: the location provider is off; dialog 1: asks to use the location (first use).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new AlertDialog.Builder(this)
					.setMessage(R.string.altimeter_dlg_location_off)
					.setPositiveButton(R.string.altimeter_dlg_location_settings, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					})
					.setNegativeButton(R.string.altimeter_dlg_location_no, null).create();
		case 1:
			return new AlertDialog.Builder(this)
					.setMessage(R.string.altimeter_dlg_location_confirm)
					.setPositiveButton(R.string.altimeter_dlg_location_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							locationConfirmed = true;
							startLocationUpdates();
						}
					})
					.setNegativeButton(R.string.altimeter_dlg_location_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
		}
		return super.onCreateDialog(id);
	}

}
