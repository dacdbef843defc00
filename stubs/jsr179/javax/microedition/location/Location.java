/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls.
 */
package javax.microedition.location;

/**
 * One fix.
 */
public class Location {
    /** Method flag: the position comes from satellites. */
    public static final int MTE_SATELLITE = 0x00000004;
    /** Method flag: the position comes from the cell. */
    public static final int MTE_CELLID = 0x00000008;

    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;
    private final int method;

    Location(QualifiedCoordinates coordinates, float speed, float course, int method) {
        this.coordinates = coordinates;
        this.speed = speed;
        this.course = course;
        this.method = method;
    }

    public boolean isValid() {
        return this.coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return this.coordinates;
    }

    /**
     * Ground speed in metres per second, NaN when unknown.
     */
    public float getSpeed() {
        return this.speed;
    }

    /**
     * Course in degrees from north, NaN when unknown.
     */
    public float getCourse() {
        return this.course;
    }

    public int getLocationMethod() {
        return this.method;
    }
}
