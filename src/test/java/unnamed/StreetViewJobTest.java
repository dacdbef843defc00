package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Street-level imagery: the panorama at a point (record 40) comes back as a page with its
 * name and tile grid, and the page's missing tiles are asked for by name and stored for drawing.
 * The street view screen (BoardScreen) is behind MapController2's property check, so the records
 * are handled here as its tile renderer's worker does (getRegistry, removeLayerBlock, drawSegments).
 */
public class StreetViewJobTest extends MidletTestBase {

    @Test
    public void panoramaAtAPointLoadsItsPageAndTiles() throws Exception {
        final Vector ready = new Vector();
        ChangeListener worker = record -> ready.addElement(record);
        ServerRecord request = new ServerRecord(worker, new GeoPoint2(52525100, 13369400));
        request.addEntry(0);
        request.sendOrRegister();
        waitFor("the panorama", () -> ready.size() == 1);
        assertTrue(request.hasLabel());
        MapService page = request.getRegistry();
        assertEquals("Central Station", page.title);

        TrafficService tiles = page.tileLocator;
        assertFalse(tiles.isTileReady(0, 0, 0, true));
        assertTrue(tiles.removeLayerBlock(worker));
        waitFor("the tiles", () -> ready.size() == 2);
        ServerRecord tileRecord = (ServerRecord) ready.elementAt(1);
        assertEquals(page.name, tileRecord.getName());
        tileRecord.drawSegments(page);
        assertTrue(tiles.isTileReady(0, 0, 0, false));
        assertNotNull(tiles.getTileOrLoad(0, 0, 0, false));
    }
}
