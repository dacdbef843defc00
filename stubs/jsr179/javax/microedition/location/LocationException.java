/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls.
 */
package javax.microedition.location;

/**
 * Thrown when no position can be given.
 */
public class LocationException extends Exception {
    public LocationException() {
    }

    public LocationException(String message) {
        super(message);
    }
}
