package com.renmetra.dispensary.screen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renmetra.dispensary.common.DispensaryConstant;
import com.valberen.dispensary.screen.R;

/**
 * The bottom tab bar of the screens added around the first ones: a tab button notes the tab in
 * global_flag, opens the tab's screen over a cleared back stack and closes the screen it was
 * pressed on.
 */
final class TabBar {

	private TabBar() {
	}

	/** Hands the clicks of a screen's tab-bar buttons to the listener. */
	static void listen(Activity screen, View.OnClickListener listener) {
		int[] buttons = { R.id.d_btn_dispansary, R.id.d_btn_search, R.id.d_btn_doctors, R.id.d_btn_strains,
				R.id.d_btn_deals, R.id.d_btn_dct_new };
		for (int id : buttons) {
			screen.findViewById(id).setOnClickListener(listener);
		}
	}

	/**
	 * Opens the tab of a tab-bar button.
	 *
	 * @return false when id is no tab-bar button, so the screen handles the click itself
	 */
	static boolean open(Activity from, int id) {
		int flag;
		Class<?> target;
		switch (id) {
		case R.id.d_btn_dispansary:
			flag = 0;
			target = DispensaryListScreen.class;
			break;
		case R.id.d_btn_search:
			flag = 2;
			target = SearchScreen.class;
			break;
		case R.id.d_btn_doctors:
			flag = 3;
			target = Dispensary_Blog.class;
			break;
		case R.id.d_btn_strains:
			flag = 4;
			target = Dispensary_Strains.class;
			break;
		case R.id.d_btn_deals:
			flag = 5;
			target = Dispensary_Deal.class;
			break;
		case R.id.d_btn_dct_new:
			flag = 6;
			target = Doctors_Clinic_List.class;
			break;
		default:
			return false;
		}
		DispensaryConstant.global_flag = flag;
		Intent i = new Intent(from, target);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		from.startActivity(i);
		System.gc();
		from.finish();
		return true;
	}
}
