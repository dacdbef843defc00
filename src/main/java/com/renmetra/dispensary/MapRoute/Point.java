package com.renmetra.dispensary.MapRoute;

/**
 * A simple class for representing a geographical point.
 */
public class Point {
	/** The latitude */
	double mLatitude;
	/** The longitude */
	double mLongitude;

	/** The icon displayed when point is prompted */
	String mIconUrl;

	/** The name of the point, e.g. appearing on a map */
	String mName;

	/** A description text shown when the point is prompted, e.g. on a map */
	String mDescription;

}
