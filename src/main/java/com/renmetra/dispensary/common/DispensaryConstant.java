package com.renmetra.dispensary.common;

/**
 * Values shared by the screens of the dispensary app: the bottom tab last chosen, the
 * current fix and the addresses of the listing service.
 *
 * The listing addresses are prefixes: a screen appends its query fields
 * ("dispensary_id=..&latitude=..&longitude=.."), and the service answers with one JSON
 * array per line.
 */
public class DispensaryConstant {

	/**
	 * Bottom tab last chosen: 0 dispensary list, 2 search, 3 blog, 4 strains, 5 deals,
	 * 6 doctors and clinics. A tab screen started with another value forwards to that tab.
	 */
	public static int global_flag = 0;

	/** Current fix as text. Empty until a screen has read one; the screens then use a fixed position. */
	public static String latitude = "";
	public static String longitude = "";

	/** Set back to 0 whenever a map screen opens. */
	public static int map_flag = 0;

	/** Dispensaries near a position: + "latitude=..&longitude=..&page=N". */
	public static String DISPENSARY_LIST = "https://www.listings.example/menu_new_json.php?dispensaries=3&";

	/** Dispensaries found by name or zip: + "keyword=..&latitude=..&longitude=..&page=N". */
	public static String DISPENSARY_SEARCH = "https://www.listings.example/menu_new_json.php?search=3&";

	/** One dispensary: + "dispensary_id=..&latitude=..&longitude=..". */
	public static String DISPENSARY_DETAILS = "https://www.listings.example/menu_new_json.php?dispensary-detail=3&";

	/** Reviews of one dispensary: + "dispensary_id=..". */
	public static String DISPENSARY_REVIEWS = "http://www.listings.example/menu_new_json.php?dispensary-reviews=3&";

	/** Doctors and clinics near a position: + "latitude=..&longitude=..&clinic_name=..&state=..". */
	public static String DOCTORS_CLINIC_LIST = "https://www.listings.example/menu_new_json.php?clinics=3&";

	/** Posting a dispensary review (SOAP, like the strain review). */
	public static String LISTING_REVIEW_URL = "https://reviews.example/ws_new.php#";
	public static String LISTING_REVIEW_ACTION = "urn:quote5#review_dispensary";
}
