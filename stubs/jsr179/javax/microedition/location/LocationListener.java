/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls.
 */
package javax.microedition.location;

/**
 * Receives periodic fixes and state changes of a provider.
 */
public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
