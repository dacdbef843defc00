package unnamed;

import com.google.googlenav.GoogleNav;

/**
 * The hub of the map screen. GameCanvas hands it paint, key and pointer callbacks; it owns the
 * main menu (CommandMenu), the GPS follower (GpsNavigator), the result views (screenStack) and,
 * once a menu command or link needs one, the full-screen modes (MapController2). Screens call back
 * into it to open places, routes and pages.
 */
public final class NavigationController implements ActionHandler {
    /** How far the last key event got in the result views, for diagnostics. */
    public static int keyStep;

    /** Pixels the map moves for one arrow key press. */
    private static final int PAN_STEP = 32;
    /** A start this long after the previous session begins a new one. */
    private static final long SESSION_TIMEOUT = 10800000L;
    /** Interval of the UI timer while the map is shown. */
    private static final long TICK_INTERVAL = 250L;
    private static final String LAST_SESSION_KEY = "LastSessionTime";

    public final GameCanvas canvas;
    /** The result views over the map. */
    public final RouteCanvas screenStack;
    public CommandSpec startMode;
    public boolean dirty;
    public long startTime;
    public long lastSessionTime;
    public String pendingUrl;
    public String pageTitle;
    public String statusMessage;

    private final GoogleNav midlet;
    private final MapService mapService;
    private final LocationReporter reporter;
    private final LocationReporter notifier;
    private final String helpTags;
    private final CommandMenu commandMenu;
    private final GpsNavigator gpsNavigator;
    private final NavigationScreen events;
    private MapController2 modes;
    private boolean navigating;
    private LocationTask pendingCallback;
    /** The route asked for by openRoute, shown when the dispatcher hands on its answer. */
    private Route2 pendingRoute;
    private int dragX;
    private int dragY;
    private java.util.Timer timer;

    public NavigationController(GoogleNav midlet, MapService mapService, LocationReporter reporter,
            GameCanvas canvas, String helpTags, LocationReporter notifier, TrafficService trafficService) {
        this.midlet = midlet;
        this.mapService = mapService;
        this.reporter = reporter;
        this.canvas = canvas;
        this.helpTags = helpTags;
        this.notifier = notifier;
        this.startTime = System.currentTimeMillis();
        this.lastSessionTime = readLastSessionTime();
        Browser.setMidlet(midlet);
        this.startMode = CommandSpec.create(LocationReporter.getString(458), CommandSpec.OK, 1);
        this.events = new NavigationScreen(this, canvas);
        // The dispatcher hands each answered record on to the hub (handleNavEvent) through it.
        MapService.getInstance().listener = events;
        // The friends poller asks for the friends page (kind 7) when the map is shown with the
        // terms accepted, and when a sign-in ends; each page times the next poll.
        App.pollHost = this;
        final TrafficService friends = new TrafficService(mapService, notifier);
        // The end of each sign-in reaches the controller as a "loginsuccessful" or "loginfailed" event.
        NavigationScreen sessionListener = new NavigationScreen(canvas, null) {
            public void onSignIn() {
                events.postEvent("loginsuccessful");
                friends.onSignIn();
            }

            public void onSignOut() {
                events.postEvent("loginfailed");
            }

            public void onResume() {
            }
        };
        sessionListener.addListener(friends);
        Session.addListener(sessionListener);
        this.commandMenu = new CommandMenu(this, canvas, true, reporter);
        this.gpsNavigator = new GpsNavigator(reporter, this, mapService, notifier);
        this.screenStack = new RouteCanvas(this, commandMenu, mapService, reporter, trafficService,
                notifier, new TrafficService(false, false, false), canvas, gpsNavigator);
        // The overlay (routes, markers, traffic while traffic is on) draws over each map tile;
        // its traffic tiles come from a cache that keeps them ten minutes.
        trafficService.setParent(new TrafficService(600000));
        trafficService.setEnabledFlag(Settings2.hasTraffic());
        mapService.tileListener = trafficService;
        MapOverlay.overlay = trafficService;
        // The version check (record 4) goes out with the first batch.
        MapService.getInstance().submit(new RouteCanvas(midlet, this));
    }

    /** Height of one navigation row: a line of the plain font. */
    public static int rowHeight() {
        return TextStyles.createPlainBorderStyle(true).getLineHeight();
    }

    /**
     * The full-screen modes are built on first use, because their constructor checks the
     * application properties and shuts the MIDlet down when they are wrong.
     */
    private MapController2 modes() {
        if (modes == null) {
            // Its tile loader shows the notices (as PlaceEditor's notifier), and its image loader
            // is the one with the location providers (the directions form's start point).
            modes = new MapController2(canvas, commandMenu, new Session(), mapService, notifier,
                    reporter, midlet, helpTags, screenStack.ticketView, false,
                    screenStack.transitView, this);
            // The route saved at the last exit comes back with the modes.
            modes.showActiveInfo();
        }
        return modes;
    }

    public BaseScreen getActiveMode() {
        return modes == null ? null : modes.currentMode;
    }

    public boolean isMapMode() {
        return getActiveMode() == null;
    }

    // --- lifecycle -------------------------------------------------------------------------

    public void activate() {
        markTime();
        canvas.show();
        refreshAll();
    }

    /** Called when the MIDlet is paused: the active mode is paused. */
    public void resume() {
        if (modes != null) {
            modes.pauseActiveMode();
        }
    }

    public void start() {
        Session.notifyShow();
        if (modes != null) {
            modes.startFrame();
        }
        if (timer == null) {
            timer = new java.util.Timer();
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                    events.ensureTimerEvent();
                }
            }, TICK_INTERVAL, TICK_INTERVAL);
        }
        refreshAll();
    }

    public void stop() {
        Session.notifyHide();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (modes != null) {
            modes.endFrame();
        }
    }

    public void shutdown(boolean save) {
        stop();
        if (modes != null) {
            modes.stopLayers();
        }
        mapService.stop(save);
    }

    /** Ends the MIDlet; exitApp saves the map view and settings first. */
    public void exit() {
        midlet.exitApp();
    }

    /** Records now as the time of the current session, also for the next start. */
    public void markTime() {
        long now = System.currentTimeMillis();
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) (now >>> (56 - 8 * i));
        }
        LocationReporter.getInstance().getStore().store(LAST_SESSION_KEY, data);
    }

    private static long readLastSessionTime() {
        byte[] data = LocationReporter.getInstance().getStore().readBytes(LAST_SESSION_KEY);
        long time = 0L;
        if (data != null && data.length == 8) {
            for (int i = 0; i < 8; i++) {
                time = (time << 8) | (data[i] & 0xFF);
            }
        }
        return time;
    }

    public void resetMap() {
        mapService.applyDefaultView();
        dirty = true;
    }

    /** Builds the menu view and binds the menu commands to the canvas when the device draws them itself. */
    public void flushCanvas() {
        commandMenu.open();
        if (LocationReporter.useNativeCommands) {
            commandMenu.dispatchCommand(MenuCommands.panDownCommand);
        }
        canvas.repaint();
    }

    /** Startup waits here until no first-run screen is open any more. */
    public boolean ensureTermsAccepted() {
        return modes == null || !modes.hasActiveMode();
    }

    /**
     * After a long break the saved view is stale: the map goes back to its default view, and the
     * GPS follower moves it to the current fix once one arrives.
     */
    public void checkSessionExpiry() {
        if (lastSessionTime + SESSION_TIMEOUT < startTime) {
            resetMap();
        }
        markTime();
    }

    // --- painting --------------------------------------------------------------------------

    public void onSizeChanged(int w, int h) {
        mapService.setSize(w, h);
        screenStack.refreshAll(w, h);
        dirty = true;
        refreshAll();
    }

    public void paint(ScreenGraphics g) {
        if (modes != null && modes.hasActiveMode()) {
            modes.forwardToActive(g);
        } else {
            mapService.renderWithUpdate(g, dirty, false, false, true);
            gpsNavigator.drawOverlay(g);
            screenStack.paintAll(g);
            gpsNavigator.drawPopup(g);
            commandMenu.paint(g);
        }
        dirty = false;
    }

    public void refreshAll() {
        dirty = true;
        canvas.repaint();
    }

    public void onTileLoaded() {
        refreshAll();
    }

    public void tick() {
        if (modes != null) {
            modes.updateSearch();
            // The full-screen mode moves its animations (such as a list scrolling to its focused
            // row) a step on each tick.
            if (modes.hasActiveMode() && modes.currentMode.restoreState(false)) {
                refreshAll();
            }
        }
        // So does the shown view (its rows scrolling to the focused one).
        NavigationScreen view = screenStack.currentView();
        if (view != null && view.accumulateTime()) {
            refreshAll();
        }
        if (gpsNavigator.updateFix() || screenStack.tickTimeout()) {
            refreshAll();
        }
    }

    // --- input -----------------------------------------------------------------------------

    public void handleKey(KeyEvent2 event) {
        if (commandMenu.handleKey(event)) {
            canvas.repaint();
            return;
        }
        if (modes != null && modes.hasActiveMode()) {
            int result = modes.getActiveIntAtEvent(event);
            if (result == 1 || result == 2) {
                closeActiveMode();
            } else if (result == 4 && (event.type == 5 || event.type == 7)) {
                commandMenu.toggleOptional();
            }
            canvas.repaint();
            return;
        }
        if (event.getChar() == '*') {
            // '*' opens the saved places.
            modes().handleStarKey(event);
            canvas.repaint();
            return;
        }
        NavigationScreen view = screenStack.currentView();
        if (view != null && view.handleKey(event)) {
            openPendingUrl();
            canvas.repaint();
            return;
        }
        if (gpsNavigator.handleKey(event)) {
            canvas.repaint();
            return;
        }
        switch (event.type) {
        case 5:
        case 7:
            commandMenu.toggleOptional();
            break;
        case 1:
            pan(0, -PAN_STEP);
            break;
        case 2:
            pan(0, PAN_STEP);
            break;
        case 3:
            pan(-PAN_STEP, 0);
            break;
        case 4:
            pan(PAN_STEP, 0);
            break;
        default:
            if (event.keyCode == '1' || event.keyCode == '#') {
                zoom(true);
            } else if (event.keyCode == '3' || event.keyCode == '*') {
                zoom(false);
            }
            break;
        }
        canvas.repaint();
    }

    public void handleKeyUp(KeyEvent2 event) {
        if (modes != null && modes.hasActiveMode()) {
            int result = modes.getActiveIntAtTouch(event);
            if (result == 1 || result == 2) {
                closeActiveMode();
            }
            canvas.repaint();
        }
    }

    public void handlePointer(PointerEvent event) {
        if (commandMenu.handlePointer(event)) {
            canvas.repaint();
            return;
        }
        NavigationScreen view = screenStack.currentView();
        if (modes != null && modes.hasActiveMode()) {
            int result = modes.getActiveIntAtRequest(event);
            if (result == 1 || result == 2) {
                closeActiveMode();
            }
        } else if (view != null && view.handlePointer(event)) {
            openPendingUrl();
            dirty = true;
        } else if (!gpsNavigator.handlePointer(event) && event.isDrag() && event.target != null) {
            // The drag offset counts from the press, so only its change since the last drag moves
            // the map.
            pan(event.target.x - dragX, event.target.y - dragY);
            dragX = event.target.x;
            dragY = event.target.y;
        }
        if (!event.isDrag()) {
            dragX = 0;
            dragY = 0;
        }
        canvas.repaint();
    }

    /**
     * A mode that reports 1 (done) or 2 (back) is closed; closing carries out what it chose, such
     * as opening the place or route.
     */
    private void closeActiveMode() {
        BaseScreen done = modes.currentMode;
        int code = modes.updateActiveMode();
        // A mode the controller has no closing step for is closed here.
        if (done != null && done.active && done == modes.currentMode) {
            done.close();
        }
        onModeResult(code, done);
        refreshAll();
    }

    /**
     * Carries out what a closed mode left to the hub (the codes of MapController2.updateActiveMode):
     * the choices of the point menu act on the map centre it named (7 directions to it, 8 from it,
     * 9 saves it among My places, 11 its street view); a place picked from My places (18) is shown
     * on the map, a route among them opened.
     */
    void onModeResult(int code, BaseScreen done) {
        GeoPoint2 here = mapService.currentMapPoint();
        if (code == 7 || code == 8) {
            modes.navigateBetween(code == 8 ? Waypoint.fromCoordinates(here) : null,
                    code == 7 ? Waypoint.fromCoordinates(here) : null, null);
        } else if (code == 9) {
            Node.root().addChild(new Codec(here, ((StatusScreen) done).getLabel(), (byte) 0));
        } else if (code == 11) {
            modes.searchFor(here);
        } else if (code == 18) {
            TokenReader picked = Node.root().getSelectedOrSelf();
            if (picked instanceof Route2) {
                openRoute((Route2) picked, true);
            } else {
                setScreen(screenStack.locationView);
                screenStack.locationView.selectIndex(Node.root().index, false);
            }
        }
    }

    /** Moving the map by hand ends the GPS following until the user asks for it again. */
    private void pan(int dx, int dy) {
        gpsNavigator.reset();
        GeoPoint2 center = mapService.currentMapPoint();
        mapService.moveTo(center.offset(dx, dy, mapService.currentZoomData()));
        dirty = true;
    }

    private void zoom(boolean in) {
        ZoomLevel level = mapService.currentZoomData();
        mapService.setZoomLevel(in ? level.next() : level.previous());
        dirty = true;
    }

    public boolean hasKeyAction(short action) {
        return LocationReporter.getInstance().getIntSetting(String.valueOf(action), -1) != -1;
    }

    /** Zooms the map to the given level (a screen asks for a closer view of its place). */
    public void isActionKey(byte level) {
        ZoomLevel zoom = ZoomLevel.forLevel(level);
        if (zoom != null) {
            mapService.setZoomLevel(zoom);
            refreshAll();
        }
    }

    /** Commands of native menus and alerts; an alert is left for the map first. */
    public void onAction(CommandSpec command, Object arg) {
        canvas.show();
        applyMode(command);
    }

    /** Runs a main-menu command. */
    public void applyMode(CommandSpec command) {
        CommandMenu.logCommand(command);
        if (command == null) {
            return;
        }
        if (command.equals(CommandMenu.exitCommand)) {
            exit();
        } else if (command.equals(startMode)) {
            refreshAll();
        } else if (modes == null || modes.canSwitchMode()) {
            // No other mode opens while the help screen is loading its page.
            modes().handleMenuKey(command, null);
        }
        canvas.repaint();
    }

    // --- screens, places and routes --------------------------------------------------------

    public void setScreen(NavigationScreen screen) {
        screenStack.clearOthers(screen);
        refreshAll();
    }

    /**
     * Sends a search of the given kind around the map centre. The first page is shown by showPage
     * when it arrives, and a waiting callback gets its first place.
     */
    public void openPlace(String query, int group, int mode, int index, Object source, String origin,
            LocationTask callback) {
        pageTitle = query;
        pendingCallback = callback;
        App request = new App(query, mapService.currentMapPoint(), canvas.getWidth(), canvas.getHeight(),
                mapService.currentZoomData().level, group, 0, this);
        MapService.getInstance().submit(request);
    }

    /** Sends the request for a result page; the page is shown by showPage when it arrives. */
    public void showSearchResult(App request, boolean replace) {
        MapService.getInstance().submit(request);
    }

    /** Opens the search options of the given kind for the page shown ("modify search"). */
    public void dispatchByte(byte kind) {
        modes().setMode(kind);
    }

    /** Shows a result page that arrived for a search; called on the UI thread. */
    public void showPage(App page) {
        if (page.state == 7) {
            // The friends page: RouteCanvas hands it to the friends list.
            screenStack.handleRoute(page, new RouteCanvas());
            return;
        }
        if (pendingCallback != null && page.available() > 0) {
            pendingCallback.onLocation(page.getBlock(0));
            pendingCallback = null;
        }
        // The search options ("modify search") refer to the page shown last; a mode that asked
        // for the page (a help page's search link) gives way to it.
        modes().startNavigation(page);
        modes().refreshActiveMode();
        screenStack.routeCard.addNode(page);
        screenStack.routeCard.showNode(page, true);
        setScreen(screenStack.routeCard);
    }

    public void openRoute(Route2 route, boolean show) {
        if (route == null) {
            return;
        }
        if (route.status == -1) {
            // A request from the directions form: its answer comes back to handleNavEvent.
            pendingRoute = route;
            MapService.getInstance().submit(route);
        } else if (route.status != 0) {
            // The form shows why no route came back.
            modes().enqueueItemFront(route);
        } else if (route.currentLeg == -1) {
            // Transit gives several trips: the user picks one in the trip list (DirectionsView).
            setMapRoute(route);
        } else {
            // The panel shows itself, and the map the route at the step it was left at (a saved
            // route) or at its start.
            screenStack.ticketView.updateRoute(route);
        }
    }

    /** Opens a page handed on from a result list. */
    public void openPage(Route2 page, boolean newPage) {
        openRoute(page, newPage);
    }

    public void openView(String title, String message, boolean allowRetry) {
        canvas.showAlert(title, message, allowRetry, null, this);
    }

    public void showMessageLevel(String message, int level) {
        statusMessage = message;
        refreshAll();
    }

    public void setStatusMessage(String message) {
        statusMessage = message;
        refreshAll();
    }

    public void recenterOn(GeoPoint2 point) {
        moveToLocation(point, false);
    }

    /** A move other than the GPS following's own (follow false) ends the following, as pan does. */
    public void moveToLocation(GeoPoint2 point, boolean follow) {
        if (point != null) {
            if (!follow) {
                gpsNavigator.reset();
            }
            mapService.moveTo(point);
            dirty = true;
            refreshAll();
        }
    }

    public void setRoutePoints(GeoPoint2[] points, int fromScale, int toScale, int steps) {
        if (points != null && points.length > 0) {
            mapService.setZoomLevel(mapService.fitZoom(points, null));
            // The panel moves to its new step after this call; the map then shows that step.
            canvas.runOnUiThread(new Runnable() {
                public void run() {
                    TokenReader route = screenStack.ticketView.state;
                    if (route != null && route.getBuffer() != null) {
                        moveToLocation(route.getBuffer().getLocation(), false);
                    }
                }
            });
            refreshAll();
        }
    }

    public void routeBetween(Settings2 from, Settings2 to) {
        modes().startRouteSegment(from, to, screenStack, null);
    }

    public void requestRoute(DateEditor request, boolean show) {
        MapService.getInstance().submit(request);
        if (show) {
            modes().getDialogState().restoreState(request);
        }
    }

    public void applyDirections(MapSource source, boolean show) {
        if (show) {
            modes().handleOverlayTap(source);
        }
    }

    public void clearRoute(MapSource source) {
        screenStack.ticketView.clearRoute();
        refreshAll();
    }

    public void setRoute(Route2 route, boolean show) {
        openRoute(route, show);
    }

    public void setMapRoute(Route2 route) {
        modes().handleRouteItem(route);
    }

    public void saveRoute(Route2 route) {
        modes().enqueueItemForHistory(route);
    }

    /** A record the dispatcher has read the answer to: a route asked for by openRoute is shown. */
    public void handleNavEvent(Persistable request) {
        if (request == pendingRoute) {
            pendingRoute = null;
            openRoute((Route2) request, true);
        }
    }

    /** Opens the help page for the query (the GPS notice asks for the page on the GPS). */
    public void sendCommand(String query) {
        modes().searchAndShow(query);
    }

    public void showGpsError(int code) {
        gpsNavigator.refreshPrompt(true);
        setStatusMessage(code == 0 ? null : LocationReporter.getString(265));
    }

    public void warnNoNetwork() {
        openView(LocationReporter.getString(317), LocationReporter.getString(316), false);
    }

    /** Called when a sign-in ends; a failed one is shown. */
    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
        if (!navigating) {
            canvas.show(new SignInScreen(false));
        }
        commandMenu.refreshLeft();
        refreshAll();
    }

    public boolean isNavigating() {
        return navigating;
    }

    /** A link that a mode or page chose is followed at once. */
    public void setPendingUrl(String url) {
        pendingUrl = url;
        openPendingUrl();
    }

    /**
     * Follows the link a view chose (handleRedirect): the view's own links first, then phone and
     * web links leave for the device, and the rest are commands of the modes.
     */
    private void openPendingUrl() {
        String url = pendingUrl;
        if (url == null) {
            return;
        }
        pendingUrl = null;
        String arg = url.substring(url.indexOf(':') + 1);
        NavigationScreen view = screenStack.currentView();
        if (view != null && view.handleUrl(url, arg)) {
            return;
        }
        if (url.startsWith("tel:") || url.startsWith("http")) {
            midlet.openLink(url);
        } else {
            modes().handleUrlCommand(url, arg);
        }
    }

    /** Switches the map between the plain and the satellite tiles. */
    public void setSatellite(boolean satellite) {
        mapService.applyView(new RouteOverlay(mapService.view.anchorPoint, mapService.view.projection, satellite));
        refreshAll();
    }

    /** Switches the traffic drawn over the map on or off (the layer screen's traffic row). */
    public void setTraffic(boolean on) {
        mapService.tileListener.setEnabledFlag(on);
        refreshAll();
    }

    /** The overlay's flag that setEnabledFlag sets: traffic is drawn while it holds. */
    public boolean isTrafficOn() {
        return mapService.tileListener.stopped;
    }

    public void clearRoute() {
        screenStack.ticketView.clearRoute();
        refreshAll();
    }

    /** Lets the request dispatcher send again and flushes its sessions. */
    public void pauseAll() {
        MapService.getInstance().pauseAll();
    }

    /** True once the server has given this device a session. */
    public boolean isConnected() {
        return MapService.getInstance().sessionId != 0L;
    }

    public boolean hasConnection() {
        return isConnected();
    }

    public boolean isBusy() {
        return MapService.getInstance().busy;
    }

    public boolean isGpsActive() {
        return gpsNavigator.isActiveNav();
    }

    public boolean canUseMap() {
        return isMapMode() && !navigating;
    }
}
