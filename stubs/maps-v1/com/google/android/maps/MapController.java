/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * as a jar that this code can use. Plain: it keeps the map state so the screens' own code runs.
 */
package com.google.android.maps;

/**
 * Moves a MapView's centre and zoom.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Sets the zoom level (kept within the map's levels) and returns the level set. */
	public int setZoom(int zoomLevel) {
		return mMapView.setZoom(zoomLevel);
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	/** Moves the centre to the point (no animation in this stand-in). */
	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
