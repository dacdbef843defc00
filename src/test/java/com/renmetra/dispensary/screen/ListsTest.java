package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home list (the launcher), the search and its results, and the doctors' clinics. */
public class ListsTest extends ServerTestBase {

	@Test
	public void homeListsTheDispensariesNearYouAndOpensOne() {
		DispensaryListScreen a = Robolectric.buildActivity(DispensaryListScreen.class).setup().get();
		waitFor("the list", () -> DispensaryListScreen.dispensaries.size() > 0);

		assertEquals(8, DispensaryListScreen.dispensaries.size());
		// the featured (diamond) one is also the nearest
		Dispensary first = DispensaryListScreen.dispensaries.get(0);
		assertEquals("Sunset Wellness Center", first.title);
		assertEquals("0.2", first.distance);

		tapRow((ListView) a.findViewById(R.id.d_list_view), 0);
		Intent next = started(a);
		assertEquals(Dispansary_detail_search.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("Dispensary_id"));
	}

	@Test
	public void searchByNameShowsTheMatches() {
		DispensaryConstant.global_flag = 2;
		SearchScreen s = Robolectric.buildActivity(SearchScreen.class).setup().get();
		((TextView) s.findViewById(R.id.s_title)).setText("collective");
		s.findViewById(R.id.s_btn_search).performClick();
		Intent results = started(s);
		assertEquals(From_Main_Search.class.getName(), results.getComponent().getClassName());

		From_Main_Search.dispensaries.clear();
		Robolectric.buildActivity(From_Main_Search.class, results).setup();
		waitFor("the results", () -> From_Main_Search.dispensaries.size() > 0);
		assertEquals(2, From_Main_Search.dispensaries.size());
		assertEquals("Green Valley Collective", From_Main_Search.dispensaries.get(0).title);
		assertEquals("Santa Monica Bay Collective", From_Main_Search.dispensaries.get(1).title);
	}

	@Test
	public void clinicsNearestFirstAndFilteredByName() {
		DispensaryConstant.global_flag = 6;
		Doctors_Clinic_List a = Robolectric.buildActivity(Doctors_Clinic_List.class).setup().get();
		ListView list = a.findViewById(R.id.d_list_view);
		waitFor("the clinics", () -> list.getAdapter().getCount() > 0);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Downtown Medical Evaluations", ((Doctors_Clinic_List.Clinic) list.getAdapter().getItem(0)).clinic_name);

		((TextView) a.findViewById(R.id.enter_Clinic_name)).setText("pasadena");
		a.findViewById(R.id.clinic_search).performClick();
		waitFor("the filtered clinics", () -> list.getAdapter().getCount() == 1);
		assertEquals("Pasadena Wellness Physicians", ((Doctors_Clinic_List.Clinic) list.getAdapter().getItem(0)).clinic_name);
	}
}
