package com.melnotro.magdetector;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that closes the dialog it was created with.
 */
class MagDetectorAct$8 implements View.OnClickListener {
	final MagDetectorAct this$0;
	final Dialog val$dialog;

	 MagDetectorAct$8(MagDetectorAct act, Dialog dialog) {
		super();
		this.this$0 = act;
		this.val$dialog = dialog;
	}

	public void onClick(View v) {
		this.val$dialog.dismiss();
	}

}
