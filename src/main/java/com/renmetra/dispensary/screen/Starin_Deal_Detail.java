package com.renmetra.dispensary.screen;

import android.content.Intent;

/**
 * Info tab of the strain flow: the dispensary details screen, with its tab buttons opening the
 * strain flow's tabs.
 */
public class Starin_Deal_Detail extends Dispansary_detail_search {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(FlowTabs.retarget(this, intent, FlowTabs.DISPENSARY, FlowTabs.STRAIN));
	}
}
