package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Issue 20, the links of the result views and pages that MapController2.handleUrlCommand follows:
 * "streetview_latlon:" and "streetview_directionstep:" open the street view screen on the
 * panorama of a point or of a route step, and "modifysearch:" opens the search options of the
 * page shown; "goto:" of a mode or page (NavigationController.setPendingUrl) shows a result of the
 * result view. The screens are modes of MapController2, behind its property check, so they are
 * opened here as handleUrlCommand opens them.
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
        MapService map = mapView();
        final App page = new App("cafe", map.currentMapPoint(), current().getWidth(), current().getHeight(),
                map.currentZoomData().level, 0, 0, null);
        dispatcher().submit(page);
        waitFor("the result page", () -> page.available() > 1);
        final SearchResultsPage results = hub.screenStack.routeCard;
        onUiThread(() -> {
            results.addNode(page);
            results.showNode(page, true);
            hub.setScreen(results);
            hub.setPendingUrl("goto:1");
        });
        assertEquals(1, page.getPosition());
        assertSame(page.getBlock(1), page.getBuffer());
    }

    @Test
    public void modifySearchOffersTheQueryOfThePageAgain() throws Exception {
        MapService map = mapView();
        final App page = new App("cafe", map.currentMapPoint(), current().getWidth(), current().getHeight(),
                map.currentZoomData().level, 0, 0, null);
        dispatcher().submit(page);
        waitFor("the result page", () -> page.available() > 0);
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
}
