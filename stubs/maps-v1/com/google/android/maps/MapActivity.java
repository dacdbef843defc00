/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * as a jar that this code can use. Plain: it keeps the map state so the screens' own code runs.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {

	/** Whether the activity shows a route (the map service's terms asked for this). */
	protected abstract boolean isRouteDisplayed();
}
