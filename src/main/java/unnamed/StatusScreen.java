/*
 * Shows the name of the current map point above a menu of options and turns the chosen option into
 * resultCode. onShow2 clears the state and starts two lookups for that point: a ServerRecord that
 * reports back through onDataReady, and an Outline worker submitted to MapService whose result
 * captureResult reads. Each completion updates its own fields and calls checkReady, which rebuilds
 * the menu only when neither lookup is outstanding. The rebuild and paint share one lock, and
 * needsRebuild is raised after a rebuild and cleared by paint; while it is set, restoreState
 * reports that the screen must be redrawn.
 */
package unnamed;

public final class StatusScreen extends ScreenBase implements ChangeListener {
    public static final String optionOne = LocationReporter.getString(64);
    public static final String optionTwo = LocationReporter.getString(63);
    public static final String optionThree = LocationReporter.getString(420);
    public static final String optionFour = LocationReporter.getString(431);
    public static final String defaultLabel = LocationReporter.getString(554);
    public static final String pendingLabel = LocationReporter.getString(294);
    public static final String cachedOption = LocationReporter.getString(503);
    public static final String loadingOption = LocationReporter.getString(31);
    public static final String unavailableOption = LocationReporter.getString(507);
    public static final String termsOption = LocationReporter.getString(179);
    /**
     * 0 after showing; values 1 to 6 identify the option chosen in handleEvent.
     */
    public int resultCode;
    /**
     * True while the ServerRecord lookup is outstanding, during which the menu shows a disabled
     * loading entry.
     */
    private boolean loading;
    private GeoPoint2 lastUser;
    private String result;
    private boolean cached;
    private Outline worker;
    private ServerRecord pendingTask;
    /**
     * Widest option text plus 8, measured with the bold font; refresh compares it with the list
     * width.
     */
    private int labelWidth;
    private boolean needsRebuild;
    /**
     * True from onShow2 until captureResult takes the worker's result; while it is true the header
     * shows pendingLabel.
     */
    private boolean ready;
    /**
     * Held by checkReady and paint, so the menu is not rebuilt in the middle of drawing.
     */
    private final Object lock = new Object();
    private final MapService host4;

    public StatusScreen(MapController2 controller, MapService host) {
        super(controller);
        this.host4 = host;
    }

    private WrappedLabel addOption(String text, boolean enabled) {
        WrappedLabel item = createField(text, 4);
        item.enabled = enabled;
        labelWidth = Math.max(labelWidth, boldMetrics.stringWidth(text) + 8);
        return item;
    }

    private void checkReady() {
        synchronized (lock) {
            if (!loading && !ready) {
                refresh();
                needsRebuild = true;
            }
            return;
        }
    }

    @Override
    public final int handleEvent(KeyEvent2 event) {
        if (event.type != 8) {
            // A key that does not activate an item (handleKey other than -3) returns 4 and leaves
            // resultCode unchanged.
            if (node.handleKey(event) != -3) {
                return 4;
            }
            title = ((WrappedLabel) node.getRootTarget()).getText();
            int code;
            // Each option maps to a result code and a log code: optionOne 2/30, optionTwo 1/31,
            // optionThree 3/33, cachedOption 5/32 after saving settings, and optionFour 4/41.
            // termsOption sets 6 without logging, and unmatched text logs nothing.
            if (!optionOne.equals(title)) {
                if (!optionTwo.equals(title)) {
                    if (!optionThree.equals(title)) {
                        if (!cachedOption.equals(title)) {
                            if (!termsOption.equals(title)) {
                                if (optionFour.equals(title)) {
                                    resultCode = 4;
                                    code = 41;
                                } else {
                                    code = -1;
                                }
                            } else {
                                resultCode = 6;
                                code = -1;
                            }
                        } else {
                            code = 32;
                            resultCode = 5;
                            Settings2.saveSettings();
                        }
                    } else {
                        resultCode = 3;
                        code = 33;
                    }
                } else {
                    resultCode = 1;
                    code = 31;
                }
            } else {
                resultCode = 2;
                code = 30;
            }
            if (code != -1) {
                Log2.log((short) 16, "c", Log2.encode(new String[]{"a=s", new StringBuffer().append("i=").append(code).toString()}));
            }
        }
        return 1;
    }

    @Override
    public final CommandSpec getLeftMenu() {
        return MenuCommands.zoomInCommand;
    }

    @Override
    public final void onDataReady(ServerRecord record) {
        // Records from an earlier showing are ignored, because onShow2 replaces pendingTask on
        // each showing.
        if (active && record == pendingTask) {
            loading = false;
            cached = record.hasLabel();
            checkReady();
        }
    }

    @Override
    public final void paint(ScreenGraphics g) {
        synchronized (lock) {
            needsRebuild = false;
            display.drawCentered(g, display.width >> 1, display.height >> 1);
            super.paint(g);
        }
    }

    @Override
    public final boolean restoreState(boolean pendingReset) {
        // If the map point has moved since showing, the screen state is reset instead of restored.
        if (!host4.currentMapPoint().equals(lastUser)) {
            reset();
        } else if (super.restoreState(pendingReset) || needsRebuild) {
            return true;
        }
        return false;
    }

    @Override
    public final void onShow2() {
        Log2.log((short) 16, "c", Log2.encode(new String[]{"a=o", "i="}));
        resultCode = 0;
        lastUser = host4.currentMapPoint();
        needsRebuild = false;
        result = null;
        cached = false;
        worker = null;
        pendingTask = null;
        MapService service = MapService.getInstance();
        pendingTask = null;
        worker = null;
        ready = false;
        loading = false;
        loading = true;
        GeoPoint2 point = host4.currentMapPoint();
        // The record receives this screen, the ChangeListener whose onDataReady ends the loading
        // state.
        pendingTask = new ServerRecord(this, point);
        ready = true;
        GeoPoint2 point2 = host4.currentMapPoint();
        int zoom = host4.currentZoomLevel();
        int level = host4.zoomLevel();
        int size = host4.currentZoomData().level;
        // The worker is built from the point and the current zoom values, and it is submitted to
        // MapService only after the record has been sent or registered.
        worker = new Outline(point2, zoom, level, size);
        worker.listener = this;
        if (pendingTask != null) {
            pendingTask.enabled = false;
        }
        if (pendingTask != null) {
            pendingTask.sendOrRegister();
        }
        if (worker != null) {
            service.submit(worker);
        }
        super.onShow2();
    }

    /** The name shown for the point: the place there, or the unnamed label. */
    public final String getLabel() {
        return result != null ? result : defaultLabel;
    }

    public final void captureResult() {
        // Acts only once the worker reports dirty; with no segments, result stays null and the
        // header falls back to defaultLabel.
        if (active && worker != null && worker.dirty) {
            ready = false;
            if (worker.getSegmentCount() > 0) {
                result = worker.getSubpath(0).getLabel();
            }
            checkReady();
        }
    }

    @Override
    public final void reset() {
        super.reset();
        Log2.log((short) 16, "c", Log2.encode(new String[]{"a=c", "i="}));
    }

    @Override
    public final void refresh() {
        int selected;
        // The focused index is kept so focus can return to the same position after the rebuild.
        if (node != null) {
            selected = node.indexOfChild(node.getActiveChild());
        } else {
            selected = -1;
        }
        labelWidth = 0;
        int panelWidth = display.width * 80 / 100;
        // Half the height above the soft keys, less the top margin and 4: height 320, soft keys 40
        // and margin 20 give 140 - 20 - 4 = 116.
        int panelY = (display.height - App.softKeyHeight() >> 1) - App.topMargin - 4;
        layout = new ScrollBar(0, App.topMargin, panelWidth, panelY, false);
        node = App.createNode(layout);
        layout.setContent(node);
        // The header shows pendingLabel until the worker's result is captured, then the place name
        // or defaultLabel.
        String label = !ready ? (result != null ? result : defaultLabel) : pendingLabel;
        ScrollingText labelView = new ScrollingText(boldMetrics, label);
        labelView.setWidth(DetailScreen.widthOf(node));
        DetailScreen.attachNode(node, labelView);
        if (Settings2.hasFeature()) {
            addOption(optionOne, true);
            addOption(optionTwo, true);
        }
        // There is one status entry: disabled while loading, an enabled cachedOption when the
        // record has a label, and otherwise a disabled unavailableOption.
        if (!loading) {
            if (!cached) {
                addOption(unavailableOption, false);
            } else {
                addOption(cachedOption, true);
            }
        } else {
            addOption(loadingOption, false);
        }
        if (NavigationScreen.termsAccepted()) {
            addOption(termsOption, true);
        }
        addOption(optionThree, true);
        addOption(optionFour, true);
        node.scrollToLast();
        // The list is widened to the panel's inner width when the widest option still leaves room
        // after 8 and the gutter.
        if (node.width - 8 - node.gutter - labelWidth > 0) {
            node.setWidth(layout.getInnerWidth());
        }
        // The highlight point is placed halfway between the menu width and the display width, and
        // halfway down the space above the soft keys.
        int centerX = display.width + App.menuWidth() >> 1;
        int centerY = display.height - App.softKeyHeight() >> 1;
        layout.setX(display.width - layout.width >> 1);
        layout.setHighlight(centerX, centerY);
        if (selected >= 0) {
            Widget child = node.getChild(selected);
            child.focusIfAble();
            node.selectChild(child);
        } else {
            node.focusFirst();
        }
    }
}
