package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Issue 8, saved places: the favourite link of a result's details adds the place to the saved
 * places, which the saved-places screen lists again after the MIDlet exits and starts anew (a new
 * start builds the place list from the record store). That screen is behind MapController2's
 * property check ('*' key), so it is built here as MapController2.getPanState does.
 */
public class SavedPlacesJobTest extends MidletTestBase {

    @Test
    public void favouriteLinkKeepsThePlaceAcrossARestart() throws Exception {
        final NavigationController hub = controller();
        MapService map = mapView();
        final App page = new App("cafe", map.currentMapPoint(), current().getWidth(), current().getHeight(),
                map.currentZoomData().level, 0, 0, null);
        dispatcher().submit(page);
        waitFor("the result page", () -> page.available() > 0);
        final SearchResultsPage results = hub.screenStack.routeCard;
        onUiThread(() -> {
            results.addNode(page);
            results.showNode(page, true);
            hub.setScreen(results);
        });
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
}
