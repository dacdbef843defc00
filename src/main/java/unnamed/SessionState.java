/*
 * An InputHandler that registers itself with a LocationReporter when constructed. Of its
 * callbacks, only handleCode does anything: it sets label to the shared TAG string. isIdle returns
 * false, so isActiveIdle is false whatever active holds.
 */
package unnamed;

public final class SessionState
implements InputHandler {
    /**
     * Looked up once, when the class loads, so every instance gets the same string.
     */
    public static final String TAG = LocationReporter.getString(555);
    public String label;
    private long lastTime;
    private boolean active;
    private final NavigationScreen connection;
    private final LocationReporter context;

    public SessionState(NavigationScreen connection, LocationReporter context) {
        this.connection = connection;
        this.context = context;
        context.addListener(this);
    }

    public final synchronized void reset() {
    }

    @Override
    public final void handleCode(int n, LocationReporter locationReporter) {
        // The code and reporter arguments are ignored; every call sets the same value.
        this.label = TAG;
    }

    @Override
    public final synchronized void handleItem(GeoPoint2 geoPoint2, LocationReporter locationReporter) {
    }

    public final synchronized void onReply(Route2 route2) {
    }

    public final boolean isIdle() {
        return false;
    }

    public final boolean isActiveIdle() {
        return this.isIdle() && this.active;
    }
}
