/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), which is not served
 * as a jar that this code can use. Plain: it keeps the map state so the screens' own code runs.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An overlay of OverlayItems. Subclasses supply the items through size() and createItem(int);
 * populate() reads them again. A tap on an item's marker reaches onTap(int).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads every item again through size() and createItem(int). */
	protected final void populate() {
		mItems.clear();
		int n = size();
		for (int i = 0; i < n; i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int position) {
		return mItems.get(position);
	}

	/** Puts the drawable's bounds so that its bottom centre is the anchor point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : mItems) {
			Drawable marker = markerOf(item);
			if (marker == null)
				continue;
			projection.toPixels(item.getPoint(), p);
			drawAt(canvas, marker, p.x, p.y, shadow);
		}
	}

	/** Called with the index of the tapped item; false means not handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Finds the topmost item whose marker covers the tapped point and hands it to onTap(int). */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point at = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Item item = mItems.get(i);
			Drawable marker = markerOf(item);
			if (marker == null)
				continue;
			projection.toPixels(item.getPoint(), at);
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(at.x, at.y);
			if (bounds.contains(tap.x, tap.y))
				return onTap(i);
		}
		return false;
	}
}
