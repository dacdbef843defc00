package com.renmetra.dispensary.maphelper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Itemized overlay that answers a tap on a marker with a BalloonOverlayView above it,
 * showing the item's title and snippet. A tap on the balloon itself goes to
 * onBalloonTap with the index of the item it shows.
 */
public abstract class ShowBalloonItem<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private final MapView mapView;
	private BalloonOverlayView balloonView;
	/** Raises the balloon above the marker: the marker's height. */
	private final int viewOffset;
	private int currentFocussedIndex;

	public ShowBalloonItem(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		this.viewOffset = defaultMarker == null ? 0 : defaultMarker.getIntrinsicHeight();
	}

	/**
	 * Called when the balloon of item index is tapped. Returns whether the tap was handled;
	 * this default does nothing.
	 */
	protected boolean onBalloonTap(int index) {
		return false;
	}

	/** Shows the balloon of the tapped item above its marker and centres the map on it. */
	@Override
	protected boolean onTap(int index) {
		currentFocussedIndex = index;
		Item item = getItem(index);
		GeoPoint point = item.getPoint();

		if (balloonView == null) {
			balloonView = new BalloonOverlayView(mapView.getContext(), viewOffset);
			balloonView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentFocussedIndex);
				}
			});
		}
		balloonView.setData(item);

		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		if (balloonView.getParent() == mapView) {
			balloonView.setLayoutParams(params);
		} else {
			mapView.addView(balloonView, params);
		}
		balloonView.setVisibility(View.VISIBLE);

		mapView.getController().animateTo(point);
		return true;
	}
}
