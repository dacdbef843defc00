package com.renmetra.dispensary.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmetra.dispensary.common.Constant;
import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The deals tab, the strains tab and a strain's page, as the tab bar opens them. */
public class DealsAndStrainsTest extends ServerTestBase {

	@Test
	public void allDealsListNearestFirstAndOpenTheDispensary() {
		DispensaryConstant.global_flag = 5;
		Dispensary_Deal a = Robolectric.buildActivity(Dispensary_Deal.class).setup().get();
		ListView list = a.findViewById(R.id.d_list_view);
		waitFor("the deals", () -> list.getAdapter() != null);

		// three deals a page, plus the "more" footer
		assertEquals(4, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.dl_title);
		assertEquals("Sunset Wellness Center", name.getText().toString());

		tapRow(list, 0);
		Intent next = started(a);
		assertEquals(Deal_Dispensary_detail.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("Dispensary_id"));
	}

	@Test
	public void dealPagesEndWithNoMorePages() {
		DispensaryConstant.global_flag = 5;
		Dispensary_Deal a = Robolectric.buildActivity(Dispensary_Deal.class).setup().get();
		ListView list = a.findViewById(R.id.d_list_view);
		waitFor("page 1", () -> list.getAdapter() != null);

		// eleven deals: pages of three, three, three and two, then no more
		more(list);
		waitFor("page 2", () -> !"Sunset Wellness Center".equals(firstTitle(list)));
		more(list);
		waitFor("page 3", () -> "Arts District Caregivers".equals(firstTitle(list)));
		more(list);
		waitFor("page 4", () -> list.getAdapter().getCount() == 3);
		more(list);
		assertEquals("There are no more Daily Deal pages", alertMessage());
	}

	private static void more(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static String firstTitle(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dl_title)).getText().toString();
	}

	@Test
	public void strainsListOpensTheStrainPage() {
		DispensaryConstant.global_flag = 4;
		Dispensary_Strains a = Robolectric.buildActivity(Dispensary_Strains.class).setup().get();
		ListView list = a.findViewById(R.id.d_list_view);
		waitFor("the strains", () -> list.getAdapter() != null);

		assertEquals(5 + 1, list.getAdapter().getCount());
		tapRow(list, 1);
		Intent next = started(a);
		assertEquals(Starin_detail_new.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("strain_id"));
		assertEquals("OG Kush", next.getStringExtra("name"));
		assertEquals("Indica", Constant.getStrainType());
	}

	/**
	 * The device's wallpaper service for the reviews page (it sizes a list by the wallpaper
	 * height). Robolectric 4.18's own wallpaper shadow needs SDK 36 classes that SDK 35 lacks.
	 */
	@Implements(WallpaperManager.class)
	public static class PlainWallpaperManager {
		@Implementation
		protected int getDesiredMinimumHeight() {
			return 800;
		}
	}

	@Test
	public void strainPageShowsReviewsEffectsBenefitsPhotosAndNearbyDispensaries() {
		Starin_detail_new a = openStrain("1", "Blue Dream");

		TextView desc = a.findViewById(R.id.dl_title_header_below);
		assertTrue(desc.getText().toString().startsWith("Balanced hybrid"));
		assertEquals(2, Starin_detail_new.mstraindetail.size());
		assertEquals("mary", Starin_detail_new.mstraindetail.get(0).getuserName());
		// the two reviewers' 0-5 marks, averaged, on the app's 0-25 scale
		assertEquals("10", Starin_detail_new.mPosList.get(0).getRelaxed());
		assertEquals("18", Starin_detail_new.mDisply.get(0).getStress());
		// the dispensaries carrying it, nearest first
		assertEquals(2, Starin_detail_new.mNearDisp.size());
		assertEquals("Green Valley Collective", Starin_detail_new.mNearDisp.get(0).getname());
		assertEquals("1.1", Starin_detail_new.mNearDisp.get(0).getdistance());
	}

	@Test
	@Config(shadows = PlainWallpaperManager.class)
	public void strainPageMoreOpensAllItsReviews() {
		Starin_detail_new a = openStrain("1", "Blue Dream");
		a.findViewById(R.id.d_btn_more).performClick();
		Intent more = started(a);
		assertEquals(Strain_detail.class.getName(), more.getComponent().getClassName());
		Strain_detail.mstraindetail = null;
		Robolectric.buildActivity(Strain_detail.class, more).setup();
		waitFor("the reviews page", () -> Strain_detail.mstraindetail != null);
		assertEquals(2, Strain_detail.mstraindetail.size());
		assertEquals("joe", Strain_detail.mstraindetail.get(1).getuserName());
	}

	@Test
	@Config(shadows = PlainWallpaperManager.class)
	public void strainPhotoOpensTheFullSizeViewer() {
		// the photos strip of the strain's reviews page
		Starin_detail_new a = openStrain("1", "Blue Dream");
		tap(a.findViewById(R.id.d_btn_more));
		Strain_detail.mstraindetail = null;
		Strain_detail reviews = Robolectric.buildActivity(Strain_detail.class, started(a)).setup().get();
		waitFor("the reviews page", () -> Strain_detail.mstraindetail != null);
		ListView list = reviews.findViewById(R.id.d_list_view);
		Gallery[] strip = new Gallery[1];
		waitFor("the photos strip", () -> (strip[0] = find(list, Gallery.class)) != null && strip[0].getChildCount() > 1);
		View photo = strip[0].getChildAt(1 - strip[0].getFirstVisiblePosition());
		assertTrue(photo.isShown());
		strip[0].performItemClick(photo, 1, 1);

		Intent viewer = started(reviews);
		assertEquals(Dispensary_Gallary_Scroll.class.getName(), viewer.getComponent().getClassName());
		Dispensary_Gallary_Scroll v = Robolectric.buildActivity(Dispensary_Gallary_Scroll.class, viewer).setup().get();
		Gallery g = v.findViewById(R.id.gallery);
		waitFor("the viewer", () -> g.getSelectedView() != null);
		assertEquals(2, g.getAdapter().getCount());
		// it opens on the photo tapped, full size
		assertEquals("http://media.strainmap.example/disp/blue-dream-jar.png",
				g.getSelectedView().findViewById(R.id.image).getTag());
	}

	@Test
	public void strainPagePhotoOpensTheViewerOnThatPhoto() {
		// the rating the strains tab passes on with the strain tapped
		Constant.setStrainRat("4.4");
		Starin_detail_new a = openStrain("1", "Blue Dream");
		ListView list = a.findViewById(R.id.d_list_view);
		// scrolled down to the photos strip in the page's header
		Gallery strip = null;
		int row = 0;
		while ((strip = find(list.getAdapter().getView(row, null, list), Gallery.class)) == null) {
			row++;
		}
		list.setSelection(row);
		Gallery shown = strip;
		waitFor("the photos strip", () -> shown.getChildCount() > 1);
		View photo = strip.getChildAt(1 - strip.getFirstVisiblePosition());
		assertTrue(photo.isShown());
		strip.performItemClick(photo, 1, 1);

		Gallery g = ShadowDialog.getLatestDialog().findViewById(R.id.gallery);
		waitFor("the viewer", () -> g.getSelectedView() != null);
		// it opens on the photo tapped, in that photo's place
		assertEquals(1, g.getSelectedItemPosition());
		assertEquals("http://media.strainmap.example/disp/blue-dream-jar.png",
				g.getSelectedView().findViewById(R.id.image).getTag());
	}

	@Test
	public void strainPageShowsNoBoxFilledForABenefitOrEffectNoReviewerNamed() {
		// the rating the strains tab passes on with the strain tapped
		Constant.setStrainRat("4.4");
		Starin_detail_new a = openStrain("1", "Blue Dream");
		ListView list = a.findViewById(R.id.d_list_view);
		// the benefits in the page's header, highest first: no reviewer named the last one
		ListView benefits = null;
		for (int i = 0; benefits == null; i++) {
			benefits = find(list.getAdapter().getView(i, null, list), ListView.class);
		}
		View last = benefits.getAdapter().getView(benefits.getAdapter().getCount() - 1, null, benefits);
		assertEquals("Appetite", ((TextView) last.findViewById(R.id.txtmark_title)).getText().toString());
		assertEquals(R.drawable.checkbox, background(last, R.id.dl_image_rating_up));
		assertEquals(R.drawable.checkbox, background(last, R.id.dl_image_rating_up8));

		// the positive effects: no reviewer named "Sleepy"
		View button = a.findViewById(R.id.positv_mark);
		assertTrue(button.isShown());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		ListView effects = ShadowDialog.getLatestDialog().findViewById(R.id.d_list_view_sialog);
		View sleepy = effects.getAdapter().getView(3, null, effects);
		assertEquals("Sleepy", ((TextView) sleepy.findViewById(R.id.txtmark_title)).getText().toString());
		assertEquals(R.drawable.checkbox, background(sleepy, R.id.dl_image_rating_up));
	}

	/** The drawable resource a view's background was made from. */
	private static int background(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The first view of a type in a view tree, or null. */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void strainReviewSlidersSendWhatTheyAreLabelled() {
		Constant.setUserId("2");
		Constant.setStrainId("6");
		Constant.setStrainName("Girl Scout Cookies");
		UserReview a = Robolectric.buildActivity(UserReview.class).setup().get();
		slide(a, "Stress", 3);
		slide(a, "Dry mouth", 4);
		tap(a.findViewById(R.id.submit_review));
		waitFor("the review saved", () -> "Thank you, your review has been saved".equals(alertMessage()));

		List<Map<String, String>> stored = server.data().all("strainreview", "strain", "6");
		Map<String, String> r = stored.get(stored.size() - 1);
		assertEquals("2", r.get("Stress"));
		assertEquals("1", r.get("Dry-Mouth"));
		// untouched sliders send the value they show
		assertEquals(String.valueOf(slider(a, "Pain").getProgress()), r.get("Pain"));
		assertEquals(String.valueOf(slider(a, "Anxiety").getProgress()), r.get("Anxiety"));
	}

	/** The slider in the row with this label. */
	private static SeekBar slider(UserReview a, String label) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (label.equals(((TextView) v).getText().toString())) {
				SeekBar s = find((View) v.getParent(), SeekBar.class);
				if (s != null) {
					return s;
				}
			}
		}
		throw new AssertionError("no slider " + label);
	}

	/** Moves a slider down by steps with the arrow key, as a user on a keypad would. */
	private static void slide(UserReview a, String label, int steps) {
		SeekBar s = slider(a, label);
		assertTrue(s.isShown());
		for (int i = 0; i < steps; i++) {
			s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
			s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void writtenStrainReviewIsStoredAndShownOnTheStrainPage() {
		Constant.setUserId("2");
		Constant.setStrainId("4");
		Constant.setStrainName("Granddaddy Purple");
		UserReview a = Robolectric.buildActivity(UserReview.class).setup().get();
		((TextView) a.findViewById(R.id.username_edit)).setText("Tastes like grapes, sleep came fast.");
		a.findViewById(R.id.submit_review).performClick();
		waitFor("the review saved", () -> "Thank you, your review has been saved".equals(alertMessage()));

		openStrain("4", "Granddaddy Purple");
		assertEquals(2, Starin_detail_new.mstraindetail.size());
		assertEquals("joe", Starin_detail_new.mstraindetail.get(0).getuserName());
		assertEquals("Tastes like grapes, sleep came fast.", Starin_detail_new.mstraindetail.get(0).getratingText());
	}

	private Starin_detail_new openStrain(String id, String name) {
		Starin_detail_new.mNearDisp = null;
		Intent i = new Intent().putExtra("strain_id", id).putExtra("name", name);
		Starin_detail_new a = Robolectric.buildActivity(Starin_detail_new.class, i).setup().get();
		waitFor("the strain page", () -> Starin_detail_new.mNearDisp != null
				&& ((TextView) a.findViewById(R.id.dl_title_header_below)).getText().length() > 0);
		return a;
	}
}
