package com.renmetra.dispensary.screen;

import android.content.Intent;

/**
 * Info tab of the deals flow: the dispensary details screen, with its tab buttons opening the
 * deals flow's tabs.
 */
public class Deal_Dispensary_detail extends Dispansary_detail_search {

	/**
	 * The photos and daily-deals tabs name the dispensary "strain_id" only; the details screen
	 * of every flow reads "Dispensary_id".
	 */
	static void fillDetailExtras(Intent intent) {
		if (intent.getStringExtra("Dispensary_id") == null) {
			intent.putExtra("Dispensary_id", intent.getStringExtra("strain_id"));
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(FlowTabs.retarget(this, intent, FlowTabs.DISPENSARY, FlowTabs.DEAL));
	}
}
