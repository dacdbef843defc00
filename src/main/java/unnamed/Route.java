/*
 * Read-only view of a measurable route: waypoints, step points, per-leg point arrays, length,
 * duration and per-index colour.
 */
package unnamed;

public interface Route extends Measurable {
    public GeoPoint2[]   getWaypoints();
    public int           getLength();
    public int           getDuration();
    public GeoPoint2[]   getSteps();
    public GeoPoint2[][] getLegs();
    public int           getColor(final int index);
}
