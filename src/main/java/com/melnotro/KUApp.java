/*
 * Application class that runs the parent's setup first and then initialises FileClipboard with
 * this application.
 */
package com.melnotro;

import com.win.bannermj.WinnerApplication;

import net.clipboard.file.core.FileClipboard;

public class KUApp extends WinnerApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		FileClipboard.init(this);
	}

}
