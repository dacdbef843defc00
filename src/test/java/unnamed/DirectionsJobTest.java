package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Directions: a driving route between two places asked of the stand-in server (record
 * 28) comes back with its steps, and the directions view lists them and steps through them on
 * the map. The directions form is behind MapController2's property check, so the request it
 * builds (RouteDirections over the page state with the two end points) is sent here and handed
 * to the view as MapController2 does with NavigationController.openRoute, which also hands the
 * route's line to the map's overlay. The route shown at exit is saved (MapController2.stopLayers)
 * and opened again at the next start (showActiveInfo), at the step it was left at.
 */
public class DirectionsJobTest extends MidletTestBase {

    @Test
    public void drivingRouteListsItsStepsAndStepsThroughThem() throws Exception {
        final NavigationController hub = controller();
        final Route2 route = route("Central Station", "Riverside Cafe");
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
        waitFor("the map on the next step", () -> onMap(route.getBlock(1).getLocation()));
        press('#');
        waitFor("the step list again", () -> route.readByte() == 3);
    }

    /** Whether the map is centred on the point. */
    static boolean onMap(GeoPoint2 point) throws Exception {
        return point.toString().equals(mapView().currentMapPoint().toString());
    }

    /**
     * A transit request (Waypoint2, mode 1) gives several trips and no trip chosen, so
     * the route goes to the trip list (MapController2.handleRouteItem builds DirectionsView and
     * shows it); the trip picked there is shown in the directions view and on the map.
     */
    @Test
    public void transitTripPickedInTheTripListIsShown() throws Exception {
        final Route2 transit = transit("Central Station", "Riverside Cafe");
        assertEquals(-1, transit.currentLeg);
        pickFirstTrip(transit);
        assertEquals(3, transit.available());
    }

    /** Sends the transit request between the two places and waits until its answer is read. */
    private static Route2 transit(String from, String to) throws Exception {
        final Route2 transit = new Waypoint2(new DateEditor(Waypoint.fromQuery(from),
                Waypoint.fromQuery(to)), App.getInstance().transitSettings);
        dispatcher().submit(transit);
        waitFor("the trips", () -> transit.paused);
        return transit;
    }

    /** Shows the trip list of the transit route, picks the first trip with select and checks it is shown. */
    private static void pickFirstTrip(final Route2 transit) throws Exception {
        final NavigationController hub = controller();
        final DirectionsView trips = new DirectionsView(null, hub.screenStack.ticketView,
                (LocationReporter) field(NavigationController.class, "notifier").get(hub), hub);
        final Image screen = Image.createImage(current().getWidth(), current().getHeight());
        final int[] result = new int[1];
        onUiThread(() -> {
            trips.setDirections(transit);
            trips.show();
            trips.paint(new ScreenGraphics(screen.getGraphics()));
            result[0] = ScreenInput.select(trips);
        });
        assertEquals(1, result[0]);
        assertEquals("the first trip", 0, transit.currentLeg);
        assertSame(transit, hub.screenStack.ticketView.state);
    }

    /**
     * A transit trip from a station to the same station has only steps that take no time (the
     * stand-in's "Head" step of length 0 and its arrival): the trip list still builds its line
     * and the trip can be picked.
     */
    @Test
    public void transitTripFromAStationToItselfIsListed() throws Exception {
        final Route2 transit = transit("Central Station", "Central Station");
        assertEquals(0, transit.status);
        pickFirstTrip(transit);
    }

    /**
     * The main menu offers directions; from and to typed into the directions form
     * (DirectionsWizard, which MapController2.handleMenuKey opens for that command, behind the
     * property check) are sent as a route request when the form is done (updateActiveMode hands
     * it to NavigationController.openRoute), and the answer is shown in the directions view.
     */
    @Test
    public void fromAndToTypedIntoTheFormGiveARoute() throws Exception {
        final NavigationController hub = controller();
        final DirectionsWizard form = directionsForm(hub);
        // The start row, its typing row, the text; then the end row likewise.
        onUiThread(() -> {
            ScreenInput.down(form);
            ScreenInput.select(form);
            ScreenInput.select(form);
        });
        ScreenInput.enter("Central Station");
        onUiThread(() -> {
            ScreenInput.down(form);
            ScreenInput.select(form);
            ScreenInput.select(form);
        });
        ScreenInput.enter("Riverside Cafe");
        onUiThread(() -> {
            ScreenInput.down(form);
            ScreenInput.down(form);
        });
        // The hub's ticks scroll the form to its focused row (the done button).
        waitFor("the done button in view", () -> readOnUiThread(() -> {
            form.restoreState(false);
            return form.root.getRootTarget().isInteractive();
        }));
        final int[] result = new int[1];
        onUiThread(() -> result[0] = ScreenInput.select(form));
        assertEquals("the form done", 1, result[0]);
        final TokenReader before = hub.screenStack.ticketView.state;
        onUiThread(() -> {
            hub.openRoute(form.buildRequest(), true);
            form.close();
        });
        waitFor("the route shown", () -> readOnUiThread(() -> hub.screenStack.ticketView.state) != before);
        Route2 route = (Route2) hub.screenStack.ticketView.state;
        assertEquals(0, route.status);
        assertEquals(3, route.available());
        assertEquals("52.525100,13.369400", route.getBlock(0).getLocation().toString());
        assertEquals("52.520800,13.409500", route.getBlock(2).getLocation().toString());
    }

    /**
     * A start that the server can't place is the one the form names and goes back to, when the
     * answer is handed to the form as MapController2.enqueueItemFront does.
     */
    @Test
    public void aStartThatIsNotFoundIsNamedInTheForm() throws Exception {
        final DirectionsWizard form = directionsForm(controller());
        final Route2 route = route("Nowhere Lane", "Riverside Cafe");
        assertEquals(3, route.status);
        onUiThread(() -> form.handleRouteResult(route));
        Object status = field(LocationReporter.class, "statusText").get(field(DirectionsWizard.class, "menuHandler").get(form));
        assertEquals("Could not find Nowhere Lane", status);
        assertSame(field(DirectionsWizard.class, "startMarker").get(form), form.root.getActiveChild());
    }

    /** The directions form as the menu's directions command opens it (MapController2.getDialogState). */
    private static DirectionsWizard directionsForm(NavigationController hub) throws Exception {
        final CommandMenu menu = (CommandMenu) field(NavigationController.class, "commandMenu").get(hub);
        assertTrue(((Vector<?>) field(CommandMenu.class, "items").get(menu)).contains(CommandMenu.secondaryCommand));
        final DirectionsWizard form = new DirectionsWizard(null, mapView(),
                (LocationReporter) field(NavigationController.class, "reporter").get(hub), hub.canvas,
                (LocationReporter) field(NavigationController.class, "notifier").get(hub), menu,
                DirectionsWizard.computeOptionMask());
        onUiThread(() -> form.setDirectionsMessage(null));
        return form;
    }

    @Test
    public void theRouteShownAtExitComesBackAtTheNextStart() throws Exception {
        NavigationController hub = controller();
        final Route2 route = route("Central Station", "Riverside Cafe");
        onUiThread(() -> hub.openRoute(route, true));
        press('#');
        press('6');
        waitFor("the second step", () -> route.getPosition() == 1);
        DirectionsView view = new DirectionsView(null, hub.screenStack.ticketView, LocationReporter.getInstance(), hub);
        view.setDirections(route);
        view.saveDirections();
        hub.applyMode(CommandMenu.exitCommand);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        restartMidlet();

        Route2 saved = DirectionsView.loadSavedDirections(App.getInstance().savedDirections);
        assertEquals(3, saved.available());
        assertEquals("52.520800,13.409500", saved.getBlock(2).getLocation().toString());
        // The modes open it as they start (showActiveInfo): back at the step shown at exit.
        NavigationController next = controller();
        onUiThread(() -> next.openRoute(saved, true));
        assertEquals(1, saved.getPosition());
        assertTrue("the step on the map", onMap(saved.getBlock(1).getLocation()));
    }
}
