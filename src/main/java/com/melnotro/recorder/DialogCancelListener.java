/*
 * Dialog button listener that cancels its dialog when clicked; the stored fragment reference is
 * not read in onClick.
 */
package com.melnotro.recorder;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final RecordingsFragment fragment;

	DialogCancelListener(RecordingsFragment paramRecordingsFragment) {
		this.fragment = paramRecordingsFragment;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.cancel();
	}
}
