/*
 * A map provider interface covering tiles, layers, overlay, center, bounds, zoom scales and
 * styles.
 */
package unnamed;

public interface MapSource {

	ZoomLevel getTiles(MapService service);

	void addLayer(Waypoint waypoint);

	Message2 getOverlay();

	void removeLayer(Waypoint waypoint);

	Waypoint getCenter();

	Waypoint getBounds();

	int getZoomScale(int key);

	GeoPoint2[] getStyles();
}
