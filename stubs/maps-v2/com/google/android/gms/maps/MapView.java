/*
 * Stand-in for the Google Play services Maps API (com.google.android.gms.maps) as this code calls
 * it; that library is not served as a jar this code can use. Plain: no map renderer, it keeps
 * markers, camera and listeners so that the screens' own code runs.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The view of a GoogleMap: a plain ground with each marker's icon at its place (Web Mercator,
 * 256-pixel tiles, the camera target in the middle) and the open info window above its marker.
 * A tap on a marker opens its info window.
 */
public class MapView extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GoogleMap map;
	private boolean laidOut;
	private Marker windowMarker;
	private View window;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/** Shows the given map; its first layout reports the starting camera to the map. */
	void setMap(GoogleMap map) {
		this.map = map;
		map.attach(this);
		invalidate();
	}

	public GoogleMap getMap() {
		return map;
	}

	/** Where the point is drawn, in this view's pixels. */
	PointF toScreen(LatLng point) {
		CameraPosition camera = map.getCameraPosition();
		double size = 256.0 * Math.pow(2, camera.zoom);
		double x = (point.longitude - camera.target.longitude) / 360.0 * size;
		double y = (CameraUpdateFactory.mercatorY(point.latitude) - CameraUpdateFactory.mercatorY(camera.target.latitude)) * size;
		return new PointF((float) (x + getWidth() / 2.0), (float) (y + getHeight() / 2.0));
	}

	void showInfoWindow(Marker marker, View infoWindow) {
		if (window != null)
			removeView(window);
		windowMarker = marker;
		window = infoWindow;
		addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (window != null && window.getParent() == this) {
			PointF p = toScreen(windowMarker.getPosition());
			int x = (int) p.x - window.getMeasuredWidth() / 2;
			int y = (int) p.y - window.getMeasuredHeight() - iconHeight(windowMarker);
			window.layout(x, y, x + window.getMeasuredWidth(), y + window.getMeasuredHeight());
		}
		if (!laidOut && map != null) {
			laidOut = true;
			map.onFirstLayout();
		}
	}

	private static int iconHeight(Marker marker) {
		return marker.getIcon() != null && marker.getIcon().getBitmap() != null ? marker.getIcon().getBitmap().getHeight() : 20;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xe8, 0xf0, 0xe0));
		if (map == null)
			return;
		for (Marker marker : map.getMarkers()) {
			PointF p = toScreen(marker.getPosition());
			Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y - 10, 10, paint);
			}
		}
	}

	/** A tap (down then up) on a marker's icon opens that marker's info window. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map == null)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			java.util.List<Marker> markers = map.getMarkers();
			for (int i = markers.size() - 1; i >= 0; i--) {
				Marker marker = markers.get(i);
				PointF p = toScreen(marker.getPosition());
				Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
				float half = icon != null ? icon.getWidth() / 2f : 10;
				float height = icon != null ? icon.getHeight() : 20;
				if (Math.abs(event.getX() - p.x) <= half && event.getY() <= p.y && event.getY() >= p.y - height) {
					map.clickMarker(marker);
					return true;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
