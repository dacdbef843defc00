package com.renmetra.dispensary.MapRoute;

/**
 * A structure setting the roads between single points.
 */
public class Road {
	/** List of all road locations. */
	public double[][] mRoute = new double[0][];
	/** List of all points for road navigation. */
	public Point[] mPoints = new Point[0];
	/** The road color. */
	public int mColor;
	/** The road width. */
	public int mWidth;
	/** The road name. */
	public String mName;
	/** A description. */
	public String mDescription;

}
