package unnamed;

/**
 * Carries a new fix of the location reporter to the UI thread: the service takes the reporter's
 * last location as its origin and refreshes its manager's view.
 */
public final class ResponseTask implements Runnable {
    private final TrafficService service;
    private final LocationReporter reporter;

    public ResponseTask(TrafficService service, LocationReporter reporter) {
        this.service = service;
        this.reporter = reporter;
    }

    public final void run() {
        GeoPoint2 location = this.reporter.getLastLocation();
        if (location != null) {
            TrafficService.setPosition(this.service, location);
            this.service.refreshManager();
        }
    }
}
