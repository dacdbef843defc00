package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tab bar from the launcher screen, and the tab screens routing by the last tab chosen. */
public class NavigationTest extends ServerTestBase {

	@Test
	public void tabBarOfTheLauncherOpensEachTab() {
		int[] buttons = { R.id.d_btn_search, R.id.d_btn_doctors, R.id.d_btn_strains, R.id.d_btn_deals, R.id.d_btn_dct_new };
		int[] flags = { 2, 3, 4, 5, 6 };
		Class<?>[] screens = { SearchScreen.class, Dispensary_Blog.class, Dispensary_Strains.class, Dispensary_Deal.class,
				Doctors_Clinic_List.class };
		for (int b = 0; b < buttons.length; b++) {
			DispensaryListScreen home = Robolectric.buildActivity(DispensaryListScreen.class).setup().get();
			home.findViewById(buttons[b]).performClick();
			assertEquals(flags[b], DispensaryConstant.global_flag);
			assertEquals(screens[b].getName(), started(home).getComponent().getClassName());
		}
	}

	@Test
	public void clinicsButtonOfTheStrainPageReachesTheClinicsThroughTheDealsRouter() {
		Starin_detail_new strain = Robolectric.buildActivity(Starin_detail_new.class,
				new Intent().putExtra("strain_id", "3").putExtra("name", "Sour Diesel")).setup().get();
		strain.findViewById(R.id.d_btn_dct_new).performClick();
		Intent deals = started(strain);
		assertEquals(Dispensary_Deal.class.getName(), deals.getComponent().getClassName());

		// it forwards and finishes in onCreate, so (as on a device) it is never resumed
		Dispensary_Deal router = Robolectric.buildActivity(Dispensary_Deal.class, deals).create().get();
		assertEquals(Doctors_Clinic_List.class.getName(), started(router).getComponent().getClassName());
	}
}
