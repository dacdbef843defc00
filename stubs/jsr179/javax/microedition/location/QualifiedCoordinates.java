/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls.
 */
package javax.microedition.location;

/**
 * Coordinates with their accuracy.
 */
public class QualifiedCoordinates extends Coordinates {
    private final float horizontalAccuracy;

    public QualifiedCoordinates(double latitude, double longitude, float horizontalAccuracy) {
        super(latitude, longitude);
        this.horizontalAccuracy = horizontalAccuracy;
    }

    /**
     * The accuracy in metres, NaN when unknown.
     */
    public float getHorizontalAccuracy() {
        return this.horizontalAccuracy;
    }
}
