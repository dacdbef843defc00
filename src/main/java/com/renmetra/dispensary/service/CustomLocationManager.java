package com.renmetra.dispensary.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one location fix for the screens. It listens to the GPS and network providers that
 * are switched on and hands the first fix to the caller's LocationValue. When no fix comes
 * within TIMEOUT, or no provider is on, the caller gets the newest last known fix instead
 * (null when there is none). A new request replaces one still waiting.
 */
public class CustomLocationManager {

	/** How long to wait for a fresh fix, in milliseconds. */
	static final long TIMEOUT = 20000;

	private static CustomLocationManager customLocationManager;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationManager locationManager;
	private LocationValue locationValue;

	private CustomLocationManager() {
	}

	public static synchronized CustomLocationManager getCustomLocationManager() {
		if (customLocationManager == null)
			customLocationManager = new CustomLocationManager();
		return customLocationManager;
	}

	/** Asks for a fix; the answer goes to locationValue on the main thread. */
	public void getCurrentLocation(Context context, LocationValue locationValue) {
		cancel();
		this.locationValue = locationValue;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!gps_enabled && !network_enabled) {
				deliver(getLastKnownLocation());
				return;
			}
			if (gps_enabled)
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener,
						Looper.getMainLooper());
			if (network_enabled)
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener,
						Looper.getMainLooper());
			handler.postDelayed(timeout, TIMEOUT);
		} catch (SecurityException e) {
			// location permission not granted: no fix can be had
			deliver(null);
		}
	}

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final Runnable timeout = new Runnable() {
		public void run() {
			Location location = null;
			try {
				location = getLastKnownLocation();
			} catch (SecurityException e) {
			}
			deliver(location);
		}
	};

	/** The newer of the GPS and network last known fixes, or null. */
	private Location getLastKnownLocation() {
		Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location net = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (gps == null)
			return net;
		if (net == null)
			return gps;
		return gps.getTime() >= net.getTime() ? gps : net;
	}

	private void deliver(Location location) {
		LocationValue callback = locationValue;
		cancel();
		if (callback != null)
			callback.getCurrentLocation(location);
	}

	/** Stops listening and forgets the waiting caller. */
	private void cancel() {
		handler.removeCallbacks(timeout);
		if (locationManager != null)
			locationManager.removeUpdates(locationListener);
		locationValue = null;
	}
}
