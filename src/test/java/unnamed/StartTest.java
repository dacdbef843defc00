package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet starts from the splash to the map screen drawn from the stand-in's tiles.
 * Started with the README's JAD (no vendor platform, no cell id), it takes the position
 * of the JSR-179 settings, centres the map on it and follows it.
 * The "Handler Menu" command pauses and resumes it, back to the map.
 */
public class StartTest extends MidletTestBase {

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("jsr179.latitude", "52.5163");
        System.setProperty("jsr179.longitude", "13.3889");
        MidletTestBase.startMidlet("");
    }

    @AfterClass
    public static void forgetPosition() {
        System.clearProperty("jsr179.latitude");
        System.clearProperty("jsr179.longitude");
    }

    @Test
    public void startShowsMapFromServerTiles() throws Exception {
        assertTrue(current() instanceof GameCanvas);
        MapService map = mapView();
        waitFor("the tile at the map centre", () -> map.hasTileAt(map.currentMapPoint(), true));
    }

    @Test
    public void mapShowsAndFollowsTheJsr179Position() throws Exception {
        MapService map = mapView();
        final NavigationController hub = controller();
        waitFor("a fix", hub::isGpsActive);
        waitFor("the map on the device position", () -> map.currentMapPoint().toString().equals("52.516300,13.388900"));
        System.setProperty("jsr179.latitude", "52.5208");
        System.setProperty("jsr179.longitude", "13.4095");
        waitFor("the map following the device", () -> map.currentMapPoint().toString().equals("52.520800,13.409500"));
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
