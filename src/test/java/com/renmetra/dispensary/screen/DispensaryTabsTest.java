package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renmetra.dispensary.common.Constant;
import com.valberen.dispensary.screen.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** A dispensary's five tabs (info, menu, reviews, photos, deals) and their intents. */
public class DispensaryTabsTest extends ServerTestBase {

	/** The info tab as the home list opens it. */
	private Dispansary_detail_search openInfo(String id) {
		Intent i = new Intent().putExtra("Dispensary_id", id).putExtra("index", 1).putExtra("distance", "1.1")
				.putExtra("marker", "green-leaf.png");
		Dispansary_detail_search a = Robolectric.buildActivity(Dispansary_detail_search.class, i).setup().get();
		WebView web = a.findViewById(R.id.webkitWebView1);
		waitFor("the details", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return a;
	}

	@Test
	public void infoTabShowsTheDispensaryAndOpensItsMenu() {
		Dispansary_detail_search a = openInfo("101");
		String html = shadowOf((WebView) a.findViewById(R.id.webkitWebView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Green Valley Collective"));
		// the reviews' rating images point at the app's own drawables, the heading is cut out
		assertTrue(html.contains("file:///android_res/drawable/rating_0new.png"));
		assertFalse(html.contains(">Reviews"));

		tap(a.findViewById(R.id.d_btn_menu));
		Intent menu = started(a);
		assertEquals(MenuScreen.class.getName(), menu.getComponent().getClassName());
		assertEquals("Green Valley Collective", menu.getStringExtra("name"));
		assertEquals("213-555-0101", menu.getStringExtra("phone"));
		assertEquals("34.0522", menu.getStringExtra("dlat"));
	}

	@Test
	public void menuTabListsTheProductsAndCallsTheDispensary() {
		Dispansary_detail_search info = openInfo("101");
		tap(info.findViewById(R.id.d_btn_menu));
		MenuScreen a = Robolectric.buildActivity(MenuScreen.class, started(info)).setup().get();
		ListView list = a.findViewById(R.id.list_menu);
		waitFor("the menu", () -> list.getAdapter() != null);

		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(4, rows.getCount());
		// indica first, then hybrid, concentrates and edibles
		assertEquals("OG Kush", ((TextView) rows.getView(0, null, list).findViewById(R.id.menu_name)).getText().toString());

		tap(a.findViewById(R.id.dl_aphone));
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// the number of the dispensary's record, as the info tab read it from the service
		assertEquals("tel:" + server.data().find("dispensary", "id", "101").get("phone"), call.getDataString());
	}

	@Test
	public void strainFlowMenuReadsTheDispensaryFromTheServer() {
		Intent i = new Intent().putExtra("strain_id", "104").putExtra("stainName", "Green Crack").putExtra("mstainid", "1");
		Strain_Menu_screen a = Robolectric.buildActivity(Strain_Menu_screen.class, i).setup().get();
		ListView list = a.findViewById(R.id.list_menu);
		waitFor("the menu", () -> list.getAdapter() != null);

		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("Green Crack", ((TextView) rows.getView(0, null, list).findViewById(R.id.menu_name)).getText().toString());

		// info, then back to the menu: the info tab names the dispensary "Dispensary_id" only
		tap(a.findViewById(R.id.d_btn_info));
		Starin_Deal_Detail info = Robolectric.buildActivity(Starin_Deal_Detail.class, started(a)).setup().get();
		waitFor("the details", () -> shadowOf((WebView) info.findViewById(R.id.webkitWebView1)).getLastLoadDataWithBaseURL() != null);
		tap(info.findViewById(R.id.d_btn_menu));
		Intent menu = started(info);
		assertEquals(Strain_Menu_screen.class.getName(), menu.getComponent().getClassName());
		ListView again = Robolectric.buildActivity(Strain_Menu_screen.class, menu).setup().get().findViewById(R.id.list_menu);
		waitFor("the menu again", () -> again.getAdapter() != null);
		assertEquals(2, ((HeaderViewListAdapter) again.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void reviewsTabShowsAWrittenListingReview() {
		Constant.setUserId("1");
		Intent i = new Intent().putExtra("Dispensary_id", "105").putExtra("name", "Chinatown Health Delivery");
		ReviewScreen r = Robolectric.buildActivity(ReviewScreen.class, i).setup().get();
		waitFor("the reviews", () -> ((ListView) r.findViewById(R.id.d_list_view)).getAdapter() != null);
		assertEquals("0 Reviews", ((TextView) r.findViewById(R.id.review_count)).getText().toString());

		r.findViewById(R.id.d_btn_review).performClick();
		Intent write = started(r);
		assertEquals(ListingReview.class.getName(), write.getComponent().getClassName());
		ListingReview w = Robolectric.buildActivity(ListingReview.class, write).setup().get();
		((TextView) w.findViewById(R.id.titl_edit)).setText("Quick delivery");
		((TextView) w.findViewById(R.id.descr_edit)).setText("Came in twenty minutes.");
		((RatingBar) w.findViewById(R.id.overall_rating)).setRating(4);
		w.findViewById(R.id.submit_review).performClick();
		waitFor("the review saved", () -> "Thank you, your review has been saved".equals(alertMessage()));

		ReviewScreen again = Robolectric.buildActivity(ReviewScreen.class, i).setup().get();
		ListView list = again.findViewById(R.id.d_list_view);
		waitFor("the reviews again", () -> list.getAdapter() != null);
		assertEquals("1 Reviews", ((TextView) again.findViewById(R.id.review_count)).getText().toString());
		assertEquals("4", server.data().listingReviews("105").get(0).get("overall_rating"));
	}

	@Test
	public void photosTabShowsTheGalleryAndOpensTheViewer() {
		Intent i = new Intent().putExtra("Dispensary_id", "101").putExtra("name", "Green Valley Collective");
		Dispansary_Photo_Gallary a = Robolectric.buildActivity(Dispansary_Photo_Gallary.class, i).setup().get();
		AdapterView<?> grid = a.findViewById(R.id.gallary_list);
		waitFor("the photos", () -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());

		Constant.setStrainName("Blue Dream");
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		AdapterView<?> viewer = ShadowDialog.getLatestDialog().findViewById(R.id.gallery);
		assertEquals(2, viewer.getAdapter().getCount());
		// the viewer is titled with the dispensary, not with the last strain looked at
		assertEquals("Green Valley Collective",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		// closed, then the info tab: the same dispensary (this tab names it "strain_id" only)
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.title12));
		tap(a.findViewById(R.id.d_btn_info));
		Dispansary_detail_search info = Robolectric.buildActivity(Dispansary_detail_search.class, started(a)).setup().get();
		WebView web = info.findViewById(R.id.webkitWebView1);
		waitFor("the details", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Green Valley Collective"));
	}

	@Test
	public void dealsTabShowsTheDispensarysDailyDeals() {
		Intent i = new Intent().putExtra("Dispensary_id", "102").putExtra("name", "Sunset Wellness Center");
		Dispensary_tab_deal a = Robolectric.buildActivity(Dispensary_tab_deal.class, i).setup().get();
		ListView list = a.findViewById(R.id.d_list_view);
		waitFor("the deals", () -> list.getAdapter() != null);

		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("Edible Monday", ((TextView) rows.getView(0, null, list).findViewById(R.id.dl_title)).getText().toString());
	}

	@Test
	public void dealsTabsOfTheDealAndStrainFlows() {
		Intent i = new Intent().putExtra("Dispensary_id", "108").putExtra("name", "Santa Monica Bay Collective")
				.putExtra("average_rating", "5.0");
		for (Class<? extends android.app.Activity> tab : Arrays.asList(Deal_tb_Dailydeal.class, Strain_tb_Deal.class)) {
			ListView list = Robolectric.buildActivity(tab, i).setup().get().findViewById(R.id.d_list_view);
			waitFor(tab.getSimpleName(), () -> list.getAdapter() != null);
			Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertEquals(tab.getSimpleName(), 2, rows.getCount());
			assertEquals("Sativa Sunday", ((TextView) rows.getView(0, null, list).findViewById(R.id.dl_title)).getText().toString());
		}
	}

	/** A geocoder for the test device: it names a place by its coordinates. */
	@Implements(Geocoder.class)
	public static class CoordinateGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.ENGLISH);
			a.setAddressLine(0, String.format(Locale.US, "%.4f %.4f", latitude, longitude));
			a.setAddressLine(1, "USA");
			return Arrays.asList(a);
		}
	}

	@Test
	@Config(shadows = CoordinateGeocoder.class)
	public void directionsCallEmailAndAddContactFromTheInfoTab() {
		Dispansary_detail_search a = openInfo("101");

		a.findViewById(R.id.d_btn_direction).performClick();
		Intent directions = started(a);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("maps.google.com", directions.getData().getHost());
		// from where the user stands to the dispensary
		assertTrue(directions.getDataString(), directions.getDataString().contains("saddr= 34.0679 -118.2440"));
		assertTrue(directions.getDataString(), directions.getDataString().contains("daddr=34.0522 -118.2437"));

		// the page's phone and e-mail links
		Intent call = tapLink(a, "~LinkAction~phone~213-555-0101");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:213-555-0101", call.getDataString());
		Intent mail = tapLink(a, "~LinkAction~sendemail~email");
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("info@greenvalley.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		a.findViewById(R.id.d_btn_add).performClick();
		Intent contact = started(a);
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals("Green Valley Collective", contact.getStringExtra("name"));
		assertEquals("213-555-0101", contact.getStringExtra("phone"));
	}

	private static Intent tapLink(Dispansary_detail_search a, String link) {
		WebView web = a.findViewById(R.id.webkitWebView1);
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		return started(a);
	}
}
