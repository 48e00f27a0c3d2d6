/*
 * Shows a live battery-charging screen: a fill bar scaled to the charge level, a percent label,
 * the charger type, and three charge stages (fast, full, trickle), one of which is marked as
 * active. While the activity is resumed, a receiver listens for battery-changed broadcasts. Each
 * broadcast's extras are copied into this activity's fields and into the shared
 * PowerSaver.savedState, and then updateChargeDisplay redraws the screen. onResume first redraws
 * from that cached state so a reading appears before any broadcast arrives. onCreate must run
 * first because it sets fillRect, totalWidth and the rotate animation that updateChargeDisplay
 * uses. Touching a stage icon opens a short-lived hint popup, and the tab layouts switch to
 * sibling activities.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;

import java.util.Timer;
import java.util.TimerTask;

public class BT_Charge extends Activity {
    private TextView batteryText;
    private ImageView batteryButton;
    private FrameLayout fillRect;
    private TextView fastcharge_text;
    private TextView fullcharge_text;
    private TextView tricklecharge_text;
    /**
     * Width of the fill bar taken from its layout parameters in onCreate, before any measuring. It
     * is a real pixel count only when the layout gives the bar a fixed width; WRAP_CONTENT or
     * MATCH_PARENT would give the negative framework constants instead.
     */
    private int totalWidth;
    private Intent intent;

    BatteryInfo batteryinfo;

    /**
     * Read from default preferences under "devicesize_flag" with 0 as the default. A value of 3 or
     * more gives the hint arrow a 55 px side margin instead of 30 px.
     */
    private int deviceSizeFlag;
    private Intent serviceIntent;


    private ImageView tricklecharge_icon;
    private ImageView fastcharge_icon;
    private ImageView fullcharge_icon;

    private ImageView tricklecharge_circle;
    private ImageView fastcharge_circle;
    private ImageView fullcharge_circle;


    private LinearLayout fullcharge_line;
    private LinearLayout fastcharge_line;

    TextView chargeStatusText;

    private  ImageView modeButton;
    private  ImageView detailsButton;


    private LinearLayout chargeTab;
    private Animation slideIn;
    private Animation rotate;
    private  SharedPreferences prefs;
    private  SharedPreferences.Editor editor;




    /* Fields from intent */
    private int health;
    /**
     * Filled by BatteryInfoReceiver from the battery broadcast's extras, with 0 as the default for
     * missing ints. Most of these values are only logged and copied into PowerSaver.savedState.
     */
    private int iconSmall;
    private int pluggedType;
    private boolean batteryPresent;
    private String batteryTechnology;
    private int batteryTemperature;
    private int voltage;
    private int batteryLevel = 0;
    private int chargeStatus;
    private int batteryScale;

    /**
     * Integer percent, truncated toward zero, and written by both onReceive and
     * updateChargeDisplay. It alone decides which charge stage is shown as active.
     */
    private int batteryPercent;

    /**
     * Holds at most one hint popup at a time. showHint dismisses the old one before creating a new
     * one, and the timer callback sets this field back to null.
     */
    private PopupWindow pw;
    /**
     * The timer and task that close the current hint popup. Each showHint call cancels the
     * previous timer and replaces both.
     */
    private Timer timer2;
    private TimerTask task2;
    /**
     * Created in onCreate on the UI thread, so work posted from the timer's background thread runs
     * where views may be touched.
     */
    private Handler handler;
    private TextView fastcharge_title;
    private TextView fullcharge_title;
    private TextView tricklecharge_title;
    private View layout;

    private ImageView chargeIcon;
    private TextView chargeTypeText;

    private LinearLayout chargeLayout;
    private LinearLayout batteryLayout;
    private LinearLayout detailsLayout;
    private LinearLayout chargeLayoutLinear;
    private Animation fadeInFadeOut;


    private LinearLayout battery_image;

    private LinearLayout tab2;
    private BannerAdController adController;


    // Scales the fill bar to the battery level and updates the charge stage indicators.
    private void updateChargeDisplay(int level, int scale) {
        Log.e("level", level + "");
        Log.e("scale2", scale + "");
        ViewGroup.LayoutParams params = this.fillRect.getLayoutParams();
        Log.e("params width", this.totalWidth + "");
        // Multiplying before dividing keeps integer precision. For example, totalWidth 300, level
        // 45 and scale 100 give 13500 / 100 = 135 px.
        params.width = (this.totalWidth * level) / scale;
        Log.e("params width", params.width + "");
        this.fillRect.setLayoutParams(params);
        // The percent label is recomputed only when both values are nonzero; otherwise it keeps
        // its previous text. For example, level 45 with scale 200 gives 4500 / 200 = 22%.
        if (!(level == 0 || scale == 0)) {
            this.batteryPercent = (level * 100) / scale;
            this.batteryText.setText(this.batteryPercent + "%");
        }


        // savedState and keyMap are static state shared through PowerSaver. When either is null,
        // the charger label and icon are hidden and the stage views are left as they are.
        if (PowerSaver.savedState != null && PowerSaver.keyMap != null) {

            // Plugged values 0 and 3 both take this branch. It resets every stage to Waiting with
            // the gear image, returns both connector lines to the first color and clears the
            // circle animations.
            if (PowerSaver.savedState.plugged == 0 || PowerSaver.savedState.plugged == 3) {
                chargeTypeText.setVisibility(View.GONE);
                chargeIcon.setVisibility(View.GONE);
                this.fastcharge_text.setText(getString(R.string.Waiting));
                this.fullcharge_text.setText(getString(R.string.Waiting));
                this.tricklecharge_text.setText(getString(R.string.Waiting));
                this.fastcharge_circle.setImageResource(R.drawable.gear_pro);
                this.fullcharge_circle.setImageResource(R.drawable.gear_pro);
                this.tricklecharge_circle.setImageResource(R.drawable.gear_pro);
                fastcharge_icon.setImageResource(R.drawable.fast_charge_32);
                fullcharge_icon.setImageResource(R.drawable.full_charge_32);
                tricklecharge_icon.setImageResource(R.drawable.trickle_32);
                fastcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_first_color));
                fullcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_first_color));
                this.fastcharge_circle.setAnimation(null);
                this.fullcharge_circle.setAnimation(null);
                this.tricklecharge_circle.setAnimation(null);
            }
            
            else {
                chargeTypeText.setVisibility(View.VISIBLE);
                chargeIcon.setVisibility(View.VISIBLE);
                // keyMap is keyed by the plugged value as a decimal string, so plugged 2 looks up
                // "2". The mapped name is shown as-is and also picks the icon case-insensitively;
                // a null or unmatched name falls back to the plug icon.
                String pluggedExtra = PowerSaver.keyMap.get("" + PowerSaver.savedState.plugged);
                chargeTypeText.setText(pluggedExtra);
                if (pluggedExtra != null && pluggedExtra.equalsIgnoreCase("AC")) {
                    chargeIcon.setImageResource(R.drawable.plug_32);
                } else if (pluggedExtra != null && pluggedExtra.equalsIgnoreCase("USB")) {
                    chargeIcon.setImageResource(R.drawable.usb_32);
                } else if (pluggedExtra != null && pluggedExtra.equalsIgnoreCase("Wireless")) {
                    chargeIcon.setImageResource(R.drawable.wifi36);
                } else {
                    chargeIcon.setImageResource(R.drawable.plug_32);
                }
                // The animation is reloaded and restarted on every update, so each battery
                // broadcast restarts the fade on the charger icon.
                fadeInFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_in_fade_out);
                chargeIcon.startAnimation(fadeInFadeOut);

                // Stage thresholds on batteryPercent: 80 or below marks fast as ongoing; 81 to 99
                // marks fast finished and full ongoing; 100 or more marks both finished and
                // trickle ongoing. For example, 85% takes the middle branch and colors the first
                // connector line with the second color.
                if (this.batteryPercent <= 80) {
                    this.fastcharge_text.setText(getString(R.string.Ongoing));
                    fastcharge_circle.setImageResource(R.drawable.gear_pro);
                    // The single rotate Animation loaded in onCreate is attached to whichever
                    // circle is marked ongoing in this branch.
                    fastcharge_circle.setAnimation(rotate);
                    fastcharge_icon.setImageResource(R.drawable.fast_charge_32);
                } else if (this.batteryPercent < 100) {
                    this.fastcharge_text.setText(getString(R.string.Finished));
                    this.fullcharge_text.setText(getString(R.string.Ongoing));
                    fastcharge_circle.setImageResource(R.drawable.gear_pro);
                    this.fullcharge_circle.setImageResource(R.drawable.gear_pro);
                    fastcharge_circle.setAnimation(null);
                    this.fullcharge_circle.setAnimation(rotate);
                    fastcharge_icon.setImageResource(R.drawable.fast_charge_32);
                    fullcharge_icon.setImageResource(R.drawable.full_charge_32);
                    fastcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
                } else {
                    this.fastcharge_text.setText(getString(R.string.Finished));
                    this.fullcharge_text.setText(getString(R.string.Finished));
                    this.tricklecharge_text.setText(getString(R.string.Ongoing));
                    fastcharge_circle.setImageResource(R.drawable.gear_pro);
                    this.fullcharge_circle.setImageResource(R.drawable.gear_pro);
                    this.tricklecharge_circle.setImageResource(R.drawable.gear_pro);
                    fastcharge_circle.setAnimation(null);
                    this.fullcharge_circle.setAnimation(null);
                    this.tricklecharge_circle.setAnimation(rotate);
                    fastcharge_icon.setImageResource(R.drawable.fast_charge_32);
                    fullcharge_icon.setImageResource(R.drawable.full_charge_32);
                    tricklecharge_icon.setImageResource(R.drawable.trickle_32);
                    fastcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
                    fullcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
                }
            }

        } else {
            chargeTypeText.setVisibility(View.GONE);
            chargeIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Registered in onResume and unregistered in onPause and again in onDestroy. Unregistering a
     * receiver that is not registered throws IllegalArgumentException, which the try blocks there
     * catch and log.
     */
    private BroadcastReceiver batteryInfoReceiver = new BatteryInfoReceiver();

    /**
     * Builds a plain-text ACTION_SEND whose subject comes from R.string.subject and whose body is
     * R.string.body followed by R.string.app_pkg_name. The chooser lets the user pick the target
     * app. The View parameter is not read.
     */
    public void Share(View view) {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.subject));
        sendIntent.putExtra("android.intent.extra.TEXT", new StringBuilder(String.valueOf(getString(R.string.body))).append(getString(R.string.app_pkg_name)).toString());
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    // Shows a hint popup below the given view that dismisses itself after two seconds.
    @SuppressLint({"NewApi"})
    public final void showHint(View view, int xPos, int yPos, String hintText) {
        // The popup layout is inflated fresh on every call, so no text or arrow position carries
        // over from an earlier hint.
        this.layout = ((LayoutInflater) getBaseContext().getSystemService("layout_inflater")).inflate(R.layout.bt_hint_popup, null);
        this.layout.findViewById(R.id.custom_toast_main_layout);
        TextView text = (TextView) this.layout.findViewById(R.id.custom_toast_message);
        ImageView arrow = (ImageView) this.layout.findViewById(R.id.imageView_up_arrow);
        // -2 is WRAP_CONTENT for the arrow image. Gravity 3, 17 and 5 are the standard LEFT,
        // CENTER and RIGHT values, which put the arrow under the fast, full or trickle stage. Any
        // other hintText leaves the arrow at default params and keeps the layout's own message
        // text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        if (hintText.equalsIgnoreCase("fastcharge")) {
            text.setText(getString(R.string.Use_Constant));
            params.gravity = 3;
            if (this.deviceSizeFlag >= 3) {
                params.setMargins(55, 0, 0, 0);
            } else {
                params.setMargins(30, 0, 0, 0);
            }
        } else if (hintText.equalsIgnoreCase("fullcharge")) {
            text.setText(getString(R.string.Reduce_charge));
            params.gravity = 17;
        } else if (hintText.equalsIgnoreCase("tricklecharge")) {
            text.setText(getString(R.string.Use_Trickle));
            params.gravity = 5;
            if (this.deviceSizeFlag >= 3) {
                params.setMargins(0, 0, 55, 0);
            } else {
                params.setMargins(0, 0, 30, 0);
            }
        }
        arrow.setLayoutParams(params);
        // An open popup is dismissed first so repeated touches do not stack popup windows.
        if (this.pw != null) {
            this.pw.dismiss();
            this.pw = null;
        }
        // The popup spans the full width (-1, MATCH_PARENT) and wraps its content in height (-2),
        // and is anchored below the touched icon.
        this.pw = new PopupWindow(this.layout, -1, -2);
        if (this.pw != null) {
            this.pw.showAsDropDown(view, xPos, yPos);
            // The old countdown is cancelled so it cannot close the new popup early.
            if (this.timer2 != null) {
                this.timer2.cancel();
            }
            this.task2 = new TimerTask() {
                @Override
                public final void run() {
                    // The task cancels its own timer on its first run, so despite the 1000 ms
                    // period it fires only once.
                    if (BT_Charge.this.timer2 != null) {
                        BT_Charge.this.timer2.cancel();
                    }
                    // The TimerTask runs on the Timer's background thread, so dismissing the popup
                    // is posted to the UI-thread handler, where PopupWindow may be touched.
                    BT_Charge.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (BT_Charge.this.pw != null) {
                                if (BT_Charge.this.pw.isShowing()) {
                                    try {
                                        BT_Charge.this.pw.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                BT_Charge.this.pw = null;
                            }
                        }
                    });
                }
            };
            this.timer2 = new Timer();
            // First run after 2000 ms, so each hint stays visible for about two seconds after the
            // latest touch.
            this.timer2.schedule(this.task2, 2000, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView or the framework throws. The overlay
        // action bar with a transparent background lets the content draw beneath it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // setStatusBarColor exists only from API 21. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent-status flag cleared, hence the
        // order of these calls.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
        setContentView(R.layout.bt_charge);
        chargeTab = (LinearLayout) findViewById(R.id.llbtcharge);
        slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        // Loaded once and reused by updateChargeDisplay for whichever stage circle it marks as
        // ongoing.
        rotate = AnimationUtils.loadAnimation(this, R.anim.bat_rotate);

        chargeTab.startAnimation(slideIn);

        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        this.deviceSizeFlag = this.prefs.getInt("devicesize_flag", 0);

        this.batteryText = (TextView) findViewById(R.id.txtbattery_text);
        chargeStatusText = (TextView) findViewById(R.id.chargornot);
        chargeTypeText = (TextView) findViewById(R.id.txtimgchargeicon);
        chargeIcon = (ImageView) findViewById(R.id.imgchargeicon);
        batteryButton = (ImageView) findViewById(R.id.imgbtnBattery);
        modeButton = (ImageView) findViewById(R.id.imgbtnMode);
        detailsButton = (ImageView) findViewById(R.id.imgbtnbatttery_Details);


        chargeLayout = (LinearLayout) findViewById(R.id.llCharge);
        batteryLayout = (LinearLayout) findViewById(R.id.llBattery);
        chargeLayoutLinear = (LinearLayout) findViewById(R.id.llMode);
        detailsLayout = (LinearLayout) findViewById(R.id.llbatttery_Details);

        tab2 = (LinearLayout) findViewById(R.id.btab2);
        tab2.setBackgroundResource(R.drawable.gradient_header_tab);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adController = new BannerAdController(this);
        // The banner controller is paused, resumed and destroyed in onPause, onResume and
        // onDestroy, so those methods depend on it being created here.
        adController.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);

        this.fastcharge_circle = (ImageView) findViewById(R.id.imgfastcharge_circle);
        this.fastcharge_icon = (ImageView) findViewById(R.id.imgfastcharge);
        this.fastcharge_line = (LinearLayout) findViewById(R.id.imgfastcharge_line);
        this.fullcharge_circle = (ImageView) findViewById(R.id.imgfullcharge_circle);
        this.fullcharge_icon = (ImageView) findViewById(R.id.imgfullcharge);
        this.fullcharge_line = (LinearLayout) findViewById(R.id.imgfullcharge_line);
        this.tricklecharge_circle = (ImageView) findViewById(R.id.imgtricklecharge_circle);
        this.tricklecharge_icon = (ImageView) findViewById(R.id.imgtricklecharge);
        this.fastcharge_title = (TextView) findViewById(R.id.txtfastcharge_title);
        this.fastcharge_text = (TextView) findViewById(R.id.txtfastcharge);
        this.fullcharge_title = (TextView) findViewById(R.id.txtfullcharge_title);
        this.fullcharge_text = (TextView) findViewById(R.id.txtfullcharge);
        this.tricklecharge_title = (TextView) findViewById(R.id.txttricklecharge_title);
        this.tricklecharge_text = (TextView) findViewById(R.id.txttricklecharge);
        // Fires on every touch event (down, move and up), and each one rebuilds the popup and
        // restarts the two-second timer. Returning false leaves the event unconsumed. The popup
        // offset comes from the drawable's bounds rather than the view's position.
        this.fastcharge_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                Rect rect = BT_Charge.this.fastcharge_icon.getDrawable().getBounds();
                BT_Charge.this.showHint(BT_Charge.this.fastcharge_icon, rect.left, rect.top, "fastcharge");
                return false;
            }
        });
        this.fullcharge_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                Rect rect = BT_Charge.this.fullcharge_icon.getDrawable().getBounds();
                BT_Charge.this.showHint(BT_Charge.this.fullcharge_icon, rect.left, rect.top, "fullcharge");
                return false;
            }
        });
        this.tricklecharge_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                Rect rect = BT_Charge.this.tricklecharge_icon.getDrawable().getBounds();
                BT_Charge.this.showHint(BT_Charge.this.tricklecharge_icon, rect.left, rect.top, "tricklecharge");
                return false;
            }
        });

        // Each tab opens its activity and finishes this one, so the tabs replace each other
        // instead of stacking. overridePendingTransition(0, 0) removes the switch animation.
        this.batteryLayout.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(BT_Charge.this,BattAct.class));
                        finish();
                        overridePendingTransition(0,0);
                    }
                });

        this.detailsLayout.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(BT_Charge.this,BT_Details.class));
                        finish();
                        overridePendingTransition(0,0);
                    }
                });
        this.chargeLayoutLinear.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(BT_Charge.this,BT_Mode_Setting_List.class));
                        finish();
                        overridePendingTransition(0,0);
                    }
                });

        this.fillRect = (FrameLayout) findViewById(R.id.llfillrect);
        this.battery_image = (LinearLayout) findViewById(R.id.llbetteryimage);
        // Must be read after setContentView and before any updateChargeDisplay call, because the
        // fill width is scaled from this value.
        this.totalWidth = this.fillRect.getLayoutParams().width;
    }

    @Override
    protected void onDestroy() {
        adController.destroyAd();
        try {
            if (this.serviceIntent != null) {
                stopService(this.serviceIntent);
            }
        } catch (Exception e) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
        }
        try {
            // Normally already unregistered by onPause, in which case the exception is caught and
            // logged here.
            if (this.batteryInfoReceiver != null) {
                unregisterReceiver(this.batteryInfoReceiver);
            }
        } catch (Exception e2) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e2.toString());
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adController.pauseAd();
        try {
            // Unregistering while paused stops broadcasts from updating views that are not
            // visible; onResume registers the receiver again.
            if (this.batteryInfoReceiver != null) {
                unregisterReceiver(this.batteryInfoReceiver);
            }
        } catch (Exception e2) {
            Log.e("batteryInfoReceiver unregisterReceiver Exception", e2.toString());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        adController.resumeAd();
        super.onResume();
        // Redraws from the cached reading before any new broadcast arrives, and skips the redraw
        // when level or scale is 0. This line dereferences PowerSaver.savedState without a null
        // check, so it must be set before this activity resumes.
        if (!(PowerSaver.savedState.level == 0 || PowerSaver.savedState.scale == 0)) {
            updateChargeDisplay(PowerSaver.savedState.level, PowerSaver.savedState.scale);
        }
        // Targets the system's battery-usage screen. The click handler starts it only when
        // resolveActivity finds a matching activity, so devices without one simply ignore the tap.
        this.intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
        getPackageManager().resolveActivity(this.intent, 0);
        this.battery_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (BT_Charge.this.getPackageManager().resolveActivity(BT_Charge.this.intent, 0) != null) {
                    BT_Charge.this.startActivity(BT_Charge.this.intent);
                }
            }
        });

        // BATTERY_CHANGED is a sticky broadcast, so registering returns the latest battery state
        // at once and onReceive runs shortly after each resume.
        registerReceiver(batteryInfoReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    /**
     * A non-static inner class, so it writes the enclosing activity's fields directly and must be
     * registered against this activity.
     */
    class BatteryInfoReceiver extends BroadcastReceiver {
        BatteryInfoReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            BT_Charge.this.health = intent.getIntExtra("health", 0);
            Log.e("health", BT_Charge.this.health + "");
            BT_Charge.this.iconSmall = intent.getIntExtra("icon-small", 0);
            Log.e("icon_small", BT_Charge.this.iconSmall + "");
            BT_Charge.this.pluggedType = intent.getIntExtra("plugged", 0);
            Log.e("plugged", BT_Charge.this.pluggedType + "");
            // present and technology are read through getExtras, while the other values use
            // getIntExtra with a default of 0.
            BT_Charge.this.batteryPresent = intent.getExtras().getBoolean("present");
            Log.e("present", BT_Charge.this.batteryPresent + "");
            BT_Charge.this.batteryTechnology = intent.getExtras().getString("technology");
            Log.e("technology", BT_Charge.this.batteryTechnology + "");
            BT_Charge.this.batteryTemperature = intent.getIntExtra("temperature", 0);
            Log.e("temperature", BT_Charge.this.batteryTemperature + "");
            BT_Charge.this.voltage = intent.getIntExtra("voltage", 0);
            Log.e("voltage", BT_Charge.this.voltage + "");
            BT_Charge.this.batteryLevel = intent.getIntExtra("level", 0);
            Log.e("level", BT_Charge.this.batteryLevel + "");
            BT_Charge.this.chargeStatus = intent.getIntExtra("status", 0);
            Log.e("status", BT_Charge.this.chargeStatus + "");
            BT_Charge.this.batteryScale = intent.getIntExtra("scale", 0);
            Log.e("scale", BT_Charge.this.batteryScale + "");
            // The percent is truncated; for example, level 57 with scale 100 gives 57, and level 1
            // with scale 3 gives 33.
            BT_Charge.this.batteryPercent = (BT_Charge.this.batteryLevel * 100) / BT_Charge.this.batteryScale;
            // The reading is copied into the shared PowerSaver.savedState so onResume and other
            // users of that state see the latest values. The object must already exist here.
            PowerSaver.savedState.health = BT_Charge.this.health;
            PowerSaver.savedState.level = BT_Charge.this.batteryLevel;
            PowerSaver.savedState.plugged = BT_Charge.this.pluggedType;
            PowerSaver.savedState.scale = BT_Charge.this.batteryScale;
            PowerSaver.savedState.status = BT_Charge.this.chargeStatus;
            PowerSaver.savedState.technology = BT_Charge.this.batteryTechnology;
            PowerSaver.savedState.temperature = BT_Charge.this.batteryTemperature;
            PowerSaver.savedState.voltage = BT_Charge.this.voltage;
            // updateChargeDisplay recomputes batteryPercent from the same level and scale before
            // choosing the stage, so the value computed above is overwritten with the same number.
            BT_Charge.this.updateChargeDisplay(PowerSaver.savedState.level, PowerSaver.savedState.scale);
            try {
                // BatteryInfoReader supplies the charging status text. Any exception from it or
                // from updating the label is swallowed, leaving the previous status text on
                // screen.
                BT_Charge.this.batteryinfo = BatteryInfoReader.readBatteryInfo(BT_Charge.this, intent);
                BT_Charge ct = BT_Charge.this;
                ct.chargeStatusText = (TextView) ct.findViewById(R.id.chargornot);
                ct.chargeStatusText.setText(ct.batteryinfo.chargingStatusText);
            } catch (Exception e) {
            }
        }
    }
}
