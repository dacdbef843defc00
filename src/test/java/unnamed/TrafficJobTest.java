package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Traffic overlay: with traffic on, the traffic tiles of the view come from the stand-in
 * server (record 26, tile type 4) and their segments are drawn over the map tiles. The user
 * switches traffic with the traffic row of the layer screen, a mode of MapController2 (behind its
 * property check), so that screen is built here as its getLayerState builds it.
 */
public class TrafficJobTest extends MidletTestBase {

    /** Paints the map screen on the UI thread into an image and returns its pixels. */
    static int[] paintMap() throws Exception {
        final NavigationController hub = controller();
        final Image image = Image.createImage(current().getWidth(), current().getHeight());
        onUiThread(() -> {
            hub.dirty = true;
            hub.paint(new ScreenGraphics(image.getGraphics()));
        });
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    static int differing(int[] a, int[] b) {
        int n = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                n++;
            }
        }
        return n;
    }

    /** Chooses the traffic row of the layer screen (its third row) and closes the screen. */
    static void switchTraffic() throws Exception {
        final LayerScreen layers = new LayerScreen(null, controller());
        final int[] result = new int[1];
        onUiThread(() -> {
            layers.show();
            ScreenInput.down(layers);
            ScreenInput.down(layers);
            result[0] = ScreenInput.select(layers);
            layers.close();
        });
        assertEquals(1, result[0]);
    }

    /** Whether the map tiles at the centre and the four corners of the screen are there. */
    static boolean allTilesShown(MapService map) throws Exception {
        int w = current().getWidth() / 2;
        int h = current().getHeight() / 2;
        GeoPoint2 centre = map.currentMapPoint();
        ZoomLevel zoom = map.currentZoomData();
        return map.hasTileAt(centre, true) && map.hasTileAt(centre.offset(-w, -h, zoom), true)
                && map.hasTileAt(centre.offset(w - 1, -h, zoom), true) && map.hasTileAt(centre.offset(-w, h - 1, zoom), true)
                && map.hasTileAt(centre.offset(w - 1, h - 1, zoom), true);
    }

    @Test
    public void trafficSegmentsAreDrawnOverTheMapWhileTrafficIsSwitchedOn() throws Exception {
        MapService map = mapView();
        // Traffic is on from the start; the roads of the stand-in's data run through the centre
        // of this view.
        switchTraffic();
        map.moveTo(new GeoPoint2(52520000, 13390000));
        map.setZoomLevel(ZoomLevel.forLevel(13));
        final int[][] plain = {paintMap()};
        waitFor("the map tiles of the view", () -> {
            Thread.sleep(300);
            int[] next = paintMap();
            boolean same = differing(next, plain[0]) == 0;
            plain[0] = next;
            // Drawn: not one colour all over.
            return same && allTilesShown(map) && java.util.Arrays.stream(next).anyMatch(p -> p != next[0]);
        });

        switchTraffic();
        waitFor("traffic lines over the map", () -> {
            Thread.sleep(100);
            return differing(paintMap(), plain[0]) > 200;
        });
        switchTraffic();
        waitFor("the map without traffic again", () -> differing(paintMap(), plain[0]) == 0);
    }
}
