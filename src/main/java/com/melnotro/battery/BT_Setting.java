/*
 * Shows a settings screen with three on/off rows stored in the default shared preferences:
 * charging sound, battery status notification and starting the app on charging. onCreate reads
 * each stored flag with its own default and shows the matching on or off image. It then wires each
 * row so that a tap reads the current stored value, writes its inverse and swaps the image. Each
 * tap then calls PowerSaver.updateNotificationService. The stored preferences, not the boolean
 * fields, decide each toggle, and one shared editor commits every change.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class BT_Setting extends Activity {

    private SharedPreferences preferences;
    private  SharedPreferences.Editor editor;
    BattAct battAct;
    private LinearLayout llBattery_Status_Notification, llStart_App_on_Charging, llCharging_sound;
    private ImageView imgBattery_Status_Notification, imgStart_App_on_Charging, imgCharging_sound;
    /**
     * Cached flags. Each click handler reloads its flag from preferences before flipping it, so
     * these fields only mirror the last value read.
     */
    private boolean sound, startApp, batNoti;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overlay mode must be requested before setContentView, or requestFeature throws. It lets
        // content draw under the action bar, which the next line makes fully transparent.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar() .setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        // On Lollipop and later the window must draw system bar backgrounds, with translucent
        // status cleared, for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }

        setContentView(R.layout.bt_setting);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and reused by all three click handlers for every write.
        editor = preferences.edit();

        // These defaults apply when a key has never been stored, so a fresh install shows the
        // notification row as on and the other two rows as off.
        startApp = preferences.getBoolean("Start_App_on_Charging", false);
        batNoti = preferences.getBoolean("Battery_Status_Notification", true);
        sound = preferences.getBoolean("sound", false);

        ImageView imgsettingicon;
        imgsettingicon = (ImageView) findViewById(R.id.imgsettingicon);
        TextView txtinfoname = (TextView) findViewById(R.id.txtinfoname);
        txtinfoname.setText(getString(R.string.action_settings));

        imgsettingicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header icon acts as a back button and closes this screen without writing
                // anything.
                finish();
            }
        });

        battAct = new BattAct();

        llBattery_Status_Notification = (LinearLayout) findViewById(R.id.llBattery_Status_Notification);
        llStart_App_on_Charging = (LinearLayout) findViewById(R.id.llStart_App_on_Charging);
        llCharging_sound = (LinearLayout) findViewById(R.id.llCharging_sound);
        imgStart_App_on_Charging = (ImageView) findViewById(R.id.imgStart_App_on_Charging);
        imgBattery_Status_Notification = (ImageView) findViewById(R.id.imgBattery_Status_Notification);
        imgCharging_sound = (ImageView) findViewById(R.id.imgCharging_sound);

        if(sound){
            imgCharging_sound.setImageResource(R.drawable.on_btn);
        }else{
            imgCharging_sound.setImageResource(R.drawable.off_btn);
        }

        if(startApp){
            imgStart_App_on_Charging.setImageResource(R.drawable.on_btn);
        }else{
            imgStart_App_on_Charging.setImageResource(R.drawable.off_btn);
        }

        if(batNoti){
            imgBattery_Status_Notification.setImageResource(R.drawable.on_btn);
        }else{
            imgBattery_Status_Notification.setImageResource(R.drawable.off_btn);
        }

        llCharging_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the stored value rather than trusting the field, so the toggle
                // follows the preference even if it changed elsewhere. A stored true becomes false
                // with the off image, and a stored false becomes true with the on image.
                sound = preferences.getBoolean("sound", false);
                if(sound) {
                    imgCharging_sound.setImageResource(R.drawable.off_btn);
                    editor.putBoolean("sound", false);
                    // commit writes synchronously, so the new value is already stored when
                    // updateNotificationService runs on the next line.
                    editor.commit();
                    PowerSaver.updateNotificationService(BT_Setting.this);
                }else{
                    editor.putBoolean("sound", true);
                    editor.commit();
                    imgCharging_sound.setImageResource(R.drawable.on_btn);
                    PowerSaver.updateNotificationService(BT_Setting.this);
                }
            }
        });

        llBattery_Status_Notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same flip as the sound row, but a missing key counts as true, so the
                // first tap on a fresh install turns the notification off.
                batNoti = preferences.getBoolean("Battery_Status_Notification", true);
                if(batNoti) {
                    imgBattery_Status_Notification.setImageResource(R.drawable.off_btn);
                    editor.putBoolean("Battery_Status_Notification", false);
                    editor.commit();
                    PowerSaver.updateNotificationService(BT_Setting.this);
                }else{
                    editor.putBoolean("Battery_Status_Notification", true);
                    editor.commit();
                    imgBattery_Status_Notification.setImageResource(R.drawable.on_btn);
                    PowerSaver.updateNotificationService(BT_Setting.this);
                }
            }
        });

        llStart_App_on_Charging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key counts as false here, so the first tap on a fresh install turns
                // starting on charging on.
                startApp = preferences.getBoolean("Start_App_on_Charging", false);
                if(startApp) {
                    imgStart_App_on_Charging.setImageResource(R.drawable.off_btn);
                    editor.putBoolean("Start_App_on_Charging", false);
                    editor.commit();
                    PowerSaver.updateNotificationService(BT_Setting.this);
                }else{
                    editor.putBoolean("Start_App_on_Charging", true);
                    editor.commit();
                    imgStart_App_on_Charging.setImageResource(R.drawable.on_btn);
                    PowerSaver.updateNotificationService(BT_Setting.this);
                }
            }
        });
    }
}
