/*
 * Runs a compass screen where orientation sensor readings drive the compass and direction views,
 * and location fixes feed a panel of coordinates, altitude, pressure and address, plus a magnetic
 * declination for the compass. Each new fix goes through isBetterLocation. A fix that is kept
 * starts a background geocoder lookup, and resetAddressText shows its formatted address on the
 * next refresh. Settings in the default shared preferences are read again on every resume, and the
 * chosen mode sets the text colours and, in night mode, whether a camera preview sits behind the
 * compass. Sensor and location listeners are registered in onResume and removed in onStop and
 * onDestroy, while the camera is released in onPause.
 */
package com.melnotro.compass;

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
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.address.AddressFormatter;
import com.melnotro.address.AddressFormatter.AddressPart;
import com.melnotro.camera.CameraManager;
import com.melnotro.camera.PreviewHandler;
import com.melnotro.views.CompassView;
import com.melnotro.views.DirectionView;
import com.selrotor.Drizzle;
import com.kaiboyule.c11120001.R;
import instantcoffee.Analytics;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own sensor listener and its own preview-surface callback, so both
 * registrations in this class pass this.
 */
public class CompassAct extends Activity implements SensorEventListener, SurfaceHolder.Callback {
	/**
	 * The index picked in the mode dialog is stored directly as the mode, so these values are the
	 * positions in the mode list; only MODE_NIGHT lets the camera preview be switched on.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_MODERN = 1;
	public static final int MODE_METALLIC = 2;
	public static final int MODE_3D = 3;
	public static final int MODE_NIGHT = 4;
	private static final String TAG = CompassAct.class.getSimpleName();
	private boolean mKeepScreenOn = false;
	private boolean mTrueNorth = true;
	private boolean mShowAddress = true;
	private boolean mShowInfo = true;
	private boolean mRotateNeedle = true;
	/**
	 * Set and cleared by cameraOnOff, and cleared by the mode dialog whenever modes 0 to 3 are
	 * picked.
	 */
	private boolean mCameraOn;
	private int mMode;
	private float mAccuracy;
	private float mDeclination;
	/**
	 * In night mode this selects the text colour among 0 to 4; any other value leaves the colour
	 * at 0.
	 */
	private int mModeNightColor;
	/**
	 * Last pressure reading, written by onSensorChanged and shown only on the next
	 * resetAddressText; a value of 0 hides the line.
	 */
	private double mBarometer;
	private double mAltitude;
	private double mLongitude;
	private double mLatitude;
	private SensorManager sensorManager;
	private LocationManager locationManager;
	Dialog builder;
	LocationManager manager;
	private Geocoder mGeocoder;
	private Address mAddress;
	/**
	 * Best fix so far as judged by isBetterLocation; onCreate seeds it from the best provider's
	 * last known location, and it may stay null.
	 */
	private Location mLastLocation;
	/**
	 * Written on the lookup thread and read on the UI thread; it stays null until a lookup returns
	 * an address.
	 */
	private String mFullAddress;
	private RelativeLayout rl;
	private DirectionView directionView;
	private CompassView compassView;
	private TextView mTvAddress;
	private TextView mTvLongitude;
	private TextView mTvLatitude;
	private TextView mTvAltitude;
	private TextView mTvBarometer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private static final int INTERVAL = 30000;
	/**
	 * フォーカス処理メッセージ
	 */
	private static final int MESSAGE_DO_AUTO_FOCUS = 10;
	private BannerAdController bac;
	private LocationListener locationListener;
	/**
	 * True between surfaceCreated and surfaceDestroyed; startCamera uses it to decide whether to
	 * wait for the surface callback.
	 */
	private boolean hasSurface;
	private PreviewHandler pvHandler;
	/**
	 * Receives the delayed message from cameraOnOff and clears the camera's focus lock 1.5 seconds
	 * after the preview starts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(
				final android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_DO_AUTO_FOCUS:
				CameraManager.get().focusLocked = false;
				break;
			}
		}
	};

	/**
	 * Reverse-geocodes the current latitude and longitude off the UI thread and asks for at most
	 * one result; if the lookup fails, the previous address is kept.
	 */
	final class AddressLookupThread extends Thread {
		@Override
		public final void run() {
			Log.i(TAG, "GetAddressThread is run()");
			try {
				List<Address> addresses = mGeocoder.getFromLocation(
						mLatitude, mLongitude, 1);
				// An empty result list leaves mAddress and mFullAddress unchanged.
				if (addresses != null && !addresses.isEmpty()) {
					mAddress = addresses.get(0);
					mFullAddress = new AddressFormatter().formatAddress(
							mAddress, AddressFormatter.fullFormat);
				}
			} catch (IOException e) {
				Log.i(TAG, "IOException e");
			}
		}
	}

	/**
	 * Shows the help text in a titleless dialog; LinkMovementMethod makes the links in the HTML
	 * string tappable.
	 */
	public void Help() {
		final Dialog dialog = new Dialog(CompassAct.this,
				R.style.hidetitle);
		dialog.setContentView(R.layout.help);
		TextView tv = (TextView) dialog.findViewById(R.id.texth);
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		Button button = (Button) dialog.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		Typeface typeg = Typeface.createFromAsset(this.getAssets(),
				"Roboto-Thin.ttf");
		tv.setTypeface(typeg,
				Typeface.BOLD);
		tv.setText(Html.fromHtml(this.getString(R.string.compass_html)));

		dialog.show();

	}

	/**
	 * Shares the app through a chooser.
	 * 
	 * @param v
	 */
	public void Share(final View v) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.subject));
		// The message body is the body string with the package-name string appended directly, with
		// no separator added.
		String sAux = getString(R.string.body);
		sAux = sAux + getString(R.string.app_pkg_name);
		i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
		startActivity(Intent.createChooser(i,
				getString(R.string.share_via)));

	}

	/**
	 * Takes the position from the last known location and starts an address
	 * lookup for it.
	 */
	public void getAddress(final AddressPart[] parts) {
		// Nothing happens before the first fix. Position, accuracy and altitude are copied before
		// the thread starts because the thread reads mLatitude and mLongitude when it runs.
		if (mLastLocation != null) {
			mLatitude = mLastLocation.getLatitude();
			mLongitude = mLastLocation.getLongitude();
			mAccuracy = mLastLocation.getAccuracy();
			mAltitude = mLastLocation.getAltitude();
			new AddressLookupThread().start();
		}
	}

	/**
	 * Toggles the camera preview in night mode.
	 */
	private void cameraOnOff() {
		// Calls made outside night mode do nothing.
		if (mMode == MODE_NIGHT) {
			if (mCameraOn) {
				mCameraOn = false;
				surfaceView.setVisibility(View.GONE);
				closeCamera();
			} else {
				mCameraOn = true;
				surfaceView.setVisibility(View.VISIBLE);
				startCamera();
				// The focus lock is released through mHandler 1.5 seconds after the preview
				// starts.
				final Message message = mHandler.obtainMessage();
				message.what = MESSAGE_DO_AUTO_FOCUS;
				mHandler.sendMessageDelayed(message, 1500L);
			}
		}
	}

	/**
	 * The preview handler is created only after the driver opens. If opening throws, pvHandler
	 * keeps its earlier value, so a null handler also tells closeCamera that no driver was opened.
	 */
	private void initCamera(final SurfaceHolder holder) {
		try {
			CameraManager
					.get().openDriver(holder);
			if (pvHandler == null) {
				pvHandler = new PreviewHandler();
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
		}
	}

	/**
	 * Releases the camera and its preview handler.
	 */
	private void closeCamera() {
		// pvHandler doubles as the open-camera flag, so a second call, or a call before the camera
		// opened, does nothing.
		if (pvHandler != null) {
			pvHandler.quitSynchronously();
			CameraManager.get().closeDriver();
			pvHandler = null;
		}
	}

	/**
	 * Checks whether two provider names are equal, treating two nulls as equal.
	 * 
	 * @return True if both names are the same provider
	 * 
	 */
	private boolean isSameProvider(final String provider1,
			final String provider2) {
		// A null name matched with a non-null name counts as a different provider.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Colours the info texts for the current mode and fills in address,
	 * position, altitude and pressure.
	 */
	private void resetAddressText() {
		// Every mode except night uses the same colour. In night mode, mModeNightColor values 2, 3
		// and 4 pick red, green and blue, and an unknown mode or colour index leaves color at 0.
		int color = 0;
		Resources res = getResources();
		switch (mMode) {
		case MODE_DEFAULT:
			color = res.getColor(R.color.comp_red);
			break;
		case MODE_MODERN:
			color = res.getColor(R.color.comp_red);
			break;
		case MODE_METALLIC:
			color = res.getColor(R.color.comp_red);
			break;
		case MODE_3D:
			color = res.getColor(R.color.comp_red);
			break;
		case MODE_NIGHT:
			switch (mModeNightColor) {
			case 0:
				color = res.getColor(R.color.comp_red);
				break;
			case 1:
				color = res.getColor(R.color.comp_red);
				break;
			case 2:
				color = res.getColor(R.color.red);
				break;
			case 3:
				color = res.getColor(R.color.green);
				break;
			case 4:
				color = res.getColor(R.color.blue);
				break;
			}
			break;
		}
		mTvAddress.setTextColor(color);
		mTvLongitude.setTextColor(color);
		mTvLatitude.setTextColor(color);
		mTvAltitude.setTextColor(color);
		mTvBarometer.setTextColor(color);
		// The accuracy radius of the last fix is appended to the address. For example, accuracy 12
		// gives "… ± 12.0m", because mAccuracy is a float.
		if (mFullAddress != null && mShowAddress) {
			mTvAddress.setVisibility(View.VISIBLE);
			mTvAddress.setText(mFullAddress + " ± " + mAccuracy + "m");
			mTvAddress.setTextSize(14);
		} else {
			mTvAddress.setVisibility(View.GONE);
		}
		// Each value line is hidden when its value is exactly 0, for example a latitude on the
		// equator. Coordinates are rounded to seven decimals: 139.76712345678 × 10^7 rounds to
		// 1397671235, and dividing back gives 139.7671235.
		if (mLongitude != 0 && mShowInfo) {
			mTvLongitude.setVisibility(View.VISIBLE);
			mTvLongitude.setText(res
					.getText(R.string.compass_act_tv_longitude_title)
					+ " "
					+ String.valueOf((double) (Math.round(mLongitude * 10000000) / 10000000.0)));
			mTvLongitude.setTextSize(14);
		} else {
			mTvLongitude.setVisibility(View.GONE);
		}

		if (mLatitude != 0 && mShowInfo) {
			mTvLatitude.setVisibility(View.VISIBLE);
			mTvLatitude.setText(res
					.getText(R.string.compass_act_tv_latitude_title)
					+ " "
					+ String.valueOf((double) (Math.round(mLatitude * 10000000) / 10000000.0)));
			mTvLatitude.setTextSize(14);
		} else {
			mTvLatitude.setVisibility(View.GONE);
		}
		// Altitude and pressure keep one decimal: 35.46 × 10 = 354.6, which rounds to 355 and
		// shows as 35.5.
		if (mAltitude != 0 && mShowInfo) {
			mTvAltitude.setVisibility(View.VISIBLE);
			mTvAltitude.setText(res
					.getText(R.string.compass_act_tv_altitude_title)
					+ " "
					+ String.valueOf((double) (Math.round(mAltitude * 10) / 10.0)));
			mTvAltitude.append(" m");
			mTvAltitude.setTextSize(14);
		} else {
			mTvAltitude.setVisibility(View.GONE);
		}
		if (mBarometer != 0 && mShowInfo) {
			mTvBarometer.setVisibility(View.VISIBLE);
			mTvBarometer.setText(res
					.getText(R.string.compass_act_tv_barometer_title)
					+ " "
					+ String.valueOf((double) (Math.round(mBarometer * 10) / 10.0)));
			mTvBarometer.setTextSize(14);
		} else {
			mTvBarometer.setVisibility(View.GONE);
		}
	}

	private void resetBackColorState() {
		switch (mMode) {
		case MODE_NIGHT:
			rl.setBackgroundColor(getResources().getColor(R.color.black));
			break;
		}
		rl.setBackgroundColor(getResources().getColor(R.color.black));
	}

	private void resetCompassViewState() {
	}

	/**
	 * CameraManager is initialised on every start. If the surface does not exist yet, this class
	 * is added as holder callback so surfaceCreated can open the camera later. The push-buffers
	 * type is set for the camera preview.
	 */
	private void startCamera() {
		CameraManager.init(this);
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			initCamera(surfaceHolder);
		}
	}

	/**
	 * In 3D mode only the direction view is redrawn and no bearing is passed on. In every other
	 * mode the compass view gets the bearing and the true-north flag, and the direction view takes
	 * the compass view's bearing. Texts are refreshed on every call, so pressure and address
	 * changes appear at the sensor rate.
	 */
	private void updateOrientation(final float roll, final float bearing,
			final float pitch) {
		switch (mMode) {
		case MODE_3D:
			directionView.invalidate();
			break;
		default:
			if (compassView != null) {
				compassView.setTrueNorth(mTrueNorth);
				compassView.setBearing((float) bearing);
				directionView.setBearing(compassView.getBearing());
				compassView.invalidate();
				directionView.invalidate();
			}
		}
		resetAddressText();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// From API 21 the window draws the status bar background and gives it a colour.
		if (Build.VERSION.SDK_INT >= 21) {
			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.ku_blue_lite));

		}
		// requestFeature must run before setContentView or the window throws. The overlay lets
		// content draw under the action bar, which is given a fully transparent background.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		ColorDrawable colorDrawable = new ColorDrawable(Color
				.parseColor("#00000000"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		setContentView(R.layout.compass_act);
		MobileAds.initialize(this,
				"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		bac = new BannerAdController(this);
		bac.bannerAdInRelativeLayout(
				R.id.compass_act_upper_layout, AdSize.BANNER);
		Analytics.init(this, "YOUR_APP_KEY");
		Drizzle.start(this.getApplicationContext());
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		rl = (RelativeLayout) findViewById(R.id.compass_act_rl_layout);
		directionView = (DirectionView) findViewById(R.id.directionView);
		compassView = (CompassView) findViewById(R.id.compassView);
		mTvAddress = (TextView) findViewById(R.id.compass_act_tv_address);
		mTvLongitude = (TextView) findViewById(R.id.compass_act_tv_longitude);
		mTvLatitude = (TextView) findViewById(R.id.compass_act_tv_latitude);
		mTvAltitude = (TextView) findViewById(R.id.compass_act_tv_altitude);
		mTvBarometer = (TextView) findViewById(R.id.compass_act_tv_barometer);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Without a magnetometer the screen still opens, and a warning toast is shown twice in a
		// row.
		if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
			for (int k = 0; k < 2; k++) {
				Toast.makeText(this, R.string.compass_mag_sensor_missing,
						Toast.LENGTH_LONG).show();
			}
		}
		// A single dialog instance is reused for the GPS prompt so that onResume can dismiss the
		// same one.
		builder = new Dialog(this, R.style.hidetitle);

		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			buildAlertMessageNoGps();
		}

		surfaceView = (SurfaceView) findViewById(R.id.compass_act_preview_view);
		surfaceView.setZOrderMediaOverlay(true);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// A geocoder and a starting fix are set up only when the location service exists;
		// getLastKnownLocation may return null, which isBetterLocation treats as no fix yet.
		if (locationManager != null) {
			mGeocoder = new Geocoder(this);
			mLastLocation = locationManager
					.getLastKnownLocation(getMyBestProvider(locationManager));
		}
		pvHandler = null;
		hasSurface = false;
		locationListener = new LocationListener() {
			@Override
			public final void onLocationChanged(
					final Location location) {
				if (isBetterLocation(location, mLastLocation)) {

					mLastLocation = location;
					getAddress(AddressFormatter.fullFormat);
				}
				// Fields are refreshed from mLastLocation, not from the incoming fix, so a
				// rejected fix leaves the display on the kept one.
				mAccuracy = mLastLocation.getAccuracy();
				mLatitude = mLastLocation.getLatitude();
				mLongitude = mLastLocation.getLongitude();
				mAltitude = mLastLocation.getAltitude();
				resetAddressText();
				// Declination is computed for the current position, altitude and time and handed
				// to the compass view.
				GeomagneticField geomag = new GeomagneticField(
						(float) mLatitude,
						(float) mLongitude,
						(float) mAltitude,
						Calendar.getInstance()
								.getTimeInMillis());
				mDeclination = geomag.getDeclination();
				compassView.setDeclination(mDeclination);

				Log.i(TAG, "onLocationChanged()");
			}

			@Override
			public final void onProviderDisabled(
					final String provider) {
				// When a provider is switched on or off, updates are requested again from
				// whichever enabled provider is now best.
				Log.i(TAG, "onProviderDisabled()");
				locationManager.requestLocationUpdates(
						getMyBestProvider(locationManager), 0, 0,
						locationListener);
			}

			@Override
			public final void onProviderEnabled(
					final String provider) {
				Log.i(TAG, "onProviderEnabled()");
				locationManager.requestLocationUpdates(
						getMyBestProvider(locationManager), 0, 0,
						locationListener);
			}

			@Override
			public final void onStatusChanged(
					final String provider, final int status,
					final Bundle extras) {
				Log.i(TAG,
						"Location Provider onStatusChanged = "
								+ provider);
			}
		};
		// A touch on the compass while the preview runs sends the focus message to the preview
		// handler; returning false leaves the event unconsumed.
		compassView
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v,
							final MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (mCameraOn && pvHandler != null) {
								Message message = new Message();
								message.what = MESSAGE_DO_AUTO_FOCUS;
								pvHandler.sendMessage(message);
							}
						}
						return false;
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Only id 1, the mode list opened from the menu, is built; other ids return null.
		Dialog dialog;
		String[] items = getResources().getStringArray(R.array.compass_mode_list);
		switch (id) {

		case 1:
			dialog = new AlertDialog.Builder(CompassAct.this)
					.setTitle(R.string.compass_act_dlg_compass_list_title)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								final int which) {
							// The list index becomes the mode. Modes 0 to 3 always switch the
							// preview off. Picking night mode calls cameraOnOff, which toggles, so
							// picking it while the preview is on turns the preview off.
							mMode = which;
							compassView.setMode(mMode);
							directionView.setMode(mMode);
							if (mMode == 0 || mMode == 1 || mMode == 2
									|| mMode == 3) {
								mCameraOn = false;
								surfaceView.setVisibility(View.GONE);
								closeCamera();

							} else {
								cameraOnOff();
							}
							resetCompassViewState();
							SharedPreferences.Editor editor = PreferenceManager
									.getDefaultSharedPreferences(
											CompassAct.this).edit();
							// The mode is saved at once because onResume reloads it from
							// preferences; without saving, the choice would be overwritten.
							// updateOrientation then redraws with bearing 0 until the next sensor
							// event.
							editor.putInt("pref_compass_mode", which);
							editor.commit();
							updateOrientation(0, 0, 0);
						}
					}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.compass_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Listener removal repeats what onStop does; any exception is only printed.
		bac.destroyAd();
		super.onDestroy();
		try {
			sensorManager.unregisterListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
			sensorManager
					.unregisterListener(this, sensorManager
							.getDefaultSensor(Sensor.TYPE_PRESSURE));
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Returns false for every item, handled or not. Changes made in the setup screen take
		// effect when onResume reads the preferences again.
		switch (item.getItemId()) {

		case R.id.compass_setup:
			startActivityForResult(new Intent(this,
					CompassSetupAct.class), 0);
			break;

		case R.id.compass_help:
			Help();
			break;

		case R.id.compass_mode:
			showDialog(1);
			break;

		case R.id.compass_help_screen:
			startActivity(new Intent(this, CompassHelpAct.class));
			break;

		}
		return false;
	}

	@Override
	protected void onPause() {
		bac.pauseAd();
		
		super.onPause();
		
		// The camera is released while the activity is hidden; sensors and location keep running
		// until onStop.
		closeCamera();

		Log.i(TAG, "onPause()");
	}

	@Override
	protected void onResume() {
		bac.resumeAd();
		
		super.onResume();

		// Defaults are: keep-screen-on off, true north on, address and info shown, and
		// MODE_DEFAULT.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mKeepScreenOn = prefs.getBoolean("pref_compass_keep_screen_on", false);
		mTrueNorth = prefs.getBoolean("pref_compass_true_north", true);
		mShowAddress = prefs.getBoolean("pref_compass_show_address", true);
		mShowInfo = prefs.getBoolean("pref_compass_show_info", true);
		mMode = prefs.getInt("pref_compass_mode", MODE_DEFAULT);
		compassView.setMode(mMode);
		directionView.setMode(mMode);
		if (mKeepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Draws the views once with bearing 0 before the first sensor event arrives.
		updateOrientation(0, 0, 0);
		// A minimum time and distance of zero deliver every fix the provider produces.
		locationManager.requestLocationUpdates(
				getMyBestProvider(locationManager), 0, 0, locationListener);

		// Each sensor is registered in its own try, so an exception for one does not skip the
		// other.
		try {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_FASTEST);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE),
					SensorManager.SENSOR_DELAY_FASTEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		resetAddressText();
		resetCompassViewState();

		// The GPS prompt is shown while GPS is off and dismissed once it is on, which closes it
		// when the user returns from location settings with GPS enabled.
		boolean enabled = ((LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!enabled) {
			this.buildAlertMessageNoGps();
		} else {
			builder.dismiss();

		}
		Log.i(TAG, "onResume()");

	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		// Orientation values are azimuth, pitch and roll, in that order, and the azimuth is passed
		// as the bearing. Pressure is only stored here and appears on the next orientation update.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			if (compassView != null) {
				updateOrientation(event.values[2], event.values[0],
						event.values[1]);
			}
		}
		if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
			mBarometer = event.values[0];
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Listeners are removed when the activity is no longer visible; the next onResume
		// registers them again.
		try {
			sensorManager.unregisterListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
			sensorManager
					.unregisterListener(this, sensorManager
							.getDefaultSensor(Sensor.TYPE_PRESSURE));
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "onStop()");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Every surface change runs startCamera again.
		startCamera();
		Log.i(TAG, "surFaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Only the first creation opens the camera; hasSurface blocks a repeat until
		// surfaceDestroyed clears it.
		if (!hasSurface) {
			hasSurface = true;
			Log.i(TAG, "surfaceCreated(surfaceHolder)");
			initCamera(surfaceHolder);

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void buildAlertMessageNoGps() {
		// Fills the shared dialog with the GPS layout each time it is shown. Accept opens the
		// system location settings and leaves the dialog open. Decline closes the dialog and
		// finishes the activity.
		this.builder.setContentView(R.layout.dialog_gps_compass);
		Button accept = (Button) this.builder
				.findViewById(R.id.acceptButtoncomp);
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS));

			}
		});

		Button decline = (Button) this.builder
				.findViewById(R.id.declineButtoncomp);
		decline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
				finish();
			}
		});

		builder.show();

	}

	/**
	 * Decides whether a new fix should replace the current best one; the first
	 * fix always does.
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		// A fix more than 30 seconds newer wins, and one more than 30 seconds older loses, before
		// accuracy is looked at. Otherwise a smaller accuracy radius wins, a newer fix that is no
		// less accurate wins, and a newer fix from the same provider wins unless it is more than
		// 200 metres less accurate.
		boolean isFirstFix = (currentBestLocation == null);
		if (!isFirstFix) {
			final int THIRTY_SECONDS = 1000 * 30;
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > THIRTY_SECONDS;
			boolean isSignificantlyOlder = timeDelta < -THIRTY_SECONDS;
			boolean isNewer = timeDelta > 0;
			if (isSignificantlyNewer) {
				return true;
			} else if (isSignificantlyOlder) {
				return false;
			}

			// The cast to int truncates, so a 0.6 m difference becomes 0 and counts as equal
			// accuracy. Example: old fix at 30 m, new fix 10 seconds later at 50 m gives 20. That
			// is less accurate but within 200, so the new fix wins only if both share a provider.
			int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
					.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			String provider1 = location.getProvider();
			String provider2 = currentBestLocation.getProvider();
			boolean isFromSameProvider = isSameProvider(provider1, provider2);

			if (isMoreAccurate) {
				return true;
			} else if (isNewer && !isLessAccurate) {
				return true;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				return true;
			}
		}
		// Reached with a current fix only when no rule above chose the new one, giving false; with
		// no current fix it gives true.
		return isFirstFix;
	}

	/**
	 * Asks for the best enabled provider with fine accuracy and no need for altitude, speed or
	 * bearing. When none qualifies, the network provider's name is returned anyway.
	 */
	public String getMyBestProvider(final LocationManager locationManager) {
		Criteria criteria = new Criteria();
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setBearingRequired(false);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = locationManager.getBestProvider(criteria, true);

		if (provider == null) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		Log.i(TAG, "BestProvider = " + provider);
		return provider;
	}
}
