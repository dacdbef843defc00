/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * as a jar that this code can use. Plain: it keeps the map state so the screens' own code runs.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Something drawn over a MapView. The MapView calls draw twice per frame (shadow pass first)
 * and offers each tap to its overlays, topmost first.
 */
public abstract class Overlay {

	/** Draws nothing; subclasses draw their own content. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at the given point; true when the overlay handled it. This one handles none. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** Draws the drawable with its bounds offset to (x, y); the shadow pass draws nothing. */
	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (shadow)
			return;
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}
}
