/*
 * Builds two shared CharMap layer definitions once at class load; they differ only in their second
 * entry.
 */
package unnamed;

public final class Layers {
	public static final CharMap routeLayer = new CharMap();
	public static final CharMap markerLayer = new CharMap();

	static {
		routeLayer.put(277, 1, new Long(0)).put(283, 2, MessageSchemas.STATUS_SCHEMA);
		markerLayer.put(277, 1, new Long(0)).put(539, 2, MessageSchemas.PARENT_SCHEMA);
	}
}
