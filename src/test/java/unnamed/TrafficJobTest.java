package unnamed;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Issue 8, traffic overlay: with traffic on, the traffic tiles of the view come from the stand-in
 * server (record 26, tile type 4) and their segments are drawn over the map tiles.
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

    @Test
    public void trafficSegmentsAreDrawnOverTheMapWhenTrafficIsOn() throws Exception {
        MapService map = mapView();
        TrafficService overlay = map.tileListener;
        // The roads of the stand-in's data run through the centre of this view.
        overlay.setEnabledFlag(false);
        map.moveTo(new GeoPoint2(52520000, 13390000));
        map.setZoomLevel(ZoomLevel.forLevel(13));
        final int[][] plain = {paintMap()};
        waitFor("the map tiles of the view", () -> {
            Thread.sleep(300);
            int[] next = paintMap();
            boolean same = differing(next, plain[0]) == 0;
            plain[0] = next;
            return same && map.hasTileAt(map.currentMapPoint(), true);
        });

        overlay.setEnabledFlag(true);
        waitFor("traffic lines over the map", () -> {
            Thread.sleep(100);
            return differing(paintMap(), plain[0]) > 200;
        });
    }
}
