/*
 * Location provider that, on its first work cycle, creates a platform LocationProvider with chosen
 * power and accuracy criteria and starts a fix. A vendor Location object is set up on each call.
 * Every call then continues with GpsTracker's own work.
 */
package unnamed;

import com.sprintpcs.util.Location;

import javax.microedition.location.Criteria;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class GpsLocationProvider extends GpsTracker {

  /**
   * Set once a provider has been created, so later doWork calls skip the setup.
   */
  private boolean started = false;

  public GpsLocationProvider(LocationReporter tracker) {
    super(tracker);
  }

  @Override
  public final String getLabel() {
    return "sprint";
  }

  @Override
  public final void doWork() {
    Location loc;
    loc = new Location();
    loc.setServerIPAddress("68.28.31.49");
    loc.setServerIPPort("4903");

    // If createProvider throws, started stays false and the setup is retried on the next call; a
    // failure inside fetchFix is not retried.
    if (!started) {
      try {
        LocationProvider provider;
        final Criteria criteria = new Criteria();
        criteria.setPreferredPowerConsumption(1);
        criteria.setHorizontalAccuracy(1);
        provider = createProvider(criteria);
        started = true;
        Log2.logEvent((short) 62, "r", "sa");
        fetchFix(provider, 20);
      } catch (LocationException e) {
        Log2.logError("GPS", e);
      }
    }

    super.doWork();
  }
}
