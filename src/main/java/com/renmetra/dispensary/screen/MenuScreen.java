package com.renmetra.dispensary.screen;

import android.content.Intent;

/**
 * Menu tab of the dispensary flow: the menu screen of the deals flow (same extras, layout and
 * feed), with its tab buttons opening the dispensary flow's tabs.
 */
public class MenuScreen extends Deal_Menu_Screen {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(FlowTabs.retarget(this, intent, FlowTabs.DEAL, FlowTabs.DISPENSARY));
	}
}
