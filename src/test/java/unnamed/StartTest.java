package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 6: the MIDlet starts from the splash to the map screen drawn from the stand-in's tiles. */
public class StartTest extends MidletTestBase {

    @Test
    public void startShowsMapFromServerTiles() throws Exception {
        assertTrue(current() instanceof GameCanvas);
        MapService map = mapView();
        waitFor("the tile at the map centre", () -> map.hasTileAt(map.currentMapPoint(), true));
    }
}
