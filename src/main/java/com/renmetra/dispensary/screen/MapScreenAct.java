/*
 * Shows a set of locations as markers on a MapView from the older Google Maps library. onCreate
 * reads an "index" extra and builds a ResourceLatLong from it. It then walks that object's
 * parallel arrays (coordinates, ids, distances, titles, addresses and icon names) position by
 * position, turning each position into an OverlayItem with an icon chosen by name. All items go
 * into one MyItemizedOverlay, which is attached to the map after the loop. The item array is also
 * stored in the application's shared data, and the camera is centred on the first point at zoom
 * 13.
 */
package com.renmetra.dispensary.screen;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.renmetra.dispensary.maphelper.MyItemizedOverlay;
import com.renmetra.dispensary.resource.ResourceLatLong;
import com.valberen.dispensary.screen.R;

import java.util.List;

public class MapScreenAct extends MapActivity {

	MapView mapview;

	List<Overlay> mapOverlay;

	MyItemizedOverlay overlayLayout;
	/**
	 * Static copy of the "index" extra, refreshed on each onCreate so it can be read without a
	 * reference to this activity.
	 */
	public static int index12;
	Drawable image;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failure below is logged, and the map keeps whatever markers were
		// added before the failing step.
		try {

			setContentView(R.layout.map_screen);
			DispensaryConstant.map_flag = 0;
			Bundle bun = getIntent().getExtras();
			int index = bun.getInt("index");
			int index1 = bun.getInt("index");
			index12 = index1;
			final ResourceLatLong resource = new ResourceLatLong(index);

			mapview = (MapView) findViewById(R.id.mapview);
			mapview.setBuiltInZoomControls(true);
			
			String[][] temp = resource.getLat_Lng();
			String[]ids=resource.getID();
			String[]dists=resource.getDist();
			String[] title = resource.getTitle();

			String[] address = resource.getAddress();
			String[] icon_images = resource.getIconImage();
			// The title array alone sets how many markers are built, and the other arrays are read
			// at the same positions, so each of them must be at least this long.
			int len = title.length;
			GeoPoint[] points = new GeoPoint[len];
			OverlayItem[] overlayItem = new OverlayItem[len];

			System.out.println("geo world");
			// Get the points overlay
			mapOverlay = mapview.getOverlays();
			overlayLayout = new MyItemizedOverlay(this, getResources()
					.getDrawable(R.drawable.green_leaf),mapview);

			for (int i = 0; i < len; i++) {

				System.out.println("geo world"+len);

				// GeoPoint takes whole microdegrees: a latitude string "18.52" parses to 18.52,
				// and multiplying by 1E6 gives 18520000. The int cast drops anything finer than
				// one microdegree.
				points[i] = new GeoPoint(
						(int) (Double.parseDouble(temp[i][0]) * 1E6),
						(int) (Double.parseDouble(temp[i][1]) * 1E6));
				overlayItem[i] = new OverlayItem(points[i], title[i], address[i]);
				
				// Icon names are matched exactly, and most icons accept both the hyphen and the
				// underscore spelling; any name not listed falls back to the green leaf.
				if (icon_images[i].toString().equals("green-leaf.png")||icon_images[i].toString().equals("green_leaf.png")) {
					image = getResources().getDrawable(R.drawable.green_leaf);
				} else {
					if (icon_images[i].toString().equals("app_diamond.png")||icon_images[i].toString().equals("app-diamond.png")) {
						image = getResources().getDrawable(R.drawable.app_diamond);
					} else {
						if (icon_images[i].toString().equals("blue-leaf.png")||icon_images[i].toString().equals("blue_leaf.png")) {
							image = getResources().getDrawable(R.drawable.blue_leaf);
						} else {
							if (icon_images[i].toString().equals("orange-leaf.png")||icon_images[i].toString().equals("orange_leaf.png")) {
								image = getResources().getDrawable(R.drawable.orange_leaf);
							} else {
								if (icon_images[i].toString().equals("delivery.png")) {
									image = getResources().getDrawable(R.drawable.delivery);
								} else {
									if (icon_images[i].toString().equals("delivery_blue.png")||icon_images[i].toString().equals("delivery-blue.png")) {
										image = getResources().getDrawable(R.drawable.delivery_blue);
									} else {
										if (icon_images[i].toString().equals("delivery_orange.png")||icon_images[i].toString().equals("delivery-orange.png")) {
											image = getResources().getDrawable(R.drawable.delivery_orange);
										} else {
											image = getResources().getDrawable(R.drawable.green_leaf);
										}
									}
								}
							}
						}
					}
				}
				// Set image bounds
				image.setBounds(0, 0, image.getIntrinsicWidth(),
						image.getIntrinsicHeight());
				System.out.println("image new updtae");
				// The bounds set just above give the marker its intrinsic size; a drawable with
				// empty bounds draws nothing.
				overlayItem[i].setMarker(image);
				System.out.println("Marker  count = " + overlayItem.length);
				// The id, distance and icon name are handed to the overlay together with each
				// item, so the overlay can keep them at the same position.
				overlayLayout.addOverlay(overlayItem[i],ids[i],dists[i],icon_images[i]);
			}
 
			// The overlay is attached only after every item has been added, so it reaches the map
			// with its full set.
			mapOverlay.add(overlayLayout);		
			
			// The whole item array is shared under the key "list_overlay_item", so other screens
			// can read it through the application object.
			DispensaryApplication.sharedInstance().putData(
					"list_overlay_item", overlayItem);

			MapController mc = mapview.getController();
			// With no locations, points is empty and the centring call below throws an index
			// exception; the catch logs it and the map keeps its default view.
			mc.setZoom(13);
			// Center the map on the first location
			mc.setCenter(points[0]);

		} catch (Exception ex) {
			Log.e("MapScreenAct", "Unable to show map locations", ex);
		}
	}

	/**
	 * MapActivity requires this method; returning false reports that no route is being drawn.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
 
	
}
