package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * Issue 6: the MIDlet starts from the splash to the map screen drawn from the stand-in's tiles.
 * Issue 20: the "Handler Menu" command pauses and resumes it, back to the map.
 */
public class StartTest extends MidletTestBase {

    @Test
    public void startShowsMapFromServerTiles() throws Exception {
        assertTrue(current() instanceof GameCanvas);
        MapService map = mapView();
        waitFor("the tile at the map centre", () -> map.hasTileAt(map.currentMapPoint(), true));
    }

    @Test
    public void handlerMenuPausesAndResumesToTheMap() throws Exception {
        onUiThread(() -> Display.getDisplay(midlet).setCurrent(new Form("elsewhere")));
        waitFor("another screen", () -> current() instanceof Form);
        // The command as MapController2.handleMenuKey runs it (behind its property check).
        onUiThread(AppController::onCommand);
        waitFor("the map again", () -> current() instanceof GameCanvas);
    }
}
