package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * "what is here" and layers: the point menu asks the server about the map centre (record
 * 40) and names the place there above its options; the layer screen switches the map to the
 * satellite tiles. Both are MapController2's modes (behind its property check), so they are built
 * here as MapController2.startSettings and its layer mode build them. The summary of a route
 * tapped on the map offers its directions, which MapController2 opens when the panel closes.
 */
public class MapPointJobTest extends MidletTestBase {

    @Test
    public void pointMenuNamesTheCentreAndLayerScreenShowsSatellite() throws Exception {
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52520000, 13400000));
        final StatusScreen here = new StatusScreen(null, map);
        onUiThread(here::show);
        waitFor("the point's name", () -> !(Boolean) ScreenInput.field(here, "loading")
                && ScreenInput.field(here, "result") != null);
        assertEquals("Museum Island Gallery", ScreenInput.field(here, "result"));
        onUiThread(here::refresh);
        assertTrue(here.node.getChild(0) instanceof ScrollingText);
        assertEquals("Museum Island Gallery", ScreenInput.field(here.node.getChild(0), "text"));
        // "Search nearby" asks MapController2 for the search around the point (resultCode 4:
        // setSearchQuery("c")).
        choose(here, "Search nearby");
        assertEquals(4, here.resultCode);

        final LayerScreen layers = new LayerScreen(null, controller());
        assertFalse(map.isEditable());
        final int[] result = new int[1];
        onUiThread(() -> {
            layers.show();
            ScreenInput.down(layers);
            result[0] = ScreenInput.select(layers);
        });
        assertEquals(1, result[0]);
        assertTrue("satellite tiles", map.isEditable());
    }

    /**
     * Reaches the option with the down key and chooses it; the frames scroll it into view.
     */
    private static void choose(final StatusScreen menu, String label) throws Exception {
        Widget found = null;
        for (int i = 0; i < menu.node.getChildCount(); i++) {
            Widget row = menu.node.getChild(i);
            if (row instanceof WrappedLabel && label.equals(((WrappedLabel) row).getText())) {
                found = row;
            }
        }
        assertNotNull("an option " + label, found);
        final Widget option = found;
        onUiThread(() -> {
            for (int i = 0; i < 12 && menu.node.getRootTarget() != option; i++) {
                ScreenInput.down(menu);
            }
        });
        waitFor("the option in view", () -> readOnUiThread(() -> {
            menu.restoreState(false);
            return option.isInteractive();
        }));
        onUiThread(() -> ScreenInput.select(menu));
    }

    /**
     * "Add to My places" of the point menu keeps the centre under the name the menu showed; picked
     * again from My places, the map goes back to it. Both screens close through
     * MapController2.updateActiveMode (resultCode 3 gives 9, a place picked gives 18), whose codes
     * are handed to the hub here as closeActiveMode hands them.
     */
    @Test
    public void pointAddedToMyPlacesIsShownWhenPickedThere() throws Exception {
        final NavigationController hub = controller();
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52520000, 13400000));
        final StatusScreen here = new StatusScreen(null, map);
        onUiThread(here::show);
        waitFor("the point's name", () -> readOnUiThread(() -> ScreenInput.field(here, "result") != null));
        onUiThread(here::refresh);
        choose(here, "Add to My places");
        assertEquals(3, here.resultCode);
        final int before = Node.root().available();
        onUiThread(() -> {
            here.close();
            hub.onModeResult(9, here);
        });
        assertEquals("Museum Island Gallery", Node.root().getChild(before, false).getText());

        map.moveTo(new GeoPoint2(52600000, 13500000));
        final NameEntryScreen places = new NameEntryScreen(null);
        onUiThread(() -> {
            places.showInfo();
            for (int i = 0; i < 12 && !"Museum Island Gallery".equals(((WrappedLabel) places.node.getRootTarget()).getText()); i++) {
                ScreenInput.down(places);
            }
            ScreenInput.select(places);
        });
        assertTrue("a place picked", places.isReady());
        onUiThread(() -> {
            places.close();
            hub.onModeResult(18, places);
        });
        assertEquals("52.520000,13.400000", map.currentMapPoint().toString());
        assertSame(hub.screenStack.locationView, hub.screenStack.currentView());
    }

    /** Far from every place the point menu names nothing and offers no place view. */
    @Test
    public void pointMenuNamesNothingFarFromAnyPlace() throws Exception {
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52600000, 13400000));
        final StatusScreen here = new StatusScreen(null, map);
        onUiThread(here::show);
        waitFor("the point's answer", () -> !(Boolean) ScreenInput.field(here, "loading")
                && !(Boolean) ScreenInput.field(here, "ready"));
        assertNull(ScreenInput.field(here, "result"));
        assertFalse("no place view", (Boolean) ScreenInput.field(here, "cached"));
    }

    @Test
    public void routeSummaryOpensTheDirections() throws Exception {
        final NavigationController hub = controller();
        final Route2 route = route("Central Station", "Riverside Cafe");
        final SummaryPanel summary = new SummaryPanel(null, hub.canvas);
        final int[] result = new int[1];
        onUiThread(() -> {
            summary.openWith(route);
            result[0] = ScreenInput.select(summary);
        });
        assertEquals(1, result[0]);
        assertEquals("directions", 3, summary.state);
        onUiThread(() -> hub.openRoute(summary.data, true));
        assertSame(hub.screenStack.ticketView, hub.screenStack.currentView());
    }
}
