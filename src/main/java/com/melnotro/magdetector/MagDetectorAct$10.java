package com.melnotro.magdetector;

import android.os.Message;

import java.io.IOException;

/**
 * Plays the sound once for sleepDelay ms, then readies the player for its next start.
 */
class MagDetectorAct$10 extends Thread {
	final MagDetectorAct this$0;

	MagDetectorAct$10(MagDetectorAct act) {
		super();
		this.this$0 = act;
	}

	@Override
	public void run() {
		try {
			this$0.player.start();
		} catch (IllegalStateException e) {
		}

		try {
			// After stop() the player must be prepared again before start() can be called.
			Thread.sleep(MagDetectorAct.sleepDelay);
			try {
				this$0.player.stop();
			} catch (IllegalStateException e) {
			}
			try {
				this$0.player.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		} catch (InterruptedException e) {
		}

		// Message 98 is sent whether or not playback or the sleep failed.
		Message msg = new Message();
		msg.what = 98;
		this$0.handler.sendMessage(msg);
	}
}
