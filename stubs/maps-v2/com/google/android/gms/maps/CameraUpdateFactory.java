/*
 * Stand-in for the Google Play services Maps API (com.google.android.gms.maps) as this code calls
 * it; that library is not served as a jar this code can use. Plain: no map renderer, it keeps
 * markers, camera and listeners so that the screens' own code runs.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves. Zoom levels are kept between 2 and 21; the map is Web Mercator with
 * 256-pixel tiles.
 */
public final class CameraUpdateFactory {

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	private CameraUpdateFactory() {
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	/** Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
	static double mercatorY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		s = Math.max(-0.9999, Math.min(0.9999, s));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double latitudeOf(double mercatorY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c, int width, int height) {
				return new CameraPosition(c.target, clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c, int width, int height) {
				return new CameraPosition(latLng, clampZoom(zoom), c.tilt, c.bearing);
			}
		};
	}

	/** Centres the bounds and takes the largest zoom that shows them inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c, int width, int height) {
				double top = mercatorY(bounds.northeast.latitude);
				double bottom = mercatorY(bounds.southwest.latitude);
				double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
				double spanY = bottom - top;
				double w = Math.max(1, width - 2 * padding);
				double h = Math.max(1, height - 2 * padding);
				double zoom = MAX_ZOOM;
				if (spanX > 0)
					zoom = Math.min(zoom, Math.log(w / (spanX * 256)) / Math.log(2));
				if (spanY > 0)
					zoom = Math.min(zoom, Math.log(h / (spanY * 256)) / Math.log(2));
				LatLng centre = new LatLng(latitudeOf((top + bottom) / 2),
						(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
				return new CameraPosition(centre, clampZoom((float) zoom), 0f, 0f);
			}
		};
	}
}
