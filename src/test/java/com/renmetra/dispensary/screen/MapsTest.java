package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.renmetra.dispensary.maphelper.BalloonOverlayView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valberen.dispensary.screen.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The map of the home list: one marker per dispensary, its info window opens the dispensary. */
public class MapsTest extends ServerTestBase {

	@Before
	public void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	@Test
	public void homeMapMarkersLeadToTheDispensary() {
		DispensaryListScreen home = Robolectric.buildActivity(DispensaryListScreen.class).setup().get();
		waitFor("the list", () -> DispensaryListScreen.dispensaries.size() > 0);
		home.findViewById(R.id.d_btn_map).performClick();
		Intent mapIntent = started(home);
		assertEquals(MapAll.class.getName(), mapIntent.getComponent().getClassName());

		MapAll map = Robolectric.buildActivity(MapAll.class, mapIntent).setup().get();
		GoogleMap g = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(8, g.getMarkers().size());

		Marker valley = null;
		for (Marker m : g.getMarkers()) {
			if (m.getTitle().equals("Green Valley Collective")) {
				valley = m;
			}
		}
		assertEquals("Distance:1.1", valley.getSnippet());
		g.clickMarker(valley);
		g.clickInfoWindow();
		Intent detail = started(map);
		assertEquals(Dispansary_detail_search.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("Dispensary_id"));
	}

	@Test
	public void oneDispensaryMapFromTheInfoTab() {
		Intent i = new Intent().putExtra("Dispensary_id", "108").putExtra("index", 1).putExtra("distance", "14.9")
				.putExtra("marker", "delivery-blue.png");
		Dispansary_detail_search info = Robolectric.buildActivity(Dispansary_detail_search.class, i).setup().get();
		WebView web = info.findViewById(R.id.webkitWebView1);
		waitFor("the details", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		info.findViewById(R.id.d_btn_map).performClick();
		Intent mapIntent = started(info);
		assertEquals(MapSub.class.getName(), mapIntent.getComponent().getClassName());

		MapSub map = Robolectric.buildActivity(MapSub.class, mapIntent).setup().get();
		GoogleMap g = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, g.getMarkers().size());
		Marker bay = g.getMarkers().get(0);
		assertEquals("Santa Monica Bay Collective", bay.getTitle());
		assertEquals(34.0158, bay.getPosition().latitude, 1e-9);
		assertEquals(-118.4960, bay.getPosition().longitude, 1e-9);

		g.clickMarker(bay);
		g.clickInfoWindow();
		Intent detail = started(map);
		assertEquals(Dispansary_detail_search.class.getName(), detail.getComponent().getClassName());
		assertEquals("108", detail.getStringExtra("Dispensary_id"));
	}

	@Test
	public void olderMapBalloonLeadsToTheDispensary() {
		Robolectric.buildActivity(DispensaryListScreen.class).setup();
		waitFor("the list", () -> DispensaryListScreen.dispensaries.size() > 0);
		MapScreenAct map = Robolectric.buildActivity(MapScreenAct.class, new Intent().putExtra("index", 1)).setup().get();
		MapView mapView = map.findViewById(R.id.mapview);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		assertEquals(8, markers.size());

		int bay = 0;
		while (!DispensaryListScreen.dispensaries.get(bay).dispensary_id.equals("108")) {
			bay++;
		}
		assertTrue(markers.onTap(markers.getItem(bay).getPoint(), mapView));
		BalloonOverlayView balloon = null;
		for (int c = 0; c < mapView.getChildCount(); c++) {
			if (mapView.getChildAt(c) instanceof BalloonOverlayView) {
				balloon = (BalloonOverlayView) mapView.getChildAt(c);
			}
		}
		assertEquals("Santa Monica Bay Collective",
				((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		balloon.performClick();
		Intent detail = started(map);
		assertEquals(Dispansary_detail_search.class.getName(), detail.getComponent().getClassName());
		assertEquals("108", detail.getStringExtra("Dispensary_id"));
	}
}
