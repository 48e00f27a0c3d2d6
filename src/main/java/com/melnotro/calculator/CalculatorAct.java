package com.melnotro.calculator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

/**
 * Many fields are static so the fragments, MyPager and the settings helpers can reach them
 * directly; they point at the most recently created instance.
 */
public class CalculatorAct extends FragmentActivity implements ActionBar.TabListener {

	// Program modes
	public static String mode = "Calculator";
		
		
		
	// Settings
	public static SharedPreferences prefs;
	
	/**
	 * These three views are assigned in styleButtons, from the fragment's root view in landscape
	 * and from the activity otherwise.
	 */
	public static TextView angleText;
		
	public static EditText displayField;
	public static EditText inputField;

	private CalculatorPagerAdapter pagerAdapter;
	private ActionBar actionBar;
	// Tab titles
	private String[] tabTitles = new String[]{"Graph", "Calculator"};
	private ShakeDetector shakeDetector;
	private SensorManager sensorManager;
	// Variables to detect shaking "gestures"
	private long lastShakeTime;
	/**
	 * Zero means no shake recorded yet, so the first shake only stores its time.
	 */
	private long previousShakeTime = 0;
	private Bundle savedState;
	public static Context context;
	public static MyPager pager;
	public static Activity activity;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// Status bar colouring needs API 21 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.calc_dark));
		}

		// Must be set before the getFlag and getStringSetting calls that follow.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if(getFlag("Fullscreen")){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The default "NULL" matches neither value, so the system keeps choosing the orientation.
		if(getStringSetting("Orientation").equals("Landscape")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if(getStringSetting("Orientation").equals("Portrait")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		getFlag("ScreenOn");
				
		getActionBar().setBackgroundDrawable( new ColorDrawable(Color.parseColor("#29323c")) ); 
		
		setContentView(R.layout.calc_main);


		// Kept for onWindowFocusChanged, which restores the display text from it.
		savedState = savedInstanceState;
		context = this;
		pager = (MyPager) findViewById(R.id.calc_pager);
		actionBar = getActionBar();
		pagerAdapter = new CalculatorPagerAdapter(getSupportFragmentManager());
	    pager.setAdapter(pagerAdapter);
	    // Page 1 is the calculator; MyPager maps page 1 to "Calculator" mode and the graph page 0
	    // to "Graph".
	    pager.setCurrentItem(1);
	    // Keeps up to three pages on either side of the current one in memory.
	    pager.setOffscreenPageLimit(3);


		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// Adding Tabs
		for (String tabText : tabTitles) {
			actionBar.addTab(actionBar.newTab().setText(tabText).setTabListener(this));
		}

		// Shake to delete expression
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Registered in onResume and removed in onPause, so shakes are only seen while the
		// activity is in front.
		shakeDetector = new ShakeDetector();
		shakeDetector.listener = new ShakeDetector.ShakeListener() {
			@Override
			public void onShake() {
				// "Shake" defaults to false; while it is off, shake times are not recorded either.
				if(getFlag("Shake")){
					lastShakeTime = System.currentTimeMillis(); // Get current time
					long diff = lastShakeTime - previousShakeTime;
					// Shakes at 1000 ms then 1300 ms give a gap of 300, so the second is ignored;
					// only a gap over 500 ms clears anything.
					if(previousShakeTime > 0 && diff > 500){ // First shake invalid (shaking started before app started)
						
						if(mode.equals("Calculator") ){ // delete regular calculator expression
							displayField.setText("");
							inputField.setText("");
							Toast.makeText(getApplicationContext(), R.string.calc_toast_display_del, Toast.LENGTH_LONG).show();
						} 
						
						if(mode.equals("Graph") ){
							displayField.setText("");
							inputField.setText("");
							GraphFragment.resetGraph();
							Toast.makeText(getApplicationContext(),  R.string.calc_toast_removed_graphs, Toast.LENGTH_LONG).show();
							// Leaves graph mode in the calculator fragment once its graphs are
							// gone.
							CalculatorFragment.graphMode = false;
						}
	
					}
					// Updated on every shake, ignored ones included, so a steady burst under 500
					// ms apart clears at most once.
					previousShakeTime = System.currentTimeMillis(); // save this time to compare later	
				}
			}
		};


		instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_ID");
		Drizzle.start(getApplicationContext());
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.calc_graph, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)    {
    	
        // Handle item selection
        switch (item.getItemId())       {
         // Settings are read in onCreate and styleButtons, so this instance is closed and a new
         // one started so the new settings take effect there.
         case R.id.calc_setup:
              finish();
        	
              startActivity(new Intent(this, CalculatorAct.class));
              startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 0);	
               return true; 
         default:
             return false;
         }
    	
    }
    
	// Shake to delete expression
	@Override
	protected void onPause() {
		// Must stay paired with the registration in onResume so the accelerometer stops while
		// paused.
		sensorManager.unregisterListener(shakeDetector);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putString("Display", displayField.getText().toString());
	}

	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
	    super.onWindowFocusChanged(hasFocus);
	    
		// "Help" defaults to true and is cleared on the first focus change, so it reads true only
		// until then.
		if(getFlag("Help")){
			resetFlag("Help");
		}
		
	    // Non-null only when the activity was recreated; the text is read again on every later
	    // focus change.
	    if(savedState != null){
	        displayField.setText(savedState.getString("Display", ""));
	        
	        // The display is reformatted only when the cursor is not at the end and the restored
	        // text is not empty.
	        if(!CalculatorFragment.cursorAtEnd && !savedState.getString("Display", "").equals("")){
	        	CalculatorFragment.updateDisplay(displayField.getText().toString());
	        }
	        
	        displayField.setSelection(displayField.getText().length());
	    }
	    
	}

	public void openHistory(View view){
		CalculatorFragment.showHistory();
	}
	
	public void ChangeAngleMode( View view ) {
		angleText.setText( CalculatorFragment.ChangeAngleMode() );
	}
	

	/**
	 * Needs CalculatorFragment.rootView and context to be set. It sizes the button text from the
	 * settings and the orientation, and rebinds displayField, inputField and angleText. Those
	 * fields stay unset until this runs.
	 */
	public static void styleButtons() {

		final Button sin = (Button) CalculatorFragment.rootView.findViewById(R.id.button1); 

		final Button cos = (Button) CalculatorFragment.rootView.findViewById(R.id.button2); 

		final Button tan = (Button) CalculatorFragment.rootView.findViewById(R.id.button3); 

		final Button percent = (Button) CalculatorFragment.rootView.findViewById(R.id.button4); 

		final Button sqrt = (Button) CalculatorFragment.rootView.findViewById(R.id.button5); 

		final Button x2 = (Button) CalculatorFragment.rootView.findViewById(R.id.button6); 

		final Button sinh = (Button) CalculatorFragment.rootView.findViewById(R.id.button7); 

		final Button cosh = (Button) CalculatorFragment.rootView.findViewById(R.id.button8); 

		final Button tanh = (Button) CalculatorFragment.rootView.findViewById(R.id.button9); 

		final Button sqrty = (Button) CalculatorFragment.rootView.findViewById(R.id.button0); 

		final Button decimalPoint = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonDecimalPoint); 

		final Button subtract = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonSubtract); 

		final Button add = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonAdd); 

		final Button divide = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonDivide); 

		final Button multiply = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonMultiply); 

		final Button toggleSign = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonToggleSign); 

		final Button StO = (Button) CalculatorFragment.rootView.findViewById(R.id.sto);

		final Button mem = (Button) CalculatorFragment.rootView.findViewById(R.id.mem);

		final Button mc = (Button) CalculatorFragment.rootView.findViewById(R.id.mc);

		final Button neper = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonClear); 

		final Button exp = (Button) CalculatorFragment.rootView.findViewById(R.id.buttontrig); 

		final Button log10 = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonlog); 

		final Button ln = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonsqrt); 

		final Button LNsqrty = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonx2); 

		final Button abs = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonx); 

		final Button x = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonxy); 

		final Button Xy = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonpercent); 

		final Button xX = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonpi); 

		final Button clam1 = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonklammer);

		final Button clam2 = (Button) CalculatorFragment.rootView.findViewById(R.id.buttonklammer2);

		CalculatorFragment.rootView.findViewById(R.id.buttondel); 
		
		
		getFlag("buttonStyle");

		// These buttons always use the small size, whatever "Buttonsize" says.
		StO.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		mem.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		mc.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		neper.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		exp.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		log10.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		ln.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		LNsqrty.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		abs.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		x.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		Xy.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		xX.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		clam1.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		clam2.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
		
		// Any "Buttonsize" value other than Small, Normal or Large keeps the normal size.
		int size = R.dimen.textNormal;
		
		if(getStringSetting("Buttonsize").equals("Small")){ 
			size = R.dimen.textSmall;
		} else if(getStringSetting("Buttonsize").equals("Normal")){ 
			size = R.dimen.textNormal;
		} else if(getStringSetting("Buttonsize").equals("Large")){ 
			size = R.dimen.textBig;
		}
		
		sin.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) );
		
		cos.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		tan.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		percent.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		sqrt.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		x2.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		sinh.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		cosh.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		tanh.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		sqrty.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		decimalPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		toggleSign.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
		
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			subtract.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
			add.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
			divide.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) ); 
			multiply.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textSmall) );

			// Replaces the small size given to abs above, but only in landscape.
			abs.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 

			
		} else {
			
			subtract.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
			add.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
			divide.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
			multiply.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(size) ); 
			
		}
		
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			displayField = (EditText) CalculatorFragment.rootView.findViewById(R.id.editText2);
	        
	        inputField = (EditText) CalculatorFragment.rootView.findViewById(R.id.editText1);
	        
	        angleText = (TextView) CalculatorFragment.rootView.findViewById(R.id.AngleText);	
		} else {
			
			displayField = (EditText) activity.findViewById(R.id.editText2);
	        
	        inputField = (EditText) activity.findViewById(R.id.editText1);
	        
	        angleText = (TextView) activity.findViewById(R.id.AngleText);
			
		}
		
        displayField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        
        displayField.setTextIsSelectable(true);
        
        displayField.requestFocus();
        
		
        // An unrecognised "Fontsize" leaves both fields at their layout text size.
        if(getStringSetting("Fontsize").equals("Small")){
            displayField.setTextSize(TypedValue.COMPLEX_UNIT_PX,  context.getResources().getDimension(R.dimen.textOpSmall) ); 
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,  context.getResources().getDimension(R.dimen.textOpSmall) ); 
        }
        
        if(getStringSetting("Fontsize").equals("Normal")){
            displayField.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textOpNormal) ); 
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textOpNormal) ); 
        }
        
        if(getStringSetting("Fontsize").equals("Large")){
            displayField.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textOpBig) ); 
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (float)context.getResources().getDimension(R.dimen.textOpBig) ); 
        }
		
	}

	// Save to preferences //
	
	public static void putString(String key, String value){
		 // commit writes synchronously and blocks until the value is stored.
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putString(key, value);
		 editor.commit();
	}
	
	// Boolean settings	
	public static boolean getFlag(String key){
		
		// Defaults differ by key: Format, the Help flags and buttonStyle default to true, the rest
		// to false.
		boolean value = false;
		
		if(key == "Theme")
			value = prefs.getBoolean("Theme", false);
		
		if(key == "Fullscreen")
			value = prefs.getBoolean("Fullscreen", false);

		if(key == "ScreenOn")
			value = prefs.getBoolean("ScreenOn", false);

		if(key == "Format")
			value = prefs.getBoolean("Format", true);
		
		if(key == "Shake")
			value = prefs.getBoolean("Shake", false);
		
		if(key == "Help")
			value = prefs.getBoolean("Help", true);
			
		if(key == "Help2")
			value = prefs.getBoolean("Help2", true);
		
		if(key == "Help3")
			value = prefs.getBoolean("Help3", true);
		
		if(key == "buttonStyle")
			value = prefs.getBoolean("buttonStyle", true);
		
		return value;
		 
	}
	
	// String settings	
	public static String getStringSetting(String key){
		
		String value = "";
		
		if(key == "Orientation")
			value = prefs.getString(key, "NULL");
		
		if(key == "Vibration")
			value = prefs.getString(key, "35");
		
		if(key == "AngleMode")
			value = prefs.getString(key, "DEG");
		
		if(key == "Fontsize")
			value = prefs.getString(key, "Normal");
		
		if(key == "Buttonsize")
			value = prefs.getString(key, "Normal");
		
		// A to E are stored as strings and default to "0".
		if(key == "A" || key == "B" || key == "C" || key == "D" || key == "E")
			value = prefs.getString(key, "0");
		
		if(key == "GraphAdding")
			value = prefs.getString(key, "Always ask");
		
		if(key == "Rounding")
			value = prefs.getString(key, "10");
			
		if(key == "history")
			value = prefs.getString(key, "15");
		
		if(key == "AccentColor")
			value = prefs.getString(key, "Blue");
		
		return value;
		 
	}
	
	/**
	 * Writes false synchronously; it is used to turn the one-time help flags off.
	 */
	public static void resetFlag(String key){
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putBoolean(key, false);
		 editor.commit();
	}

	
	// Tab selected
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	// Tab is unselected
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
