package unnamed;

/**
 * Holds the step-list entries that the directions overlay shows on the map.
 */
public final class MapOverlay {
    private static ListEntry[] entries;

    private MapOverlay() {
    }

    public static synchronized void setEntries(ListEntry[] list) {
        entries = list;
    }

}
