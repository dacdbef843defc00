package com.renmetra.dispensary.resource;

import java.util.ArrayList;

import com.renmetra.dispensary.common.Dispensary;
import com.renmetra.dispensary.screen.DispensaryListScreen;
import com.renmetra.dispensary.screen.From_Main_Search;

/**
 * The dispensaries a map shows, as parallel text arrays taken from a list screen:
 * index 1 the dispensaries near the user (DispensaryListScreen), index 2 the search
 * results (From_Main_Search). Entry i of every array belongs to the same dispensary. A
 * field the list does not have is "". Another index, or a list not loaded yet, gives
 * empty arrays.
 */
public class ResourceLatLong {

	private final String[][] lat_lng;
	private final String[] id;
	private final String[] dist;
	private final String[] title;
	private final String[] address;
	private final String[] icon_image;

	public ResourceLatLong(int index) {
		ArrayList<Dispensary> list = null;
		if (index == 1)
			list = DispensaryListScreen.dispensaries;
		else if (index == 2)
			list = From_Main_Search.dispensaries;
		Dispensary[] items = list == null ? new Dispensary[0] : list.toArray(new Dispensary[0]);

		int len = items.length;
		lat_lng = new String[len][2];
		id = new String[len];
		dist = new String[len];
		title = new String[len];
		address = new String[len];
		icon_image = new String[len];
		for (int i = 0; i < len; i++) {
			Dispensary d = items[i];
			lat_lng[i][0] = text(d.lat);
			lat_lng[i][1] = text(d.longt);
			id[i] = text(d.dispensary_id);
			dist[i] = text(d.distance);
			title[i] = text(d.title);
			address[i] = text(d.address);
			icon_image[i] = text(d.icon_image);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** [i][0] latitude, [i][1] longitude. */
	public String[][] getLat_Lng() {
		return lat_lng;
	}

	public String[] getID() {
		return id;
	}

	public String[] getDist() {
		return dist;
	}

	public String[] getTitle() {
		return title;
	}

	public String[] getAddress() {
		return address;
	}

	/** Names of the map icons, such as "green-leaf.png". */
	public String[] getIconImage() {
		return icon_image;
	}
}
