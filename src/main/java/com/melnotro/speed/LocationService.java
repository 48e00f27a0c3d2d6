/*
 * Reads the last known location of one named provider through the LocationManager taken from the
 * constructor's context. fetchLastLocation returns null when that provider is disabled. Otherwise
 * it registers this object for updates (every 120000 ms, or 2 minutes, or 10 m), reads the cached
 * fix, unregisters at once and returns the fix, which may itself be null. The listener callbacks
 * and onBind do nothing.
 */
package com.melnotro.speed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public final class LocationService extends Service implements LocationListener {

	protected LocationManager locationManager;
	Location lastLocation;

	public LocationService(Context context) {
		locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
	}

	public Location fetchLastLocation(final String provider_name) {
		if (locationManager.isProviderEnabled(provider_name)) {
			locationManager.requestLocationUpdates(provider_name, 120000L, 10.0f, this);
			if (locationManager != null) {
				lastLocation = locationManager.getLastKnownLocation(provider_name);
				locationManager.removeUpdates(this);
				return lastLocation;
			}
		}
		return null;
	}
	
	public void onLocationChanged(Location location) {}
	public void onProviderDisabled(String provider) {}
	public void onProviderEnabled(String provider) {}
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
