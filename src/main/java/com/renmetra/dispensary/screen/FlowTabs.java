package com.renmetra.dispensary.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The detail tabs of a dispensary (info, menu, reviews, photos, daily deals) exist once per
 * entry flow: from the dispensary list, from the deals tab and from a strain. A tab screen
 * that reuses another flow's screen passes each intent through here, so that its tab buttons
 * open the screens of its own flow.
 */
final class FlowTabs {

	static final Class<?>[] DISPENSARY = { Dispansary_detail_search.class, MenuScreen.class, ReviewScreen.class,
			Dispansary_Photo_Gallary.class, Dispensary_tab_deal.class };

	static final Class<?>[] DEAL = { Deal_Dispensary_detail.class, Deal_Menu_Screen.class, Deal_Review_Screen.class,
			Deal_Photo_Gallary.class, Deal_tb_Dailydeal.class };

	static final Class<?>[] STRAIN = { Starin_Deal_Detail.class, Strain_Menu_screen.class, Strain_Review_detail.class,
			Strain_photo_Detail.class, Strain_tb_Deal.class };

	private FlowTabs() {
	}

	/**
	 * Points an intent for a tab of the flow from at the same tab of the flow to; other intents
	 * are left as they are.
	 */
	static Intent retarget(Context context, Intent intent, Class<?>[] from, Class<?>[] to) {
		ComponentName component = intent.getComponent();
		if (component != null) {
			for (int i = 0; i < from.length; i++) {
				if (component.getClassName().equals(from[i].getName())) {
					intent.setClass(context, to[i]);
					break;
				}
			}
		}
		return intent;
	}
}
