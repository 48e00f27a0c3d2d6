package com.melnotro.speed;

import android.content.Context;
import android.os.Handler;

/**
 * Starts the reverse geocode of a fix on its own thread; the address is posted to handler.
 */
public final class AddressLookup {

	public void findAddress(Context context, double latitude, double longitude, Handler handler) {
		new AddressLookupThread(context, latitude, longitude, handler).start();
	}
}
