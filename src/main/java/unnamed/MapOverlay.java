package unnamed;

/**
 * Draws the directions on the map: the step-list entries become the lines of the map's route
 * overlay, one line a transit step (Outline) or the whole leg of a route summary (Settings2).
 */
public final class MapOverlay {
    /** Colour of a route line whose entry gives none (a summary's tag gives one). */
    private static final int ROUTE_COLOR = 0xA00000FF;

    /** Width of a route line in pixels. */
    private static final int ROUTE_WIDTH = 5;

    /** The overlay drawn over the map's tiles; the map's controller sets it. */
    static TrafficService overlay;

    private MapOverlay() {
    }

    public static synchronized void setEntries(ListEntry[] list) {
        Measurable[] lines = null;
        if (list != null) {
            lines = new Measurable[list.length];
            for (int i = 0; i < list.length; i++) {
                if (list[i] instanceof Outline) {
                    Outline step = (Outline) list[i];
                    lines[i] = new RouteOverlay(step.isVisible() ? step.getSteps() : null, ROUTE_COLOR, ROUTE_WIDTH);
                } else {
                    Settings2 leg = (Settings2) list[i];
                    lines[i] = new RouteOverlay(leg.points, leg.tag != 0 ? leg.tag : ROUTE_COLOR, ROUTE_WIDTH);
                }
            }
        }
        if (overlay != null) {
            overlay.setRoute(lines);
        }
    }
}
