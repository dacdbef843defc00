package com.renmetra.dispensary.screen;

/**
 * Reviews tab of the strain flow (a dispensary carrying a strain): the reviews screen, with
 * the other tabs opening the strain flow's info, menu, photos and daily-deals screens.
 */
public class Strain_Review_detail extends ReviewScreen {

	@Override
	protected Class<?> infoTab() {
		return Starin_Deal_Detail.class;
	}

	@Override
	protected Class<?> menuTab() {
		return Strain_Menu_screen.class;
	}

	@Override
	protected Class<?> photoTab() {
		return Strain_photo_Detail.class;
	}

	@Override
	protected Class<?> dealTab() {
		return Strain_tb_Deal.class;
	}
}
