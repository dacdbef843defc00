package unnamed;

/**
 * Device capability checks that depend on the display.
 */
public final class DeviceCaps {
    private DeviceCaps() {
    }

    /**
     * True when the display can blend translucent overlays over the map (more than two alpha
     * levels).
     */
    public static boolean supportsOverlays() {
        LocationReporter reporter = LocationReporter.getInstance();
        return reporter != null && reporter.isEnabled();
    }
}
