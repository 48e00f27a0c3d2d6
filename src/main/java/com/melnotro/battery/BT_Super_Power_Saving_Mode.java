/*
 * Confirms and applies a super power saving mode through system settings, then reports the choice
 * back to the launching activity. It follows the sleep mode screen in layout, row hiding by
 * devicesize_flag and step order. Its OK handler differs in values: brightness is set to a
 * quarter, and the ringer goes to vibrate with mobile data off only for flag values below 3.
 * Airplane mode is switched off rather than on below API 17, and the screen timeout becomes 30
 * seconds, while Wi-Fi and Bluetooth are turned off as before. Each step is guarded separately so
 * one failure does not stop the rest, and OK returns flags 1 while cancel returns flags 0, both
 * with RESULT_OK.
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

public class BT_Super_Power_Saving_Mode extends Activity {

    protected BluetoothAdapter bluetoothAdapter;
    private SharedPreferences preferences;
    private  SharedPreferences.Editor editor;
    private Button okButton, cancelButton;
    private Intent intent;
    private int deviceSizeFlag;
    private LinearLayout mobileDataLayout, flightModeLayout, vibrateLayout, phoneOnLayout;
    protected WifiManager wifiManager;
    private Window window;
    private WindowManager.LayoutParams windowParams;
    /**
     * savedBrightness holds the brightness read before lowering it, or 0 if that read fails.
     * savedTimeout ends up as the timeout read back after the write.
     */
    private int savedBrightness, savedTimeout;
    private boolean airplaneModeOn;
    private AudioManager audio;
    /**
     * The new screen timeout in milliseconds, assigned in the OK handler.
     */
    private int screenTimeout;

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

        setContentView(R.layout.bt_super_power_saving_mode);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // The default is 0 when nothing is stored, so the phone-only rows and steps apply unless a
        // value of 3 or more was saved.
        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);

        intent = getIntent();
        window = getWindow();
        windowParams = window.getAttributes();
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        okButton = (Button) findViewById(R.id.btnsavingmodeok);
        cancelButton = (Button) findViewById(R.id.btnsavingmodecancel);
        mobileDataLayout = (LinearLayout) findViewById(R.id.llmobile_data);
        flightModeLayout = (LinearLayout) findViewById(R.id.llflight_mode);
        vibrateLayout = (LinearLayout) findViewById(R.id.llvibrate);
        phoneOnLayout = (LinearLayout) findViewById(R.id.llphone_on);

        // With a flag of 3 or more the vibrate, phone and mobile data rows are hidden. In both
        // branches the flight mode row is hidden on API 17 and later, where the OK handler does
        // not touch airplane mode.
        if(deviceSizeFlag >= 3){
            vibrateLayout.setVisibility(View.GONE);
            phoneOnLayout.setVisibility(View.GONE);
            mobileDataLayout.setVisibility(View.GONE);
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
                    try {
                        savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                        // 0.25 of full brightness applies to this window at once. The system value
                        // 63 on the 0 to 255 scale is about the same fraction (63/255 ≈ 0.25) and
                        // applies to the rest of the device.
                        windowParams.screenBrightness = 0.25f;
                        window.setAttributes(windowParams);
                        Log.e("SysBackLightValue", "63");
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 63);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        Log.e("SettingNotFoundException", e.toString());
                        savedBrightness = 0;
                        Toast.makeText(BT_Super_Power_Saving_Mode.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
                    }

                    // The vibrate ringer and the mobile data step run only for flag values below
                    // 3. A ringer failure is ignored without a log, while a mobile data failure is
                    // logged.
                    if(deviceSizeFlag < 3) {
                        try {
                            audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        } catch (Exception e) {
                        }
                        try {
                            if (PowerSaver.isMobileDataEnabled(BT_Super_Power_Saving_Mode.this)) {
                                PowerSaver.setMobileData(false, BT_Super_Power_Saving_Mode.this);
                            }
                        } catch (Exception e) {
                            Log.e("mobiledata", e.toString());
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = Settings.System.getInt(getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                Log.e("flightmode_enable", "" + airplaneModeOn);
                                // Unlike sleep mode, this branch acts only when airplane mode is
                                // on. A stored 1 leads to writing 0 and broadcasting state false,
                                // which turns it off; an off value is left as is.
                                if (airplaneModeOn) {
                                    if (Build.VERSION.SDK_INT < 17) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        sendBroadcast(intent);
                                        Log.e("if", "if");
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }
                    }else{
                        // Flag values of 3 or more run the same airplane mode step, without the
                        // ringer or mobile data changes.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                airplaneModeOn = Settings.System.getInt(getContentResolver(),
                                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                                Log.e("flightmode_enable", "" + airplaneModeOn);
                                if (airplaneModeOn) {
                                    if (Build.VERSION.SDK_INT < 17) {
                                        Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
                                        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                                        intent.putExtra("state", !airplaneModeOn);
                                        sendBroadcast(intent);
                                        Log.e("if", "if");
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

                            // Only STATE_ON leads to disable, and a null adapter skips the step.
                            // Any exception here is ignored without a log.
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
                    }

                    // 30 * 1000 = 30000 milliseconds, the unit in which SCREEN_OFF_TIMEOUT is
                    // stored.
                    screenTimeout = 30 * 1000;
                    try {
                        savedTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        Log.e("newTimeoutTime", "" + screenTimeout);
                        Log.e("screenTimeoutMillis", "" + savedTimeout);
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
                        // The timeout is read back after the write, so the log and savedTimeout
                        // show the value actually stored.
                        savedTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
                        Log.e("screenTimeoutMillis", "" + savedTimeout);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
                    }

                // Flags 1 on the launching intent tells the caller the mode was applied, since
                // both buttons return RESULT_OK.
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
