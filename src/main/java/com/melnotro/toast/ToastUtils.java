/*
 * Shows a short message by reusing a given Toast, setting its text and showing it again, or by
 * making a new short-length Toast when none is given. The string-resource overload resolves the id
 * and then defers to the text overload.
 */
package com.melnotro.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	public static void showToast(final Context context, Toast toast,
			int stringResId) {
		String display = context.getResources().getString(stringResId);
		showToast(context, toast, display);
	}

	public static void showToast(final Context context, Toast toast,
			String stringToDisplay) {
		if (toast != null) {
			toast.setText(stringToDisplay);
			toast.show();
		} else {
			Toast.makeText(context, stringToDisplay, Toast.LENGTH_SHORT).show();
		}
	}
}
