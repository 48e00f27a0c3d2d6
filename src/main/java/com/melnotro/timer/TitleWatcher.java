/*
 * Keeps the activity's entryTitle equal to the save dialog's text after every edit; SaveOkListener
 * refuses to save while that title is empty. The before-change and on-change callbacks have empty
 * bodies.
 */
package com.melnotro.timer;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleWatcher implements TextWatcher{
	final TimerAct timer;
	TitleWatcher(TimerAct timer)
		{this.timer=timer;}
		@Override
		public final void afterTextChanged(Editable arg0) {
			timer.entryTitle=arg0.toString();
		}
		@Override
		public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		@Override
		public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
	}
