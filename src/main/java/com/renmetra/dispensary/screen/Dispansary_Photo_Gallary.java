package com.renmetra.dispensary.screen;

import android.content.Intent;

/**
 * Photos tab of the dispensary flow: the photo gallery of the deals flow (same extras, layout
 * and feed), with its tab buttons opening the dispensary flow's tabs.
 */
public class Dispansary_Photo_Gallary extends Deal_Photo_Gallary {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(FlowTabs.retarget(this, intent, FlowTabs.DEAL, FlowTabs.DISPENSARY));
	}
}
