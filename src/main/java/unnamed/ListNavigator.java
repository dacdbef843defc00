package unnamed;

/**
 * The result view that holds the page or route a result list hands on: mode 0 is a search page,
 * 1 a page opened from a link, 2 and 3 a route added under or over the map. RouteCanvas reads the
 * held page back when the user acts on it.
 */
public final class ListNavigator extends NavigationScreen {
    public int mode;
    public Route2 pageData;
    private App page;
    private boolean shown;

    public ListNavigator(NavigationController controller, MapService mapService, LocationReporter reporter,
            TrafficService trafficService) {
        super(controller, mapService, reporter, trafficService);
    }

    public final void setData(Route2 route, int mode) {
        this.pageData = route;
        this.mode = mode;
        this.shown = true;
        this.host.refreshAll();
    }

    public final void setContentAndLayout(App page, boolean relayout, int mode) {
        this.page = page;
        this.mode = mode;
        this.shown = true;
        if (relayout) {
            this.host.refreshAll();
        }
    }

    /** Holds the page and sends the request that fills it. */
    public final void setDataWithCallback(App page, Persistable request, int mode) {
        setContentAndLayout(page, true, mode);
        if (request != null) {
            MapService.getInstance().submit(request);
        }
    }

    public final App refreshAll() {
        return this.page;
    }

    public final App activateListeners() {
        return this.page;
    }

    /** Hides the view; true when it held a page to show elsewhere. */
    public final boolean clearState() {
        this.shown = false;
        return this.page != null;
    }

    /** The query of the held page. */
    public final String computeCenterX() {
        return this.page == null ? null : this.page.query;
    }

    /** The text of the held page. */
    public final String computeBottomY() {
        return this.page == null ? null : this.page.text;
    }

    public final boolean isActive() {
        return this.shown;
    }

    public final void clearAll() {
        super.clearAll();
        this.shown = false;
        this.page = null;
        this.pageData = null;
    }
}
