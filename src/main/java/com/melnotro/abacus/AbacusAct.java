/*
 * Runs a twelve-column abacus screen: AbacusBeadsView reports bead moves, and the listener turns
 * each column into a digit from 0 to 9 in the matching TextView. Reset clears both the digits and
 * the bead arrays, and can be reached from the button, the menu, or a shake from the
 * accelerometer. onResume re-reads the sound, vibration, shake and screen-on settings each time,
 * so changes made in AbacusSetupAct apply on return. onStop releases the media players and
 * vibrator and sets them to null, and onResume creates them again, which is why each use checks
 * for null.
 */
package com.melnotro.abacus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.gradient.RoundGradientDrawable;
import com.melnotro.views.AbacusBeadsView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

public class AbacusAct extends Activity implements SensorEventListener {

    private static final String logTag = AbacusAct.class.getSimpleName();
    /**
     * No delay, then one 25 ms pulse; passed with repeat index -1 so it plays once.
     */
    private static final long[] vibratePattern = {0, 25};

    private AbacusBeadsView beadsView;
    private Button resetButton;
    /**
     * Index 0 is found at resource id abacus_act_digit_2, and each later index one id lower.
     */
    private TextView[] digitViews = new TextView[12];

    private RoundGradientDrawable normalBead;
    private RoundGradientDrawable pressedBead;

    private SensorManager sensorManager;
    /**
     * Last ten accelerometer samples per axis, oldest at [0] and newest at [9]; starts as all
     * zeros.
     */
    private float[][] accelHistory = new float[3][10];

    private Vibrator vibrator;

    private MediaPlayer ticSound;
    private MediaPlayer resetSound;

    //Preferences
    private boolean keepScreenOn = false;
    private boolean shakeReset;
    private boolean makeSound;
    private boolean makeVibrate;

    //Ads
    private BannerAdController adController;

    /**
     * Sets the digits to "0" directly rather than through the change listener, so the tic sound
     * does not play here, only the reset sound and vibration.
     */
    private void resetBeads(){
        for(int i = 0; i < digitViews.length; i++){
            digitViews[i].setText("0");
        }

        if(makeSound && resetSound != null){
            resetSound.start();
        }

        if(makeVibrate && vibrator != null){
            vibrator.vibrate(vibratePattern, -1);
        }
        // Swaps every column for fresh bead objects; it uses upperBeads' length for lowerBeads
        // too, so both arrays must be the same length.
        for(int i = 0; i < beadsView.upperBeads.length; i++){
            beadsView.upperBeads[i] = new UpperBeadProperty();
            beadsView.lowerBeads[i] = new LowerBeadProperty();
        }
        // Forces a redraw so the view shows the new bead state.
        beadsView.invalidate();
        Log.i(logTag, "Reset Beads!!!");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private float dpPixel;
    private int screenHeight;
    private int marginPx;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let the activity content draw beneath the transparent action bar
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Fully transparent, so with the overlay feature the abacus shows through the action bar.
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }

        setContentView(R.layout.abacus_act_layout2);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adController = new BannerAdController(this);
        adController.bannerAdInFrameLayout(R.id.abacus_act_top_layout, AdSize.SMART_BANNER);

        Analytics.init(this,"0000000000000000000000");
        Drizzle.start(getApplicationContext());

        //Get screen Height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        // Pixels per dp, for example 2.0 on a density-2 screen, used to scale the bead corner
        // radius.
        dpPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        marginPx = (int) (0.01f * screenHeight);

        normalBead = new RoundGradientDrawable(RoundGradientDrawable.greenPalette, 2*dpPixel);
        pressedBead = new RoundGradientDrawable(RoundGradientDrawable.grayPalette, 2*dpPixel);

        // StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty set, which matches every state.
        StateListDrawable beadSelector = new StateListDrawable();
        beadSelector.addState(new int[] {android.R.attr.state_pressed}, pressedBead);
        beadSelector.addState(new int[] { }, normalBead);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        ImageView upperFrame = (ImageView) findViewById(R.id.abacus_act_iv_upper_frame);
        ImageView lowerFrame = (ImageView) findViewById(R.id.abacus_act_iv_lower_frame);

        upperFrame.setAdjustViewBounds(true);
        // Caps each frame bar at 1/60 of the screen height, for example 32 px on a 1920 px screen,
        // and FIT_XY stretches the image to fill it.
        upperFrame.setMaxHeight(screenHeight / 60);
        upperFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        lowerFrame.setAdjustViewBounds(true);
        lowerFrame.setMaxHeight(screenHeight / 60);
        lowerFrame.setScaleType(ImageView.ScaleType.FIT_XY);

        Typeface roboto_thin = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        resetButton = (Button) findViewById(R.id.abacus_act_btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBeads();
            }
        });
        beadsView = (AbacusBeadsView) findViewById(R.id.abacus_act_abacus_beads_view);
        for(int i = 0; i < digitViews.length; i++){
            // Assumes the twelve digit views have consecutive ids counting down from
            // abacus_act_digit_2.
            digitViews[i] = (TextView) findViewById(R.id.abacus_act_digit_2 - i);
            // Text size is 10% of the screen height in raw pixels, for example 192 px on a 1920 px
            // tall screen.
            digitViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.1f * screenHeight);
            digitViews[i].setTypeface(roboto_thin, Typeface.BOLD);
        }
        beadsView.setOnAbacusBeadsViewChangeListener(new AbacusBeadsView.OnBeadsChangeListener() {
            @Override
            public void onBeadsChanged(UpperBeadProperty[] upperBeads, LowerBeadProperty[] lowerBeads) {
                for(int i = 0; i < upperBeads.length; i++){
                    // A column's value is five per upper bead plus one per lower bead; for example
                    // x5 = 1 and x1 = 3 gives 8. The loop assumes there are no more than twelve
                    // columns.
                    digitViews[i].setText(String.valueOf(5 * upperBeads[i].x5 + + lowerBeads[i].x1));
                }

                //Play tic sound and vibrate
                if(makeSound && ticSound != null){
                    ticSound.start();
                }
                if(makeVibrate && vibrator != null){
                    vibrator.vibrate(vibratePattern, -1);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.abacus_menu, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    protected void onDestroy() {
        adController.destroyAd();
        super.onDestroy();
        // Only the accelerometer registration is removed, matching what onResume registered.
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(logTag, "onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.abacus_act_btn_reset:
                resetBeads();
                break;
            case R.id.abacus_help:
                // Help dialog: both text views render HTML strings and use LinkMovementMethod so
                // that links in them can be tapped.
                final Dialog dialog = new Dialog(this, R.style.hidetitle);
                dialog.setContentView(R.layout.help1);
                TextView texth = (TextView) dialog.findViewById(R.id.texth);
                TextView textsub = (TextView) dialog.findViewById(R.id.textsub);
                texth.setMovementMethod(LinkMovementMethod.getInstance());
                textsub.setMovementMethod(LinkMovementMethod.getInstance());
                Button buttondis = (Button) dialog.findViewById(R.id.button1);
                buttondis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
                texth.setTypeface(tf, Typeface.BOLD);
                texth.setText(Html.fromHtml(getString(R.string.abacus_html)));
                textsub.setTypeface(tf, Typeface.BOLD);
                textsub.setText(Html.fromHtml(getString(R.string.abacus2_html)));
                dialog.show();
                break;
            case R.id.abacus_setup:
                Intent intent = new Intent(this, AbacusSetupAct.class);
                // Request code 0; the settings chosen there take effect in onResume when this
                // activity comes back to the front.
                startActivityForResult(intent, 0);
                break;
        }
        // Returns false even when a case handled the item.
        return false;
    }

    @Override
    public void onPause() {
        adController.pauseAd();
        super.onPause();
    }

    @Override
    protected void onResume() {
        adController.resumeAd();
        super.onResume();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // If a key has never been saved, screen-on, sound and vibration default to on and shake
        // reset defaults to off.
        keepScreenOn = sharedPrefs.getBoolean("pref_abacus_keep_screen_on", true);
        shakeReset = sharedPrefs.getBoolean("pref_abacus_shake_reset", false);
        makeSound = sharedPrefs.getBoolean("pref_abacus_make_sound", true);
        makeVibrate = sharedPrefs.getBoolean("pref_abacus_make_vibrate", true);
        if(keepScreenOn){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Registered at the fastest rate, so the ten-sample window covers only a short span of
        // time.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // MediaPlayer.create returns null on failure, which is why every start() call is
        // null-checked. The players are recreated on a resume that follows onStop.
        if(ticSound == null) {
            ticSound = MediaPlayer.create(AbacusAct.this, R.raw.sound_abacus_tic);
        }
        if(resetSound == null) {
            resetSound = MediaPlayer.create(this, R.raw.sound_abacus_reset);
        }
        Log.i(logTag, "onResume()");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event adds a sample to the sliding window and drops the oldest, even when shake
        // reset is off, so the average is already current when the setting is turned on.
        float[] linearAcc = new float[3];
        boolean resetBeads = false;

        float xAcc = event.values[0];
        float yAcc = event.values[1];
        float zAcc = event.values[2];

        // Snapshot of the window, so the shift below reads the old values instead of ones it has
        // already moved.
        float[][] rawCopy = new float[3][10];
        float[] fSums = new float[3]; //Sum for each axis
        float[] fGravity = new float[3];

        //1. Copy each acceleration to [a] batch
        for(int i = 0; i < 10; i++){
            rawCopy[0][i] = accelHistory[0][i];
            rawCopy[1][i] = accelHistory[1][i];
            rawCopy[2][i] = accelHistory[2][i];
        }

        //2. Left shift [a] batch by 1 spot
        for(int i = 0; i < 9; i++){
            accelHistory[0][i] = rawCopy[0][i+1];
            accelHistory[1][i] = rawCopy[1][i+1];
            accelHistory[2][i] = rawCopy[2][i+1];
        }

        //3. Append new acceleration value - [9]
        accelHistory[0][9] = xAcc;
        accelHistory[1][9] = yAcc;
        accelHistory[2][9] = zAcc;

        //4. Find sum of accelerations in each axis
        for(int i = 0; i < 10; i++){
            fSums[0] = fSums[0] + accelHistory[0][i];
            fSums[1] = fSums[1] + accelHistory[1][i];
            fSums[2] = fSums[2] + accelHistory[2][i];
        }

        //5. Find gravity by finding averages
        fGravity[0] = fSums[0] / 10;
        fGravity[1] = fSums[1] / 10;
        fGravity[2] = fSums[2] / 10;

        //6. Flag a shake when the average on the x or y axis exceeds 10
        for(int i = 0; i < 2; i++) {
            if (Math.abs(fGravity[i]) > 10) {
                resetBeads = true;
                Log.d(logTag, "Sensor value = " + fGravity[i]);
            }

        }
        // A shake is detected whatever the setting, but a reset happens only when shake reset is
        // enabled.
        if(resetBeads && shakeReset){
            resetBeads();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each player is stopped, released and set to null, so onResume knows it must create it
        // again.
        if(ticSound != null) {
            ticSound.stop();
            ticSound.release();
            ticSound = null;
        }

        if(resetSound != null){
            resetSound.stop();
            resetSound.release();
            resetSound = null;
        }

        if(vibrator != null){
            vibrator.cancel();
            vibrator = null;
        }

        // Stops sensor events while the activity is not visible; onResume registers again.
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        Log.i(logTag, "onStop()");
    }
}
