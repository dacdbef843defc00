/*
 * Stand-in for the Google Play services Maps API (com.google.android.gms.maps) as this code calls
 * it; that library is not served as a jar this code can use. Plain: no map renderer, it keeps
 * markers, camera and listeners so that the screens' own code runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out against the current camera and the map's size in pixels.
 */
public abstract class CameraUpdate {

	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
