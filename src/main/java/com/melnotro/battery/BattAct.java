/*
 * Shows the battery charge as a percentage and as a fill bar sized to the level, plus the charging
 * status. Both refresh from ACTION_BATTERY_CHANGED while the screen is resumed. The receiver
 * copies every extra into PowerSaver.savedState, and onCreate sets PowerSaver.statusCode and
 * keyMap, which is state other code reads. A tap on the power-saving row applies or undoes the
 * mode stored under "mode" and flips "modeflag" in the default preferences. The tab rows replace
 * this screen with another tab.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.kaiboyule.c11120001.R;
import com.melnotro.adcontroller.BannerAdController;

/**
 * Battery home, the first of the four battery tabs: charge level and status from the sticky
 * battery broadcast, the power-saving switch for the mode chosen in the Mode tab, and the way to
 * the battery settings. It keeps the state the other tabs and the status notification read.
 */
public class BattAct extends Activity {
    private TextView batteryText;
    private TextView statusText;
    private TextView powerSavingText;
    private ImageView powerSavingIcon;
    private FrameLayout fillRect;
    private int totalWidth;
    private SharedPreferences prefs;
    private BannerAdController adController;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra is copied into the shared PowerSaver.savedState before the views change.
            // An absent extra is stored as 0, or as null for technology.
            PowerSaver.savedState.health = intent.getIntExtra("health", 0);
            PowerSaver.savedState.level = intent.getIntExtra("level", 0);
            PowerSaver.savedState.plugged = intent.getIntExtra("plugged", 0);
            PowerSaver.savedState.scale = intent.getIntExtra("scale", 0);
            PowerSaver.savedState.status = intent.getIntExtra("status", 0);
            PowerSaver.savedState.technology = intent.getStringExtra("technology");
            PowerSaver.savedState.temperature = intent.getIntExtra("temperature", 0);
            PowerSaver.savedState.voltage = intent.getIntExtra("voltage", 0);
            showLevel(PowerSaver.savedState.level, PowerSaver.savedState.scale);
            statusText.setText(BatteryInfoReader.readBatteryInfo(BattAct.this, intent).chargingStatusText);
        }
    };

    private void showLevel(int level, int scale) {
        // A level or scale of zero counts as no reading yet, which also keeps a zero scale from
        // being used as a divisor.
        if (level == 0 || scale == 0) {
            return;
        }
        // Multiplying before dividing keeps integer precision. Level 45 of scale 100 gives 45%,
        // and with totalWidth 300 the fill is 300 × 45 / 100 = 135 px.
        int percent = level * 100 / scale;
        batteryText.setText(percent + "%");
        ViewGroup.LayoutParams params = fillRect.getLayoutParams();
        params.width = totalWidth * level / scale;
        fillRect.setLayoutParams(params);
    }

    // The mode chosen in the Mode tab, with its state as the status notification shows it
    private void showPowerSaving() {
        // The defaults, mode 1 and off, match the fallbacks in togglePowerSaving.
        int mode = prefs.getInt("mode", 1);
        boolean on = prefs.getBoolean("modeflag", false);
        String name;
        if (mode == 2) {
            name = getString(R.string.Sleep_Mode);
        } else if (mode == 3) {
            name = getString(R.string.Advanced_Customized_Mode);
        } else {
            name = getString(R.string.Super_Power_Saving_Mode);
        }
        powerSavingText.setText(getString(R.string.battery_power_saving, name + " " + (on ? "On" : "Off")));
        powerSavingIcon.setImageResource(on ? R.drawable.on_btn : R.drawable.off_btn);
    }

    // Mode 1 is super power saving, 2 sleep, 3 the customized profile saved by the Mode tab
    private void togglePowerSaving() {
        boolean on = prefs.getBoolean("modeflag", false);
        int sizeFlag = PowerSaver.statusCode;
        if (on) {
            // When the mode is on, every mode is undone the same way: by going back to normal mode
            // with the screen size class.
            PowerSaver.enableNormalMode(this, sizeFlag);
        } else {
            int mode = prefs.getInt("mode", 1);
            if (mode == 2) {
                PowerSaver.enableExtremePowerSave(this, sizeFlag);
            } else if (mode == 3) {
                // The custom profile is stored as JSON. When the entry is missing, "{}" parses
                // into a BatteryPrefs with its field defaults.
                BatteryPrefs adMode = new Gson().fromJson(prefs.getString("adMode_data", "{}"), BatteryPrefs.class);
                PowerSaver.applyProfile(this, adMode.bluetoothEnabled, adMode.sound, adMode.level, adMode.scale, sizeFlag);
            } else {
                PowerSaver.enableBalancedPowerSave(this, sizeFlag);
            }
        }
        // The flag flips only after a mode has been applied. The row and the status notification
        // are then redrawn from it.
        prefs.edit().putBoolean("modeflag", !on).commit();
        showPowerSaving();
        PowerSaver.updateNotificationService(this);
    }

    private void openTab(Class<?> tab) {
        startActivity(new Intent(this, tab));
        // Finishing keeps the tabs from stacking: each tab replaces the current one, with no
        // transition animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView. With the overlay, the
        // transparent action bar sits on top of the content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
        setContentView(R.layout.bt_battery);
        findViewById(R.id.llbattery_home).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        findViewById(R.id.btab1).setBackgroundResource(R.drawable.gradient_header_tab);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Labels of the plug types that BT_Charge shows, by EXTRA_PLUGGED value
        PowerSaver.keyMap.put("1", "AC");
        PowerSaver.keyMap.put("2", "USB");
        PowerSaver.keyMap.put("4", "Wireless");

        // Screen size class, as the widget works it out: 4 xlarge, 3 large, 2 normal, 1 small
        int sizeFlag = prefs.getInt("devicesize_flag", 0);
        // A value of 0 means the class has not been computed. It is derived once from the screen
        // layout and cached; any unmatched size counts as normal (2).
        if (sizeFlag == 0) {
            int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            sizeFlag = size == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 4 : size == Configuration.SCREENLAYOUT_SIZE_LARGE ? 3
                    : size == Configuration.SCREENLAYOUT_SIZE_SMALL ? 1 : 2;
            prefs.edit().putInt("devicesize_flag", sizeFlag).commit();
        }
        // Stored for the PowerSaver calls in togglePowerSaving, which pass it on.
        PowerSaver.statusCode = sizeFlag;

        // The power-saving modes write system settings, which needs its own grant from API 23 on
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The grant screen opens on every launch while the grant is missing, and onCreate
            // carries on without waiting for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Log.e("BattAct", "Above 23 perm requested");
        }

        batteryText = (TextView) findViewById(R.id.txtbattery_text);
        statusText = (TextView) findViewById(R.id.txtbattery_status);
        powerSavingText = (TextView) findViewById(R.id.txtpowersaving_mode);
        powerSavingIcon = (ImageView) findViewById(R.id.imgpowersaving);
        fillRect = (FrameLayout) findViewById(R.id.llbatteryfill);
        // The fill's full width is read from the layout parameters before layout, so it is the
        // width the layout file sets; showLevel scales it.
        totalWidth = fillRect.getLayoutParams().width;
        showPowerSaving();

        findViewById(R.id.llpowersaving).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePowerSaving();
            }
        });
        findViewById(R.id.llbattery_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BattAct.this, BT_Setting.class));
            }
        });
        ((LinearLayout) findViewById(R.id.llCharge)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(BT_Charge.class);
            }
        });
        ((LinearLayout) findViewById(R.id.llMode)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(BT_Mode_Setting_List.class);
            }
        });
        ((LinearLayout) findViewById(R.id.llbatttery_Details)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(BT_Details.class);
            }
        });

        // The ads SDK is initialized before the banner controller is created and placed in
        // act_upper_layout.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adController = new BannerAdController(this);
        adController.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);

        // Refreshes the status notification with the current state on every creation.
        PowerSaver.updateNotificationService(this);
    }

    @Override
    protected void onResume() {
        // The ad is resumed and paused with the screen and destroyed with it in onDestroy.
        adController.resumeAd();
        super.onResume();
        // The mode may have changed in another tab, so the row is redrawn on every resume.
        showPowerSaving();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last broadcast at once and
        // the screen fills without waiting. onPause unregisters it, pairing each registration.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        adController.pauseAd();
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adController.destroyAd();
        super.onDestroy();
    }
}
