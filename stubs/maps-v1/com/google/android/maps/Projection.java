/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * as a jar that this code can use. Plain: it keeps the map state so the screens' own code runs.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and the MapView's pixels (Web Mercator, 256-pixel tiles, the
 * view's centre showing the map centre).
 */
public class Projection {

	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, mMapView.getZoomLevel());
	}

	private static double x(GeoPoint p, double size) {
		return (p.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
	}

	private static double y(GeoPoint p, double size) {
		double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		s = Math.max(-0.9999, Math.min(0.9999, s));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
	}

	/** The pixel of the point in the view; out is filled when given, else a new Point. */
	public Point toPixels(GeoPoint in, Point out) {
		double size = worldSize();
		GeoPoint c = mMapView.getMapCenter();
		if (out == null)
			out = new Point();
		out.x = (int) Math.round(x(in, size) - x(c, size) + mMapView.getWidth() / 2.0);
		out.y = (int) Math.round(y(in, size) - y(c, size) + mMapView.getHeight() / 2.0);
		return out;
	}

	/** The map point under the view's pixel (x, y). */
	public GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		GeoPoint c = mMapView.getMapCenter();
		double wx = x(c, size) + x - mMapView.getWidth() / 2.0;
		double wy = y(c, size) + y - mMapView.getHeight() / 2.0;
		double lon = wx / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
