/*
 * One static list of names, shared by every instance, filled by index through setname and read
 * through getname.
 */
package com.renmetra.dispensary.MapRoute;

import java.util.ArrayList;

public class LatitudeLongitude {
	 public static ArrayList<String> south_west = new ArrayList<String>();
	
	public static ArrayList<String> getname() {
		return south_west;
	}

	public void setname(int i,String name) {
		south_west.add(i, name);
	}

}
