/*
 * Shows battery details and keeps them current. A receiver registered in onCreate for
 * battery-change broadcasts copies each broadcast's extras into fields and into
 * PowerSaver.savedState. It then fills six labels from the BatteryInfo that BatteryInfoReader
 * builds from the same intent. onCreate also styles the window, shows the device name and a banner
 * ad, and wires three tab rows that each replace this activity with another screen. The receiver
 * stays registered from onCreate until onDestroy, and the banner ad follows the activity's pause,
 * resume and destroy calls.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

public class BT_Details extends FragmentActivity {
    TextView deviceName;
    private LinearLayout batteryLayout, chargeLayout, modeLayout,batteryDetailsLayout,tabLayout,detailsLayout;
    private ImageView batteryIcon, chargeIcon, modeIcon;
    private BannerAdController adController;
    /**
     * Raw battery extras from the latest broadcast, kept so they can be copied into
     * PowerSaver.savedState. Each int falls back to 0 when the broadcast lacks that extra.
     */
    private int health;
    private int iconSmall;
    private int plugged;
    private boolean present;
    BatteryInfo batteryinfo;
    private String technology;
    private int temperature;
    private int voltage;
    /**
     * Starts at 0, so it reads 0 until the first broadcast arrives.
     */
    private int level = 0;
    private int scale;
    private ViewPager pager;
    private int deviceSizeFlag;
    private float density;
    private int status;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private FragmentManager FM;
    private Animation slide_to_right;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering this receiver delivers the last
     * battery state at once. The labels therefore fill as soon as the screen opens, and again on
     * every later change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context arg0, Intent intent) {
            health = intent.getIntExtra("health", 0);
            Log.e("health", ""+health);
            iconSmall = intent.getIntExtra("icon-small", 0);
            Log.e("icon_small", ""+iconSmall);
            plugged = intent.getIntExtra("plugged", 0);
            Log.e("plugged", ""+plugged);
            // Unlike the int extras, these two are read through getExtras() with no default.
            // present is false and technology is null when the extra is absent.
            present = intent.getExtras().getBoolean("present");
            Log.e("present", ""+present);
            technology = intent.getExtras().getString("technology");
            Log.e("technology", ""+technology);
            temperature = intent.getIntExtra("temperature", 0);
            Log.e("temperature", ""+temperature);
            voltage = intent.getIntExtra("voltage", 0);
            Log.e("voltage", ""+voltage);
             level = intent.getIntExtra("level", 0);
            Log.e("level", ""+level);
            status = intent.getIntExtra("status", 0);
            Log.e("status", ""+status);
            scale = intent.getIntExtra("scale", 0);
            Log.e("scale", ""+scale);

            // The same fields BT_Charge keeps, so each tab starts from the last broadcast.
            PowerSaver.savedState.health = health;
            PowerSaver.savedState.level = level;
            PowerSaver.savedState.plugged = plugged;
            PowerSaver.savedState.scale = scale;
            PowerSaver.savedState.status = status;
            PowerSaver.savedState.technology = technology;
            PowerSaver.savedState.temperature = temperature;
            PowerSaver.savedState.voltage = voltage;

            // Labels are looked up again on every broadcast. If reading the info or setting a
            // label throws, the empty catch ends the update early. Labels already set keep the new
            // text and the rest keep the old.
            try {
                batteryinfo = BatteryInfoReader.readBatteryInfo(BT_Details.this, intent);
                BT_Details _this = BT_Details.this;
                BatteryInfo _info = batteryinfo;
                // These locals shadow the fields health, temperature, voltage and level. Inside
                // this block those names mean views, not the stored ints.
                TextView chargingType = (TextView) _this.findViewById(R.id.txtBatteryInfoCharging);
                TextView techonology = (TextView) _this.findViewById(R.id.txtBatteryInfoTechnology);
                TextView health = (TextView) _this.findViewById(R.id.txtBatteryInfoHealth);
                TextView temperature = (TextView) _this.findViewById(R.id.txtBatteryInfoTemperature);
                TextView voltage = (TextView) _this.findViewById(R.id.txtBatteryInfoVoltage);
                TextView level = (TextView) _this.findViewById(R.id.txtBatteryInfoLevel);
                level.setText(_info.levelText);
                chargingType.setText(_info.chargingStatusText);
                techonology.setText(_info.technology);
                health.setText(_info.healthText);
                temperature.setText(_info.temperatureText);
                voltage.setText(_info.voltageText);

            } catch (Exception localException) {
            }
        }
    };

    /**
     * Upper-cases only the first character and leaves the rest as is. For example, "maker" becomes
     * "Maker" and "Maker" is returned unchanged. Both null and "" give "".
     */
    private static String capitalize(String s) {
        if ((s == null) || (s.length() == 0)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * Sends a plain-text share through a system chooser so the user picks the target app.
     */
    public void Share(View view) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide what to do with
        // it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        // The body and the package name are joined with no separator, so any spacing must already
        // be in the body string.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getWindow().requestFeature(9);
        // "#00000000" is a fully transparent ARGB colour, so the action bar shows no background of
        // its own.
        this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // setStatusBarColor exists only from API 21. It takes effect only with the
        // draws-system-bar-backgrounds flag set and the translucent-status flag cleared, hence the
        // two flag calls before it.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(BT_Details.this,R.color.ku_dark));
        }
        setContentView(R.layout.bt_details);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        detailsLayout=(LinearLayout)findViewById(R.id.llbt_details);
        slide_to_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // Plays the slide-in once, when the screen is created.
        detailsLayout.startAnimation(slide_to_right);
        deviceSizeFlag = prefs.getInt("devicesize_flag", 0);

        pager = (ViewPager) findViewById(R.id.pager);
        density = getResources().getDisplayMetrics().density;
        FM = getSupportFragmentManager();
        deviceName = (TextView) findViewById(R.id.devicename);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids printing the maker twice. A model "Maker X1" from maker "Maker" shows "Maker
        // X1", while model "X1" from maker "maker" shows "Maker X1". The match is case-sensitive,
        // so "maker" against model "Maker X1" shows "Maker Maker X1".
        if (model.startsWith(manufacturer)) {
            deviceName.setText(capitalize(model));
        } else {
            deviceName.setText(capitalize(manufacturer) + " " + model);
        }
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        adController = new BannerAdController(this);
        // The banner goes into the act_upper_layout container. adController is later paused,
        // resumed and destroyed with this activity.
        adController.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);
        batteryIcon = (ImageView) findViewById(R.id.imgbtnBattery);
        chargeIcon = (ImageView) findViewById(R.id.imgbtnCharge);
        modeIcon = (ImageView) findViewById(R.id.imgbtnMode);
        batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
        chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
        modeLayout = (LinearLayout) findViewById(R.id.llMode);
        batteryDetailsLayout=(LinearLayout)findViewById(R.id.llbatttery_Details);
        tabLayout=(LinearLayout)findViewById(R.id.btab4);
        // Highlights this screen's own tab header.
        tabLayout.setBackgroundResource(R.drawable.gradient_header_tab);
        // Each tab row starts its screen and finishes this one, so tab screens replace each other
        // instead of stacking.
        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BT_Details.this.startActivity(new Intent(BT_Details.this, BattAct.class));
                BT_Details.this.finish();
                // Called right after startActivity and finish, so it turns off the switch
                // animation and the tab change looks instant.
                overridePendingTransition(0, 0);
            }
        });
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BT_Details.this.startActivity(new Intent(BT_Details.this, BT_Charge.class));
                BT_Details.this.finish();
                overridePendingTransition(0, 0);
            }
        });
        modeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                BT_Details.this.startActivity(new Intent(BT_Details.this, BT_Mode_Setting_List.class));

                BT_Details.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        // Paired with the unregisterReceiver call in onDestroy. Registering again without
        // unregistering would leave a second receiver updating the same labels.
        registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before the receiver is removed. unregisterReceiver throws if the
        // receiver is not registered, so the call is wrapped and the error is only logged.
        adController.destroyAd();
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            Log.e("Receiver Exception", e.toString());
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // The ad is paused before the activity itself pauses.
        adController.pauseAd();
        super.onPause();

    }

    @Override
    public void onResume() {
        // The ad resumes before the activity's own resume.
        adController.resumeAd();
        super.onResume();
        try {
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        } catch (Exception ec) {

        }
    }
}
