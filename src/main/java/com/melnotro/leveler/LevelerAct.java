/*
 * Shows a bubble-level screen driven by the orientation sensor. onSensorChanged smooths each event
 * over the last five readings and passes the result to updateAngles. updateAngles subtracts the
 * calibration and offsets before giving pitch and roll to the LevelView. The calibration fields
 * are shared by the button dialog, the menu dialog and onResume, which reloads the saved
 * calibration and mode from preferences. The listener is registered in onResume unless the user
 * paused it, and it is removed in onPause.
 */
package com.melnotro.leveler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.melnotro.views.LevelView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import instantcoffee.a;

public class LevelerAct extends Activity implements SensorEventListener 
{
	private static final String TAG = LevelerAct.class.getSimpleName();
		
	private SensorManager					sensorManager;
	private LevelView						levelView;
	private Button							toleranceButton;
	private Button							pauseButton;
	private RelativeLayout					mainLayout;
	private BannerAdController 				adController;
	
	Dialog					calibrationDialog;
	float					caliPitch;
	float					caliRoll;
	float					pitch		= 0;
	float					roll		= 0;
	float					pitchOffset	= 0;
	float					rollOffset	= 0;
	/**
	 * Two rows of five samples: row 0 is pitch and row 1 is roll, with the oldest at index 0. All
	 * start as zeros.
	 */
	private float[][]		readings 	= new float[2][5];
	/**
	 * Kept across onPause and onResume, so returning to the activity does not undo a pause the
	 * user chose.
	 */
	private boolean			paused		= false;
	private boolean			keepScreenOn= false;
	private int				mode;
	private int				color;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		if(android.os.Build.VERSION.SDK_INT >= 21)
		{
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
		}
		setContentView(R.layout.leveler_act);
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");  
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.bottom_layout, AdSize.BANNER);
		a.a(this,"0000000000000000000000");
		Drizzle.start(getApplicationContext());
		mainLayout = (RelativeLayout) findViewById(R.id.leveler_act_rl_main);
		levelView = (LevelView) findViewById(R.id.levelView);
		
		// Get an instance of Sensor Manager
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		toleranceButton = (Button) findViewById(R.id.ib_leveler_act_tolerance);
		pauseButton = (Button) findViewById(R.id.ib_leveler_act_pause);
		
        // Check for gravity sensor support
 		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
 		// This only warns when the gravity sensor is absent, and registration below still uses the
 		// orientation sensor.
 		if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) == null)
 		{
 			// Gravity sensor is missing.
 			for (int i = 0; i < 2; i++)
 			{
 				Toast.makeText(this, R.string.lev_sensor_missing, Toast.LENGTH_LONG).show();
 			}
 		}
 		// End check for gravity sensor support

 		calibrationDialog = new Dialog(this, R.style.hidetitle);

 		// Pitch, roll and both calibration values are still zero here, so the offsets start at 0.
 		pitchOffset = pitch - caliPitch;
 		rollOffset = roll - caliRoll;

		
		// Set up the calibration button
		
		toleranceButton.setOnClickListener(new View.OnClickListener()
		{
			public final void onClick(View v) 
			{
				calibrationDialog.setContentView(R.layout.dialog_calibrate);
				final Button acceptButton = (Button) calibrationDialog.findViewById(R.id.acceptButtoncali);
				acceptButton.setOnClickListener(new Button.OnClickListener() 
				{
					public final void onClick(View v)
					{
						// Chosen so the displayed angles read zero at this moment. With pitch 3.2
						// and caliPitch 1.0 the offset is 2.2, and a later pitch of 5.0 shows 5.0
						// - 2.2 - 1.0 = 1.8.
						pitchOffset = pitch - caliPitch;
						rollOffset = roll - caliRoll;
						calibrationDialog.dismiss();
						Toast.makeText(LevelerAct.this, R.string.lev_calibrated, Toast.LENGTH_SHORT).show();
					}
				});

				Button declineButton = (Button) calibrationDialog
						.findViewById(R.id.declineButtoncali);
				declineButton.setOnClickListener(new Button.OnClickListener() {
					public final void onClick(View v) {
						calibrationDialog.dismiss();
						Toast.makeText(LevelerAct.this, R.string.lev_cancel,Toast.LENGTH_SHORT).show();
					}
				});
				calibrationDialog.show();
			}	
		});
		
        // Add listener for Pause button
		pauseButton.setOnClickListener(new Button.OnClickListener() 
		{	
			public final void onClick(View v) 
			{
				// Toggles between live and frozen readings. While frozen no events arrive, so the
				// view keeps its last angles.
				if (paused) 
				{
					registerSensorListener();
					pauseButton.setText(R.string.vibrometer_act_btn_hold);
					paused = false;
				} 
				else 
				{
					unregisterSensorListener();
					pauseButton.setText(R.string.lev_play);
					paused = true;
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// Ids 1 and 2 match the menu items added in onCreateOptionsMenu, and any other id leaves
		// the dialog null.
		String[] activeArray = getResources().getStringArray(R.array.leveler_mode_list);

		switch (id) 
		{
			case 1:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.dlg_mode_list_title)
						.setItems(activeArray, new DialogInterface.OnClickListener()
								 {
								        public final void onClick(DialogInterface dialog,int which)
								        {
								        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LevelerAct.this);
								        	SharedPreferences.Editor prefsEditor = prefs.edit();
								    		// The list position is saved as the mode and read back
								    		// in onResume, which resets any value above 1 to 0.
								    		prefsEditor.putInt("pref_leveler_mode", which);
								    		prefsEditor.commit();
								    		mode = which;
								    		levelView.setMode(mode);
								    		levelView.invalidate();
								        }
								}).create();
				break;
			case 2:
				dialog = new AlertDialog.Builder(this)
							.setIcon(R.drawable.alert_dialog_icon)
							.setTitle(R.string.dlg_calibration_title)
							.setMessage(R.string.dlg_calibration_message)
							// OK button
							.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
							{	
								public final void onClick(DialogInterface dialog, int which) 
								{
									// This path clears the offsets and stores the current angles
									// as the calibration base in preferences, so it outlives the
									// activity. The offsets set by the button dialog live only in
									// fields.
									pitchOffset = 0;
									rollOffset = 0;
									caliPitch = pitch;
									caliRoll = roll;
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LevelerAct.this);
									SharedPreferences.Editor prefsEditor = prefs.edit();
									prefsEditor.putFloat("pref_leveler_cali_pitch", caliPitch);
									prefsEditor.putFloat("pref_leveler_cali_roll", caliRoll);
									prefsEditor.commit();
								}
						
							})
						// Cancel button
							.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
							{
								public final void onClick(DialogInterface dialog, int which) 
								{
									/* User clicked Cancel */
								}
					
							})
							.create();
				break;
		}

		return dialog;
	}

	/**********************************************************************************************
	 * Options menu methods:
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.level_menu, menu);
		// Item ids 1 and 2 are routed by onOptionsItemSelected to showDialog with the same
		// numbers.
		menu.add(0, 1, 0, R.string.dlg_mode_list_title);
		menu.add(0, 2, 0, R.string.dlg_calibration_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		switch(item.getItemId())
		{

		case 1:
			showDialog(1);
			break;
		case 2:
			showDialog(2);
			break;
		case R.id.level_setup:
			startActivity(new Intent(this, LevelerSetupAct.class));
			break;
		case R.id.level_help:
			final Dialog dialog = new Dialog(this, R.style.hidetitle);
		    dialog.setContentView(R.layout.help);
		    TextView tView = (TextView) dialog.findViewById(R.id.texth);
		    tView.setMovementMethod(LinkMovementMethod.getInstance());
		    Button btnDismiss=(Button)dialog.findViewById(R.id.button1);
		    btnDismiss.setOnClickListener(new View.OnClickListener() 
		    {
				
				public final void onClick(View v)
				{
					dialog.dismiss();
				}
			});
		    String str=getString(R.string.level_html);
		    Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		    tView.setTypeface(font, Typeface.BOLD);
		    tView.setText(Html.fromHtml(str));
		    dialog.show();
			break;
		}
		// Every branch, handled or not, reaches this return of false.
		return false;
	}

	/**
	 * Sends a plain-text share intent through a chooser, with the package name string appended to
	 * the body text.
	 */
	public void Share(View view) 
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.subject));
		sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.body)+getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sharingIntent,getString(R.string.share_via)));
	}
	
	/**********************************************************************************************
	 * Activity methods:
	 */
	@Override
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
		// Stops sensor updates whenever the activity leaves the foreground, whether or not the
		// user paused.
		unregisterSensorListener();
		Log.i(TAG, "onPause()");
	}

	@Override
	protected void onResume() 
	{
		adController.resumeAd();
		super.onResume();

		
		// Retrieve preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The calibration is reloaded from preferences on each resume, while pitchOffset and
		// rollOffset keep their in-memory values.
		caliPitch = prefs.getFloat("pref_leveler_cali_pitch", 0);
		caliRoll = prefs.getFloat("pref_leveler_cali_roll", 0);
		keepScreenOn = prefs.getBoolean("pref_leveler_keep_screen_on", false);
		mode = prefs.getInt("pref_leveler_mode", 0);
		color = prefs.getInt("pref_leveler_color", 0);
		
		if(mode > 1) mode = 0;
		levelView.setMode(mode);
		
		// Detect and active keep screen on here
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// Clears the displayed angles until the first sensor event arrives. It also sets pitch and
		// roll to 0, and a calibration accepted before any event would use those zeros.
		updateAngles(0, 0);
		if (!paused) registerSensorListener();
		levelView.invalidate();
		
		Log.d(TAG, "onResume()");
	}

	@Override
	protected void onDestroy() 
	{
		adController.destroyAd();
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.i(TAG, "onStop()");
	}

	
	/**********************************************************************************************
	 * Sensor event handling methods:
	 */
	private void registerSensorListener() {
		// values[1] and values[2] of this sensor's events are read as pitch and roll in
		// onSensorChanged.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterSensorListener() {
		sensorManager.unregisterListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Just ignore this event
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float rawPitch	=	event.values[1];
		float rawRoll	=	event.values[2];
		
		// Update the oldest reading discarding it
		float[][] newReadings = new float[5][5];
		float[] average = {0, 0};
		float[] average2 = {0, 0};
		
		// Move everything one array index forwards 
		for (int i = 0; i < 5; i++) 
		{
			newReadings[0][i] = readings[0][i];
			newReadings[1][i] = readings[1][i];
		}
		
		for(int j = 0; j < 4; j++){
			readings[0][j] = newReadings[0][j+1];
			readings[1][j] = newReadings[1][j+1];
		}
		
		// Add new reading to the end of the array
		readings[0][4] = rawPitch;
		readings[1][4] = rawRoll;
		
		// iterate through the array, averaging the last 5 readings to smooth
		for (int i = 0; i < 5; i++) 
		{
			average[0] += readings[0][i];
			average[1] += readings[1][i];
		}
		average2[0] = average[0]/5;
		average2[1] = average[1]/5;
		
		updateAngles(average2[0], average2[1]);
	}
	
	private void updateAngles(float rawPitch, float rawRoll) 
	{
		pitch	=	rawPitch;
		roll	=	rawRoll;

		// Check for NULL
		if (levelView != null) 
		{
			// Pitch is shown as current minus calibration and roll as calibration minus current,
			// so the two axes use opposite signs. Both read zero right after either calibration.
			levelView.setPitch(pitch - pitchOffset - caliPitch);
			levelView.setRoll(rollOffset + caliRoll - roll);
			levelView.invalidate();
		}
	}

}
