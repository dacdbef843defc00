package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * My location: the location providers started with the MIDlet get a fix from the
 * JSR-179 stand-in (its default position), and the GPS follower centres the map on it. With the
 * GPS out of service, the position of the phone's cell, looked up at the stand-in server, becomes
 * the location (the map stays where the GPS left it), and the last fix is kept for the next start.
 * Panning with the arrows ends the following; '0' takes it up again. So does a search
 * result or a route step shown on the map.
 */
public class MyLocationJobTest extends MidletTestBase {
    /**
     * Starts the MIDlet on a Motorola phone, which gives the MIDlet its cell id and area, and
     * whose keys 'j', 'i', 'l' and 'k' are also left, up, right and down.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("CellID", "1235");
        System.setProperty("LocAreaCode", "56");
        MidletTestBase.startMidlet("PlatformID: Motorola-V3\nAltArrowKeys: 106,105,108,107\n");
    }

    @AfterClass
    public static void forgetDevice() {
        System.clearProperty("CellID");
        System.clearProperty("LocAreaCode");
        LocationReporter.altArrowKeysEnabled = false;
    }

    @Test
    public void mapCentresOnTheGpsAndTheCellTakesOverWithoutIt() throws Exception {
        MapService map = mapView();
        map.moveTo(new GeoPoint2(48000000, 11000000));
        final NavigationController hub = controller();
        waitFor("a fix", () -> hub.isGpsActive());
        waitFor("the map on the device position", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
        System.setProperty("jsr179.state", "3");
        try {
            waitFor("the cell's position", () -> position().equals("52.525100,13.369400"));
            assertEquals("the map where the GPS left it", "52.520000,13.405000", map.currentMapPoint().toString());
            hub.applyMode(CommandMenu.exitCommand);
            waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
            restartMidlet();
            assertEquals("the fix kept for the next start", "52.525100,13.369400", position());
        } finally {
            System.clearProperty("jsr179.state");
        }
    }

    @Test
    public void arrowKeysPanAwayFromTheGpsUntilZeroFollowsItAgain() throws Exception {
        MapService map = mapView();
        final NavigationController hub = controller();
        waitFor("a fix", () -> hub.isGpsActive());
        press('0');
        waitFor("the map on the device position", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
        press(-4);
        String panned = map.currentMapPoint().toString();
        assertNotEquals("52.520000,13.405000", panned);
        // The UI timer's next tick, which moves a following map to the fix.
        onUiThread(hub::tick);
        assertEquals("the map where the arrow left it", panned, map.currentMapPoint().toString());
        press('0');
        waitFor("the map on the device position again", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
    }

    @Test
    public void alternativeArrowKeysPanAsTheArrows() throws Exception {
        final NavigationController hub = controller();
        waitFor("a fix", () -> hub.isGpsActive());
        Canvas keypad = (Canvas) current();
        int[] arrows = {Canvas.LEFT, Canvas.UP, Canvas.RIGHT, Canvas.DOWN};
        for (int i = 0; i < arrows.length; i++) {
            assertEquals("key " + "jilk".charAt(i), panFromTheDevicePosition(keypad.getKeyCode(arrows[i])),
                    panFromTheDevicePosition("jilk".charAt(i)));
        }
    }

    /**
     * A search result or a route step shown on the map ends the following as panning
     * does, so the next tick leaves the map on it; '0' follows the phone again.
     */
    @Test
    public void resultsAndRouteStepsShownOnTheMapStayThereUntilZeroFollowsAgain() throws Exception {
        MapService map = mapView();
        final NavigationController hub = controller();
        waitFor("a fix", () -> hub.isGpsActive());
        // The tick that takes the first fix (at a start, it moves the map to the fix once).
        onUiThread(hub::tick);
        press('0');
        waitFor("the map on the device position", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
        final App page = search("cafe", 1);
        showResults(page);
        // The UI timer's next tick, which moves a following map to the fix.
        onUiThread(hub::tick);
        assertEquals("result 1 on the map", page.getBlock(0).getLocation().toString(), map.currentMapPoint().toString());
        press('6');
        onUiThread(hub::tick);
        assertEquals("result 2 on the map", page.getBlock(1).getLocation().toString(), map.currentMapPoint().toString());
        press('0');
        waitFor("the map following the device again", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));

        final Route2 route = route("Central Station", "Riverside Cafe");
        onUiThread(() -> hub.openRoute(route, true));
        press('#');
        onUiThread(hub::tick);
        assertEquals("step 1 on the map", route.getBlock(0).getLocation().toString(), map.currentMapPoint().toString());
        press('6');
        onUiThread(hub::tick);
        assertEquals("step 2 on the map", route.getBlock(1).getLocation().toString(), map.currentMapPoint().toString());
        press('0');
        waitFor("the map on the device position again", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
    }

    /** Follows the phone again with '0', then presses the key and returns where the map went. */
    private static String panFromTheDevicePosition(int key) throws Exception {
        MapService map = mapView();
        press('0');
        waitFor("the map on the device position", () -> map.currentMapPoint().toString().equals("52.520000,13.405000"));
        press(key);
        return map.currentMapPoint().toString();
    }

    /** The position of the best location provider. */
    private static String position() throws Exception {
        return String.valueOf(((LocationReporter) field(NavigationController.class, "reporter").get(controller())).getLocation());
    }
}
