/*
 * Abstract screen base on top of BaseActivity that builds managed alert dialogs by numeric id,
 * inflates an options menu from the resource id in screenRotation, and records window focus.
 * onCreate runs BaseActivity's setup first and then wraps its preferences in a PreferenceSnapshot.
 * In onCreateDialog each id picks a message, title, icon and button set, and shared builder steps
 * then assemble a non-cancelable dialog. Unknown ids are logged and produce no dialog. The OK and
 * Cancel listeners only cancel the dialog. The back key finishes the screen through exit().
 */
package com.melnotro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;

import com.kaiboyule.c11120001.R;

public abstract class MenuDialogActivity extends BaseActivity {

    /**
     * Set once in the constructor to 1, 2, 1 and 1.
     */
    protected final int optionOne;
    protected final int optionTwo;
    protected final int optionThree;
    protected final int optionFour;

    /**
     * Built in onCreate, so it is null until onCreate has run.
     */
    protected PreferenceSnapshot helper;

    /**
     * Screen name to be shown as title
     */
    @Override
    protected abstract String getScreenName();

    public MenuDialogActivity() {
        super();

        optionOne = 1;
        optionTwo = 2;
        optionThree = 1;
        optionFour = 1;
    }

    /**
     * Cancels the dialog on click; the stored dialogId does not change that behaviour.
     */
    final class CancelListener implements DialogInterface.OnClickListener {
        final int dialogId;

        CancelListener(int id) {
            dialogId = id;
        }

        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    }


    // -------------------------------------------------
    // Activity exit
    // -------------------------------------------------
    @Override
    public void exit() {
        finish();
    }

    // -------------------------------------------------------
    // public void onCreate()
    // -------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come after super.onCreate, because that is where prefs is loaded.
        helper = new PreferenceSnapshot(prefs, this);
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // onCreateDialog
    // -------------------------------------------------------
    @Override
    protected Dialog onCreateDialog(int id) {

        // A null title falls back to the screen name, and a null message leaves the dialog without
        // body text.
        String message = null;
        String title = null;

        // Both buttons are shown unless a case turns them off.
        boolean positiveButton = true;
        boolean negativeButton = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        int icon = android.R.drawable.ic_menu_preferences;
        switch (id) {

            // These have no buttons, and setCancelable(false) below keeps back and outside touches
            // from closing them, so only code can dismiss them.
            case 1:
                message = getString(R.string.stop_chrono_before_exiting);
                icon = -1;
                positiveButton = negativeButton = false;
                break;
            case 2:
                message = getString(R.string.stop_timer_before_exiting);
                icon = -1;
                positiveButton = negativeButton = false;
                break;
            // Shows the expired message with only an OK button.
            case 3:
                message = getString(R.string.timer_expired);
                icon = -1;
                negativeButton = false;
                break;
            // If the package lookup throws, the message stays null and the dialog shows with only
            // a title and an OK button.
            case 5:
                try {
                    final String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                    message = "version " + versionName;
                } catch (Exception e) {
                }
                icon = android.R.drawable.ic_menu_preferences;
                negativeButton = false;
                break;
            case 6:
                title = getString(R.string.app_name);
                message= getString(R.string.main_splash_dialog_text);
                negativeButton = false;
                break;
            // Both ids share the calibration message; 8 gets the ruler title and 9 gets the level
            // title, with no buttons.
            case 8:
            case 9:
                message = getString(R.string.please_calibrate_dialog_text);
                title = id == 8 ? getString(R.string.appname_ruler) : getString(R.string.appname_level);
                negativeButton = positiveButton = false;
                break;
            // Shows the installed version, a Cancel button and a neutral changelog button, but no
            // OK button.
            case 10:
                title = getString(R.string.app_name);
                try {
                    final String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                    message = "New version: " + versionName;
                } catch (Exception e) {
                }

                // The dialog is cancelled before the browser intent starts, so it is already gone
                // when the user returns.
                builder.setNeutralButton(getString(R.string.online_changelog), new DialogInterface.OnClickListener() {

					@Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        final String url= getString(R.string.online_changelog_url);
                        Intent i= new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                icon = -1;
                positiveButton = false;
                break;
            // Ids 20 to 22 are successive calibration prompts with different messages, no buttons
            // and the app icon.
            case 20:
                title = getString(R.string.calibration);
                message = getString(R.string.put_your_mobile_on_horizontal_surface);
                icon = -1;
                positiveButton = negativeButton = false;
                break;
            case 21:
                title = getString(R.string.calibration);
                message = getString(R.string.put_your_mobile_on_horizontal_surface_s1);
                icon = -1;
                positiveButton = negativeButton = false;
                break;
            case 22:
                title = getString(R.string.calibration);
                message = getString(R.string.put_your_mobile_on_horizontal_surface_s2);
                icon = -1;
                positiveButton = negativeButton = false;
                break;
            // Any id not listed above, such as 4 or 7, ends here with a logged error and no
            // dialog.
            default:
                KafuiLog.logError(logTag, "onCreateDialog: unknown id: " + id);
                return null;
        }

        // Dialogs without a title of their own are titled with the screen name.
        builder.setTitle(title != null ? title : getScreenName());

        //-- -1 selects the application's own icon
        if (icon == -1) {
            builder.setIcon(R.drawable.app_ic_magnifer);
        } else {
            builder.setIcon(icon);
        }

        // The message is set whenever a case produced one.
        if (message != null) {
            builder.setMessage(message);
        }
        // Back and outside touches do nothing, so dialogs close only through their buttons or from
        // code.
        builder.setCancelable(false);

        // The OK and Cancel listeners receive the dialog id but only cancel the dialog.
        if (positiveButton) {
            builder.setPositiveButton("OK", new OkListener(id));
        }
        if (negativeButton) {
            builder.setNegativeButton("Cancel", new CancelListener(id));
        }

        final AlertDialog alert = builder.create();
        return alert;
    }

    // -------------------------------------------------------
    // onCreateOptionsMenu
    // -------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // screenRotation holds the menu resource id; for example, 0 returns false, so no menu is
        // shown.
        int resourceId = screenRotation;
        boolean res;

        // super runs first, so any items it adds come before the inflated ones.
        super.onCreateOptionsMenu(menu);

        if (resourceId == 0) {
            res = false;
        } else {
            final MenuInflater mi = getMenuInflater();
            mi.inflate(resourceId, menu);
            res = true;
        }

        return res;
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public boolean onKeyDown
    // -------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same handling as the base class: back calls this class's exit(), and all other keys
        // return false.
        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                handled = true;
                break;
        }

        return handled;
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onNewIntent
    // -------------------------------------------------------
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onWindowFocusChanged
    // -------------------------------------------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // super is not called; this only records the focus state in BaseActivity's field.
        windowFocused = hasFocus;
    }
    // -------------------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
    }

    /**
     * Like CancelListener, it only cancels the dialog whatever the id.
     */
    public final class OkListener implements DialogInterface.OnClickListener {
        final int dialogId;

        OkListener(int id) {
            dialogId = id;
        }

        @Override
        public final void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    }
}
