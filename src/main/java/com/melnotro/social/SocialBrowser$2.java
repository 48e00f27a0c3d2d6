package com.melnotro.social;

import android.view.MotionEvent;
import android.view.View;

final class SocialBrowser$2 implements View.OnTouchListener {
	final SocialBrowser browser;

	SocialBrowser$2(SocialBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Multi-touch events are consumed here, so pinch gestures never reach the WebView.
		if (event.getPointerCount() > 1) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			browser.lastTouchX = event.getX();
			return false;
		case MotionEvent.ACTION_CANCEL:
			// On cancel, x is reset to where the touch went down.
			event.setLocation(browser.lastTouchX, event.getY());
			return false;
		default:
			return false;
		}
	}
}
