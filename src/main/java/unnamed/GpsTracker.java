/*
 * Gets the device position through the JSR-179 location API and passes each accepted fix to the
 * inherited update as a GeoPoint2 in millionths of a degree. doWork creates a provider from
 * default Criteria and, unless the provider state is 3, waits up to 360 seconds for one fix. If
 * isValid2 then holds and the request is not closed, the tracker registers itself for updates
 * every second; otherwise the listener is removed and the provider dropped. Both the one-shot fix
 * and later callbacks go through onLocation, which filters repeated positions, while statusMessage
 * and notifyState report each phase.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public class GpsTracker extends NetworkRequest implements LocationListener {

	private LocationProvider provider;

	/**
	 * Last coordinates seen, whether or not they were sent; the distance filter measures from
	 * them.
	 */
	private Coordinates lastCoordinates;

	public String statusMessage;

	/**
	 * Makes the jsr179 log entry happen at most once per tracker.
	 */
	private boolean reported;

	public GpsTracker(final LocationReporter reactor) {
		super(reactor, true, false);
		statusMessage = "";
		reported = false;
		reactor.running = true;
	}

	private void resetState() {
		super.fresh = false;
		statusMessage = "";
		reportStatus(false);
	}

	public static LocationProvider createProvider(final Criteria criteria) throws LocationException {
		return LocationProvider.getInstance(criteria);
	}

	public static void resetTracker(final GpsTracker gps) {
		gps.resetState();
	}

	/**
	 * An invalid or missing location marks the data stale with state 5 unless isValid2 still
	 * holds. A latitude and longitude of exactly 0 are treated as no fix.
	 */
	private void onLocation(Location location) {
		statusMessage = "";
		if (location == null || location.isValid() == false) {
			if (!isValid2()) {
				notifyState(5);
				super.fresh = false;
			}
		} else {
			final QualifiedCoordinates qc = location.getQualifiedCoordinates();
			if (qc.getLatitude() == 0.0 && qc.getLongitude() == 0.0) {
				reportStatus(false);

			} else {
				final int speed = (int) location.getSpeed();
				int accuracy;
				// Location method 8 gets a fixed accuracy of 1000, an unknown accuracy becomes -1,
				// and any other is floored at 3.
				if (location.getLocationMethod() != 8) {
					if (!Float.isNaN(qc.getHorizontalAccuracy())) {
						accuracy = Math.max((int) qc.getHorizontalAccuracy(), 3);
					} else {
						accuracy = -1;
					}
				} else {
					accuracy = 1000;
				}
				super.fresh = true;
				final int heading = !Float.isNaN(location.getCourse()) ? (int) location.getCourse() : -1;
				// Sends when accuracy or getTtl is unknown, getTtl exceeds the accuracy, there is
				// no previous fix, the move exceeds getTtl metres, or more than 6000 ms have
				// passed since onlineTime. Example: getTtl 10, accuracy 30, moved 5 m, 2 s later:
				// skipped.
				if (accuracy == -1 || getTtl() == -1 || getTtl() > accuracy || lastCoordinates == null || lastCoordinates.distance(qc) > getTtl() || System.currentTimeMillis() - super.onlineTime > 6000L) {
					// Degrees are scaled and truncated, e.g. 52.5 becomes 52500000.
					update(new GeoPoint2((int) (qc.getLatitude() * 1000000.0), (int) (qc.getLongitude() * 1000000.0)), heading, speed, accuracy);
				}
				lastCoordinates = qc;
			}
		}
	}

	private static boolean isAvailable(final LocationProvider lp) {
		return lp.getState() == 3;
	}

	private void reportStatus(final boolean status) {
		if (reported == false) {
			Log2.record((short) 58, "jsr179", status ? "y" : "n");
			reported = true;
		}
	}

	private void lastLocationKey() {
		super.fresh = false;
		notifyState(3);
	}

	@Override
	public final void notifyState(final int status) {
		if (status == 5) {
			statusMessage = LocationReporter.getString(265);
		} else {
			statusMessage = "";
		}
		super.notifyState(status);
	}

	/**
	 * Blocks for up to timeout seconds. A LocationException becomes state 5 or a reset depending
	 * on provider state, an interrupt state 1, a SecurityException state 3, and an
	 * IllegalArgumentException a logged warning plus state 1.
	 */
	public final void fetchFix(final LocationProvider lp, final int timeout) {
		try {
			statusMessage = LocationReporter.getString(267);
			final Location location = lp.getLocation(timeout);
			onLocation(location);
		} catch (LocationException lex) {
			if (isAvailable(lp) == false) {
				notifyState(5);
			} else {
				resetState();
			}
		} catch (InterruptedException ie) {
			notifyState(1);
		} catch (SecurityException se) {
			lastLocationKey();
		} catch (IllegalArgumentException iae) {
			Log2.warn("GPS", new IllegalArgumentException("getFix, lp is " + ((lp == null) ? "null" : "not null") + ", status is " + statusMessage));
			notifyState(1);
		}
	}

	@Override
	public String getLabel() {
		return "gps";
	}

	@Override
	public void doWork() {
		statusMessage = "";
		try {
			provider = LocationProvider.getInstance(new Criteria());
			if (provider == null) {
				resetState();
			} else {
				// A LocationTask listener is attached while the blocking fix runs and is replaced
				// afterwards.
				provider.setLocationListener(new LocationTask(this, null), 1, 1, 1);
				if (isAvailable(provider) == false) {
					fetchFix(provider, 360);
					super.fresh = isValid2();
					reportStatus(super.fresh);
					if (super.fresh && !super.closed) {
						provider.setLocationListener(this, 1, 1, 1);
					} else {
						provider.setLocationListener(null, -1, -1, -1);
						provider = null;
					}
				} else {
					resetState();
				}
			}
		} catch (LocationException lex) {
			// A null provider here means getInstance itself failed.
			if (provider == null || isAvailable(provider) == false) {
				Log2.error("GPS", lex);
				notifyState(1);
			} else {
				resetState();
			}
		} catch (SecurityException se) {
			// Drops the provider before reporting state 3.
			toggleMode();
			lastLocationKey();
		}
	}

	@Override
	public final boolean isRetry() {
		return true;
	}

	@Override
	public final void toggleMode() {
		statusMessage = "";
		try {
			if (provider != null) {
				provider.reset();
				provider = null;
			}
		} catch (SecurityException se) {
			provider = null;
		} catch (NullPointerException npex) {
			provider = null;
		}
	}

	public void locationUpdated(final LocationProvider provider, final Location location) {
		// Callbacks after close or after a reset cleared fresh are ignored.
		if (super.fresh && !super.closed) {
			onLocation(location);
		}
	}

	public void providerStateChanged(final LocationProvider provider, final int newState) {
		if (newState == 3) {
			resetState();
		}
	}
}
