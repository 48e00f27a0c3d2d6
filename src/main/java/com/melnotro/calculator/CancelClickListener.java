/*
 * Finishes the CustomDialog activity it was given whenever its dialog button is clicked.
 */
package com.melnotro.calculator;

import android.content.DialogInterface;

/**
 * Cancel button listener
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final CustomDialog dialog;

	CancelClickListener(final CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface arg0, final int arg1) {
        
		// Both click arguments are ignored.
		dialog.finish();
	}
}
