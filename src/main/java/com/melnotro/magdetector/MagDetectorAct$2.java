package com.melnotro.magdetector;

import android.os.Message;

/**
 * Vibrates for one second, and only then notifies the handler.
 */
class MagDetectorAct$2 extends Thread {
	final MagDetectorAct this$0;

	MagDetectorAct$2(MagDetectorAct act) {
		super();
		this.this$0 = act;
	}

	@Override
	public void run() {
		try {
			this$0.vibrator.vibrate(1000);
			// The sleep matches the vibration length, so message 99 arrives after the vibration
			// ends.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		Message msg = new Message();
		msg.what = 99;
		this$0.handler.sendMessage(msg);
	}
}
