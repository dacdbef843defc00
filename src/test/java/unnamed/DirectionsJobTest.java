package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Issue 8, directions: a driving route between two places asked of the stand-in server (record
 * 28) comes back with its steps, and the directions view lists them and steps through them on
 * the map. The directions form is behind MapController2's property check, so the request it
 * builds (RouteDirections over the page state with the two end points) is sent here and handed
 * to the view as MapController2 does with NavigationController.openRoute, which also hands the
 * route's line to the map's overlay. The route shown at exit is saved (MapController2.stopLayers)
 * and opened again at the next start (showActiveInfo).
 */
public class DirectionsJobTest extends MidletTestBase {

    @Test
    public void drivingRouteListsItsStepsAndStepsThroughThem() throws Exception {
        final NavigationController hub = controller();
        final Route2 route = new RouteDirections(
                new DateEditor(Waypoint.fromQuery("Central Station"), Waypoint.fromQuery("Riverside Cafe")));
        dispatcher().submit(route);
        waitFor("the route", () -> route.status != -1);
        assertEquals(0, route.status);
        assertEquals(3, route.available());
        assertEquals("52.525100,13.369400", route.getBlock(0).getLocation().toString());
        assertEquals("52.520800,13.409500", route.getBlock(2).getLocation().toString());

        onUiThread(() -> hub.openRoute(route, true));
        assertSame(hub.screenStack.ticketView, hub.screenStack.currentView());
        assertEquals("the step list", 3, route.readByte());
        RouteOverlay line = mapView().tileListener.route;
        TileKey start = new TileKey((byte) 0, route.getBlock(0).getLocation(), ZoomLevel.forLevel(15));
        assertNotNull("the route drawn over the tile where it starts", Canvas2.forRoute(line, start));
        press('#');
        waitFor("the first step on the map", () -> route.readByte() == 1);
        press('6');
        waitFor("the next step", () -> route.getPosition() == 1);
    }

    @Test
    public void theRouteShownAtExitComesBackAtTheNextStart() throws Exception {
        NavigationController hub = controller();
        final Route2 route = new RouteDirections(
                new DateEditor(Waypoint.fromQuery("Central Station"), Waypoint.fromQuery("Riverside Cafe")));
        dispatcher().submit(route);
        waitFor("the route", () -> route.status != -1);
        onUiThread(() -> hub.openRoute(route, true));
        DirectionsView view = new DirectionsView(null, hub.screenStack.ticketView, LocationReporter.getInstance(), hub);
        view.setDirections(route);
        view.saveDirections();
        hub.applyMode(CommandMenu.exitCommand);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        restartMidlet();

        Route2 saved = DirectionsView.loadSavedDirections(App.getInstance().savedDirections);
        assertEquals(3, saved.available());
        assertEquals("52.520800,13.409500", saved.getBlock(2).getLocation().toString());
        NavigationController next = controller();
        onUiThread(() -> next.openRoute(saved, true));
        assertSame(next.screenStack.ticketView, next.screenStack.currentView());
    }
}
