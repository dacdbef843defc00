package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.maps.GoogleMap;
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
}
