package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Vector;

public class NavigationScreen implements Persistable, LifecycleListener, Refreshable,
        SourceProvider, Runnable {
    /**
     * Static, so every instance shares one flag: onSignIn sets it, while activateListeners,
     * onResume and any non-zero response status clear it. readFrom parses input only while it is
     * true.
     */
    private static volatile boolean active;
    /**
     * One shared event array that ensureTimerEvent reuses. run recognises it because its type is
     * the "timer" literal, and a string literal is the same object wherever it appears.
     */
    private static final Object[] timerEvent = {"timer" };
    /**
     * Outline colours that openPanel gives the info panel when the current item is a fixed-icon
     * Codec.
     */
    public static final int [] routeColors = {
        -14006936, -4860423, 12973567, -1571
    };

    /**
     * Built by createInfoPanel in openPanel, and cleared by refreshState or clearAll when there is
     * no current item. computeCenterX and paintItem read its width and paint it, so they need it
     * non-null.
     */
    public ScrollBar infoPanel;
    /**
     * The layer and scroll panel shown while isRoutingActive holds. setRoute sets both together
     * and clearRoute drops both.
     */
    public OutlineBox activeLayer;
    public ScrollPanel activeRoute;
    /**
     * Cached pair that refreshRoute restores in mode 3. saveState fills it in that mode, and
     * refresh drops it when the mode is no longer 3.
     */
    public OutlineBox resumeLayer;
    public ScrollPanel resumeRoute;
    /**
     * Cached pair for mode 2. It is reused only while the state position still equals lastIndex,
     * which saveState records alongside it.
     */
    public OutlineBox lastLayer;
    public ScrollPanel lastRoute;
    /**
     * Source of the items and of the one-byte mode. Several methods, such as stepBack,
     * paintMarkers and saveState, require it non-null.
     */
    public TokenReader state;
    /**
     * Time of the previous accumulateTime call that had a target. 0 means there was no previous
     * tick, so the next call only records the time.
     */
    private long lastTickTime;

    /**
     * Each painting method reuses this point as the output of projection.offsetBy, so a position
     * must be read before the next offsetBy call.
     */
    public Point scratchPoint;
    public NavigationController host;
    public MapService projection;
    public LocationReporter config;
    public App screenMetrics;
    public TrafficService trafficService;
    /**
     * Key codes sent by the right and left soft keys, read from the NextKey and PrevKey settings
     * with defaults 54 and 52.
     */
    public int nextKeyCode;
    public int prevKeyCode;

    public TextRenderer labelFont;
    public TextRenderer titleFont;
    public TextRenderer boxFont;

    public ToggleButton softKeyLeft;
    public ToggleButton softKeyRight;
    public ToggleButton softKeyMiddle;
    public ToggleButton touchControls;
    public int lastIndex;
    /**
     * Cleared only by stepBack and stepForward.
     */
    public boolean suspended;


    /**
     * Shared under its own monitor: it holds both the listeners added by addListener and the
     * Object[] events queued by enqueue. Only the two constructors taking a GameCanvas create it.
     */
    private Vector pendingEvents;
    private GameCanvas eventQueue;
    private MapController2 dataSource;
    private ScreenGraphics canvasState;

    public NavigationScreen() {
    }

    /**
     * screenMetrics is assigned before the buttons are built because the compute methods read it.
     * When isAvailable is false all four buttons stay null, and the middle one also stays null
     * without multi-touch.
     */
    public NavigationScreen(NavigationController navController, MapService mapService,
                            LocationReporter reporter, TrafficService trafficService) {
        this.scratchPoint = new Point();
        this.host = navController;
        this.projection = mapService;
        this.config = reporter;
        this.screenMetrics = App.getInstance();
        this.trafficService = trafficService;
        LocationReporter settings = LocationReporter.getInstance();
        this.nextKeyCode = settings.getIntSetting("NextKey", 54);
        this.prevKeyCode = settings.getIntSetting("PrevKey", 52);
        this.labelFont = TextStyles.createPlainBorderStyle(true);
        this.titleFont = TextStyles.createBorderedStyle(true);
        this.boxFont = TextStyles.createGrayStyle(true);
        if (LocationReporter.isAvailable()) {
            this.softKeyLeft = new ToggleButton(computeLeftX(), computeBottomY(), (char) 0xED35, (char) 0xED36);
            this.softKeyRight = new ToggleButton(computeRightX(), computeBottomY(), (char) 0xED33, (char) 0xED34);
            this.softKeyMiddle = LocationReporter.supportsMultiTouch() ?
                    new ToggleButton(computeMiddleX(), computeBottomY(), (char) 0xED37, (char) 0xED38)
                    : null;
            this.touchControls = new ToggleButton(0, 0, 0, 0, LocationReporter.getString(439));
        } else {
            this.touchControls = null;
            this.softKeyMiddle = null;
            this.softKeyRight = null;
            this.softKeyLeft = null;
        }
    }

    public NavigationScreen(NavigationController navController, GameCanvas eventQueue) {
        this.pendingEvents = new Vector();
        this.host = navController;
        this.eventQueue = eventQueue;
    }

    public NavigationScreen(GameCanvas eventQueue, MapController2 dataSource) {
        this.pendingEvents = new Vector();
        this.eventQueue = eventQueue;
        this.dataSource = dataSource;
    }

    public NavigationScreen(ScreenGraphics canvasState) {
        this.canvasState = canvasState;
    }

    /**
     * Buttons are placed right to left, each one border width wide. With width 240, border 40 and
     * both checks true, middle is 240-40-40=160, right 120 and left 80; without multi-touch,
     * middle is 200, right 160 and left 120.
     */
    private int computeRightX() {
        return computeMiddleX() - screenMetrics.getBorderWidth();
    }

    /**
     * Reserves one border width when isAvailable holds and one more for the middle button under
     * multi-touch.
     */
    private int computeMiddleX() {
        int width = screenMetrics.width;
        if (LocationReporter.isAvailable())
            width = width - screenMetrics.getBorderWidth();
        return LocationReporter.supportsMultiTouch() ?
                width - screenMetrics.getBorderWidth() :
                width;
    }

    /**
     * Rebuilds the active layer for the mode: mode 3 restores the resume pair, mode 2 restores the
     * last pair if the position is unchanged, and other modes clear the route. When nothing can be
     * restored, saveState records whatever active pair is set now.
     */
    private void refreshRoute() {
        if (state != null) {
            // needsRefresh returns false here. A view that returns true drops all cached layers
            // first, so neither pair can be restored.
            if (needsRefresh())
                clearState();
            if (state.readByte() != 3) {
                if (state.readByte() == 2) {
                    // A new position invalidates the last pair, so a "timer" event is queued for
                    // host.tick and the current pair is saved under the new index.
                    if (state.getPosition() != lastIndex || !setRoute(lastLayer, lastRoute)) {
                        ensureTimerEvent();
                        saveState();
                    }
                } else clearRoute();
            } else if (!setRoute(resumeLayer, resumeRoute)) {
                stopSession();
                saveState();
            }
        }
    }

    public static boolean isRunning() {
        return active;
    }

    private static Boolean termsAccepted;

    /**
     * The stored value is decoded once and cached in the static field; the local-account check is
     * not cached and runs on every call.
     */
    public static boolean termsAccepted() {
        if (termsAccepted == null) {
            // stored as a big-endian int, 1 meaning accepted
            byte[] bs = LocationReporter.getInstance().getStore().readBytes("TERMS_ACCEPTED_SETTING");
            boolean stored = false;
            // A missing value, or any length other than four, reads as not accepted. For bytes
            // {0,0,0,1} the shifted int is 1, so the result is true.
            if (bs != null && bs.length == 4) {
                stored = ((bs[0] & 0xFF) << 24 | (bs[1] & 0xFF) << 16 | (bs[2] & 0xFF) << 8 | (bs[3] & 0xFF)) == 1;
            }
            termsAccepted = new Boolean(stored);
        }
        return termsAccepted.booleanValue() && Session.hasLocalAccount();
    }

    public static boolean isNonTouchDevice() {
        return !LocationReporter.isAvailable();
    }

    /**
     * Returns null and adds nothing for blank text, so callers must check the result. The label
     * colour comes from font.getDescent().
     */
    public static WrappedText createLabelIn(TextRenderer font, String text, ComponentGroup group, int width) {
        WrappedText label;
        if (!StringUtil.isBlank(text)) {
            label = new WrappedText(0, 0, width, font, text);
            label.focusable = true;
            label.color = font.getDescent();
            group.addChild(label);
        } else {
            label = null;
        }
        return label;
    }

    /**
     * Wraps the widget in a focusable row as wide as the panel and appends it.
     */
    public static TextCommandItem addEntry(Widget widget, ScrollPanel panel) {
        TextCommandItem item = new TextCommandItem(0, 0, DetailScreen.widthOf(panel), widget);
        item.focusable = true;
        panel.addChild(item);
        return item;
    }

    private LifecycleListener getListener(int index) {
        return (LifecycleListener) pendingEvents.elementAt(index);
    }

    /**
     * Appends a focusable divider as wide as the panel. getActiveItem goes through here, so each
     * of its calls adds another divider.
     */
    public static DividerWidget addPanel(ScrollPanel panel) {
        DividerWidget divider = new DividerWidget(0, 0, DetailScreen.widthOf(panel), true, -0x121213, 2);
        divider.focusable = true;
        panel.addChild(divider);
        return divider;
    }

    public static void activateAll(NavigationScreen screen) {
        screen.activateListeners();
    }

    /**
     * Writes only when the cache is unset or differs, which keeps the cache and the store in step.
     * The bytes {0,0,0,value} are what termsAccepted decodes, and the store's clear() runs after
     * each write.
     */
    private static void setVisible(boolean accepted) {
        if (termsAccepted == null || termsAccepted.booleanValue() != accepted) {
            termsAccepted = new Boolean(accepted);
            int value = accepted ? 1 : 0;
            LocationReporter.getInstance().getStore().store(
                    "TERMS_ACCEPTED_SETTING",
                    new byte[]{0, 0, 0, (byte) value});
            LocationReporter.getInstance().getStore().clear();
        }
    }

    /**
     * Hit-tests a point against the item's on-screen box, in pixels at the current zoom relative
     * to the item's anchor, with offset subtracted from dy. A null item or a null location is
     * never in range.
     */
    private boolean isInRange(LocationProvider2 item, GeoPoint2 point, int offset) {
        boolean inRange = false;
        if (item != null) {
            GeoPoint2 anchor = item.getLocation();
            if (anchor != null) {
                ZoomLevel zoom = projection.currentZoomData();
                int dx = point.pixelX(zoom) - anchor.pixelX(zoom);
                int dy = point.pixelY(zoom) - anchor.pixelY(zoom) - offset;
                fits:
                {
                    // Fixed-icon Codecs use a box reaching up and left from the anchor by the icon
                    // size of the item's radio type. Dynamic ones use a box centred on the anchor,
                    // with half-widths of half getWidth and half getHeight.
                    if (item instanceof Codec) {
                        Codec codec = (Codec) item;
                        if (codec.isFixedIcon()) {
                            if (dx < -screenMetrics.getIconWidth(item.getRadioType()) || dx > 0 ||
                                    dy < -screenMetrics.getIconHeight(item.getRadioType()) || dy > 0) {
                                return inRange;
                            }
                            // break fits skips the generic test and goes straight to inRange =
                            // true.
                            break fits;
                        } else if (codec.isDynamic()) {
                            if (Math.abs(dx) > (getWidth(item) / 2) || Math.abs(dy) > (getHeight(item) / 2)) {
                                return inRange;
                            }
                            break fits;
                        }
                    }
                    // Generic box: centred horizontally and reaching up from the anchor by
                    // getHeight, widened by 20 pixels on multi-touch. With the base getWidth and
                    // getHeight of 0 under multi-touch, dx must lie in -20..20 and dy in -20..0.
                    int padding;
                    if (LocationReporter.supportsMultiTouch()) {
                        padding = 20;
                    } else {
                        padding = 0;
                    }
                    if (Math.abs(dx) > (getWidth(item) / 2 + padding) ||
                            dy < (-getHeight(item) - padding) || dy > 0) {
                        return inRange;
                    }
                }
                inRange = true;
            }
        }
        return inRange;
    }

    /**
     * Stores acceptance and clears the static flag, then calls onSignIn on each element of
     * pendingEvents. Every element must then be a LifecycleListener, or the cast in getListener
     * fails.
     */
    private synchronized void activateListeners() {
        Log2.log((short) 61, "a", "s");
        NavigationScreen.setVisible(true);
        NavigationScreen.active = false;
        int size = pendingEvents.size();
        for (int i = 0; i < size; i++) {
            getListener(i).onSignIn();
        }
    }

    /**
     * Because the route is cleared first, refreshRoute can only restore a layer from the cached
     * pairs.
     */
    private void refreshAll() {
        clearRoute();
        refreshRoute();
    }

    /**
     * Drops both cached pairs but leaves the active pair in place.
     */
    private void clearState() {
        resumeRoute = null;
        resumeLayer = null;
        lastRoute = null;
        lastLayer = null;
    }

    /**
     * Example: height 320, bottom bar 30 and row height 20 put the top of the buttons at 270.
     */
    private int computeBottomY() {
        return screenMetrics.height - (screenMetrics.bottomBarHeight + screenMetrics.getRowHeight());
    }

    /**
     * Left edge that centres infoPanel horizontally; infoPanel must be non-null.
     */
    private int computeCenterX() {
        return (screenMetrics.getScreenWidth() - infoPanel.width) / 2;
    }

    private int computeLeftX() {
        return computeRightX() - screenMetrics.getBorderWidth();
    }

    /**
     * Builds the submitted task from canvasState, which only the constructor taking a
     * ScreenGraphics sets.
     */
    public void showMenu() {
        MapService.getInstance().submit(new ScreenGraphics(true,
                1, 0, ScreenGraphics.getStyleSet(canvasState),
                new ScreenGraphics(ScreenGraphics.getTask(canvasState))));
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public SessionInfo getSource() {
        // A CELLID of -1 selects the refreshed current session info. Any other value builds one
        // from the CELLID, LAC, MCC and MNC properties, each read in base 10.
        int cellId = PropertyReader.readInt("CELLID", 10);
        SessionInfo info;
        if (cellId != -1) {
            int lac = PropertyReader.readInt("LAC", 10);
            int mcc = PropertyReader.readInt("MCC", 10);
            info = SessionInfo.create(null, -1, cellId, lac, -1, PropertyReader.readInt("MNC", 10), mcc, -1, -1, -1);
        } else {
            SessionInfo.refresh();
            info = SessionInfo.getCurrent();
        }
        return info;
    }

    public boolean supportsPan() {
        return true;
    }

    public boolean hasState() {
        return state != null;
    }

    /**
     * Writes mode 1 and rebuilds the route layer; state must be non-null. Returns true in every
     * case.
     */
    public boolean stepBack() {
        state.writeByte((byte) 1);
        refreshAll();
        suspended = false;
        return true;
    }

    /**
     * Mode 3 is the mode in which refreshRoute restores the resume pair.
     */
    public void stop() {
        state.writeByte((byte) 3);
        refreshAll();
    }

    public boolean stepForward() {
        state.writeByte((byte) 2);
        refreshAll();
        suspended = false;
        return true;
    }

    /**
     * Queues the shared timer event unless one is already waiting. The scan compares the type by
     * reference with the "timer" literal, and the lock is released before enqueue.
     */
    public void ensureTimerEvent() {
        synchronized (pendingEvents) {
            for (int i = 0; i < pendingEvents.size(); ++i) {
                if (((Object[]) pendingEvents.elementAt(i))[0] == "timer") {
                    return;
                }
            }
        }
        enqueue(timerEvent);
    }

    public String getLocation() {
        return null;
    }

    /**
     * Order matters: the caches go first so refreshState cannot restore a stale layer, and the
     * buttons are then laid out again from the current screen metrics.
     */
    public void reset() {
        clearState();
        refreshState();
        layoutButtons();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Position of the active layer's root target within activeRoute, or -1 when there is no active
     * layer or no content.
     */
    public final int findIndex() {
        int index;
        if (activeLayer != null && activeLayer.getContent() != null) {
            Widget widget = activeLayer.getContent().getRootTarget();
            index = App.indexOfWidget(activeRoute, widget);
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * Only ClippedTextItem and TextItem roots give a label; a WrappedText root, a null root or no
     * active layer give the empty string.
     */
    public final String getActiveLabel() {
        if (activeLayer != null) {
            Widget widget = activeLayer.getContent().getRootTarget();
            if (widget == null || widget instanceof WrappedText) {
                // no op
            } else if (widget instanceof ClippedTextItem) {
                return ((ClippedTextItem) widget).text;
            } else if (widget instanceof TextItem) {
                return ((TextItem) widget).getText();
            }
        }
        return "";
    }

    public final DividerWidget getActiveItem() {
        return addPanel(activeRoute);
    }

    /**
     * Follows the construction rules: left and right exist only when isAvailable holds, and middle
     * only with multi-touch.
     */
    public final void clearButtons() {
        if (LocationReporter.isAvailable()) {
            softKeyLeft.clearPressed();
            softKeyRight.clearPressed();
            if (LocationReporter.supportsMultiTouch()) {
                softKeyMiddle.clearPressed();
            }
        }
    }

    /**
     * Called from reset so the bounds follow changes in screen size. Each button is one border
     * width wide and one row high.
     */
    public final void layoutButtons() {
        if (LocationReporter.isAvailable()) {
            softKeyRight.setBounds(computeRightX(), computeBottomY(), screenMetrics.getBorderWidth(), screenMetrics.getRowHeight());
            softKeyLeft.setBounds(computeLeftX(), computeBottomY(), screenMetrics.getBorderWidth(), screenMetrics.getRowHeight());
            if (LocationReporter.supportsMultiTouch()) {
                softKeyMiddle.setBounds(computeMiddleX(), computeBottomY(), screenMetrics.getBorderWidth(), screenMetrics.getRowHeight());
            }
        }
    }

    public final void resetState() {
        if (state != null) {
            state.writeByte((byte) 0);
        }
    }

    /**
     * Returns true whenever there is a current item, even if createInfoPanel returns null as it
     * does here.
     */
    public boolean openPanel() {
        LocationProvider2 item = getCurrentItem();
        boolean opened;
        if (item != null) {
            infoPanel = createInfoPanel();
            if (item instanceof Codec && ((Codec) item).isFixedIcon()) {
                this.infoPanel.setOutlineColors(routeColors);
            }
            opened = true;
        } else {
            opened = false;
        }
        return opened;
    }

    public final boolean isNotRouting() {
        return !isRoutingActive();
    }

    /**
     * Mode 0 means there is no current item, as does a null state.
     */
    public final LocationProvider2 getCurrentItem() {
        LocationProvider2 item = null;
        if (state != null) {
            if (state.readByte() != 0) {
                item = state.getBuffer();
            }
        }
        return item;
    }

    /**
     * Modes 1 and 2 draw the current item through paintRoute; this needs no active layer.
     */
    public final boolean isNavigating() {
        boolean navigating = false;
        if (state != null) {
            navigating = state.readByte() == 1 || state.readByte() == 2;
        }
        return navigating;
    }

    /**
     * Modes 2 and 3 count only while both an active layer and a route are set, so after clearRoute
     * this is false until refreshRoute restores a pair.
     */
    public final boolean isRoutingActive() {
        boolean route = false;
        if (state != null && activeRoute != null && activeLayer != null) {
            route = state.readByte() == 2 || state.readByte() == 3;
        }
        return route;
    }

    /**
     * Advances the info panel in mode 1, or the active layer while routing, by the milliseconds
     * since the previous call: with lastTickTime 1000 and now 1040, onLayoutHint gets 40. Returns
     * true when the target then returns non-null bounds.
     */
    public final boolean accumulateTime() {
        boolean changed = false;
        Widget target;
        if (!isRoutingActive()) {
            if (state == null || state.readByte() != 1 || infoPanel == null) {
                return changed;
            } else {
                target = infoPanel;
            }
        } else {
            target = activeLayer;
        }
        if (target != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastTickTime != 0) {
                target.onLayoutHint((int) (currentTimeMillis - lastTickTime));
                if (target.takeBounds() != null) {
                    changed = true;
                }
            }
            lastTickTime = currentTimeMillis;
        }
        return changed;
    }

    /**
     * Drops each cached pair whose mode is not the current one, so a later refreshRoute cannot
     * restore a layer from another mode.
     */
    @Override
    public void refresh() {
        if (state != null) {
            if (state.readByte() != 2) {
                lastRoute = null;
                lastLayer = null;
            }
            if (state.readByte() != 3) {
                resumeRoute = null;
                resumeLayer = null;
            }
        }
    }

    public int getOffsetX(LocationProvider2 item) {
        return 0;
    }

    /**
     * The label is indented 4 pixels and uses labelFont's sample measure and the screen's text
     * line height.
     */
    public final WrappedLabel addInputField(String text, ScrollPanel panel) {
        WrappedLabel label = new WrappedLabel(4, 0, DetailScreen.widthOf(panel),
                ClippedTextItem.measureSample(labelFont), 0, labelFont, text, false, screenMetrics.textLineHeight);
        label.focusable = true;
        panel.addChild(label);
        return label;
    }

    /**
     * Maps the message id to title and message string ids. Ids 1 and 2 share one pair, id 4 has an
     * empty message, and any other id takes the default pair; the view opens with flag true.
     */
    public void showMessage(int id, boolean flush) {
        String title;
        String message;
        switch (id) {
            case 0:
                title = LocationReporter.getString(314);
                message = LocationReporter.getString(313);
                break;
            case 1:
            case 2:
                title = LocationReporter.getString(572);
                message = LocationReporter.getString(564);
                break;
            case 3:
                title = LocationReporter.getString(318);
                message = LocationReporter.getString(315);
                break;
            case 4:
                title = LocationReporter.getString(318);
                message = "";
                break;
            case 5:
                title = LocationReporter.getString(557);
                message = LocationReporter.getString(556);
                break;
            default:
                title = LocationReporter.getString(317);
                message = LocationReporter.getString(316);
                break;
        }

        Object[] args;
        args = new Object[] { title, message, new Boolean( true )};
        host.openView((String) args[0], (String) args[1], ((Boolean)args[2]).booleanValue() );

    }

    public void paintOverlay(ScreenGraphics g) {
    }

    /** Views draw their content here; the base view has only its overlay. */
    public void paint(ScreenGraphics g) {
        paintOverlay(g);
    }

    /**
     * Outside routing, key or release events go first to the info panel, in coordinates relative
     * to where it is painted, then to the map items; events left unhandled go to the soft keys.
     * While routing, the active layer gets the event first.
     */
    public final boolean handleKeyEvent(PointerEvent event) {
        boolean z = true;
        if (isNotRouting() || activeLayer == null) {
            if (event.isKeyEvent() || event.isRelease()) {
                if (infoPanel != null && state.readByte() == 1 &&
                        event.isKeyEvent() && infoPanel.containsPoint(
                        event.x - computeCenterX(), event.y - infoPanel.posY)) {
                    return stepAndRefresh();
                }
                // The screen position is made relative to the screen centre and turned into a map
                // point at the current zoom, so findClosest compares the same pixels as isInRange.
                int index = findClosest(projection.currentMapPoint().atPixel(
                        event.x - screenMetrics.width / 2,
                        event.y - screenMetrics.height / 2,
                        projection.currentZoomData()));
                if (index >= 0) {
                    // On multi-touch a key event selects and also steps forward; otherwise only
                    // the selection moves.
                    return selectIndex(index, LocationReporter.supportsMultiTouch() && event.isKeyEvent());
                }
            }
            return handleSoftKey(event);
        } else {
            // -3 follows the current item's location and -2 means the layer consumed the event.
            // Any other result gives the touch controls a chance on multi-touch devices.
            switch (activeLayer.dispatchPointer(event)) {
                case -3:
                    handleRedirect();
                    break;
                case -2:
                    break;
                default:
                    if (LocationReporter.supportsMultiTouch()) {
                        switch (touchControls.dispatchPointer(event)) {
                            case 3:
                                host.handleKey(new KeyEvent2(35, 35, 13, false));
                                break;
                            default:
                                // Scroll and cancel gestures become the key events built by
                                // KeyEvent2.create(4) and create(3); anything else is reported as
                                // unhandled.
                                if (event.isScroll()) {
                                    host.handleKey(KeyEvent2.create(4));
                                } else if (event.isCancel()) {
                                    host.handleKey(KeyEvent2.create(3));
                                } else {
                                    z = false;
                                }
                                break;
                        }
                    } else {
                        z = false;
                    }
                    break;
            }
            return z;
        }
    }

    /**
     * Records the branch it reaches in the static NavigationController.keyStep, from 100 to 107.
     * In mode 1 the info panel sees the key first, with -1 meaning unhandled. While routing the
     * active layer sees it, and keyCode 8 falls back to onBack; keys nobody consumed end in
     * handleCommand.
     */
    public final boolean handleTouch(KeyEvent2 event) {
        NavigationController.keyStep = 100;
        if (!isRoutingActive()) {
            if (state != null && state.readByte() == 1) {
                NavigationController.keyStep = 106;
                if (infoPanel != null && infoPanel.handleKey(event) != -1) {
                    return true;
                }
            }
        } else {
            NavigationController.keyStep = 101;
            int result = activeLayer.handleKey(event);
            if (result == -2) {
                NavigationController.keyStep = 102;
                // For a ScrollList, key codes 4 and 3 also log the selected row and the state
                // position; the key is consumed either way.
                if (activeLayer instanceof ScrollList && (event.keyCode == 4
                        || event.keyCode == 3)) {
                    NavigationController.keyStep = 103;
                    int selected = ((ScrollList) activeLayer).selectedIndex;
                    Log2.log((short) 5, "t" + selected, String.valueOf(state.getPosition()));
                    return true;
                } else {
                    return true;
                }
            } else if (result == -3) {
                NavigationController.keyStep = 104;
                handleRedirect();
                return true;
            } else if (event.keyCode == 8) {
                NavigationController.keyStep = 105;
                onBack();
                return true;
            }
        }

        if (LocationReporter.isAvailable() && event.keyCode == 6) {
            if (MenuCommands.cancelCommand.equals(getAltMenuType()) ||
                    MenuCommands.okCommand.equals(getAltMenuType())) {
                return handleCommand(new KeyEvent2(35, 35, 13, false));
            }
        }
        NavigationController.keyStep = 107;
        return handleCommand(event);
    }

    public int getWidth(LocationProvider2 item) {
        return 0;
    }

    /**
     * Narrowed by 12 pixels and given a fixed colour before addEntry wraps it in a row.
     */
    public final TextCommandItem addTitle(String text, ScrollPanel panel) {
        WrappedText label = new WrappedText(0, 0, DetailScreen.widthOf(panel) - 12,
                labelFont, text);
        label.color = -16621882;
        return addEntry(label, panel);
    }

    public String getTitle() {
        return null;
    }

    public final void setState(TokenReader newState) {
        // The caches belong to one reader, so they are dropped whenever the reader changes;
        // setting the same reader keeps them.
        if (newState != state) {
            clearState();
        }
        // After the hook, which may compare the old reader with the new one (SearchResultsPage).
        onStateChanged(newState);
        state = newState;
    }

    /**
     * The current buffer is cast to Codec, so the state's items must be Codecs. The cell is drawn
     * only in mode 1 with a location, and the info panel only when the item has an icon id or a
     * label.
     */
    public void paintRoute(ScreenGraphics g) {
        Codec codec = (Codec) state.getBuffer();
        if (codec != null) {
            GeoPoint2 point = codec.getLocation();
            if (state.readByte() == 1 && point != null) {
                projection.offsetBy(point, scratchPoint);
                paintCell(g, codec, this.scratchPoint.x,
                        this.scratchPoint.y, state.getPosition());
                if (codec.iconId != 0 || codec.hasLabel()) {
                    paintItem(g, codec);
                }
            }
        }
    }

    public int getHeight(LocationProvider2 item) {
        return 0;
    }

    /**
     * The first pass, skipped while host.dirty, draws plain icons for Codecs with no image or with
     * icon id 12. The second pass draws a cell for each item whose radio type is not 0, at the
     * index returned by state.skip(i).
     */
    public void paintMarkers(ScreenGraphics g) {
        int i;
        if (!host.dirty) {
            for (i = 0; i < state.available(); i++) {
                int index = state.skip(i);
                Codec codec = (Codec) state.getBlock(index);
                if (codec != null && (!codec.hasImage() || codec.iconId == 12)) {
                    GeoPoint2 point = codec.getLocation();
                    if (point != null) {
                        projection.offsetBy(point, scratchPoint);
                        screenMetrics.paintIcon(g, codec.iconId, scratchPoint.x, scratchPoint.y);
                    }
                }
            }
        }
        // Runs regardless of host.dirty, but paintCell casts each item to Codec.
        for (i = 0; i < state.available(); i++) {
            int index = state.skip(i);
            LocationProvider2 item = state.getBlock(index);
            if (item != null && item.getRadioType() != 0) {
                GeoPoint2 point = item.getLocation();
                if (point != null) {
                    projection.offsetBy(point, scratchPoint);
                    paintCell(g, item, scratchPoint.x, scratchPoint.y, index);
                }
            }
        }
    }

    public void stopSession() {
        Session.notifyResume();
    }

    /**
     * Draws only in map mode, in a fixed order, so the active layer is painted last, above the
     * items, buttons and touch controls.
     */
    public final void paintAll(ScreenGraphics g) {
        if (host.isMapMode()) {
            if (isNavigating()) {
                paintRoute(g);
            }
            if (isNotRouting()) {
                paintControls(g);
            }
            if (isRoutingActive()) {
                paintSoftKeys(g);
                activeLayer.paint(g, 0, 0);
            }
        }
    }

    /**
     * Only on multi-touch in modes 2 or 3: the touch bar is placed just below the active layer,
     * one row high and as wide as the screen.
     */
    public void paintSoftKeys(ScreenGraphics g) {
        if (LocationReporter.supportsMultiTouch()
                && (state.readByte() == 3 || state.readByte() == 2)) {
            touchControls.setPosition(activeLayer.posX, activeLayer.posY + activeLayer.height);
            touchControls.setSize(screenMetrics.getScreenWidth(), screenMetrics.getRowHeight());
            touchControls.paint(g, 0, 0);
        }
    }

    public void onLayoutReady() {
    }

    /**
     * Steps back to mode 1 and rebuilds the panel; returns true in every case.
     */
    public boolean onBack() {
        stepBack();
        refreshState();
        return true;
    }

    @Override
    public synchronized void onShow() {
        int size = pendingEvents.size();
        for (int i = 0; i < size; i++) {
            getListener(i).onShow();
        }
    }

    /**
     * getLocation returns null here, so the base view does nothing. A URL is stored in
     * host.pendingUrl, and in mode 2 a URL not starting with http:, tel: or gmm: also steps back
     * to mode 1.
     */
    public void handleRedirect() {
        String url = getLocation();
        if (url != null) {
            host.pendingUrl = url;
            if (state.readByte() == 2 &&
                    !url.startsWith("http:") && !url.startsWith("tel:") && !url.startsWith("gmm:")) {
                stepBack();
                refreshState();
            }
        }
    }

    /**
     * Forwards onHide to each listener only while the terms are accepted and a local account
     * exists.
     */
    @Override
    public synchronized void onHide() {
        if (NavigationScreen.termsAccepted()) {
            int size = pendingEvents.size();
            for (int i = 0; i < size; i++) {
                getListener(i).onHide();
            }
        }
    }

    public void onResume2() {
    }

    /**
     * Sets the static flag so readFrom will parse its input, then submits this screen to the
     * MapService.
     */
    @Override
    public synchronized void onSignIn() {
        NavigationScreen.active = true;
        MapService.getInstance().submit(this);
    }

    /**
     * Without a current item, the route, info panel and tick time are cleared. In both cases
     * refreshRoute then rebuilds the active layer for the mode.
     */
    public void refreshState() {
        if (state != null) {
            if (!openPanel()) {
                clearRoute();
                infoPanel = null;
                lastTickTime = 0;
            }
            refreshRoute();
        }
    }

    @Override
    public void onSignOut() {
        setVisible(false);
        int size = pendingEvents.size();
        for (int i = 0; i < size; i++) {
            getListener(i).onSignOut();
        }
    }

    public boolean needsRefresh() {
        return false;
    }

    public TokenReader getState() {
        return state;
    }

    public CommandSpec getMenuType() {
        return isRoutingActive() ? MenuCommands.zoomInCommand : null;
    }

    /**
     * Modes other than 2 and 3 cache nothing.
     */
    public void saveState() {
        switch (state.readByte()) {
            case 3:
                resumeRoute = activeRoute;
                resumeLayer = activeLayer;
                break;
            case 2:
                lastIndex = state.getPosition();
                lastRoute = activeRoute;
                lastLayer = activeLayer;
                break;
        }
    }

    /**
     * Non-null only when isAvailable is false and routing is active.
     */
    public CommandSpec getAltMenuType() {
        return !LocationReporter.isAvailable() && isRoutingActive() ? MenuCommands.panLeftCommand : null;
    }

    public ScrollBar createInfoPanel() {
        return null;
    }

    /**
     * setState(null) runs the onStateChanged hook with null and drops the caches; the rest clears
     * what refreshState would clear.
     */
    public void clearAll() {
        setState(null);
        clearRoute();
        infoPanel = null;
        lastTickTime = 0;
    }

    /**
     * Reached when the info panel is tapped in mode 1: steps to mode 2 and rebuilds the panel.
     */
    public boolean stepAndRefresh() {
        stepForward();
        refreshState();
        return true;
    }

    // Dispatches queued UI events on the event queue's thread.
    @Override
    public void run() {
        // Drains the queue until it is empty, taking each event under the lock and dispatching it
        // outside it, so enqueue can add events during dispatch. Once the queue is empty, the next
        // enqueue schedules a new run.
        while (true) {
            Object[] event;
            synchronized (pendingEvents) {
                if (pendingEvents.isEmpty()) {
                    return;
                }
                event = (Object[]) pendingEvents.elementAt(0);
                pendingEvents.removeElementAt(0);
            }
            try {
                String type = (String) event[0];
                // Types are compared by reference with these literals, so only types passed as the
                // same literal strings are dispatched; unknown types are dropped.
                if (type == "gpsfix") {
                    host.refreshAll();
                } else if (type == "gpserror") {
                    host.showGpsError(((Integer) event[1]).intValue());
                } else if (type == "etaRequest") {
                    host.applyDirections((MapSource) event[1], true);
                } else if (type == "datarequest") {
                    host.handleNavEvent((Persistable) event[1]);
                } else if (type == "loginsuccessful") {
                    host.setNavigating(true);
                } else if (type == "loginfailed") {
                    host.setNavigating(false);
                } else if (type == "photomapcellid") {
                    host.warnNoNetwork();
                } else if (type == "timer") {
                    host.tick();
                }
            } catch (Throwable t) {
                Log2.logError("UI", t);
            }
        }
    }

    /**
     * Stores the terms as not accepted and clears the static flag before forwarding onResume to
     * each listener.
     */
    @Override
    public synchronized void onResume() {
        NavigationScreen.setVisible(false);
        NavigationScreen.active = false;
        int size = pendingEvents.size();
        for (int i = 0; i < size; i++) {
            getListener(i).onResume();
        }
    }

    public boolean hasPendingRoute() {
        return false;
    }

    public void clearRoute() {
        activeLayer = null;
        activeRoute = null;
    }

    public void onRestart() {
        onResume2();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getCount() {
        return 52;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    public int getOffsetY(LocationProvider2 item) {
        return 0;
    }

    /**
     * Values other than 1, 2 and 3 are ignored.
     */
    public final void performAction(byte action) {
        switch (action) {
            case 1:
                stepBack();
                break;
            case 2:
                stepForward();
                break;
            case 3:
                stop();
                break;
        }
    }

    public void onStateChanged(TokenReader state) {
    }

    /**
     * Left is checked when there is an earlier position or the mode is 0, and right when a later
     * one exists: with 5 items at position 4, right is unchecked.
     */
    public void paintControls(ScreenGraphics g) {
        if (LocationReporter.isAvailable()) {
            softKeyLeft.checked = state.getPosition() > 0 || state.readByte() == 0;
            softKeyRight.checked = state.getPosition() < state.available() - 1;
            softKeyRight.paint(g, 0, 0);
            softKeyLeft.paint(g, 0, 0);
            if (LocationReporter.supportsMultiTouch()) {
                softKeyMiddle.checked = true;
                softKeyMiddle.paint(g, 0, 0);
            }
        }
    }

    /**
     * Route and polygon geometries (levels 2 and 3) anchor the panel at the current map point, and
     * other items at their own location; a Codec without geometry paints nothing. The panel is
     * painted centred, with its highlight at the anchor plus the view's offsets.
     */
    public final void paintItem(ScreenGraphics g, LocationProvider2 item) {
        GeoPoint2 point;
        if (item instanceof Codec) {
            HasIcon icon = ((Codec) item).geometry;
            if (icon == null) {
                point = null;
            } else if (icon.getLevel() == 2
                    || icon.getLevel() == 3) {
                point = projection.currentMapPoint();
            } else {
                point = item.getLocation();
            }
        } else {
            point = item.getLocation();
        }
        if (point != null) {
            projection.offsetBy(point, scratchPoint);
            infoPanel.setHighlight(scratchPoint.x + getOffsetX(item),
                    scratchPoint.y + getOffsetY(item));
            int centerX = computeCenterX();
            infoPanel.paint(g, centerX, 0);
        }
    }

    /**
     * The item must be a Codec. A non-fixed image is drawn centred above the point when it is
     * visible; a fixed icon gets its state icon, then the image inset 6 and 2 pixels from the
     * icon's top-left corner. Items without an image get the icon for their radio type and index.
     */
    public void paintCell(ScreenGraphics g, LocationProvider2 item, int x, int y, int index) {
        if (((Codec) item).hasImage()) {
            Codec codec = (Codec) item;
            if (codec.hasImage()) {
                ImageBuffer image = codec.details;
                if (!codec.isFixedIcon()) {
                    if (codec.isVisibleImage()) {
                        g.drawImage(image, x - image.width() / 2, y - image.height());
                    }
                } else {
                    screenMetrics.paintIconState(g, codec.iconId, x, y, 0);
                    g.drawImage(image,
                            x - screenMetrics.getIconWidth(codec.iconId) + 6,
                            y - screenMetrics.getIconHeight(codec.iconId) + 2);
                }
            }
        } else {
            screenMetrics.paintIconState(g, item.getRadioType(), x, y, index);
        }
    }

    public void queueDataRequest(Persistable request) {
        // Invalid requests are dropped; valid ones reach host.handleNavEvent through run.
        if (request.isValid()) {
            postEventPair("datarequest", request);
        }
    }

    public void addListener(LifecycleListener listener) {
        // Listeners share the vector that also holds queued events.
        pendingEvents.addElement(listener);
    }

    @Override
    public void writeTo(DataOutput output) {
    }

    public void postEvent(Object event) {
        enqueue(new Object[]{event});
    }

    public void postEventPair(Object first, Object second) {
        enqueue(new Object[]{first, second});
    }

    /**
     * Only the first event into an empty queue schedules run on the UI thread. Later events are
     * picked up by the run already scheduled, which drains the queue before it returns.
     */
    public void enqueue(Object[] event) {
        boolean wasEmpty = false;
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty()) {
                wasEmpty = true;
            }
            pendingEvents.addElement(event);
        }
        if (wasEmpty) {
            eventQueue.runOnUiThread(this);
        }
    }

    /**
     * Seeks, rebuilds the panel and moves the map to the new current item before the optional step
     * forward; the item at index must have a buffer.
     */
    public boolean selectIndex(int index, boolean forward) {
        setIndex(index);
        host.moveToLocation(state.getBuffer().getLocation(), false);
        if (forward) {
            stepForward();
        }
        return true;
    }

    /**
     * Both arguments must be non-null; on success, the onLayoutReady hook runs after both are set.
     */
    public boolean setRoute(OutlineBox layer3, ScrollPanel route) {
        boolean result;
        if (layer3 == null || route == null) {
            result = false;
        } else {
            activeLayer = layer3;
            activeRoute = route;
            onLayoutReady();
            result = true;
        }
        return result;
    }

    /**
     * Buttons are tried in the order left, right, middle, and the first one that returns -2 or 3
     * ends the search. A result of 3 sends the configured previous or next key code, or a fixed
     * key event for the middle button.
     */
    public boolean handleSoftKey(PointerEvent event) {
        if (softKeyLeft != null) {
            switch (softKeyLeft.dispatchPointer(event)) {
                case -2:
                    return true;
                case 3:
                    host.handleKey(new KeyEvent2(prevKeyCode, prevKeyCode, 0, false));
                    return true;
                default:
                    break;
            }
        }
        if (softKeyRight != null) {
            switch (softKeyRight.dispatchPointer(event)) {
                case -2:
                    return true;
                case 3:
                    host.handleKey(new KeyEvent2(nextKeyCode, nextKeyCode, 0, false));
                    return true;
                default:
                    break;
            }
        }
        if (softKeyMiddle != null) {
            switch (softKeyMiddle.dispatchPointer(event)) {
                case -2:
                    return true;
                case 3:
                    host.handleKey(new KeyEvent2(35, 35, 13, false));
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public boolean handleCommand(KeyEvent2 event) {
        return false;
    }

    /** The key entry point of a result view; views extend it. */
    public boolean handleKey(KeyEvent2 event) {
        return handleTouch(event);
    }

    /** The pointer entry point of a result view; views extend it. */
    public boolean handlePointer(PointerEvent event) {
        return handleKeyEvent(event);
    }

    /** Shows the page of the selected entry. */
    public void showEntryPage() {
        stepForward();
    }

    /** Acts on the focused row: the URL of the current item is followed. */
    public void activate() {
        handleRedirect();
    }

    public void hide() {
        clearAll();
    }

    /*
     * Hooks the views fill in; the plain view has no list, so they do nothing here.
     */
    public void buildView() {
    }

    public void buildList() {
    }

    public void startSession() {
    }

    public void detach() {
    }

    public void onItemSelected() {
    }

    public void focusCurrent() {
    }

    public void performDefault() {
    }

    public void restoreFocus() {
    }

    public void goBack() {
        onBack();
    }

    public void selectNearest() {
    }

    public void syncSelection() {
    }

    public void onRemoved(boolean removed) {
    }

    public void paintAccuracy(ScreenGraphics g) {
    }

    public boolean updateHeader() {
        return false;
    }

    public boolean isFollowing() {
        return false;
    }

    public String getHint() {
        return null;
    }

    public String getCountLabel() {
        return null;
    }

    public String getMatchLabel() {
        return null;
    }

    public String getPageTitle() {
        return getTitle();
    }

    public Widget createExtraRow(Codec item, ScrollPanel panel, int number) {
        return null;
    }

    /**
     * Ignores the input unless the static flag is set, and returns true in every case. Status 0
     * runs a ScreenGraphics task on the UI thread, with refresh true when the body's field 2 is
     * set and true. Any other status passes its code to Session.handleStatus and clears the flag.
     */
    @Override
    public boolean readFrom(DataInput input) {
        boolean refresh = false;
        if (active) {
            Message2 response = Codec.readMessage(MessageType.RESPONSE, input);
            int status = Codec.readIntField(response, 1, -1);
            int code = Codec.readIntField(response.getField(2), 1, -1);
            switch (status) {
                case 0:
                    Message2 body = response.getField(3).getField(1);
                    if (body != null) {
                        try {
                            if (body.isSet(2) && body.asBoolean(2)) {
                                refresh = true;
                            }
                        } catch (IllegalArgumentException | ClassCastException e) {
                            // a malformed field counts as not set
                        }
                    }
                    eventQueue.runOnUiThread(new ScreenGraphics(dataSource, eventQueue, this, refresh));
                    break;
                default:
                    Session.handleStatus(code, eventQueue);
                    active = false;
                    break;
            }
        }
        return true;
    }

    /**
     * For tel: this only logs the position and the item id, and returns false so the caller still
     * handles the URL. For goto:, value must be a decimal int, or Integer.parseInt throws
     * NumberFormatException. For favorite:, the shown place joins the saved places.
     */
    public final boolean handleUrl(String url, String value) {
        if (state != null) {
            if (url.startsWith("tel:")) {
                // An id of -1, left when the buffer is not a Codec, is logged as an empty string.
                long id = -1;
                LocationProvider2 item = state.getBuffer();
                if (item instanceof Codec) {
                    id = ((Codec) item).getId();
                }
                Log2.log((short) 1, String.valueOf(state.getPosition()),
                        id != -1 ? (id + "") : "");
            } else if (url.startsWith("goto:")) {
                setIndex(Integer.parseInt(value));
                return true;
            } else if (url.startsWith("favorite:")) {
                // The shown place (a route view: its route) joins the saved places.
                return Node.root().addChild(state.getBuffer() instanceof Codec ? (Codec) state.getBuffer() : (Node) state);
            }
        }
        return false;
    }

    /** The shape's points as packed pixel positions at the zoom, as the hit tests read them. */
    private static long[] pixelPath(RouteOverlay shape, ZoomLevel zoom) {
        GeoPoint2[] points = shape.points;
        // A shape without points yields null, which is passed on to the hit test unchanged.
        if (points == null) {
            return null;
        }
        long[] path = new long[points.length];
        for (int i = 0; i < points.length; i++) {
            path[i] = RouteOverlay.pack(points[i].getPixelX(zoom), points[i].getPixelY(zoom));
        }
        return path;
    }

    /**
     * Keeps the current position when the point hits it. Otherwise the first item whose box holds
     * the point wins, then the first Codec whose route or polygon geometry is hit, else -1. For a
     * Route2 state the boxes are shifted by half the icon height for type 3.
     */
    public final int findClosest(GeoPoint2 point) {
        int radius;
        if (state instanceof Route2) {
            radius = screenMetrics.getIconHeight((byte) 3) / 2;
        } else {
            radius = 0;
        }
        int i = state.getPosition();
        if (i < 0 || !isInRange(state.getBlock(i), point, radius)) {
            for (i = 0; i < state.available(); i++) {
                if (isInRange(state.getBlock(i), point, radius)) {
                    return i;
                }
            }
            for (i = 0; i < state.available(); i++) {
                LocationProvider2 item = state.getBlock(i);
                boolean matches;
                if (item == null || !(item instanceof Codec)) {
                    matches = false;
                } else {
                    Codec codec = (Codec) item;
                    ZoomLevel zoom = projection.currentZoomData();
                    HasIcon icon = codec.geometry;
                    if (icon == null) {
                        matches = false;
                    } else if (icon.getLevel() == 2) {
                        matches = RouteOverlay.hitTest(pixelPath((RouteOverlay) icon, zoom), point, zoom);
                    } else if (icon.getLevel() == 3) {
                        matches = PolygonShape.hitTest(pixelPath((PolygonShape) icon, zoom), point, zoom);
                    } else {
                        matches = false;
                    }
                }
                if (matches) {
                    return i;
                }
            }
            i = -1;
        }
        return i;
    }

    public final WrappedLabel addInputFieldAt(String text, ScrollPanel panel, int index) {
        WrappedLabel label = addInputField(text, panel);
        label.setLeftPad(index);
        return label;
    }

    /**
     * Null or empty text adds nothing and returns null; the link carries its url along with the
     * text.
     */
    public final ClippedTextItem addLink(String text, String url, ScrollPanel panel) {
        ClippedTextItem link;
        if (text == null || text.length() == 0) {
            link = null;
        } else {
            link = new ClippedTextItem(4, 0, DetailScreen.widthOf(panel), labelFont, text, url,
                    4);
            link.focusable = true;
            panel.addChild(link);
        }
        return link;
    }

    public final WrappedText addText(String text, ScrollPanel panel) {
        return createLabel(labelFont, text, panel);
    }

    public final WrappedText createLabel(TextRenderer font, String text, ScrollPanel panel) {
        return createLabelIn(font, text, panel, DetailScreen.widthOf(panel));
    }

    /**
     * Every index change rebuilds: the route is cleared so refreshState recreates the info panel
     * and layer for the new item.
     */
    public void setIndex(int index) {
        state.seek(index);
        clearRoute();
        refreshState();
    }
}
