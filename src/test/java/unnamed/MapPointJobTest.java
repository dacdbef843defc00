package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 8, "what is here" and layers: the point menu asks the server about the map centre (record
 * 40) and names the place there above its options; the layer screen switches the map to the
 * satellite tiles. Both are MapController2's modes (behind its property check), so they are built
 * here as MapController2.startSettings and its layer mode build them.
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
}
