package com.renmetra.dispensary.screen;

import android.content.Intent;

/**
 * Photos tab of the strain flow: the photo gallery of the deals flow (same extras, layout and
 * feed), with its tab buttons opening the strain flow's tabs.
 */
public class Strain_photo_Detail extends Deal_Photo_Gallary {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(FlowTabs.retarget(this, intent, FlowTabs.DEAL, FlowTabs.STRAIN));
	}
}
