/*
 * Confirms and applies a sleep mode that cuts power use through system settings, then reports the
 * choice back to the activity that launched it. onCreate reads devicesize_flag from the default
 * preferences to hide rows that do not apply. The OK handler then runs a fixed sequence: silent
 * ringer, low brightness, mobile data off for flag values below 3, airplane mode on below API 17,
 * Wi-Fi off, Bluetooth off, and a 15 second screen timeout. Most steps sit in their own try block,
 * so a failure is logged and the next step still runs. OK and cancel both return RESULT_OK on the
 * launching intent and differ only in its flags, 1 or 0.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

public class BT_Sleep_Mode extends Activity {

    private Button okButton, cancelButton;
    private Intent intent;
    private SharedPreferences preferences;
    private  SharedPreferences.Editor editor;
    protected BluetoothAdapter bluetoothAdapter;
    private LinearLayout mobileDataLayout, flightModeLayout, vibrateLayout, phoneOnLayout;
    /**
     * This is read from preferences with a default of 0. Values of 3 or more hide the phone rows
     * and skip the mobile data step.
     */
    private int deviceSizeFlag;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    /**
     * Holds the system brightness read just before it is lowered, or 0 when that setting cannot be
     * read.
     */
    private int savedBrightness;
    private boolean airplaneModeOn;
     private AudioManager audio;
    protected WifiManager wifiManager;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }

        getActionBar() .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        setContentView(R.layout.bt_sleep_mode);

        intent = getIntent();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);

        okButton = (Button) findViewById(R.id.btnsleepmodeok);
        cancelButton = (Button) findViewById(R.id.btnsleepmodecancel);
        mobileDataLayout = (LinearLayout) findViewById(R.id.llmobile_data);
        flightModeLayout = (LinearLayout) findViewById(R.id.llflight_mode);
        vibrateLayout = (LinearLayout) findViewById(R.id.llvibrate);
        phoneOnLayout = (LinearLayout) findViewById(R.id.llphone_on);
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        window = getWindow();
        windowParams = window.getAttributes();

        // With a flag of 3 or more the mobile data, vibrate and phone rows are hidden. In both
        // branches the flight mode row is hidden on API 17 and later, where the OK handler does
        // not touch airplane mode.
        if(deviceSizeFlag >= 3){
            mobileDataLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
            phoneOnLayout.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                flightModeLayout.setVisibility(View.GONE);
            }
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                flightModeLayout.setVisibility(View.GONE);
            }
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The ringer goes silent first, outside any try block, for every device size.
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    try {
                        savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                        // 0.1 of full brightness takes effect on this window at once. The system
                        // value 25 on the 0 to 255 scale is about the same fraction (25/255 ≈ 0.1)
                        // and applies to the device after this window closes.
                        windowParams.screenBrightness = 0.1f;
                        window.setAttributes(windowParams);
                        Log.e("SysBackLightValue", "25");
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        Log.e("SettingNotFoundException", e.toString());
                        savedBrightness = 0;
                        Toast.makeText(BT_Sleep_Mode.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
                    }
                    // Only flag values below 3 try to turn mobile data off, and only when
                    // PowerSaver reports it as on. Any exception is logged and the sequence
                    // continues.
                    if(deviceSizeFlag < 3) {
                        try {
                            if (PowerSaver.isMobileDataEnabled(BT_Sleep_Mode.this)) {
                                PowerSaver.setMobileData(false, BT_Sleep_Mode.this);
                            }
                        } catch (Exception e) {
                            Log.e("mobiledata", e.toString());
                        }
                        // Airplane mode is written through Settings.System only below API 17. The
                        // setting reads as 1 or not, with 0 when absent. If it is off, the code
                        // writes 1 and broadcasts the airplane mode action with state true; if it
                        // is already on, it is left alone.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = Settings.System.getInt(getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                Log.e("flightmode_enable", "" + airplaneModeOn);
                                if (!airplaneModeOn) {
                                    if (Build.VERSION.SDK_INT < 17) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        sendBroadcast(intent);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }
                    }else{
                        // Flag values of 3 or more run the same airplane mode step, without the
                        // mobile data step.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = Settings.System.getInt(getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                Log.e("flightmode_enable", "" + airplaneModeOn);
                                if (!airplaneModeOn) {
                                    if (Build.VERSION.SDK_INT < 17) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        sendBroadcast(intent);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }
                    }

                    wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    // Wi-Fi is switched off only if it is currently on.
                    if (wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                    }

                    try {
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                        if (bluetoothAdapter != null) {
                            int bluetoothState = bluetoothAdapter.getState();

                            // Only STATE_ON leads to disable. Turning on, off and any other state
                            // leave Bluetooth as it is. A null adapter, meaning the device reports
                            // none, skips this step.
                            if (bluetoothState == BluetoothAdapter.STATE_ON)
                                bluetoothAdapter.disable();
                            else if (bluetoothState == BluetoothAdapter.STATE_TURNING_ON)
                                ;
                            else if (bluetoothState == BluetoothAdapter.STATE_OFF)
                                ;
                            else
                                ;
                        }
                    } catch (Exception e) {
                        Log.e("bluetooth_disable", e.toString());
                    }
                    // 15 * 1000 = 15000 milliseconds, the unit in which SCREEN_OFF_TIMEOUT is
                    // stored.
                    int newTimeout = 15 * 1000;
                    int screenTimeoutMillis = 0;
                    try {
                        screenTimeoutMillis = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        Log.e("newTimeoutTime", "" + newTimeout);
                        Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, newTimeout);
                        // The timeout is read again after writing, so the log shows the value
                        // actually stored.
                        screenTimeoutMillis = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        Log.e("screenTimeoutMillis", "" + screenTimeoutMillis);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
                    }

                // Flags 1 on the launching intent tells the caller the mode was applied, since the
                // result code is RESULT_OK for both buttons.
                intent.setFlags(1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags 0 tells the caller the user cancelled; this handler changes no system
                // setting.
                intent.setFlags(0);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


    }
}
