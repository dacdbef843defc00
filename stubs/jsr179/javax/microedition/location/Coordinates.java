/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls.
 */
package javax.microedition.location;

/**
 * A point in degrees (WGS84).
 */
public class Coordinates {
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000.0;

    private final double latitude;
    private final double longitude;

    public Coordinates(double latitude, double longitude) {
        if (latitude < -90.0 || latitude > 90.0 || longitude < -180.0 || longitude >= 180.0) {
            throw new IllegalArgumentException(latitude + "," + longitude);
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * The great-circle distance in metres.
     */
    public float distance(Coordinates to) {
        double lat1 = Math.toRadians(this.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.longitude - this.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2.0 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)));
    }
}
