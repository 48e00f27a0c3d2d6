/*
 * Static helpers shared by the app's screens: color inversion, text and visibility toggles for
 * views, number formatting for display, version lookup, launcher shortcut intents, bitmap
 * transforms and layout margin setting. Every method is static, and the only shared field is the
 * log tag used when a bitmap transform runs out of memory. The bitmap methods take ownership of
 * their input: when a new bitmap is produced, the input is recycled and the new one is returned,
 * so callers must replace their reference with the return value. The shortcut builder maps a
 * string resource id to an activity, a label and an icon, and returns an intent for the caller to
 * send.
 */
package com.melnotro.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnotro.abacus.AbacusAct;
import com.melnotro.altimeter.AltimeterAct;
import com.melnotro.audiocutter.AudioCutterAct;
import com.melnotro.barcode.BarcodeCaptureAct;
import com.melnotro.battery.BattAct;
import com.melnotro.calculator.CalculatorAct;
import com.melnotro.compass.CompassAct;
import com.melnotro.currency.CurrencyAct;
import com.melnotro.dic.TransAct;
import com.melnotro.dictn.MainGDictionaryActivity;
import com.melnotro.file.StorList;
import com.melnotro.flash.FlashAct;
import com.melnotro.internet.MainActivity;
import com.melnotro.leveler.LevelerAct;
import com.melnotro.luxmeter.LuxMeterAct;
import com.melnotro.magdetector.MagDetectorAct;
import com.melnotro.magnifier.MagnifierAct;
import com.melnotro.map.MapsAct;
import com.melnotro.measure.RulerAct;
import com.melnotro.metronome.MetronomeAct;
import com.melnotro.mirror.MirrorAct;
import com.melnotro.notepad.NotePadAct;
import com.melnotro.protractor.ProtractorAct;
import com.melnotro.pulse.HeartrateAct;
import com.melnotro.ram.RamMainActivity;
import com.melnotro.recorder.AudioRecorderAct;
import com.melnotro.reminder.ToDoMainAct;
import com.melnotro.social.NewsMainActivity;
import com.melnotro.social.ShoppingMainAct;
import com.melnotro.social.SocMainActivity;
import com.melnotro.soundmeter.SoundAct;
import com.melnotro.speed.SpeedAct;
import com.melnotro.stoptimer.StopAct;
import com.melnotro.timer.TimerAct;
import com.melnotro.timezones.WorldClockActivity;
import com.melnotro.tuner.TunerAct;
import com.melnotro.unitconverter.UnitConverterAct;
import com.melnotro.vibrometer.VibrometerAct;
import com.kaiboyule.c11120001.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Holds no instance state, so each method can be called through the class name from any screen.
 */
public class Static {

    /**
     * Log tag for the out-of-memory messages written by mirrorSymmetry and rotate.
     */
    private final static String TAG = Static.class.getSimpleName();

    /**
     * Inverts each RGB channel by subtracting it from 255 and drops the input alpha, because
     * Color.rgb always builds an opaque color. For example, 0x80336699 becomes 0xFFCC9966.
     */
    public static int complementaryColor(int color) {
        int r = 255 - Color.red(color);
        int g = 255 - Color.green(color);
        int b = 255 - Color.blue(color);
        return Color.rgb(r, g, b);
    }

    /**
     * Shows the string resource as-is when the condition holds, and otherwise prefixes it with "+
     * ". The str argument is a string resource id, and res must be able to resolve it.
     */
    public static void controlText(Resources res, boolean condition, TextView tv, int str) {
        if (condition)
            tv.setText(res.getString(str));
        else
            tv.setText("+ " + res.getString(str));
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space and
     * neighbouring views shift into it.
     */
    public static void controlVisibility(boolean visible, View view) {
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    /**
     * Formats a number for display, switching to scientific notation outside a fixed range. Inside
     * the range, the allowed fraction digits shrink as the integer part grows, which keeps the
     * total digit count roughly constant.
     */
    public static String formatChangeToDecimal(double value) {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        DecimalFormat symbolFormat = new DecimalFormat();
        decimalFormatSymbols.setGroupingSeparator(',');
        decimalFormatSymbols.setMinusSign('-');
        // The symbols are applied to this format only; the returned text uses df
        symbolFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        DecimalFormat df;
        // The loop below counts i, the number of times the magnitude can be divided by 10 while
        // the quotient stays above 1. For 1234.5 the quotient passes 123.45, 12.345 and 1.2345, so
        // i = 3. Values with a magnitude of 10 or less leave i = 0, and exactly 100 gives i = 1.
        double absValue = Math.abs(value);
        int i = 0;
        while (absValue / 10 > 1) {
            absValue /= 10;
            i++;
        }
        // Plain notation is used for positive values strictly between 1e-12 and 1e13, and for
        // negative values strictly between -1e12 and -1e-11. Within these bounds i never exceeds
        // 12 (positive) or 11 (negative), so the fraction-digit counts below never go negative.
        if (value < 10000000000000D && value > 0.000000000001 || value < -0.00000000001 && value > -1000000000000D) {
            // A no-argument DecimalFormat takes its pattern and symbols, including grouping, from
            // the default locale.
            df = new DecimalFormat();
            // Positive values allow 12 - i fraction digits and negative values one fewer, which
            // leaves room for the minus sign. For example, 1234.5 gets 9 fraction digits and
            // -1234.5 gets 8.
            if (value > 0)
                df.setMaximumFractionDigits(12 - i);
            else
                df.setMaximumFractionDigits(11 - i);
        } else if (value == 0) {
            // Zero falls outside both plain ranges, so it needs its own branch. Since i is 0, it
            // allows 12 fraction digits, and the result is simply "0".
            df = new DecimalFormat();
            df.setMaximumFractionDigits(12 - i);
        } else if (value > 0)
            df = new DecimalFormat("0.#########E0");
        else
            df = new DecimalFormat("0.########E0");
        // Values outside the plain ranges, including NaN and infinities, reach here with a
        // scientific pattern: at most nine mantissa fraction digits for positives and eight for
        // all others.
        return df.format(value);
    }

    /**
     * Reads the versionName declared for this app's own package.
     */
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageManager packageManager = context.getPackageManager();
            // A flags value of 0 requests no optional package details; only the basic fields,
            // including versionName, are needed.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, a fixed fallback string is returned instead of
            // propagating the exception, so callers always receive a non-null value.
            versionName = "AF";
        }
        return versionName;
    }

    /**
     * Builds, but does not send, a legacy launcher install-shortcut broadcast. The app argument is
     * a string resource id used only as a lookup key; it selects the target activity, the label
     * and the icon. The label string is sometimes a different resource than the key, for example
     * the ram, cutter, stopwatch and news cases.
     */
    public static Intent makeShortcutIntent(int app, Context context, Resources res) {
        String appName = null;
        Intent.ShortcutIconResource iconResource = null;
        Intent shortcutIntent;
        Intent shortcutCreatedIntent;
        // ACTION_MAIN is the action the launcher fires when the shortcut is tapped. The component
        // is filled in by the switch below.
        shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // The outer intent carries the inner launch intent, the name and the icon as extras. The
        // caller is expected to broadcast it to a launcher that handles this action.
        shortcutCreatedIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // The case labels compile only because these R.string fields are compile-time constants.
        // Adding a screen means adding a case with its activity, label and drawable.
        switch (app) {
            case R.string.weather_act_title:
                shortcutIntent.setClass(context, ToDoMainAct.class);
                appName = res.getString(R.string.todo_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_checklist);
                break;
            case R.string.timezones_app:
                shortcutIntent.setClass(context, WorldClockActivity.class);
                appName = res.getString(R.string.time_zones_app);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_timezones);
                break;
            case R.string.tuner_act_title:
                shortcutIntent.setClass(context, TunerAct.class);
                appName = res.getString(R.string.tuner_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_tuner);
                break;
            case R.string.title_news:
                shortcutIntent.setClass(context, NewsMainActivity.class);
                appName = res.getString(R.string.title_news_main);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_all_bnews1);
                break;
            case R.string.title_shopping:
                shortcutIntent.setClass(context, ShoppingMainAct.class);
                appName = res.getString(R.string.title_shop_main);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_all_cshop1);
                break;
            case R.string.title_soc:
                shortcutIntent.setClass(context, SocMainActivity.class);
                appName = res.getString(R.string.title_soc_main);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_all_asoc1);
                break;
            case R.string.heartrate_act_title:
                shortcutIntent.setClass(context, HeartrateAct.class);
                appName = res.getString(R.string.heartrate_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_heart);
                break;
            case R.string.ram_act_sub:
                shortcutIntent.setClass(context, RamMainActivity.class);
                appName = res.getString(R.string.ram_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_cleaner);
                break;
            case R.string.battery_act_title:
                shortcutIntent.setClass(context, BattAct.class);
                appName = res.getString(R.string.battery_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_battery);
                break;
            case R.string.magnifier_icon_title:
                shortcutIntent.setClass(context, MagnifierAct.class);
                appName = res.getString(R.string.magnifier_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_magnifer);
                break;
            case R.string.currency_icon_title:
                shortcutIntent.setClass(context, CurrencyAct.class);
                appName = res.getString(R.string.currency_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_currency);
                break;
            case R.string.metronome_icon_title:
                shortcutIntent.setClass(context, MetronomeAct.class);
                appName = res.getString(R.string.metronome_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_metronome);
                break;
            case R.string.abacus_icon_title:
                shortcutIntent.setClass(context, AbacusAct.class);
                appName = res.getString(R.string.abacus_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_abacus);
                break;
            case R.string.compass_icon_title:
                shortcutIntent.setClass(context, CompassAct.class);
                appName = res.getString(R.string.compass_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_compass);
                break;
            case R.string.map_icon_title:
                shortcutIntent.setClass(context, MapsAct.class);
                appName = res.getString(R.string.map_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_map);
                break;
            case R.string.note_icon_title:
                shortcutIntent.setClass(context, NotePadAct.class);
                appName = res.getString(R.string.note_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_notepad);
                break;
            case R.string.altimeter_icon_title:
                shortcutIntent.setClass(context, AltimeterAct.class);
                appName = res.getString(R.string.altimeter_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_altimeter);
                break;
            case R.string.soundm_icon_title:
                shortcutIntent.setClass(context, SoundAct.class);
                appName = res.getString(R.string.soundm_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_soundm);
                break;
            case R.string.calculator_icon_title:
                shortcutIntent.setClass(context, CalculatorAct.class);
                appName = res.getString(R.string.calculator_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_calculator);
                break;
            case R.string.flash_icon_title:
                shortcutIntent.setClass(context, FlashAct.class);
                appName = res.getString(R.string.flash_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_flash);
                break;
            case R.string.leveler_icon_title:
                shortcutIntent.setClass(context, LevelerAct.class);
                appName = res.getString(R.string.leveler_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_bubble_level);
                break;
            case R.string.trans_icon_title:
                shortcutIntent.setClass(context, TransAct.class);
                appName = res.getString(R.string.trans_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_translate);
                break;
            case R.string.rec_icon_title:
                shortcutIntent.setClass(context, AudioRecorderAct.class);
                appName = res.getString(R.string.rec_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_audio_rec);
                break;
            case R.string.ruler_icon_title:
                shortcutIntent.setClass(context, RulerAct.class);
                appName = res.getString(R.string.ruler_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_ruler);
                break;
            case R.string.mirror_icon_title:
                shortcutIntent.setClass(context, MirrorAct.class);
                appName = res.getString(R.string.mirror_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_mirror);
                break;
            case R.string.vibrometer_icon_title:
                shortcutIntent.setClass(context, VibrometerAct.class);
                appName = res.getString(R.string.vibrometer_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_vibrometer);
                break;
            case R.string.converter_sub:
                shortcutIntent.setClass(context, UnitConverterAct.class);
                appName = res.getString(R.string.converter_sub);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_unit);
                break;
            case R.string.cutter_sub:
                shortcutIntent.setClass(context, AudioCutterAct.class);
                appName = res.getString(R.string.cutter_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_audio_cutter);
                break;
            case R.string.files_act_title:
                shortcutIntent.setClass(context, StorList.class);
                appName = res.getString(R.string.files_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_file);
                break;
            case R.string.barcode_icon_title:
                shortcutIntent.setClass(context, BarcodeCaptureAct.class);
                appName = res.getString(R.string.barcode_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_barcode);
                break;
            case R.string.stopw_sub_title:
                shortcutIntent.setClass(context, StopAct.class);
                appName = res.getString(R.string.stopw_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_stopw);
                break;
            case R.string.speed_icon_title:
                shortcutIntent.setClass(context, SpeedAct.class);
                appName = res.getString(R.string.speed_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_speed);
                break;
            case R.string.pedometer_app:
                // Written with its fully qualified name because the simple name MainActivity is
                // already imported for the network speed screen.
                shortcutIntent.setClass(context, com.melnotro.pedometer.activities.MainActivity.class);
                appName = res.getString(R.string.pedometer_app);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_pedo);
                break;
            case R.string.protractor_icon_title:
                shortcutIntent.setClass(context, ProtractorAct.class);
                appName = res.getString(R.string.protractor_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_protractor);
                break;
            case R.string.lux_act:
                shortcutIntent.setClass(context, LuxMeterAct.class);
                appName = res.getString(R.string.lux_act);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_lux);
                break;
            case R.string.network_speed_test:
                shortcutIntent.setClass(context, MainActivity.class);
                appName = res.getString(R.string.network_app_main);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_internet);
                break;
            case R.string.multi_dic:
                shortcutIntent.setClass(context, MainGDictionaryActivity.class);
                appName = res.getString(R.string.musicfinder_act_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_dic);
                break;
            case R.string.mag_detector_sub:
                shortcutIntent.setClass(context, MagDetectorAct.class);
                appName = res.getString(R.string.mag_detector_sub);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_mag);
                break;
            case R.string.timer_icon_title:
                shortcutIntent.setClass(context, TimerAct.class);
                appName = res.getString(R.string.timer_icon_title);
                iconResource = Intent.ShortcutIconResource.fromContext(
                        context, R.drawable.app_ic_exercise_timer);
                break;
            // An unmatched id leaves appName and iconResource null and the launch intent without a
            // component, yet the extras are still attached below. Callers should pass only ids
            // listed above.
            default:
                break;
        }
        // The extras use the standard shortcut keys that launchers read from the install
        // broadcast.
        shortcutCreatedIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                shortcutIntent);
        shortcutCreatedIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcutCreatedIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                iconResource);
        return shortcutCreatedIntent;
    }

    /**
     * Flips the bitmap and then rotates it, producing a mirror image across a diagonal. Tracing a
     * point (x, y): the flip gives (x, -y), and the -90 degree rotation then gives (-y, -x). Width
     * and height therefore swap for a non-square input.
     */
    public static Bitmap mirrorSymmetry(Bitmap bitmap) {
        Matrix mirrormatrix = new Matrix();
        // This 3x3 matrix, in row-major order, leaves x unchanged and negates y, flipping the
        // image top to bottom.
        float[] mirrorY = {1, 0, 0, 0, -1, 0, 0, 0, 1};
        mirrormatrix.setValues(mirrorY);
        // postRotate applies the rotation after the flip. The pivot is the bitmap centre, and
        // createBitmap then shifts the result so that its bounds start at the origin.
        mirrormatrix.postRotate(-90, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        try {
            // Passing true enables bilinear filtering for the transformed pixels.
            Bitmap mirror = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirrormatrix, true);
            // createBitmap can hand back the same object. Recycling is done only when a distinct
            // bitmap exists, so a still-needed image is never freed. After this point the caller's
            // original reference is unusable.
            if (bitmap != mirror) {
                bitmap.recycle();
                bitmap = mirror;
            }
        } catch (OutOfMemoryError ex) {
            Log.e(TAG, "Out of memory");
        }
        return bitmap;
    }

    /**
     * Left-pads with a single zero for values below 10, for clock-style fields: 7 gives "07", 10
     * gives "10" and 123 stays "123".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Rotates by angle degrees about the centre; positive angles turn clockwise on screen. A zero
     * angle or a null source is returned as-is without allocating.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        if (angle != 0 && source != null) {
            Matrix m = new Matrix();
            m.setRotate(angle, (float) source.getWidth() / 2,
                    (float) source.getHeight() / 2);
            try {
                // For angles that are not multiples of 180, the new bitmap's bounds fit the
                // rotated image, so width and height can change. A 90 degree turn swaps them, and
                // 45 degrees enlarges both.
                Bitmap bmp2rotate = Bitmap.createBitmap(source, 0, 0,
                        source.getWidth(), source.getHeight(), m, true);
                // As in mirrorSymmetry, the source is recycled only when a new object was created,
                // so the caller must use only the returned bitmap.
                if (source != bmp2rotate) {
                    source.recycle();
                    source = bmp2rotate;
                }
            } catch (OutOfMemoryError ex) {
                Log.e(TAG, "Out of memory");
            }
        }
        return source;
    }

    /**
     * The cast requires the view's current layout params to be FrameLayout params, which normally
     * means its parent is a FrameLayout; otherwise it throws ClassCastException. Margins are in
     * pixels, in left, top, right, bottom order.
     */
    public static void setViewInFrameLayoutMargin(View v, int l, int t, int r,
                                                  int b) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v
                .getLayoutParams();
        lp.setMargins(l, t, r, b);
        // Setting the params again asks the view to lay itself out anew, so the new margins take
        // effect.
        v.setLayoutParams(lp);
    }

    /**
     * Same as the FrameLayout variant, but it needs LinearLayout params.
     */
    public static void setViewInLinearLayoutMargin(View v, int l, int t, int r,
                                                   int b) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
                .getLayoutParams();
        lp.setMargins(l, t, r, b);
        v.setLayoutParams(lp);
    }

    /**
     * Same again, but for RelativeLayout params. The layout rules already set on those params are
     * kept, since only the margins change.
     */
    public static void setViewInRelativeLayoutMargin(View v, int l, int t,
                                                     int r, int b) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        lp.setMargins(l, t, r, b);
        v.setLayoutParams(lp);
    }


}
