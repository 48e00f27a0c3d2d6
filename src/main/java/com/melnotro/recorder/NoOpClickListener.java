/*
 * Dialog button listener whose onClick does nothing, so the dialog just closes through the default
 * button behaviour; the fragment is only stored.
 */
package com.melnotro.recorder;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final RecordingsFragment fragment;

	NoOpClickListener(RecordingsFragment paramRecordingsFragment) {
		this.fragment = paramRecordingsFragment;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
	}
}
