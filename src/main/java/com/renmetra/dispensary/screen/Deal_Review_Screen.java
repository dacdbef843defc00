package com.renmetra.dispensary.screen;

/**
 * Reviews tab of the deals flow: the reviews screen, with the other tabs opening the deals
 * flow's info, menu, photos and daily-deals screens.
 */
public class Deal_Review_Screen extends ReviewScreen {

	@Override
	protected Class<?> infoTab() {
		return Deal_Dispensary_detail.class;
	}

	@Override
	protected Class<?> menuTab() {
		return Deal_Menu_Screen.class;
	}

	@Override
	protected Class<?> photoTab() {
		return Deal_Photo_Gallary.class;
	}

	@Override
	protected Class<?> dealTab() {
		return Deal_tb_Dailydeal.class;
	}
}
