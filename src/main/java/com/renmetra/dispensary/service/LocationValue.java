package com.renmetra.dispensary.service;

import android.location.Location;

/**
 * Receives the fix asked for through CustomLocationManager.
 */
public interface LocationValue {

	/** Called on the main thread with the fix, or with null when none could be had. */
	void getCurrentLocation(Location location);
}
