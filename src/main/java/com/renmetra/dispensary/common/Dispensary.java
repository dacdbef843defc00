/*
 * Public string fields for one map marker; FeatureComparator orders these by icon_image.
 */
package com.renmetra.dispensary.common;

//Bean class for all marker on google map
public class Dispensary {
	/**
	 * Coordinates are text and must be parsed before use.
	 */
	public String lat;
	public String longt;
	public String mapImage;
	public String title;
	public String icon_image;
	public String online_image;
	public String total_reviews;
	public String average_rating;
	public String review_average;
	public String dispensary_id;
	public String address;
	public String del_only;
	public String distance;
}
