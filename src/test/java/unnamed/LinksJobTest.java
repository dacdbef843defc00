package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The links of the result views and pages that MapController2.handleUrlCommand follows:
 * "streetview_latlon:" and "streetview_directionstep:" open the street view screen on the
 * panorama of a point or of a route step, and "modifysearch:" opens the search options of the
 * page shown; "goto:" of a mode or page (NavigationController.setPendingUrl) shows a result of the
 * result view; "kmlload:" of a place's details lists the placemarks of its KML layer. The screens
 * are modes of MapController2, behind its property check, so they are opened here as
 * handleUrlCommand opens them.
 */
public class LinksJobTest extends MidletTestBase {

    @Test
    public void streetViewLinksShowThePanoramaOfAPointAndOfARouteStep() throws Exception {
        final NavigationController hub = controller();
        final MapService map = mapView();
        map.moveTo(new GeoPoint2(48000000, 11000000));
        final BoardScreen board = new BoardScreen(null, hub.canvas, map, LocationReporter.getInstance(), hub);
        // "streetview_latlon:52.525000,13.369000": the panorama nearest the point.
        onUiThread(() -> board.startWithData(GeoPoint2.fromString("52.525000,13.369000")));
        waitFor("the map on the panorama", () -> map.currentMapPoint().toString().equals("52.525100,13.369400"));
        onUiThread(board::close);

        // "streetview_directionstep:1" and two steps, each with its point and panorama: the second.
        final RouteCanvas[] steps = {RouteCanvas.parse("52.525100,13.369400\u0004pano:1011\u0004Turn left\u0004\u0004\u0004"),
                RouteCanvas.parse("52.519000,13.402000\u0004pano:1012\u0004Arrive\u0004\u0004\u0004")};
        onUiThread(() -> board.startWithItems(1, steps));
        waitFor("the map on the step's panorama", () -> map.currentMapPoint().toString().equals("52.519000,13.402000"));
        onUiThread(board::close);
    }

    @Test
    public void gotoLinkShowsThatResultOfTheList() throws Exception {
        final NavigationController hub = controller();
        final App page = search("cafe", 1);
        showResults(page);
        onUiThread(() -> hub.setPendingUrl("goto:1"));
        assertEquals(1, page.getPosition());
        assertSame(page.getBlock(1), page.getBuffer());
    }

    @Test
    public void modifySearchOffersTheQueryOfThePageAgain() throws Exception {
        final App page = search("cafe", 0);
        // The options of the page shown (MapController2.startNavigation), of the kind the link names.
        final OptionsWriter options = new OptionsWriter(null, page);
        options.kind = (byte) page.readByte();
        int result = readOnUiThread(() -> {
            options.show();
            return ScreenInput.select(options);
        });
        assertEquals(1, result);
        // Closing searches again for the name with the chosen option (MapController2.updateActiveMode).
        assertEquals("cafe", options.getName());
        assertEquals(1, options.mode2);
    }

    @Test
    public void kmlLoadLinkListsThePlacemarksOfTheKml() throws Exception {
        final byte[] kml = ("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>Lake Hut</name>"
                + "<description>Boats for hire</description><Point><coordinates>13.25,52.45</coordinates></Point></Placemark>"
                + "<Placemark><name>Hill Tower</name><Point><coordinates>13.3,52.47,80</coordinates></Point></Placemark>"
                + "</Document></kml>").getBytes(StandardCharsets.UTF_8);
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/walk.kml", ex -> {
            ex.sendResponseHeaders(200, kml.length);
            ex.getResponseBody().write(kml);
            ex.close();
        });
        own.start();
        try {
            // "kmlload:<address>": MapController2.handleUrlCommand has the hub search for the address
            // (group 2); the hub's showPage opens MapController2, so the page is shown here as it shows it.
            final MapService map = mapView();
            final App page = new App("http://127.0.0.1:" + own.getAddress().getPort() + "/walk.kml", map.currentMapPoint(),
                    current().getWidth(), current().getHeight(), map.currentZoomData().level, 2, 0, null);
            dispatcher().submit(page);
            waitFor("the answer", () -> page.caption != null);
            showResults(page);
            assertEquals(2, page.available());
            assertEquals("Lake Hut", page.get(0).getTitle());
            assertEquals("Boats for hire", page.get(0).getAddressLine());
            assertEquals("Hill Tower", page.get(1).getTitle());
            assertEquals("52.450000,13.250000", map.currentMapPoint().toString());
        } finally {
            own.stop(0);
        }
    }
}
