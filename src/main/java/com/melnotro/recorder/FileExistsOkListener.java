/*
 * Handles the OK button of the file-exists warning by cancelling that dialog; onClick does not use
 * the stored fragment.
 */
package com.melnotro.recorder;

import android.content.DialogInterface;

final class FileExistsOkListener implements DialogInterface.OnClickListener {
	final RecordingsFragment fragment;

	FileExistsOkListener(RecordingsFragment paramRecordingsFragment) {
		this.fragment = paramRecordingsFragment;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.cancel();
	}
}
