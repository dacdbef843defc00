package com.renmetra.dispensary.screen;

/**
 * Destination of the route map: the coordinates of the dispensary being shown, as text.
 * The detail tabs set them before they open another tab.
 */
public class MapRoute {
	public static String dlat;
	public static String dlong;
}
