/*
 * Background loop that runs while the LocationReporter reports itself running. Whenever more than
 * 40 minutes (2,400,000 ms) have passed since the last report, it forwards a LocationTask through
 * MapService, then waits up to one minute on the reporter's lock. All access to the reporter's
 * state happens while holding that lock. On exit the loop clears the reporter's worker-thread
 * reference.
 */
package unnamed;

public final class KeepAliveThread
extends Thread {
    private final LocationReporter context;
    private final ActionCallback credentials;

    public KeepAliveThread(LocationReporter context, ActionCallback credentials) {
        this.context = context;
        this.credentials = credentials;
    }

    @Override
    public final void run() {
        Object object = LocationReporter.getLock(this.context);
        synchronized (object) {
            while (LocationReporter.isRunning(this.context)) {
                try {
                    long l = System.currentTimeMillis();
                    // The timestamp is updated before forwarding, so a slow request is not sent
                    // again on the next wakeup.
                    if (l - LocationReporter.getLastReportTime(this.context) > 2400000L) {
                        LocationReporter.setLastReportTime(this.context, l);
                        MapService.getInstance().forwardRequest(new LocationTask(this.credentials, LocationReporter.getHost(this.context), true));
                    }
                    // wait releases the lock, so a notify on the same object wakes the loop early
                    // and makes it check isRunning again.
                    LocationReporter.getLock(this.context).wait(60000L);
                }
                catch (InterruptedException e) {
                }
            }
            LocationReporter.setWorkerThread(this.context, null);
        }
    }
}
