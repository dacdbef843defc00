package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Issue 8, my location: the location providers started with the MIDlet get a fix from the
 * JSR-179 stand-in (its default position), and the GPS follower centres the map on it.
 */
public class MyLocationJobTest extends MidletTestBase {
    /**
     * Starts the MIDlet on a device that shows its cell id (as Motorola phones do), so that it
     * makes its location providers.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("CellID", "1234");
        try {
            MidletTestBase.startMidlet();
        } finally {
            System.clearProperty("CellID");
        }
    }

    @Test
    public void mapCentresOnTheDevicePosition() throws Exception {
        MapService map = mapView();
        map.moveTo(new GeoPoint2(48000000, 11000000));
        final NavigationController hub = controller();
        waitFor("a fix", () -> hub.isGpsActive());
        waitFor("the map on the device position", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
    }
}
