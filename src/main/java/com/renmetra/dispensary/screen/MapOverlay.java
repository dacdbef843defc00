package com.renmetra.dispensary.screen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.renmetra.dispensary.MapRoute.Road;

/**
 * Draws a Road on a v1 map as a line through its route coordinates, in the road's colour
 * and width, and centres the map on the middle of the route.
 */
public class MapOverlay extends Overlay {

	private final Road mRoad;
	private final GeoPoint[] mPoints;

	public MapOverlay(Road road, MapView mv) {
		mRoad = road;
		double[][] route = road == null ? new double[0][] : road.mRoute;
		mPoints = new GeoPoint[route.length];
		// route entries are {longitude, latitude}
		for (int i = 0; i < route.length; i++) {
			mPoints[i] = new GeoPoint((int) (route[i][1] * 1E6), (int) (route[i][0] * 1E6));
		}
		if (mPoints.length > 0) {
			mv.getController().animateTo(mPoints[mPoints.length / 2]);
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		super.draw(canvas, mv, shadow);
		if (shadow || mPoints.length < 2)
			return;

		Paint paint = new Paint();
		paint.setColor(mRoad.mColor);
		paint.setStrokeWidth(mRoad.mWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);

		Path path = new Path();
		android.graphics.Point p = new android.graphics.Point();
		for (int i = 0; i < mPoints.length; i++) {
			mv.getProjection().toPixels(mPoints[i], p);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, paint);
	}
}
