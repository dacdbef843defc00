package unnamed;

import com.google.googlenav.GoogleNav;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class MapController2
{
    private LoginScreen routeState;
    private BrowserScreen bookmarkState;
    private PrivacyScreen privacyScreen;
    private HostEditorPanel cacheState;
    private NavigationHandler navigationHandler;
    private PhoneEntryForm phoneEntryForm;
    private FriendInviteFlow friendInviteFlow;
    private DialogScreen directionsState;
    private Sink poiState;
    private OptionsWriter navigationState;
    private ResultListScreen resultListScreen;
    private LayerScreen layerScreen;
    private SummaryPanel summaryPanel;
    private StatusScreen statusScreen;
    
    public Device streetViewState;
    public BaseScreen activeMode, currentMode;
    
    private NameEntryScreen panState;
    private DetailScreen detailScreen;
    private BoardScreen boardScreen;
    private PlaceEditor placeEditor;
    private WhatsNewScreen whatsNewScreen;
    private PlaceholderView placeholderView;
    private BaseScreen pausedMode;
    private QueryScreen queryScreen;
    private DirectionsWizard dialogState;
    private DirectionsView pointerState;
    private SystemInfoPanel mapLoadState;
    
    private final CommandMenu dataSource;
    private final LocationHistoryScreen appSettings;
    private final NavigationController commandSink;
    private final LocationReporter imageLoader;
    private final DirectionsPanel rendererHost;
    private final LocationReporter tileLoader;
    private final GameCanvas mapModel;
    final MapService eventQueue;
    private final GoogleNav midlet;
    private final Session resourceLoader;
    private final String appName;
    private final boolean isOfflineMode;
    
    public MapController2(GameCanvas mapModel, CommandMenu dataSource, Session resourceLoader, MapService eventQueue, 
            LocationReporter tileLoader, LocationReporter imageLoader, GoogleNav midlet, String appName, DirectionsPanel rendererHost,
            boolean isOfflineMode, LocationHistoryScreen appSettings, NavigationController commandSink)
    {
        this.dataSource = dataSource;
        this.appSettings = appSettings;
        this.commandSink = commandSink;
        this.imageLoader = imageLoader;
        this.rendererHost = rendererHost;
        this.tileLoader = tileLoader;
        this.mapModel = mapModel;
        this.eventQueue = eventQueue;
        this.midlet = midlet;
        this.resourceLoader = resourceLoader;
        this.appName = appName;
        this.isOfflineMode = isOfflineMode;
        
        if (appSettings != null) appSettings.navigator = this;
        
        // Shuts the MIDlet down when the application properties don't carry the expected prefix
        byte[] midlets = new byte[] { 47, 57, 86, 104, 104, 43, 36, 26, 52, 86, 102, 89, 100, 89, 90, 65, 62 };
        byte[] products = new byte[] { 21, 58, 86, 101, 90 };
        String prefix = NetworkRequest.unscramble(midlets), current = NetworkRequest.unscramble(products),
                name = NetworkRequest.unscramble("559dZl".getBytes());
        
        String perm = (((MIDlet)midlet).getAppProperty(name + current)),
                app = ((MIDlet)midlet).getAppProperty(name + "-1").substring(0, midlets.length);
        if (perm.startsWith(prefix) == false || app.startsWith(prefix) == false)
        {
            System.out.println(NetworkRequest.unscramble("8UgYXq".getBytes()));
            ((MIDlet)midlet).notifyDestroyed();
        }
    }
    
    public final void pauseActiveMode()
    {
        BaseScreen active = this.currentMode;
        if (active != null) active.onPause();
    }
    
    public final void showActiveInfo()
    {
        Route2 curDir = DirectionsView.loadSavedDirections(App.getInstance().savedDirections);
        if (curDir != null) commandSink.openRoute(curDir, curDir instanceof RouteDirections);
    }
    
    private BrowserScreen getBookmarkController()
    {
        if (bookmarkState == null) bookmarkState = new BrowserScreen(this, mapModel, commandSink);
        return bookmarkState;
    }
    
    public final NameEntryScreen getPanState()
    {
        if (panState == null) panState = new NameEntryScreen(this);
        return panState;
    }
    
    private Device getStreetViewController()
    {
        if (streetViewState == null) streetViewState = new Device(this, appName, imageLoader);
        return streetViewState;
    }
    
    public final void refreshRoute()
    {
        getPanState().showMenu();
    }
    
    private HostEditorPanel getPlaceController()
    {
        if (cacheState == null) cacheState = new HostEditorPanel(this, mapModel, LocationReporter.getInstance().getChild());
        return cacheState;
    }
    
    public final Vector getHistory() { return dataSource.copyPending(); }
    
    private BoardScreen getSearchController()
    {
        if (this.boardScreen == null) { this.boardScreen = new BoardScreen(this, this.mapModel, 
                    this.eventQueue, this.tileLoader, this.commandSink); }
        return boardScreen;
    }
    
    private void refreshSearchResults()
    {
        if (this.queryScreen != null) { Log2.log((short) 2, "", Log2.join(new String[] { 
            "q=", "t=", "s=" + this.queryScreen.query, "c=c" })); }
    }
    
    private void dispatchCommand(DateEditor dest) { getDialogState().restoreState(dest); }
    
    private void sendCommand(String query, int group, int panX)
    {
        this.commandSink.openPlace(query, group, panX, -1, null, "o", null);
    }
    
    public final byte getMode() { return this.navigationState.kind; }
    
    public final boolean isInNavigation() { return this.activeMode instanceof DirectionsView; }
    
    public final LayerScreen getLayerState()
    {
        if (this.layerScreen == null) { this.layerScreen = new LayerScreen(this, this.commandSink); }
        return layerScreen;
    }
    
    public final DetailScreen getRouteState()
    {
        if (this.detailScreen == null) { this.detailScreen = new DetailScreen(this, this.mapModel); }
        return detailScreen;
    }
    
    public final SummaryPanel getDetailState()
    {
        if (this.summaryPanel == null) { this.summaryPanel = new SummaryPanel(this, this.mapModel); }
        return summaryPanel;
    }
    
    public final QueryScreen getMapViewState()
    {
        if (queryScreen == null) { queryScreen = new QueryScreen(this, this.mapModel, this.dataSource); }
        return queryScreen;
    }
    
    public final int getActiveIntAtRequest(PointerEvent req) { return this.currentMode.handleKey(req); }
    
    public final int getActiveIntAtEvent(KeyEvent2 se) { return this.currentMode.handleEvent(se); }
    
    public final void selectActiveMode()
    {
        currentMode = (directionsState != null && directionsState.active) ?
            directionsState : (bookmarkState != null && bookmarkState.active) ?
                bookmarkState : (streetViewState != null && streetViewState.active) ?
                    streetViewState : (mapLoadState != null && mapLoadState.active) ?
                        mapLoadState : (queryScreen != null && queryScreen.active) ?
                            queryScreen : (poiState != null && poiState.active) ?
                                poiState : (dialogState != null && dialogState.active) ?
                                    dialogState : (routeState != null && routeState.active) ?
                                        routeState : (cacheState != null && cacheState.active) ?
                                            cacheState : (pointerState != null && pointerState.active) ?
                                                pointerState : (panState != null && panState.active) ?
                                                    panState : (navigationState != null && navigationState.active) ?
                                                        navigationState : (resultListScreen != null && resultListScreen.active) ?
                                                            resultListScreen : (layerScreen != null && layerScreen.active) ?
                                                                layerScreen : (summaryPanel != null && summaryPanel.active) ?
                                                                    summaryPanel : (detailScreen != null && detailScreen.active) ?
                                                                        detailScreen : (phoneEntryForm != null && phoneEntryForm.active) ?
                                                                            phoneEntryForm : (navigationHandler != null && navigationHandler.active) ?
                                                                                navigationHandler : (privacyScreen != null && privacyScreen.active) ?
                                                                                    privacyScreen : (friendInviteFlow != null && friendInviteFlow.active) ?
                                                                                        friendInviteFlow : (statusScreen != null && statusScreen.active) ?
                                                                                            statusScreen : (boardScreen != null && boardScreen.active) ?
                                                                                                boardScreen : (placeEditor != null && placeEditor.active) ?
                                                                                                    placeEditor : (whatsNewScreen != null && whatsNewScreen.active) ?
                                                                                                        whatsNewScreen : (placeholderView != null && placeholderView.active) ?
                                                                                                            placeholderView : null;
    }
    
    public final void setMode(byte newMode)
    {
        navigationState.kind = newMode;
        navigationState.show();
    }
    
    public final void navigateBetween(Waypoint startPoint, Waypoint endPoint, Message2 tree)
    { dispatchCommand(new DateEditor(startPoint, endPoint, tree)); }
    
    public final void forwardToActive(ScreenGraphics g)
    {
        BaseScreen active = this.currentMode;
        if (active != null) active.paint(g);
    }
    
    public final void handleLayerChange(NavigationScreen l)
    {
        if (privacyScreen == null)
        {
            if (privacyScreen == null) privacyScreen = new PrivacyScreen(this, mapModel);
            privacyScreen.setListener(l);
        }
    }
    
    public final void handleStarKey(KeyEvent2 e) { if (e.getChar() == '*' && !getPanState().active) { getPanState().showInfo(); }}
    
    public final void searchFor(GeoPoint2 c) { getSearchController().startWithData(c); }
    
    public final void handleOverlayTap(MapSource input)
    {
        if (!(input instanceof Waypoint2))
        {
            if (!(input instanceof StatusPacket))
                getDialogState().setState(((RouteDirections)input).toSnapshot(), 1);
            else getDialogState().setState(((StatusPacket) input).toSnapshot(), 4);
        }
        else getPointerState().show();
    }
    
    public final void handleRouteAction(TrafficService l) { getRouteState().setListener(l); }
    
    public final void showPlaceDetails(TrafficService side, TrafficService l, String query)
    {
        poiState = new Sink(this, this.mapModel, this.tileLoader, this.eventQueue,
                                this.imageLoader, this.dataSource);
        poiState.open(Sink.defaultSource(), l, query, side);
    }
    
    public final void enqueueItem(Route2 e) { getDialogState().recordRequest(e); }
    
    public final void startRouteSegment(Settings2 wp1, Settings2 wp2, RouteCanvas overviewImage, Message2 routeInfoTree)
    {
        int wp1Type = wp1.type, wp2Type = wp2.type;
        DateEditor result = new DateEditor();
        if (wp1Type == 4)
        {
            if (wp2Type != 4)
                result.endCursor = overviewImage.toLocation(wp2);
        }
        else result.startCursor = overviewImage.toLocation(wp1);
        result.tree = routeInfoTree;
        dispatchCommand(result);
    }
    
    public final void startNavigation(App directionsCanvas) { navigationState = new OptionsWriter(this, directionsCanvas); }
    
    public final void searchText(String query)
    {
        getBookmarkController().show();
        getBookmarkController().navigateTo(query);
    }
    
    public final void sendCommandWithCallback(String query, int group, int panX, LocationTask callback)
    {
        commandSink.openPlace(query, group, panX, -1, null, "o", callback);
    }
    
    public final void showDirections(String i, String j, String k, String l, TrafficService lForInput)
    {
        if (this.directionsState == null) { this.directionsState = new DialogScreen(this, this.mapModel); }
        this.directionsState.configure(i, j, k, l, lForInput);
    }
    
    public final void showPlacesList(Vector places, TrafficService l)
    {
        if (this.friendInviteFlow == null) { this.friendInviteFlow = new FriendInviteFlow(this, this.mapModel); }
        this.friendInviteFlow.beginInvite(places, l);
    }
    
    public final boolean handleMenuKey(CommandSpec c, Message2 routeInfoTree)
    {
        boolean result = true;
        
        if (c.equals(CommandMenu.handlerCommand)) AppController.onCommand();
        
        if (c.equals(CommandMenu.optionsCommand)) { setSearchQuery("m"); }
        else if (c.equals(CommandMenu.secondaryCommand)) { getDialogState().setDirectionsMessage(routeInfoTree); }
        else if (c.equals(CommandMenu.menuCommand)) getStreetViewController().show();
        else if (c.equals(CommandMenu.submitCommand)) getPanState().showInfo();
        
        else if (c.equals(CommandMenu.editCommand) || c.equals(CommandMenu.clearCommand))
        {
            if (!Session.isSigningIn())
            {
                if (NavigationScreen.termsAccepted() == false)
                {
                    if (this.routeState == null)
                    {
                        this.routeState = new LoginScreen(this, this.resourceLoader, this.mapModel, LocationReporter.getInstance().getChild());
                    }
                    routeState.show();
                }
                else { this.appSettings.showMenu(); this.appSettings.stop(); }
            }
        }
        else
        {
            if (c.equals(CommandMenu.aboutCommand))
            {
                // Deliberately throws a NullPointerException
                int length = ((Object[]) null).length;
            }
            result = false;
        }
        return result;
    }
    
    public final boolean handleUrlCommand(String commandName, String commandArg)
    {
        boolean result = true;
        DateEditor nextSearch = null;
        boolean isDirFrom = commandName.startsWith("dirfrom:"),
                isDirTo = commandName.startsWith("dirto:");
        if (isDirFrom || isDirTo)
        {
            String arg = commandName.substring(commandName.indexOf(':') + 1);
            Waypoint wp = null; String title; String[] argInfo;
            
            if (arg.indexOf(3) != -1)
            {
                argInfo = StringUtil.split(arg, '\u0003');
                
                title = (argInfo.length > 2) ?
                argInfo[2] : null;
                
                boolean isLongClick = (argInfo.length > 3 && "1".equals(argInfo[3])) ? true : false;    
                String mid = (argInfo.length > 4 && StringUtil.isEmpty(argInfo[4]) == false) ?
                    argInfo[4] : null;
                
                if (isLongClick) wp = Waypoint.fromPlace(new Codec(GeoPoint2.fromString(argInfo[0]), title, (byte) 0));
                else wp = Waypoint.fromFingerprint(argInfo[1], GeoPoint2.fromString(argInfo[0]), 
                        null, title, mid);
            }
            else wp = Waypoint.fromQueryAndCoordinates(arg, null);
            
            if (isDirTo == false) nextSearch = new DateEditor(wp, null);
            else nextSearch = new DateEditor(null, wp);
        }
        if (nextSearch == null)
        {
            if (commandName.startsWith("nearby:"))
            {
                setSearchQuery("o");
            }
            
            else if (commandName.startsWith("sendsms:"))
            {
                this.getPlaceController().setAddress(commandArg);
                this.getPlaceController().show();
            }
            
            else if (commandName.startsWith("search:"))
            { this.sendCommand(commandArg, 2, 0); }
            
            else if (commandName.startsWith("kmlload:")) this.sendCommand(commandArg, 2, 3);
            
            else if (commandName.startsWith("modifysearch:"))
            { this.setMode((byte) Integer.parseInt(commandArg)); }
            
            
            else if (commandName.startsWith("gmm:"))
            { this.searchText(commandName); }
            
            // streetview actions
            else if (commandName.startsWith("streetview_latlon:"))
            { this.searchFor(GeoPoint2.fromString(commandArg)); }
            
            else if (commandName.startsWith("streetview_panoid:") )
            {
                String[] cookies = StringUtil.split(commandArg, '\u0003');
                if (cookies.length >= 2)
                { getSearchController().startWithName(cookies[0], GeoPoint2.fromString(cookies[1])); }
                else result = false;
            }
            
            else if (commandName.startsWith("streetview_directionstep:"))
            {
                String[] cookies = StringUtil.split(commandArg, '\u0003');
                int numItems = cookies.length - 1;
                
                if (numItems >= 1)
                {
                    int step = Integer.parseInt(cookies[0]);
                    RouteCanvas[] points = new RouteCanvas[numItems];
                    
                    for (int s = 0; s < numItems; ++s)
                    {
                        String item = cookies[s + 1];
                        if (StringUtil.isEmpty(item) == false)
                            points[s] = RouteCanvas.parse(item);
                    }
                    
                    getSearchController().startWithItems(step, points);
                }
                else result = false;
            }
            
            else result = false;
        }
        else
        {
            this.getDialogState().restoreState(nextSearch);
        }
        return result;
    }
    
    public final int getActiveIntAtTouch(KeyEvent2 e) { return this.currentMode.handleKeyReleased(e); }
    
    public final void setSearchQuery(String query)
    {
        getMapViewState().query = query;
        getMapViewState().show();
    }
    
    public final void handleDetailAction(TrafficService callback)
    {
        if (this.phoneEntryForm == null) { this.phoneEntryForm = new PhoneEntryForm(this, this.mapModel); }
        this.phoneEntryForm.setListener(callback);
    }
    
    public final void enqueueItemFront(Route2 e) { getDialogState().handleRouteResult(e); }
    
    public final boolean hasActiveSearch()
    {
        boolean result = true;
        
        if (this.boardScreen == null || !this.boardScreen.active || this.boardScreen.canExit())
        {
            if (this.dialogState != null && this.dialogState.active)
            {
                int stage = this.dialogState.phase;
                if (stage == 1 || stage == 2) return result;
            }
            if (this.poiState == null || !this.poiState.active)
            {
                result = false;
            }
        }
        
        return result;
    }
    
    public final void handleBookmarkAction(TrafficService l)
    {
        if (this.navigationHandler == null) { this.navigationHandler = new NavigationHandler(this); }
        this.navigationHandler.setListener(l);
    }
    
    public final void enqueueItemForOverlay(Route2 item)
    {
        this.getDetailState().openWith(item);
    }
    
    public final boolean isStreetViewActive()
    {
        BaseScreen active = this.currentMode;
        return active != null && streetViewState != null && active == streetViewState;
    }
    
    public final void searchAndShow(String query)
    {
        getStreetViewController().show();
        getStreetViewController().load(query, true);
    }
    
    public final boolean isMapTouchEvent(KeyEvent2 input)
    {
        BaseScreen active = this.currentMode;
        return active != null && active.isFinished()
            && (input.type == 6 || input.keyCode == 42 || input.gameAction == 7 || input.gameAction == 8);
    }
    
    public final void enqueueItemForHistory(Route2 item) { getDetailState().open(item); }
    
    public final boolean isInDirections()
    {
        BaseScreen active = this.currentMode;
        return active != null && active == navigationState;
    }
    
    public final void handleRouteItem(Route2 item) { getPointerState().setDirections(item);
    if (item.isStateOne() == false || item.dirty || item.mode == 3) getPointerState().show(); }
    
    public final boolean isActiveModeRunning()
    {
        BaseScreen active = this.currentMode;
        return active != null && active.canExit();
    }
    
    public final void handlePlaceItem(Route2 item)
    {
        if (this.resultListScreen == null) { this.resultListScreen = new ResultListScreen(this, this.commandSink); }
        this.resultListScreen.setDocument(item);
    }
    
    public final boolean isModeIdle()
    {
        BaseScreen active = this.currentMode;
        return (active == null) ? true : active.isDone();
    }
    
    public final boolean canSwitchMode() { return !isStreetViewActive() || !((Device) currentMode).locked; }
    
    public final boolean hasActiveMode() { return this.currentMode != null; }
    
    public final void stopLayers() { if (this.pointerState != null) this.pointerState.saveDirections(); }
    
    public final void updateSearch()
    {
        if (this.boardScreen != null && this.hasActiveSearch())
        {
            this.boardScreen.repaintBars();
        }
    }
    
    public final void startFrame()
    {
        this.pausedMode = this.currentMode;
        if (pausedMode != null) pausedMode.onResume3();
    }
    
    public final void endFrame()
    {
        if (this.pausedMode != null)
        {
            try { pausedMode.onPause(); }
            finally { pausedMode = null; }
        }
    }
    
    public final int updateActiveMode()
    {
        int result = 0;
        if (directionsState != null && directionsState.active) { directionsState.close(); }
        else if (streetViewState != null && streetViewState.active)
        {
            Boolean nav = streetViewState.getResult();
            if (nav == null)
            {
                    if (this.mapLoadState == null)
                    {
                        this.mapLoadState = new SystemInfoPanel(this, this.midlet.getPlatformId(), LocationReporter.getInstance().getVersion(), this.eventQueue);
                    }
                    
                    mapLoadState.show();
            }
            else 
            {
                result = (nav.booleanValue()) ? 2 : 3;
            }
            
            streetViewState.close();
        }
        
        else if (mapLoadState != null && mapLoadState.active) { mapLoadState.close(); }
        
        else if (queryScreen != null && queryScreen.active)
        {
            if (queryScreen.isCancelled() == false)
            {
                this.commandSink.openPlace(queryScreen.getQueryText(),
                        2, 0, queryScreen.getSelectedIndex(), null, 
                        queryScreen.query, null);
                queryScreen.close(); result = 1;
            }
            else
            {
                refreshSearchResults();
                queryScreen.close();
            }
            
        }
        
        else if (dialogState != null && dialogState.active) 
        { 
            this.commandSink.openRoute(dialogState.buildRequest(), true);
            dialogState.close();
            result = 1;
        }
        
        else if (this.routeState != null && this.routeState.active)
        {
            this.routeState.submitCredentials();
            this.routeState.close();
        }
        
        else if (cacheState != null && cacheState.active) { cacheState.close(); }
        
        else
        {
            if (pointerState != null && pointerState.active)
            {
                this.pointerState.close();
                int mode = this.pointerState.mode;
                
                if (mode == 5) return 12;
                
                if (this.pointerState.isRerouting() == false)
                {
                    if (mode == 0)
                    {
                        getDialogState().setState(this.pointerState.directions.toSnapshot(), 2);
                    }
                }
                else
                {
                    Route2 dir = this.pointerState.directions;
                    commandSink.openRoute(dir, true);
                }
            }
            
            if (this.summaryPanel != null && this.summaryPanel.active)
            {
                this.summaryPanel.close();
                int p = this.summaryPanel.state;
                
                if (p == 1) return 13;
                if (p == 2) return 14;
                if (p == 3) { this.commandSink.openRoute(this.summaryPanel.data, true); }
                else if (p == 4) { this.commandSink.openRoute(this.summaryPanel.data, false); }
            }
            
            if (this.navigationState != null && navigationState.active)
            {
                if (!navigationState.flagged)
                {
                    this.commandSink.openPlace(navigationState.getName(), 
                            navigationState.mode2, 1, -1, 
                            navigationState.context2.source, "o", null);
                }
                else
                {
                    result = 6;
                }
            }
            else if (this.resultListScreen != null && this.resultListScreen.active) { this.resultListScreen.close(); }
            else if (this.layerScreen != null && this.layerScreen.active) { this.layerScreen.close(); }
            else if (this.summaryPanel != null && this.summaryPanel.active) { this.summaryPanel.close(); }
            
            else if (this.panState != null && this.panState.active)
            { 
                this.panState.close(); 
                this.tileLoader.setUrl(this.panState.message, 2); 
                result = !this.panState.isReady() ? 5 : 18;
            }
            
            else if (this.detailScreen != null && this.detailScreen.active) { this.detailScreen.close(); }
            else if (phoneEntryForm != null && phoneEntryForm.active) { phoneEntryForm.close(); }
            
            else if (this.navigationHandler != null && this.navigationHandler.active) { navigationHandler.close(); }
            
            else if (privacyScreen != null && privacyScreen.active)
            { privacyScreen.close(); privacyScreen = null; }
            
            else if (this.poiState != null && this.poiState.active) { poiState.close(); }
            else if (this.friendInviteFlow != null && this.friendInviteFlow.active)
            { this.friendInviteFlow.close(); }
            
            else if (this.statusScreen != null && this.statusScreen.active) 
            {
                statusScreen.close(); 
                switch (statusScreen.resultCode)
                {
                    case 1: { result = 7; } break;
                    case 2: { result = 8; } break;
                    case 3: { result = 9; } break;
                    case 4: { setSearchQuery("c"); } break;
                    case 5: { result = 11; } break;
                    case 6: { result = 15; } break;
                    default: break;
                }
            }
            
            else 
            {
                if (this.boardScreen != null && this.boardScreen.active) { this.boardScreen.close(); }
                if (this.placeEditor != null && this.placeEditor.active) { this.placeEditor.close(); }
                if (this.whatsNewScreen != null && this.whatsNewScreen.active) { this.whatsNewScreen.close(); }
            }
        }
        
        return result;
    }
    
    public final void startSettings()
    {
        if (this.statusScreen == null) { this.statusScreen = new StatusScreen(this, this.eventQueue); }
        this.statusScreen.show();
    }
    
    public final void startTraffic()
    {
        if (this.placeEditor == null) { this.placeEditor = new PlaceEditor(this, this.tileLoader, LocationReporter.getInstance().getChild()); }
        this.placeEditor.show();
    }
    
    public final void startSatellite()
    {
        if (this.placeholderView == null) { this.placeholderView = new PlaceholderView(this); }
        this.placeholderView.show();
    }
    
    public final DirectionsView getPointerState()
    {
        if (this.pointerState == null) { this.pointerState = new DirectionsView(this, rendererHost,
                this.tileLoader, this.commandSink); }
        return this.pointerState;
    }
    
    public final DirectionsWizard getDialogState()
    {
        if (this.dialogState == null) { this.dialogState = new DirectionsWizard(this, this.eventQueue, 
                this.imageLoader,
                this.mapModel, this.tileLoader, this.dataSource, DirectionsWizard.computeOptionMask()); }
        return this.dialogState;
    }
    
    public final void startTransit()
    {
        if (WhatsNewScreen.shouldShowWhatsNew() == true)
        {
            if (this.whatsNewScreen == null) { this.whatsNewScreen = new WhatsNewScreen(this); }
            whatsNewScreen.show();
        }
    }
    
    public final void startMapLoad()
    {
        if (this.isOfflineMode) { this.startTransit(); }
        else 
        {
            Log2.log((short) 10, "i");
            this.getStreetViewController().reset();
            this.getStreetViewController().show();
        }
    }
    
    public final void refreshActiveMode()
    {
        BaseScreen active = this.currentMode;
        if (active != null) 
        { if (queryScreen != null && queryScreen.active) refreshSearchResults();
            active.close(); }
    }
}
