package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Saved places: the favourite link of a result's details adds the place to the saved
 * places, which the saved-places screen lists again after the MIDlet exits and starts anew (a new
 * start builds the place list from the record store). That screen is behind MapController2's
 * property check ('*' key), so it is built here as MapController2.getPanState does.
 */
public class SavedPlacesJobTest extends MidletTestBase {

    @Test
    public void favouriteLinkKeepsThePlaceAcrossARestart() throws Exception {
        final NavigationController hub = controller();
        MapService map = mapView();
        map.moveTo(new GeoPoint2(52520000, 13400000));
        final App page = search("cafe", 0);
        final SearchResultsPage results = showResults(page);
        final ScrollPanel details = (ScrollPanel) results.activeLayer.getContent();
        for (int i = 0; i < details.getChildCount(); i++) {
            final Widget row = details.getChild(i);
            if (row instanceof WrappedLabel && "My places".equals(((WrappedLabel) row).getText())) {
                onUiThread(() -> details.selectChild(row));
            }
        }
        press(-5);
        waitFor("the saved place", () -> Node.root().available() == 1);

        hub.applyMode(CommandMenu.exitCommand);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        restartMidlet();

        final NameEntryScreen places = new NameEntryScreen(null);
        onUiThread(places::showInfo);
        assertEquals(1, Node.root().available());
        boolean listed = false;
        for (int i = 0; i < places.node.getChildCount(); i++) {
            Widget row = places.node.getChild(i);
            listed |= row instanceof WrappedLabel && "Riverside Cafe".equals(((WrappedLabel) row).getText());
        }
        assertTrue("Riverside Cafe listed", listed);
    }

    /** Focuses the row of the mode that reads the text, as the user moves to it. */
    private static void focusRow(final ScrollPanel rows, String text) throws Exception {
        for (int i = 0; i < rows.getChildCount(); i++) {
            final Widget row = rows.getChild(i);
            if (row instanceof WrappedLabel && text.equals(((WrappedLabel) row).getText())) {
                onUiThread(row::focusIfAble);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void placeMenuRenamesAndDeletesByItsLabels() throws Exception {
        final App page = search("cafe", 1);
        final SearchResultsPage results = showResults(page);
        // The second cafe, which the other test does not keep.
        press('6');
        waitFor("the second result", () -> page.getPosition() == 1);
        final int before = Node.root().available();
        String name = page.getBlock(1).getText();
        focusRow((ScrollPanel) results.activeLayer.getContent(), "My places");
        press(-5);
        waitFor("the saved place", () -> Node.root().available() == before + 1);

        // The place's menu (the right key on its row), then "Rename" and a new name.
        final NameEntryScreen places = new NameEntryScreen(null);
        onUiThread(places::showInfo);
        focusRow(places.node, name);
        onUiThread(() -> places.handleEvent(ScreenInput.gameKey(Canvas.RIGHT)));
        focusRow(places.node, "Rename");
        onUiThread(() -> ScreenInput.select(places));
        ScreenInput.enter("Hotel by the park");
        assertEquals(before + 1, Node.root().available());
        assertEquals("Hotel by the park", Node.root().getChild(before, false).getText());

        // Its menu again, then "Delete".
        onUiThread(places::showInfo);
        focusRow(places.node, "Hotel by the park");
        onUiThread(() -> places.handleEvent(ScreenInput.gameKey(Canvas.RIGHT)));
        focusRow(places.node, "Delete");
        onUiThread(() -> ScreenInput.select(places));
        assertEquals(before, Node.root().available());
    }
}
