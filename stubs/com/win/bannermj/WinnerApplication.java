// Stand-in for com.win.bannermj.WinnerApplication, the Application base of an ad SDK that no
// registry serves. Plain Application: it sets up no ads.
package com.win.bannermj;

import android.app.Application;

public class WinnerApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
