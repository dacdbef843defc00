/*
 * Stand-in for the JSR-179 location API, which MicroEmulator does not provide: only the members
 * the MIDlet calls. The device position is a setting, read on every fix from system properties:
 * jsr179.latitude and jsr179.longitude in degrees (default 52.52, 13.405), jsr179.accuracy in
 * metres (default 10), jsr179.state (1 available, 2 temporarily unavailable, 3 out of service;
 * default 1) and jsr179.delay, the milliseconds a fix takes (default 0).
 */
package javax.microedition.location;

/**
 * Gives fixes on request (getLocation) or periodically to a listener.
 */
public class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    private static final double DEFAULT_LATITUDE = 52.52;
    private static final double DEFAULT_LONGITUDE = 13.405;
    private static final float DEFAULT_ACCURACY = 10.0f;

    private final Object lock = new Object();
    private int resets;
    private Thread updater;

    protected LocationProvider() {
    }

    /**
     * The device provider, or null when it cannot meet the accuracy asked for.
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        if (readInt("jsr179.state", AVAILABLE) == OUT_OF_SERVICE) {
            throw new LocationException("No location provider in service");
        }
        if (criteria != null && criteria.getHorizontalAccuracy() != Criteria.NO_REQUIREMENT
                && criteria.getHorizontalAccuracy() < readAccuracy()) {
            return null;
        }
        return new LocationProvider();
    }

    public int getState() {
        int state = readInt("jsr179.state", AVAILABLE);
        return state >= AVAILABLE && state <= OUT_OF_SERVICE ? state : AVAILABLE;
    }

    /**
     * A fix, after the configured delay; the timeout is in seconds, -1 for the default.
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        if (timeout == 0 || timeout < -1) {
            throw new IllegalArgumentException("timeout " + timeout);
        }
        long delay = readInt("jsr179.delay", 0);
        if (timeout != -1 && delay > timeout * 1000L) {
            throw new LocationException("Timed out");
        }
        synchronized (this.lock) {
            int resetsBefore = this.resets;
            long end = System.currentTimeMillis() + delay;
            long left = delay;
            while (left > 0 && this.resets == resetsBefore) {
                this.lock.wait(left);
                left = end - System.currentTimeMillis();
            }
            if (this.resets != resetsBefore) {
                throw new InterruptedException("Provider reset");
            }
        }
        if (getState() != AVAILABLE) {
            throw new LocationException("Provider not available");
        }
        return currentLocation();
    }

    /**
     * Aborts the getLocation calls waiting for a fix.
     */
    public void reset() {
        synchronized (this.lock) {
            this.resets++;
            this.lock.notifyAll();
        }
    }

    /**
     * Sends a fix every interval seconds (-1 for every second, 0 for none) to listener; a null
     * listener stops the updates.
     */
    public void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
        if (interval < -1) {
            throw new IllegalArgumentException("interval " + interval);
        }
        final Thread previous;
        synchronized (this.lock) {
            previous = this.updater;
            this.updater = null;
        }
        if (previous != null) {
            previous.interrupt();
        }
        if (listener == null || interval == 0) {
            return;
        }
        final long period = (interval == -1 ? 1 : interval) * 1000L;
        final LocationProvider provider = this;
        Thread thread = new Thread() {
            public void run() {
                int lastState = provider.getState();
                while (isCurrent(this)) {
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!isCurrent(this)) {
                        return;
                    }
                    int state = provider.getState();
                    if (state != lastState) {
                        lastState = state;
                        listener.providerStateChanged(provider, state);
                    }
                    if (state == AVAILABLE) {
                        listener.locationUpdated(provider, currentLocation());
                    }
                }
            }
        };
        synchronized (this.lock) {
            this.updater = thread;
        }
        thread.start();
    }

    private boolean isCurrent(Thread thread) {
        synchronized (this.lock) {
            return this.updater == thread;
        }
    }

    private static Location currentLocation() {
        QualifiedCoordinates coordinates = new QualifiedCoordinates(
                readDouble("jsr179.latitude", DEFAULT_LATITUDE),
                readDouble("jsr179.longitude", DEFAULT_LONGITUDE),
                readAccuracy());
        return new Location(coordinates, Float.NaN, Float.NaN, Location.MTE_SATELLITE);
    }

    private static float readAccuracy() {
        return (float) readDouble("jsr179.accuracy", DEFAULT_ACCURACY);
    }

    private static double readDouble(String name, double fallback) {
        String value = System.getProperty(name);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                // falls back
            }
        }
        return fallback;
    }

    private static int readInt(String name, int fallback) {
        String value = System.getProperty(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // falls back
            }
        }
        return fallback;
    }
}
