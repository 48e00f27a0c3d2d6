/*
 * Edits and applies a custom power profile of seven on/off toggles, a brightness percentage and a
 * standby timeout, kept as one Gson string under "adMode_data" in the default SharedPreferences.
 * onCreate loads that string into a BatteryPrefs object and a set of boolean fields, paints the
 * toggle buttons, and wires listeners that keep each boolean, its BatteryPrefs field and its
 * button image in step. Brightness and standby are picked in two child activities whose answers
 * come back through onActivityResult and land in the same BatteryPrefs object. The OK listener
 * pushes the values to the device, saves the JSON and finishes with flags 1. Cancel finishes with
 * flags 0 and saves nothing.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaiboyule.c11120001.R;

/**
 * Holds two copies of the toggle state: the boolean fields that drive the button images and the
 * BatteryPrefs object that is saved; every toggle listener writes both together.
 */
public class BT_Advance_Customized_Mode extends Activity {
    private TextView brightnessValue;
    private TextView standbyValue;
    /**
     * Loaded from BatteryPrefs fields under other names: wifiOn from lowPowerMode, bluetoothOn
     * from plugged, muteOn from bluetoothEnabled, syncOn from vibrate, vibrateOn from sound,
     * mobileDataOn from wifiEnabled and airplaneOn from screenOn.
     */
    private boolean muteOn, wifiOn, bluetoothOn, mobileDataOn, airplaneOn,
            syncOn, vibrateOn;
    private ImageView backIcon;
    private Button okButton, cancelButton;
    private TextView titleText;
    private ImageButton muteButton, syncButton, vibrateButton, wifiButton,
            bluetoothButton, mobileDataButton, flightModeButton;
    private TextView networkSettingLabel, screenControlLabel, otherSettingLabel;
    private TextView wifiLabel, bluetoothLabel, brightnessLabel,
            standbyTimeLabel, muteLabel, vibrateLabel, syncLabel;
    private TextView mobileDataLabel, flightModeLabel;
    private LinearLayout brightnessLayout, standbyTimeLayout,mobileDataLayout,flightModeLayout;
    /**
     * The object that is serialized on OK; when saved JSON exists onCreate replaces it with the
     * parsed object, so fields set before that point are lost.
     */
    private BatteryPrefs settings;
    /**
     * Shown as the brightness label when nothing is saved; when saved JSON exists it is
     * overwritten with settings.level, and a picker result never updates it.
     */
    private int defaultBrightness =25;
    private Intent launchIntent;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read from "devicesize_flag" with 0 as the default; the OK listener changes mobile data only
     * while this is below 3.
     */
    private int deviceSizeFlag;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private AudioManager audioManager;
    private int systemBrightness;
    private ImageView brightnessArrow,standbyArrow;
    private ConnectivityManager connectivityManager;
    /*Saved mode settings as a Gson string*/
    private String savedModeJson;
    /**
     * Index into both PowerSaver.timeoutLabels and PowerSaver.timeoutValues, so it must lie within
     * both arrays; set from settings.scale or from the standby picker's result.
     */
    private int standbyIndex = 0;
    /**
     * Computed from standbyIndex only when OK is pressed; currentTimeoutMillis is read before and
     * after the write purely for logging.
     */
    private int timeoutMillis;
    private int currentTimeoutMillis;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Walks the view tree depth first, detaching each background drawable's callback and emptying
     * every ViewGroup; children are visited before removeAllViews because afterwards getChildCount
     * would already be 0 and they would be skipped.
     */
    private void releaseViews(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                releaseViews(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (resultCode == RESULT_OK) {

            String Value = i.getStringExtra("Stand_by_time");

            if (Value != null) {
                int FlagData = i.getFlags();
                Log.e("Mode", Value);
                // The flags value is used directly as an array index, so the picker must return a
                // value inside timeoutLabels.
                standbyValue.setText(PowerSaver.timeoutLabels[FlagData]);
                standbyIndex=FlagData;
                Log.e("flagdata", String.valueOf(FlagData));
                settings.scale=FlagData;
            }
            String value = i.getStringExtra("Brightness");
            if (value != null) {
                int FlagData = i.getFlags();
                Log.e("Mode", value);
                brightnessValue.setText(FlagData + " %");
                Log.e("flagdata", String.valueOf(FlagData));
                settings.level = FlagData;
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Status bar colouring needs API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));

        }
        // Fully transparent action bar, which pairs with the overlay feature requested above.
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setContentView(R.layout.battery_advanceoption_layout);
        launchIntent = getIntent();
        prefs = PreferenceManager.getDefaultSharedPreferences(BT_Advance_Customized_Mode.this);
        prefsEditor = prefs.edit();
        deviceSizeFlag = prefs.getInt("devicesize_flag", 0);

        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The empty-string default stands for "no mode saved yet" and is checked below.
        savedModeJson=prefs.getString("adMode_data", "");
        Gson gson=new Gson();
        // A fresh object used when nothing is saved; it is replaced if saved JSON is found.
        settings=new BatteryPrefs();
        backIcon =  (ImageView) findViewById(R.id.imgsettingicon);
        titleText = (TextView) findViewById(R.id.txtinfoname);
        titleText.setText(getResources().getString(R.string.Advanced_Customized_Mode));

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        okButton = (Button) findViewById(R.id.btnadvancemodeok);
        cancelButton = (Button) findViewById(R.id.btnadvancemodecancel);
        standbyTimeLayout = (LinearLayout) findViewById(R.id.llstandbytime);
        brightnessLayout = (LinearLayout) findViewById(R.id.llbrighnesssetting);
        mobileDataLayout = (LinearLayout) findViewById(R.id.llMobile_data);
        flightModeLayout = (LinearLayout) findViewById(R.id.llFlight_Mode);
        brightnessValue = (TextView) findViewById(R.id.txtbrighness);
        standbyValue = (TextView) findViewById(R.id.txtstandby);
        muteButton = (ImageButton) findViewById(R.id.imgbtnadvance_mute);
        syncButton = (ImageButton) findViewById(R.id.imgbtnadvance_sync);
        vibrateButton = (ImageButton) findViewById(R.id.imgbtnadvance_vibrate);
        wifiButton = (ImageButton) findViewById(R.id.imgbtnadvance_wifi);
        bluetoothButton = (ImageButton) findViewById(R.id.imgbtnadvance_bluetooth);
        mobileDataButton = (ImageButton) findViewById(R.id.imgbtnadvance_Mobile_data);
        flightModeButton = (ImageButton) findViewById(R.id.imgbtnadvance_Flight_Mode);
        networkSettingLabel = (TextView) findViewById(R.id.lblnetwrksetting);
        screenControlLabel = (TextView) findViewById(R.id.lblscreen_controlsetting);
        otherSettingLabel = (TextView) findViewById(R.id.lblothersetting);
        mobileDataLabel = (TextView) findViewById(R.id.lblMobile_data);
        flightModeLabel = (TextView) findViewById(R.id.lblFlight_Mode);
        wifiLabel = (TextView) findViewById(R.id.lblwifi);
        bluetoothLabel = (TextView) findViewById(R.id.lblBluetooth);
        brightnessLabel = (TextView) findViewById(R.id.lblbrighness);
        brightnessValue = (TextView) findViewById(R.id.txtbrighness);
        brightnessArrow = (ImageView) findViewById(R.id.imgbrighnessarrow);
        standbyTimeLabel = (TextView) findViewById(R.id.lblStandbytime);
        standbyValue = (TextView) findViewById(R.id.txtstandby);
        standbyArrow = (ImageView) findViewById(R.id.imgStandbytimearrow);
        muteLabel = (TextView) findViewById(R.id.lblmute);
        vibrateLabel = (TextView) findViewById(R.id.lblvibrate);
        syncLabel = (TextView) findViewById(R.id.lblsynch);
        // PowerSaver.statusCode picks one of three layouts: 3 hides the mobile data row (and
        // flight mode from API 17 on); above 3 does the same and also enlarges every label;
        // anything else only shrinks the two arrow icons.
        if (PowerSaver.statusCode == 3) {
            mobileDataLayout.setVisibility(View.GONE);
            // The flight mode row is hidden from API 17 on, matching the OK listener, which writes
            // the airplane setting only below that level.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                flightModeLayout.setVisibility(View.GONE);
            }
        }  else if (PowerSaver.statusCode > 3){
            mobileDataLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                flightModeLayout.setVisibility(View.GONE);
            }
            networkSettingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
            screenControlLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
            otherSettingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
            wifiLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            bluetoothLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            brightnessLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            brightnessValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            mobileDataLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            flightModeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            standbyTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            standbyValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            muteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            vibrateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            syncLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));

        } else {
            // LinearLayout.LayoutParams takes raw pixels, so the arrows are 30 by 30 pixels
            // whatever the screen density.
            brightnessArrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
            standbyArrow.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
        }

        // With nothing saved, every toggle stays false, standbyIndex stays 0 and brightness starts
        // at 25.
        if(savedModeJson.equalsIgnoreCase(""))
        {

            // Seeds settings.level so that pressing OK without opening the brightness picker still
            // applies 25 percent.
            settings.level =defaultBrightness;
        }
        else
        {

            // Gson builds a new BatteryPrefs from the saved string; the booleans below copy its
            // fields so the buttons open showing the saved state.
            settings=gson.fromJson(savedModeJson, BatteryPrefs.class);
            wifiOn=settings.lowPowerMode;
            bluetoothOn=settings.plugged;
            muteOn=settings.bluetoothEnabled;
            syncOn=settings.vibrate;
            vibrateOn=settings.sound;
            mobileDataOn=settings.wifiEnabled;
            airplaneOn=settings.screenOn;
            defaultBrightness=settings.level;
            standbyIndex=settings.scale;
            Log.e("standbyindex",""+standbyIndex);
            Log.e("brighness",""+defaultBrightness);
        }
        brightnessValue.setText(defaultBrightness+" %");
        // standbyIndex here comes from saved data, so a stored scale outside timeoutLabels would
        // fail at this line.
        standbyValue.setText(PowerSaver.timeoutLabels[standbyIndex]);
        window=getWindow();
        windowParams=window.getAttributes();
        // System services are fetched once here and used later by the OK listener.
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Each button's image is chosen from its boolean: on_btn when true, off_btn when false.
        if (muteOn) {
            muteButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            muteButton.setBackgroundResource(R.drawable.off_btn);
        }
        if (wifiOn) {
            wifiButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            wifiButton.setBackgroundResource(R.drawable.off_btn);
        }
        if (bluetoothOn) {
            bluetoothButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            bluetoothButton.setBackgroundResource(R.drawable.off_btn);
        }
        if (syncOn) {
            syncButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            syncButton.setBackgroundResource(R.drawable.off_btn);
        }
        if (vibrateOn) {
            vibrateButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            vibrateButton.setBackgroundResource(R.drawable.off_btn);
        }
        if (mobileDataOn) {
            mobileDataButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            mobileDataButton.setBackgroundResource(R.drawable.off_btn);
        }
        if (airplaneOn) {
            flightModeButton.setBackgroundResource(R.drawable.on_btn);
        } else {
            flightModeButton.setBackgroundResource(R.drawable.off_btn);
        }

        // Each toggle listener flips its boolean, its BatteryPrefs field and its image together;
        // this one stores the flight mode choice in settings.screenOn, which the OK listener
        // reads.
        flightModeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (airplaneOn) {
                    flightModeButton.setBackgroundResource(R.drawable.off_btn);
                    settings.screenOn=false;
                    airplaneOn = false;
                } else {
                    airplaneOn = true;
                    settings.screenOn=true;

                    flightModeButton.setBackgroundResource(R.drawable.on_btn);
                }
            }
        });

        // The mobile data choice is stored in settings.wifiEnabled, the field the OK listener
        // checks for mobile data.
        mobileDataButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mobileDataOn) {
                    mobileDataButton.setBackgroundResource(R.drawable.off_btn);
                    settings.wifiEnabled=false;
                     mobileDataOn = false;
                } else {
                    mobileDataOn = true;
                    settings.wifiEnabled=true;
                    mobileDataButton.setBackgroundResource(R.drawable.on_btn);
                }

            }
        });
        // The Bluetooth choice is stored in settings.plugged, which the OK listener uses to enable
        // or disable the adapter.
        bluetoothButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bluetoothOn) {
                    bluetoothButton.setBackgroundResource(R.drawable.off_btn);
                    settings.plugged=false;
                    bluetoothOn = false;
                } else {
                    bluetoothOn = true;
                    settings.plugged=true;
                    bluetoothButton.setBackgroundResource(R.drawable.on_btn);
                }
            }
        });

        // The Wi-Fi choice is stored in settings.lowPowerMode, which the OK listener passes to
        // WifiManager.
        wifiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiOn) {
                    wifiButton.setBackgroundResource(R.drawable.off_btn);
                    settings.lowPowerMode=false;
                    wifiOn = false;
                } else {
                    wifiOn = true;
                    settings.lowPowerMode=true;
                    wifiButton.setBackgroundResource(R.drawable.on_btn);
                }

            }
        });

        // The vibrate choice is stored in settings.sound, which the OK listener checks before
        // setting vibrate ringer mode.
        vibrateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vibrateOn) {
                    vibrateButton.setBackgroundResource(R.drawable.off_btn);
                    settings.sound=false;
                    vibrateOn = false;
                } else {
                    vibrateOn = true;
                    settings.sound=true;
                    vibrateButton.setBackgroundResource(R.drawable.on_btn);
                }

            }
        });

        // The sync choice is stored in settings.vibrate for saving, but the OK listener reads
        // syncOn itself; the two agree because this listener always sets both.
        syncButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (syncOn) {
                    syncButton.setBackgroundResource(R.drawable.off_btn);
                    settings.vibrate=false;
                    syncOn = false;
                } else {
                    syncOn = true;
                    settings.vibrate=true;
                    syncButton.setBackgroundResource(R.drawable.on_btn);
                }

            }
        });

        // The mute choice is stored in settings.bluetoothEnabled, which the OK listener checks
        // before silencing the ringer.
        muteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (muteOn) {
                    muteButton.setBackgroundResource(R.drawable.off_btn);
                    settings.bluetoothEnabled=false;
                    muteOn = false;
                } else {
                    muteOn = true;
                    settings.bluetoothEnabled=true;
                    muteButton.setBackgroundResource(R.drawable.on_btn);
                }

            }
        });

        // Opens the brightness picker; the "Brightness" extra is how onActivityResult recognises
        // its reply, since both pickers share request code 0.
        brightnessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BT_Advance_Customized_Mode.this,
                        BT_Brightness_Progress.class);
                intent.putExtra("Brightness", "Brightness");
                startActivityForResult(intent, 0);
            }
        });

        // Opens the standby picker, marked with the "Stand_by_time" extra for the same reason.
        standbyTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BT_Advance_Customized_Mode.this,
                        BT_Stand_By_Time.class);
                intent.putExtra("Stand_by_time", "Stand_by_time");
                startActivityForResult(intent, 0);
            }
        });



        /*
         * Listeners for OK and Cancel Button
         */
        okButton.setOnClickListener(new View.OnClickListener() {
            // Holds the airplane mode value last read from system settings in this listener.
            private boolean airplaneModeOn;

            @Override
            public void onClick(View v) {
                //Mobile Data
                if (!settings.wifiEnabled) {
                    // Mobile data is switched off when its toggle is off and switched on when the
                    // toggle is on. This happens only when deviceSizeFlag is below 3. A failure
                    // is logged and the remaining steps still run.
                    if (deviceSizeFlag < 3) {
                        try {
                            if (PowerSaver.isMobileDataEnabled(BT_Advance_Customized_Mode.this)) {
                                PowerSaver.setMobileData(false, BT_Advance_Customized_Mode.this);
                            }
                        } catch (Exception e) {
                            Log.e("mobiledata", e.toString());
                        }
                    }
                } else {
                    if (deviceSizeFlag < 3) {
                        try {
                            if (!PowerSaver.isMobileDataEnabled(BT_Advance_Customized_Mode.this)) {
                                PowerSaver.setMobileData(true, BT_Advance_Customized_Mode.this);
                            }
                        } catch (Exception e) {
                            Log.e("mobiledata", e.toString());
                        }
                    }
                }
                //Flight Mode
                if (settings.screenOn) {
                    if (deviceSizeFlag < 3) {
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                // AIRPLANE_MODE_ON is 1 when airplane mode is on; 0 is the
                                // fallback if the setting is absent.
                                airplaneModeOn = android.provider.Settings.System.getInt(getContentResolver(),
                                        android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                if (!(airplaneModeOn)) {
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        // Reached only when airplane mode is off, so the ternary
                                        // writes 1 and the broadcast below carries state true.
                                        android.provider.Settings.System.putInt(getContentResolver(),
                                                android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Log.e("true state flightmode_enable", "" + airplaneModeOn);
                                        // The system setting is written first, then the
                                        // AIRPLANE_MODE broadcast with the new state is sent so
                                        // receivers learn of the change.
                                        Intent intent = new Intent(
                                                "android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        BT_Advance_Customized_Mode.this.sendBroadcast(intent);
                                    }

                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }

                    } else {
                        // Same steps as the branch above for larger deviceSizeFlag values.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = android.provider.Settings.System.getInt(getContentResolver(),
                                        android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                if (!(airplaneModeOn)) {
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        android.provider.Settings.System.putInt(getContentResolver(),
                                                android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Log.e("true state flightmode_enable", "" + airplaneModeOn);
                                        Intent intent = new Intent(
                                                "android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        BT_Advance_Customized_Mode.this.sendBroadcast(intent);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }
                    }
                } else {
                    if (deviceSizeFlag < 3) {
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = android.provider.Settings.System.getInt(getContentResolver(),
                                        android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                // Reached only when airplane mode is on, so the ternary writes 0
                                // and the broadcast carries state false.
                                if (airplaneModeOn) {
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        android.provider.Settings.System.putInt(getContentResolver(),
                                                android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Log.e("true state flightmode_enable", "" + airplaneModeOn);
                                        Intent intent = new Intent(
                                                "android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        BT_Advance_Customized_Mode.this.sendBroadcast(intent);
                                    }

                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }

                    } else {
                        // Same turn-off steps for larger deviceSizeFlag values.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = android.provider.Settings.System.getInt(getContentResolver(),
                                        android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                if (airplaneModeOn) {
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        android.provider.Settings.System.putInt(getContentResolver(),
                                                android.provider.Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Log.e("true state flightmode_enable", "" + airplaneModeOn);
                                        Intent intent = new Intent(
                                                "android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        BT_Advance_Customized_Mode.this.sendBroadcast(intent);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }
                    }
                }

                //Wifi
                if (settings.lowPowerMode) {
                    // Wi-Fi follows the toggle stored in lowPowerMode: on enables it, off disables
                    // it.
                    wifiManager.setWifiEnabled(true);
                } else {
                    wifiManager.setWifiEnabled(false);
                }

                //Bluetooth
                try {
                    // A null default adapter means the device has no Bluetooth, so the user is
                    // told instead of the toggle being applied.
                    if (bluetoothAdapter == null) {
                        // Device does not support Bluetooth
                        Toast.makeText(BT_Advance_Customized_Mode.this,
                                getResources().getString(R.string.Device_does_not_support_Bluetooth),
                                Toast.LENGTH_SHORT).show();
                    } else if (settings.plugged) {
                        bluetoothAdapter.enable();
                    } else {
                        bluetoothAdapter.disable();
                    }
                } catch (Exception e) {

                }

                //Mute
                try {
                    // Mute only sets silent when on; when off, the ringer mode is left as it is,
                    // not restored.
                    if (settings.bluetoothEnabled) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }

                } catch (Exception e) {

                }
                //Vibrate
                try {
                    // Runs after mute, so with both mute and vibrate on the ringer ends in vibrate
                    // mode.
                    if (settings.sound) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }

                } catch (Exception e) {

                }
                //Brightness
                try {
                    // If SCREEN_BRIGHTNESS cannot be read, the catch skips both the window change
                    // and the system write below.
                    systemBrightness = android.provider.Settings.System.getInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);
                    int backLightValue=settings.level;
                    // Window brightness takes 0 to 1, so a level of 25 becomes 0.25 and applies to
                    // this window at once.
                    windowParams.screenBrightness = backLightValue / 100.0f ;
                    window.setAttributes(windowParams);

                    // System brightness takes 0 to 255 with integer division: 25 gives 25*255/100
                    // = 63, 100 gives 255, 0 gives 0.
                    int SysBackLightValue = (backLightValue * 255 / 100);
                    Log.e("SysBackLightValue",String.valueOf(SysBackLightValue));
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS,SysBackLightValue);

                } catch (android.provider.Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("SettingNotFoundException", e.toString());
                    systemBrightness = 0;
                    Toast.makeText(BT_Advance_Customized_Mode.this,
                            getResources().getString(R.string.Setting_Not_Found),
                            Toast.LENGTH_SHORT).show();
                }

                //Sync
                try {
                    // Master sync is switched from syncOn for all accounts at once; any exception
                    // is swallowed.
                    if (syncOn) {
                        ContentResolver.setMasterSyncAutomatically(true);
                    } else {
                        ContentResolver.setMasterSyncAutomatically(false);
                    }
                } catch (Exception e) {

                }

                // The first five standby entries are in seconds, the rest in minutes
                if (standbyIndex < 5) {
                    timeoutMillis = PowerSaver.timeoutValues[standbyIndex] * 1000;
                } else {
                    timeoutMillis = PowerSaver.timeoutValues[standbyIndex] * 1000 * 60;
                }

                try {
                    // The timeout is read before and after the write only to log the change; a
                    // missing setting skips the write.
                    currentTimeoutMillis = Settings.System.getInt(
                            getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT
                    );
                    Log.e("newTimeoutTime", "" + timeoutMillis);
                    Log.e("screenTimeoutMillis", "" + currentTimeoutMillis);
                    Settings.System.putInt(
                            getContentResolver(),
                            Settings.System.SCREEN_OFF_TIMEOUT, timeoutMillis
                    );
                    currentTimeoutMillis = Settings.System.getInt(
                            getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT
                    );
                    Log.e("screenTimeoutMillis", "" + currentTimeoutMillis);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
                }

                // Every profile saved from this screen has charging set to true.
                settings.charging = true;
                // Clears the static flag shared through PowerSaver before this profile is saved.
                PowerSaver.enabledFlag=false;
                Gson gson = new Gson();
                // Saved under the same key onCreate reads, so reopening the screen shows the
                // values just applied.
                String activeModesJson = gson.toJson(settings);
                prefsEditor.putString("adMode_data", activeModesJson);
                // commit writes synchronously, so the data is stored before finish runs.
                prefsEditor.commit();

                // The caller tells OK from Cancel by these flags (1 here, 0 on cancel), because
                // both report RESULT_OK.
                launchIntent.setFlags(1);
                setResult(RESULT_OK, launchIntent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved on cancel, so toggles and picks made on this screen are dropped
                // and the stored JSON stays as it was.
                launchIntent.setFlags(0);
                setResult(RESULT_OK, launchIntent);
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(BT_Advance_Customized_Mode.this);
               finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        super.onDestroy();
        try {
            releaseViews(findViewById(R.id.llbat_advaance_setting));
        } catch (Exception e) {
            Log.e("llbat_advaance_setting scren Error in onDestroy", e.toString());
        }
    }
}
