package com.melnotro.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "please wait" message with a spinner that the user can't close, shown around a long task.
 */
public class WaitDlg {
    private final Context context;
    private final String message;
    private ProgressDialog dialog;

    public WaitDlg(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void start() {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void stop(WaitDlg waitDlg) {
        if (waitDlg != null && waitDlg.dialog != null) {
            waitDlg.dialog.dismiss();
            waitDlg.dialog = null;
        }
    }
}
