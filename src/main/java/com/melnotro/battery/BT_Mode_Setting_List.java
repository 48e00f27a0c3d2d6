/*
 * Lists three power-saving modes, marks the stored one with a tick, and opens a detail screen when
 * a mode row is tapped. The choice is stored in default SharedPreferences under "mode": 1 is super
 * power saving, 2 is sleep and 3 is advanced customized. onCreate draws the ticks from that value.
 * onActivityResult rewrites the value and the ticks when a detail screen confirms a mode, then
 * calls PowerSaver.updateNotificationService. onCreate also asks for write-settings access on API
 * 23 and up, counts connected launches in PowerSaver.pendingCount, enlarges text when
 * PowerSaver.statusCode exceeds 3, shows a banner ad, and wires three tab rows that replace this
 * screen.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

public class BT_Mode_Setting_List extends Activity {
    private ConnectivityManager conMan;
    private BannerAdController bannerController;
    private LinearLayout batteryLayout, chargeLayout, detailsLayout,
            advancedModeLayout, sleepModeLayout, superPowerLayout, modeLayout,
            tabLayout;
    private ImageView powerSaveIcon, advanceIcon, sleepIcon, batteryIcon,
            chargeIcon, detailsIcon;
    private TextView savingModeText, savingModeDataText, sleepModeText,
            sleepModeDataText, customizedModeText, customizedModeDataText;
    private SharedPreferences prefs;
    /**
     * A single editor made in onCreate and reused for every mode write in onActivityResult.
     */
    private SharedPreferences.Editor editor;

    /**
     * Walks the view tree depth first. It clears each background's drawable callback so the
     * drawable no longer points back at its view, then empties each group. Children are visited
     * before removeAllViews; after removal getChildCount would be 0 and no child would be reached.
     */
    private void releaseViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void Share(View view) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide what to do with
        // it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * requestCode is not checked. All three mode screens are started with code 0, and any
     * RESULT_OK they return is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            String modeName = data.getStringExtra("Mode");
            Log.e("Mode", modeName);
            // The result intent's flags carry the confirmation. A mode is applied only when the
            // flags equal exactly 1.
            int modeFlag = data.getFlags();
            Log.e("flag", String.valueOf(modeFlag));
            // At most one branch matches, since the names differ. For example, name "sleep_mode"
            // (the case is ignored) with flags 1 ticks the sleep icon, clears the others and
            // stores mode 2. The same name with flags 0 changes nothing.
            if ((modeName.equalsIgnoreCase("Super_Power_Saving_Mode"))
                    && (modeFlag == 1)) {
                powerSaveIcon.setBackgroundResource(R.drawable.tick_on);
                advanceIcon.setBackgroundResource(R.drawable.tick_off);
                sleepIcon.setBackgroundResource(R.drawable.tick_off);
                editor.putInt("mode", 1);
                editor.putBoolean("modeflag", true);
                // commit writes synchronously, so "mode" and "modeflag" are stored before the
                // notification service update is called.
                editor.commit();
                PowerSaver.updateNotificationService(this);
            }
            if ((modeName.equalsIgnoreCase("Sleep_Mode")) && (modeFlag == 1)) {
                sleepIcon.setBackgroundResource(R.drawable.tick_on);
                powerSaveIcon.setBackgroundResource(R.drawable.tick_off);
                advanceIcon.setBackgroundResource(R.drawable.tick_off);
                editor.putInt("mode", 2);
                editor.putBoolean("modeflag", true);
                editor.commit();
                PowerSaver.updateNotificationService(this);
            }
            if ((modeName.equalsIgnoreCase("Advance_Customized_Mode"))
                    && (modeFlag == 1)) {
                advanceIcon.setBackgroundResource(R.drawable.tick_on);
                powerSaveIcon.setBackgroundResource(R.drawable.tick_off);
                sleepIcon.setBackgroundResource(R.drawable.tick_off);
                editor.putInt("mode", 3);
                editor.putBoolean("modeflag", true);
                editor.commit();
                PowerSaver.updateNotificationService(this);
            }

        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getWindow().requestFeature(9);
        this.getActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(BT_Mode_Setting_List.this,R.color.ku_dark));
        }

        setContentView(R.layout.bt_mode_setting_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        batteryIcon = (ImageView) findViewById(R.id.imgbtnBattery);
        chargeIcon = (ImageView) findViewById(R.id.imgbtnCharge);
        detailsIcon = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
        batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
        chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
        modeLayout = (LinearLayout) findViewById(R.id.llMode);
        detailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);
        // From API 23, changing system settings needs the user to grant write access in the system
        // settings screen for this package. The screen opens on top, and this activity carries on
        // setting itself up either way.
        if (Build.VERSION.SDK_INT >= 23) { // Marshmallow
            if (Settings.System.canWrite(this)) {
                Log.e("BattAct", "Above 23 Now Good to Go");
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log.e("BattAct", "Above 23 perm requested");
            }
        }
        tabLayout = (LinearLayout) findViewById(R.id.btab3);
        tabLayout.setBackgroundResource(R.drawable.gradient_header_tab);
        superPowerLayout = (LinearLayout) findViewById(R.id.llSuper_Power_Saving_Mode);
        sleepModeLayout = (LinearLayout) findViewById(R.id.llSleep_Mode);
        advancedModeLayout = (LinearLayout) findViewById(R.id.llAdvanced_Customized_Mode);
        powerSaveIcon = (ImageView) findViewById(R.id.imgpowersave);
        advanceIcon = (ImageView) findViewById(R.id.imgadvance);
        sleepIcon = (ImageView) findViewById(R.id.imgsleepmode);
        savingModeText = (TextView) findViewById(R.id.txtsavingmode);
        savingModeDataText = (TextView) findViewById(R.id.txtsavingmodedata);
        sleepModeText = (TextView) findViewById(R.id.txtsleepmode);
        sleepModeDataText = (TextView) findViewById(R.id.txtsleepmodedata);
        customizedModeDataText = (TextView) findViewById(R.id.txtcustomizedmodedata);
        customizedModeText = (TextView) findViewById(R.id.txtcustomizedmode);
        savingModeText.setTypeface(null, Typeface.BOLD);
        sleepModeText.setTypeface(null, Typeface.BOLD);
        customizedModeText.setTypeface(null, Typeface.BOLD);

        conMan = (ConnectivityManager) BT_Mode_Setting_List.this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // pendingCount goes up once per creation of this screen, and only when an active network
        // is both available and connected. With no active network, getActiveNetworkInfo returns
        // null and the count is left alone.
        if (conMan.getActiveNetworkInfo() != null) {
            if ((conMan.getActiveNetworkInfo().isAvailable())
                    && (conMan.getActiveNetworkInfo().isConnected())) {
                Log.e("Constant_Data.infocounter", ""
                        + PowerSaver.pendingCount);
                PowerSaver.pendingCount++;
            }
        }
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time. At statusCode 3 or below, the layout's own sizes stay.
        if (PowerSaver.statusCode > 3) {
            savingModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));
            sleepModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));

            customizedModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textextralargesize));

            savingModeDataText
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));
            sleepModeDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));

            customizedModeDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textlargesize));

        }
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        bannerController = new BannerAdController(this); // Initiate Banner ad
        // While Activity
        bannerController.bannerAdInRelativeLayout(R.id.act_upper_layout,
                AdSize.BANNER);
        // With nothing stored the default is 1, so super power saving shows as ticked. A stored
        // value other than 1–3 leaves all three icons as the layout draws them.
        int mode = prefs.getInt("mode", 1);
        if (mode == 1) {
            powerSaveIcon.setBackgroundResource(R.drawable.tick_on);
            advanceIcon.setBackgroundResource(R.drawable.tick_off);
            sleepIcon.setBackgroundResource(R.drawable.tick_off);
        }
        if (mode == 2) {
            powerSaveIcon.setBackgroundResource(R.drawable.tick_off);
            advanceIcon.setBackgroundResource(R.drawable.tick_off);
            sleepIcon.setBackgroundResource(R.drawable.tick_on);
        }
        if (mode == 3) {
            powerSaveIcon.setBackgroundResource(R.drawable.tick_off);
            advanceIcon.setBackgroundResource(R.drawable.tick_on);
            sleepIcon.setBackgroundResource(R.drawable.tick_off);
        }
        // Each mode row opens its detail screen for a result. The "Mode" extra carries the same
        // name that onActivityResult matches on.
        superPowerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(BT_Mode_Setting_List.this,
                        BT_Super_Power_Saving_Mode.class);
                intent.putExtra("Mode", "Super_Power_Saving_Mode");
                startActivityForResult(intent, 0);
            }
        });
        sleepModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(BT_Mode_Setting_List.this,
                        BT_Sleep_Mode.class);
                intent.putExtra("Mode", "Sleep_Mode");
                startActivityForResult(intent, 0);
            }
        });
        advancedModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(BT_Mode_Setting_List.this,
                        BT_Advance_Customized_Mode.class);
                intent.putExtra("Mode", "Advance_Customized_Mode");
                startActivityForResult(intent, 0);
            }
        });
        // Tab rows start their screen and finish this one. overridePendingTransition(0, 0) right
        // after turns off the switch animation.
        batteryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                BT_Mode_Setting_List.this.startActivity(new Intent(
                        BT_Mode_Setting_List.this, BattAct.class));
                BT_Mode_Setting_List.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        detailsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                BT_Mode_Setting_List.this.startActivity(new Intent(
                        BT_Mode_Setting_List.this, BT_Details.class));

                BT_Mode_Setting_List.this.finish();
                overridePendingTransition(0, 0);
            }
        });
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                BT_Mode_Setting_List.this.startActivity(new Intent(
                        BT_Mode_Setting_List.this, BT_Charge.class));
                BT_Mode_Setting_List.this.finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        bannerController.destroyAd();
        // The ad is destroyed first. Both gc calls only request a collection.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();

        try {
            // The view tree is released after super.onDestroy. Any exception here, for example a
            // missing ll_bat_mode_list view, is logged and does not stop destruction.
            releaseViews(findViewById(R.id.ll_bat_mode_list));

        } catch (Exception e) {
            Log.e("ll_bat_mode_list scren Error in onDestroy", e.toString());
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity pauses.
        bannerController.pauseAd();
        super.onPause();

    }

    @Override
    public void onResume() {
        // The ad resumes before the activity's own resume.
        bannerController.resumeAd();
        super.onResume();
    }
}
