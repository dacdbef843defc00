package unnamed;

/**
 * Receives the entries a cell lookup located.
 */
public interface LoginListener {
    void onLocated(TrafficService[] results);
}
