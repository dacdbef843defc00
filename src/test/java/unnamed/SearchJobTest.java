package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Search places: a query sent around the map centre (record 44) gives a result page that
 * the result view lists; the keys step through the results and open one on the map, and the chosen
 * place's details give its links. The search screen, the page's hand-over to the full-screen modes
 * and the commands the links name are behind MapController2's property check, so the page is
 * handed to the result view as NavigationController.showPage does after it.
 */
public class SearchJobTest extends MidletTestBase {

    /** The link the result view gives for its details button with this label. */
    static String linkOf(final SearchResultsPage view, String label) throws Exception {
        final ScrollPanel details = (ScrollPanel) view.activeLayer.getContent();
        for (int i = 0; i < details.getChildCount(); i++) {
            final Widget button = details.getChild(i);
            if (button instanceof WrappedLabel && label.equals(((WrappedLabel) button).getText())) {
                final String[] link = new String[1];
                onUiThread(() -> {
                    details.selectChild(button);
                    link[0] = view.getLocation();
                });
                return link[0];
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void queryListsResultsAndOpensTheChosenOneOnTheMap() throws Exception {
        final NavigationController hub = controller();
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52520000, 13400000));
        map.setZoomLevel(ZoomLevel.forLevel(13));
        final App page = search("cafe", 0);
        assertEquals(2, page.available());
        assertEquals("Riverside Cafe", page.getBlock(0).getPrimaryName());
        GeoPoint2 second = page.getBlock(1).getLocation();

        final SearchResultsPage results = showResults(page);
        assertSame(results, hub.screenStack.currentView());
        assertEquals("the list", 2, page.readByte());
        assertEquals(page.getBlock(0).getLocation().toString(), map.currentMapPoint().toString());

        press('6');
        waitFor("the next result on the map",
                () -> page.getPosition() == 1 && second.toString().equals(map.currentMapPoint().toString()));
        // The links of the chosen place; the commands they name are MapController2's.
        assertEquals("nearby:", linkOf(results, "Search nearby"));
        assertTrue(linkOf(results, "Directions to here").startsWith("dirto:"));
        assertTrue(linkOf(results, "Street view").startsWith("streetview_panoid:pano:1011"));
        assertEquals("favorite:", linkOf(results, "My places"));
        press('#');
        waitFor("the chosen result on the map", () -> page.readByte() == 1);
        assertSame(page.getBlock(1), page.getBuffer());
    }

    /**
     * A search with one place opens no list: the map moves to it under its bubble, and a tap on
     * the bubble opens the place's details with their links.
     */
    @Test
    public void singleResultOpensItsDetailsFromTheBubble() throws Exception {
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52520000, 13400000));
        final App page = search("hotel", 0);
        assertEquals(1, page.available());
        final SearchResultsPage results = showResults(page);
        assertEquals("the map with the bubble", 1, page.readByte());
        int x = current().getWidth() / 2;
        int y = results.infoPanel.posY + results.infoPanel.height / 2;
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        onUiThread(() -> { });
        assertEquals("the details", 2, page.readByte());
        assertTrue(linkOf(results, "Directions to here").startsWith("dirto:"));
        assertEquals("sendsms:+49 30 1000007[Park Hotel]", linkOf(results, "Send by SMS"));
    }

    /**
     * The keypad's arrows move through the rows of a place's details, the back key
     * leaves them for the place on the map, and select acts on the focused row (My places keeps
     * the place).
     */
    @Test
    public void keypadMovesThroughThePlaceDetailsAndActsOnTheFocusedRow() throws Exception {
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52515000, 13420000));
        final App page = search("restaurant", 1);
        final SearchResultsPage results = showResults(page);
        final String name = page.getBlock(0).getPrimaryName();
        final String shown = map.currentMapPoint().toString();
        final Canvas keypad = (Canvas) current();
        press(keypad.getKeyCode(Canvas.DOWN));
        press(keypad.getKeyCode(Canvas.DOWN));
        assertEquals("Street view", focused(results));
        press(keypad.getKeyCode(Canvas.UP));
        assertEquals("Directions to here", focused(results));
        assertEquals("the map where it was", shown, map.currentMapPoint().toString());
        press(-8);
        assertEquals("the place on the map", 1, page.readByte());
        press('#');
        assertEquals("the place's rows again", 2, page.readByte());
        for (int i = 0; i < 4; i++) {
            press(keypad.getKeyCode(Canvas.DOWN));
        }
        assertEquals("My places", focused(results));
        // The hub's tick scrolls the rows to the focused one.
        waitFor("the row in view", () -> readOnUiThread(() ->
                ((ScrollPanel) results.activeLayer.getContent()).getRootTarget().isInteractive()));
        final int before = Node.root().available();
        press(keypad.getKeyCode(Canvas.FIRE));
        assertEquals(name, Node.root().getChild(before, false).getText());
    }

    /** The label of the focused row of the view's details. */
    private static String focused(final SearchResultsPage view) throws Exception {
        return readOnUiThread(() -> ((WrappedLabel) ((ScrollPanel) view.activeLayer.getContent()).getRootTarget()).getText());
    }
}
