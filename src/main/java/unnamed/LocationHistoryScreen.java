package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class LocationHistoryScreen extends RouteOverlayBase implements ActionCallback, ActionHandler {
    private static final String TITLE = LocationReporter.getString(420);
    private static final String WARNING_TEXT = LocationReporter.getString(158);
    private static char firstKey = ' ';
    private static char secondKey = 't';
    private static char secondKeyUpper = 'T';
    private static char firstKeyNumeric = '0';
    private static char secondKeyNumeric = '2';
    private static final CommandSpec SUBMIT_TEXT = CommandSpec.create(LocationReporter.getString(346), CommandSpec.OK, 5);
    private static final CommandSpec SUBMIT_NUMBER = CommandSpec.create(LocationReporter.getString(346), CommandSpec.OK, 5);
    private static final Hashtable shownIds = new Hashtable();
    private static boolean extraOptionEnabled = Settings2.isAvailable();
    private static final String HINT = LocationReporter.getString(414) + "   " + LocationReporter.getString(412);
    private static final String HINT_DETAIL = LocationReporter.getString(133);
    private Vector trackedEntries;
    private ItemWrapper visibleOption;
    private ItemWrapper favoriteOption;
    private ItemWrapper hiddenOption;
    private WrappedLabel infoLabel;
    private int savedTab;
    private int[] savedSelections;
    private WrappedLabel forwardLabel;
    private WrappedLabel backLabel;
    private WrappedLabel warningLabel;
    private Vector sortedIndexes;
    private boolean changed;
    private App data;
    private TrafficService widgetMap;
    private Vector entries;
    private boolean hasRoute;
    public MapController2 navigator;
    private byte savedMode = 0;
    private StatusPacket currentPageState = new StatusPacket((IconCache) null);
    private long pendingFocusId = -1;
    private final Hashtable recordsById = new Hashtable();
    private final Vector records = new Vector();
    private int clusterZoom = -1;
    private Vector clusters = new Vector();
    private Vector sortedClusters = new Vector();
    private int clusterSelection;
    private LocationReporter reporter;
    private TrafficService previousScreen;
    private final GameCanvas dispatcher;
    private final GpsNavigator gestureHandler;
    private boolean active;
    private final TextRenderer tabFont;
    private final TextRenderer titleFont;
    public final TextRenderer timeFont;
    private final TextRenderer[] activeFonts;
    private final TextRenderer[] inactiveFonts;
    private final TextRenderer[] sortFonts;
    private final TextRenderer[] optionFonts;
    private final SyncSession nameField;
    private final SyncSession codeField;
    private SyncRequest[] sortOptions;
    private final TrafficService tracker;

    static {
        new StringBuffer().append(HINT).append("\n").append(HINT_DETAIL).toString();
    }

    public LocationHistoryScreen(NavigationController navigationController, CommandMenu modeController, MapService mapService, LocationReporter parentReporter, GameCanvas dispatcher, TrafficService parentEntry, LocationReporter reporter, TrafficService previousScreen, GpsNavigator gestureHandler) {
        super(navigationController, mapService, parentReporter, parentEntry);
        new LongList();
        clusterSelection = -1;
        this.reporter = reporter;
        this.previousScreen = previousScreen;
        this.dispatcher = dispatcher;
        this.gestureHandler = gestureHandler;
        active = false;
        TextRenderer activeBold = TextStyles.createSizedStyle(false, true, -16777216);
        TextRenderer activePlain = TextStyles.createSizedStyle(false, false, -16777216);
        TextRenderer inactiveBold = TextStyles.createSizedStyle(false, true, -7566196);
        TextRenderer inactivePlain = TextStyles.createSizedStyle(false, false, -7566196);
        tabFont = TextStyles.createDefaultStyle();
        titleFont = new Outline(TextStyles.createBoldStyle(), App.getInstance().outlineColor);
        timeFont = TextStyles.createSizedStyle(false, false, -9211021);
        activeFonts = new TextRenderer[]{new Outline(activeBold, App.getInstance().outlineColor), activePlain, activePlain};
        inactiveFonts = new TextRenderer[]{inactiveBold, inactivePlain, inactivePlain};
        sortFonts = new TextRenderer[]{TextStyles.createSizedStyle(false, true, -12885085), TextStyles.createGrayStyle(false)};
        optionFonts = new TextRenderer[]{TextStyles.createBorderedGrayStyle(true)};
        nameField = LocationReporter.getInstance().getForms().createField(this, LocationReporter.getString(144), SUBMIT_TEXT, MenuCommands.zoomOutCommand);
        codeField = LocationReporter.getInstance().getForms().createField(this, LocationReporter.getString(145), SUBMIT_NUMBER, MenuCommands.zoomOutCommand);
        codeField.setConstraints(4);
        sortOptions = new SyncRequest[]{new EntryTimeComparator(LocationReporter.getString(226), this), new NameComparator(LocationReporter.getString(223), this), new SyncRequest(LocationReporter.getString(224), this)};
        tracker = new TrafficService(this, (RouteEntryWidget) null);
        reporter.register(tracker);
    }

    private int addParagraph(ScrollPanel wrappedContainer, String value, int currentHeight) {
        ScrollPanel textContainer = wrappedContainer;
        WrappedText wrappedText = new WrappedText(0, 0, textContainer.getViewportSpan(), labelFont, value);
        wrappedText.setWrapWidth(Integer.MAX_VALUE);
        wrappedText.alignment = 1;
        wrappedText.color = labelFont.getDescent();
        textContainer.addChild(wrappedText);
        wrappedText.setPadding(2);
        return Math.max(currentHeight, wrappedText.getHeight());
    }

    private static Widget deepestFocus(Widget cursor) {
        Widget current;
        if (cursor == null || !cursor.isTopLevel()) {
            current = null;
        } else {
            current = cursor;
            while (true) {
                Widget next = current.getRootTarget();
                if (next == current) {
                    break;
                }
                current = next;
            }
        }
        return current;
    }

    private Widget buildEntryRow(TrafficService eh, int index) {
        FeatureIconRow fmIconWidget = new FeatureIconRow(eh, this.recordsById, 2, screenMetrics);
        int availableWidth = index - 12;
        int horizontalAdvance = screenMetrics.iconWidth(2) + 6 + 8;
        int rightEdgeLabelWidth = 0;

        FieldWidget durationWidget = null;
        String durationText = formatElapsed(eh.getTtl(), eh.stopped);
        if (!StringUtil.isEmpty(durationText)) {
            int spacing = this.titleFont.getLineHeight() - this.timeFont.getLineHeight();
            durationWidget = new FieldWidget(this, 0, 0, Integer.MAX_VALUE, this.timeFont, durationText, spacing);
            durationWidget.color = this.timeFont.getDescent();
            durationWidget.measure();
            rightEdgeLabelWidth = durationWidget.extent;
        }

        String trimmedName = eh.info.getName().trim();
        String tagSuffix = describeEntry(eh);
        String nameValue = tagSuffix != null ? new StringBuffer().append(trimmedName).append(tagSuffix).toString() : trimmedName;
        WrappedText nameText = new WrappedText(0, 0, availableWidth - horizontalAdvance - rightEdgeLabelWidth, this.titleFont, nameValue);
        nameText.color = this.titleFont.getDescent();
        nameText.updateSize();

        WrappedText labelText = null;
        String label = eh.getSessionKey();
        if (!StringUtil.isEmpty(label)) {
            labelText = new WrappedText(0, 0, availableWidth - horizontalAdvance, this.labelFont, label);
            labelText.color = this.titleFont.getDescent();
            labelText.updateSize();
        }

        WrappedText detailText = null;
        if (eh.isStateTwo() || eh.isStateZero()) {
            StringBuffer details = new StringBuffer();
            if (eh.isStateTwo()) {
                String description = eh.getStatus();
                if (!StringUtil.isEmpty(description)) {
                    details.append(description);
                }

                String address = eh.info.getAddressLine();
                if (!StringUtil.isEmpty(address)) {
                    if (details.length() > 0) {
                        details.append("\n");
                    }

                    details.append(address);
                }
            } else if (eh.isStateZero()) {
                details.append(LocationReporter.getString(166));
            }

            String detailValue = details.toString();
            detailText = new WrappedText(0, 0, availableWidth - horizontalAdvance, this.labelFont, detailValue);
            detailText.focusable = true;
            detailText.color = this.labelFont.getDescent();
            detailText.updateSize();
        }

        BoxLayout column = new BoxLayout(false, 0);
        if (durationWidget != null) {
            BoxLayout titleRow = new BoxLayout(true, 4);
            titleRow.addChild(nameText);
            titleRow.addChild(durationWidget);
            column.addChild(titleRow);
        } else {
            column.addChild(nameText);
        }

        if (labelText != null) {
            column.addChild(labelText);
        }

        if (detailText != null) {
            column.addChild(detailText);
        }

        BoxLayout row = new BoxLayout(true, 4);
        row.addChild(fmIconWidget);
        row.addChild(column);
        row.setPadding(4);
        return row;
    }

    private static WrappedText createText(int width, String display, TextRenderer parentPaint) {
        WrappedText ebs = new WrappedText(0, 0, width, parentPaint, display);
        ebs.color = parentPaint.getDescent();
        ebs.updateSize();
        ebs.focusable = true;
        return ebs;
    }

    private ItemWrapper addOption(ScrollPanel component, String iconStr, SyncSession command, TextRenderer[] paint) {
        ScrollPanel parentComponent = component;
        TextRenderer iconPaint = paint[0];

        InputWidget ebsIconLabel = new InputWidget(iconPaint, command);
        ItemWrapper ebaCaptionDecorator = new ItemWrapper(0, 0, DetailScreen.widthOf(parentComponent), iconPaint, iconStr, screenMetrics.highlightColor, paint, ebsIconLabel, 0);
        ebaCaptionDecorator.focusable = true;
        ebaCaptionDecorator.setWrapping(true);
        parentComponent.addChild(ebaCaptionDecorator);
        return ebaCaptionDecorator;
    }

    private String formatElapsed(long diff, boolean showFuture) {
        String result;
        if (diff >= 0L && (!showFuture || !this.reporter.isManualEnabled())) {
            long days = diff / 86400000L;
            if (days > 0L) {
                result = StringUtil.format(LocationReporter.getString(139), Long.toString(days));
            } else {
                long hours = diff / 3600000L;
                if (hours > 0L) {
                    result = StringUtil.format(LocationReporter.getString(167), Long.toString(hours));
                } else {
                    long minutes = diff / 60000L;
                    result = StringUtil.format(LocationReporter.getString(181), Long.toString(minutes));
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    public static void requestRefresh(LocationHistoryScreen screen) {
        screen.refreshPage();
    }

    public static void requestClusters(LocationHistoryScreen screen, boolean force) {
        screen.updateClusters(force);
    }

    private void restoreScrollState(ScrollList ebaListBox) {
        for (int i = 0; i < savedSelections.length; ++i) {
            ScrollPanel detailPane = (ScrollPanel) ((ScreenGraphics) ebaListBox.copyItems().elementAt(i)).item;
            int selectedIndex = savedSelections[i];
            if (selectedIndex >= 0 && selectedIndex < detailPane.getChildCount()) {
                detailPane.selectChild(detailPane.getChild(selectedIndex));
                detailPane.syncScrollFromViewport();
            }
        }
        ebaListBox.setSelected(savedTab);
    }

    private void updateRouteFlag(TrafficService entry) {
        if (isShownOnMap(entry)) {
            entry.info.markerType = 14;
        } else {
            entry.info.markerType = 0;
        }
    }

    private void sendSync(TrafficService candidate, LongList addIds, LongList removeIds) {
        if (!candidate.hasFlag()) {
            LongList longInfoList = new LongList();
            longInfoList.add(candidate.getUserIdValue());
            MapService.getInstance().submit(new SyncRequest(longInfoList, null, this.dispatcher, null));
            candidate.setVisible(true);
        }
        host.showMessageLevel(LocationReporter.getString(177), 2);
        MapService.getInstance().submit(new SyncSession(null, null, null, null, null, null, removeIds, addIds, this.dispatcher, new Node(this)));
    }

    /**
     * Scrolls the given container for the list navigation keys.
     */
    public static boolean handleListKey(KeyEvent2 paramEvent, ScrollPanel paramCont) {
        char scrollKey = firstKey;
        char backKey = secondKey;
        char backKeyUpper = secondKeyUpper;
        if (!LocationReporter.qwertyKeyboard) {
            scrollKey = firstKeyNumeric;
            backKey = secondKeyNumeric;
        }
        boolean flg;
        if (paramEvent.getChar() == scrollKey) {
            paramCont.scrollIntoViewAt(2);
            flg = true;
        } else if (paramEvent.getChar() != backKey && paramEvent.getChar() != backKeyUpper) {
            flg = false;
        } else {
            paramCont.scrollIntoViewAt(1);
            paramCont.syncScrollFromViewport();
            flg = true;
        }
        return flg;
    }

    private BoxLayout createRow() {
        BoxLayout boxLayout = new RowLayout(this, false, 1);
        return boxLayout;
    }

    private void showOnMap() {
        navigator.handleBookmarkAction(new TrafficService(this, false, false, false));
    }

    private static void logPv() {
        logAction("pv");
    }

    private static void logFmv() {
        logAction("fmv");
    }

    private static void logMv() {
        logAction("mv");
    }

    private static void logLv() {
        logAction("lv");
    }

    private void clearPending() {
        resumeLayer = null;
        resumeRoute = null;
    }

    private int strokeColor() {
        int abgr;
        if (state.getPosition() != 0) {
            abgr = (projection.isEditable()) ? 545259648 : 276824192;
        } else {
            abgr = (projection.isEditable()) ? 402653439 : 268435711;
        }
        return abgr;
    }

    private int fillColor() {
        int abgr;
        if (state.getPosition() == 0) {
            abgr = (projection.isEditable()) ? 1073742079 : 536871167;
        } else {
            abgr = (projection.isEditable()) ? 1082130560 : 545259648;
        }
        return abgr;
    }

    private boolean isActiveEntryModified() {
        TrafficService entry = this.getSelectedEntry();
        boolean isActiveEntryModified = entry != null && isShownOnMap(entry) && (!entry.stopped || this.reporter.showsOwnLocation());
        return isActiveEntryModified;
    }

    private TrafficService getSelectedEntry() {
        TrafficService eh;
        if (state == null || state.readByte() == 0 || state.getPosition() == -1) {
            eh = null;
        } else {
            eh = getListener(state.getPosition());
        }
        return eh;
    }

    private void refreshPage() {
        clearPending();
        lastLayer = null;
        lastRoute = null;
        if (state.readByte() == 3) {
            stop();
        } else if (state.readByte() == 2) {
            showEntryPage();
        } else if (state.readByte() == 1) {
            super.stepBack();
        }
    }

    private void logState() {
        StringBuffer stringParameter = new StringBuffer();
        stringParameter.append("|");
        stringParameter.append("s");
        stringParameter.append("=");
        switch (state.readByte()) {
            case 1:
                stringParameter.append("m");
                break;
            case 2:
                stringParameter.append("p");
                break;
            case 3:
                stringParameter.append("l");
                break;
            default:
                return;
        }
        stringParameter.append("|");
        stringParameter.append("t");
        stringParameter.append("=");
        if (state.getPosition() != 0) {
            stringParameter.append("f");
        } else {
            stringParameter.append("o");
        }
        stringParameter.append("|");
        Log2.log((short) 61, "p", stringParameter.toString());
    }

    public static void requestClear(LocationHistoryScreen screen) {
        screen.clearPending();
    }

    public static void requestFly(LocationHistoryScreen screen, boolean flag) {
        screen.flyToPoi(flag);
    }

    private void addHeaderLabel(ScrollPanel component) {
        if (termsAccepted()) {
            this.warningLabel = this.addInputFieldAt(WARNING_TEXT, component, 4);
            this.warningLabel.setNormalColor(-5636096, -5636096);
        }
    }

    /**
     * Marks the entry as shown on the map and reclusters when that changes its visibility.
     */
    private void saveEntryMode(TrafficService entry) {
        TrafficService selectedEntry = entry;
        if (selectedEntry != null) {
            boolean wasRouteEntry = isShownOnMap(selectedEntry);
            shownIds.put(selectedEntry.getUserIdValue(), selectedEntry.getUserIdValue());
            if (wasRouteEntry != isShownOnMap(selectedEntry)) {
                updateClusters(true);
            }
        }
    }

    private boolean selectByWidget(Widget cursor) {
        Long l = (Long) this.widgetMap.getKey(cursor);
        if (l != null) {
            long id = l;
            int size = this.entries.size();
            for (int i = 0; i < size; ++i) {
                if (getListener(i).getUserIdValue().longValue() == id) {
                    this.setIndex(i);
                    return true;
                }
            }
        }
        return false;
    }

    public static int fillColorOf(LocationHistoryScreen screen) {
        return screen.fillColor();
    }

    /**
     * Remembers the current tab and the focused row of every tab.
     */
    private void saveScrollState(int ixContact) {
        if (activeLayer != null && activeLayer instanceof ScrollList) {
            ixContact = ((ScrollList) activeLayer).selectedIndex;
            Vector tabs = ((ScrollList) activeLayer).copyItems();

            for (int ix = 0; ix < tabs.size(); ix++) {
                ScrollPanel pane = (ScrollPanel) ((ScreenGraphics) tabs.elementAt(ix)).item;
                savedSelections[ix] = pane.indexOfChild(pane.getActiveChild());
            }
        }
        savedTab = ixContact;
    }

    private void flyToPoi(boolean flag) {
        hasRoute = false;
        TrafficService selected = getSelectedEntry();
        if (isShownOnMap(selected)) {
            Codec info = selected.info;
            if (info != null) {
                GeoPoint2 geoPoint = info.getLocation();
                if (geoPoint != null) {
                    hasRoute = true;
                    if (!flag) {
                        gestureHandler.reset();
                        projection.moveTo(geoPoint);
                    } else {
                        host.moveToLocation(geoPoint, false);
                    }
                }
            }
        }
    }

    private static boolean isShownOnMap(TrafficService e) {
        return e != null
                && e.info.getLocation() != null
                && e.isStateTwo()
                && (e.stopped || e.isEnabledFlag() || shownIds.containsKey(e.getUserIdValue()));
    }

    public static int strokeColorOf(LocationHistoryScreen screen) {
        return screen.strokeColor();
    }

    private WrappedLabel addWarning(String s, ScrollPanel parentContainer) {
        WrappedLabel wrappedLabel = new WrappedLabel(0, 0, DetailScreen.widthOf(parentContainer), 4, 0, this.labelFont, s, false, screenMetrics.highlightColor);
        wrappedLabel.setNormalColor(-5636096, -65536);
        wrappedLabel.focusable = true;
        BoxLayout boxLayout = this.createRow();
        boxLayout.focusable = true;
        boxLayout.addChild(wrappedLabel);
        parentContainer.addChild(boxLayout);
        return wrappedLabel;
    }

    private static String describeEntry(TrafficService entry) {
        if (entry.isStateTwo()) {
            if (!entry.hasFlag()) {
                return " \u0001h";
            }
            if (entry.isActive()) {
                return " \u0001f";
            }
        }
        return null;
    }

    private static void logAction(String string) {
        Log2.log((short) 61, "a", string);
    }

    /**
     * Groups entries whose markers lie close together on screen into clusters.
     */
    private void updateClusters(boolean b) {
        if (b || clusters == null || clusterZoom != projection.currentZoomData().level) {
            clusterZoom = projection.currentZoomData().level;
            this.clusters.setSize(0);
            this.sortedClusters.setSize(0);
            clusterSelection = -1;
            Point tempPoint = new Point();
            long halfWidth = screenMetrics.markerWidth((byte) 14) / 2;
            long threshold = halfWidth * halfWidth;
            int locationCount;
            if (state != null) {
                locationCount = state.available();
            } else {
                locationCount = 0;
            }
            boolean selectionIsVisible = locationCount > 0 ? this.findClosest(projection.currentMapPoint()) == state.getPosition() : false;
            for (int i3 = 0; i3 < locationCount; ++i3) {
                TrafficService loopEntry = this.getListener(i3);
                updateRouteFlag(loopEntry);
                if (loopEntry.info.markerType != 0) {
                    loopEntry.info.setPosition(loopEntry.descriptor);
                    GeoPoint2 loopPoint = loopEntry.info.getLocation();
                    if (loopPoint != null) {
                        boolean clustered = false;
                        projection.offsetBy(loopPoint, scratchPoint);
                        int clusterSize = this.clusters.size();
                        for (int ixCluster = 0; ixCluster < clusterSize; ++ixCluster) {
                            LongList clusterEntryIndexes = (LongList) this.clusters.elementAt(ixCluster);
                            TrafficService clusterEntry = this.getListener((int) clusterEntryIndexes.get(0));
                            GeoPoint2 clusterPoint = clusterEntry.info.getLocation();
                            projection.offsetBy(clusterPoint, tempPoint);
                            long dx = tempPoint.x - scratchPoint.x;
                            long dy = tempPoint.y - scratchPoint.y;
                            if (dx * dx + dy * dy <= threshold) {
                                clustered = true;
                                loopEntry.info.setPosition(clusterEntry.descriptor);
                                clusterEntryIndexes.add(i3);
                                break;
                            }
                        }

                        if (!clustered) {
                            LongList newCluster = new LongList();
                            newCluster.add(i3);
                            this.clusters.addElement(newCluster);
                        }
                    }
                }
            }

            int clusterCount = this.clusters.size();
            for (int i = 0; i < clusterCount; ++i) {
                this.sortedClusters.addElement(this.clusters.elementAt(i));
            }

            int clusterCursor = 0;
            LongList distances = new LongList();
            while (clusterCursor < locationCount) {
                TrafficService source = this.getListener(clusterCursor);
                if (source.info.getLocation() == null) {
                    ++clusterCursor;
                    continue;
                }
                GeoPoint2 sourceLoci = source.info.getLocation();
                distances.setSize(0);
                int clusterSize = this.sortedClusters.size();
                for (int i = 0; i < clusterSize; ++i) {
                    distances.add(this.getListener((int) ((LongList) this.sortedClusters.elementAt(i)).get(0)).info.getLocation().distanceTo(sourceLoci));
                }
                LayoutBox.sortByLongKey(this.sortedClusters, distances);
                break;
            }

            if (!hasRoute && !selectionIsVisible) {
                return;
            }
            flyToPoi(true);
        }
    }

    private WrappedLabel addInfoLabel(String value, ScrollPanel component) {
        WrappedLabel wrappedLabel = new WrappedLabel(4, 0, DetailScreen.widthOf(component), TextMetrics.indentOf(this.labelFont), 0, this.labelFont, value, false, screenMetrics.highlightColor);
        wrappedLabel.focusable = true;
        wrappedLabel.setLeftPad(4);
        component.addChild(wrappedLabel);
        return wrappedLabel;
    }

    public static boolean followingOf(LocationHistoryScreen screen) {
        return screen.hasRoute;
    }

    public static LocationReporter reporterOf(LocationHistoryScreen screen) {
        return screen.reporter;
    }

    public static GameCanvas dispatcherOf(LocationHistoryScreen screen) {
        return screen.dispatcher;
    }

    public static Vector trackedEntriesOf(LocationHistoryScreen screen) {
        return screen.trackedEntries;
    }

    public static StatusPacket pageStateOf(LocationHistoryScreen screen) {
        return screen.currentPageState;
    }

    public static void setModified(LocationHistoryScreen screen, boolean changed) {
        screen.changed = changed;
    }

    public static void setRecenter(LocationHistoryScreen screen, boolean following) {
        screen.hasRoute = following;
    }

    public static void resetSelection(LocationHistoryScreen screen) {
        screen.clusterSelection = -1;
    }

    public static void refreshView(LocationHistoryScreen screen) {
        screen.refresh();
    }

    public static void updateEntryMode(LocationHistoryScreen screen) {
        screen.updateClusters(true);
    }

    public static NavigationController getView(LocationHistoryScreen screen) {
        return screen.host;
    }

    public static TrafficService getFriendIndex(LocationHistoryScreen screen) {
        return screen.widgetMap;
    }

    public static App dataOf(LocationHistoryScreen screen) {
        return screen.data;
    }

    public static Hashtable recordsOf(LocationHistoryScreen screen) {
        return screen.recordsById;
    }

    @Override
    public final void showMenu() {
        active = true;
        savedTab = 0;
        savedSelections = new int[2];
        if (data != null) {
            setData(data, true);
        }
        navigator.currentMode.invalidate();
    }

    @Override
    public final boolean supportsPan() {
        return !this.isActiveEntryModified();
    }

    @Override
    public final boolean hasState() {
        return super.hasState() && this.active;
    }

    @Override
    public final boolean stepBack() {
        TrafficService currentEntry = this.getSelectedEntry();
        if (currentEntry != null && !isShownOnMap(currentEntry)) {
            this.state.seek(-1);
            this.selectNearest();
        } else {
            this.flyToPoi(false);
        }
        return super.stepBack();
    }

    @Override
    public final void stop() {
        if (state != null) {
            sortedIndexes = new Vector();
            for (int b = 0; b < state.available(); ++b) {
                sortedIndexes.addElement(new Integer(b));
            }
            LayoutBox.sortByComparator(sortedIndexes, sortOptions[0]);
            super.stop();
        }
    }

    public final void selectDefaultEntry() {
        if (state != null && state.available() > 0) {
            if (this.reporter.showsOwnLocation()) {
                this.setIndex(-1);
            } else {
                this.setIndex(0);
            }
        }
    }

    @Override
    public final void showEntryPage() {
        if (state.readByte() != 2) {
            savedMode = state.readByte();
        }
        super.showEntryPage();
    }

    @Override
    public final void ensureTimerEvent() {
        TrafficService selectedTrackable = getSelectedEntry();
        activeLayer = screenMetrics.createPage(false, true, LocationReporter.hasSoftkeyBar());
        activeRoute = (ScrollPanel) activeLayer.getContent();

        if (selectedTrackable.stopped) {
            ScrollPanel cont = activeRoute;
            cont.addChild(this.buildEntryRow(selectedTrackable, cont.getViewportSpan()), true);
            if (selectedTrackable.info.getLocation() != null) {
                this.addHeaderLabel(cont);
            }

            String addText = LocationReporter.getString(227);
            currentPageState.addLabel = new WrappedLabel(4, 0, DetailScreen.widthOf(cont), TextMetrics.indentOf(this.labelFont), 0, this.labelFont, addText, false, screenMetrics.highlightColor);
            currentPageState.addLabel.focusable = true;
            currentPageState.addLabel.setLeftPad(4);
            cont.addChild(currentPageState.addLabel);
            if (extraOptionEnabled) {
                String trackText = LocationReporter.getString(234);
                currentPageState.trackLabel = new WrappedLabel(4, 0, DetailScreen.widthOf(cont), TextMetrics.indentOf(this.labelFont), 0, this.labelFont, trackText, false, screenMetrics.highlightColor);
                currentPageState.trackLabel.focusable = true;
                currentPageState.trackLabel.setLeftPad(4);
                cont.addChild(currentPageState.trackLabel);
            }

            String token = selectedTrackable.getTokenText();
            if (!StringUtil.isEmpty(token)) {
                BoxLayout box_ = this.createRow();
                box_.focusable = true;
                String statusText = StringUtil.format(LocationReporter.getString(187), token);
                currentPageState.statusLabel = this.addInfoLabel(statusText, cont);
                currentPageState.statusLabel.setNormalColor(-16621882, -16621882);
                currentPageState.codeLabel = this.addInfoLabel(LocationReporter.getString(188), cont);
                currentPageState.codeLabel.setNormalColor(-16751053, -16751053);
                cont.removeChild(currentPageState.statusLabel);
                box_.addChild(currentPageState.statusLabel);
                cont.removeChild(currentPageState.codeLabel);
                box_.addChild(currentPageState.codeLabel);
                cont.addChild(box_);
            } else {
                String lastSeen = selectedTrackable.info.getLastSeen();
                if (!StringUtil.isEmpty(lastSeen)) {
                    String statusText = StringUtil.format(LocationReporter.getString(184), lastSeen);
                    currentPageState.statusLabel = this.addInfoLabel(statusText, cont);
                } else {
                    String statusText = LocationReporter.getString(182);
                    currentPageState.statusLabel = this.addInfoLabel(statusText, cont);
                }
            }
            forwardLabel = this.addInputFieldAt(LocationReporter.getString(159), cont, 4);
        } else {
            ScrollPanel cont = activeRoute;
            cont.addChild(this.buildEntryRow(selectedTrackable, cont.getViewportSpan()), true);
            if (selectedTrackable.isStateTwo()) {
                super.addMarkers(selectedTrackable.info, cont);
                DetailScreen.addGap(activeRoute, 2);
                DetailScreen.addText(cont, LocationReporter.getString(236), TextStyles.createBorderedGrayStyle(false));
                final SyncSession cmd = new SyncSession(false);
                this.visibleOption = this.addOption(cont, LocationReporter.getString(242), cmd, this.optionFonts);
                this.favoriteOption = this.addOption(cont, LocationReporter.getString(233), cmd, this.optionFonts);
                this.hiddenOption = this.addOption(cont, LocationReporter.getString(237), cmd, this.optionFonts);
                DetailScreen.addGap(activeRoute, 2);
                if (selectedTrackable.hasFlag()) {
                    if (!selectedTrackable.isActive()) {
                        this.visibleOption.iconSpace();
                    } else {
                        this.favoriteOption.iconSpace();
                    }
                } else {
                    this.hiddenOption.iconSpace();
                }
            }

            this.infoLabel = DetailScreen.addButton(cont, LocationReporter.getString(240), false, 4, screenMetrics.highlightColor);
        }
        this.backLabel = this.addInputFieldAt(LocationReporter.getString(156), activeRoute, 4);
        this.activeRoute.focusFirst();
    }

    @Override
    public final int getOffsetX(LocationProvider2 currentPoint) {
        return currentPoint.getRadioType() != 0 ? (1 - getWidth(currentPoint)) : 0;
    }

    @Override
    public final Widget createExtraRow(Codec n_, ScrollPanel parentContainer, int number) {
        return !StringUtil.isEmpty(n_.getLastSeen()) && n_.isShared() ? addInputFieldAt(this.homeAction, parentContainer, number) : null;
    }

    public final TrafficService getListener(int index) {
        return this.entries != null ? (TrafficService) this.entries.elementAt(index) : null;
    }

    public final TrafficService findEntryById(long id) {
        int count = state.available();
        for (int i = 0; i < count; ++i) {
            TrafficService listener = getListener(i);
            if (id == listener.getUserIdValue().longValue()) {
                return listener;
            }
        }
        return null;
    }

    public final TrafficService findEntryByName(String name) {
        int count = state.available();
        for (int i = 0; i < count; ++i) {
            TrafficService listener = getListener(i);
            if (name.equals(listener.getSessionKey())) {
                return listener;
            }
        }
        return null;
    }

    @Override
    public final void onAction(CommandSpec command, Object ref) {
        if (command.equals(SUBMIT_TEXT)) {
            this.host.showMessageLevel(LocationReporter.getString(229), 2);
            String text = this.nameField.getText();
            this.nameField.setText("");
            MapService.getInstance().submit(new ContactRequest(text, null, null, null, null, this.dispatcher, new Node(this, false)));
            this.currentPageState.addLabel.focusIfAble();
        } else if (command.equals(SUBMIT_NUMBER)) {
            TrafficService current = this.getListener(0);
            String token = current.getTokenText();
            Long number = null;
            try {
                number = new Long(Long.parseLong(this.codeField.getText()));
            } catch (NumberFormatException ignored) {
            }
            this.codeField.setText("");
            if (number != null) {
                MapService.getInstance().submit(new ContactRequest(null, token, number, null, null, this.dispatcher, new TrafficService(this, current)));
            } else {
                this.host.showMessageLevel(LocationReporter.getString(152), 0);
            }
            this.currentPageState.codeLabel.focusIfAble();
        } else if (command.equals(MenuCommands.panLeftCommand) && this.activeLayer.getRootTarget() == this.currentPageState.showOnMapLabel) {
            this.showOnMap();
        }
    }

    public final void registerWidget(FeatureIconSet rec) {
        this.recordsById.put(rec.key, rec);
        this.records.addElement(rec);
    }

    @Override
    public final void onStateChanged(TokenReader page) {
        trafficService.setRoute((Measurable[]) null);
        state = page;
        this.updateClusters(true);
        if (page != null) {
            host.setScreen(this);
            this.performAction(page.readByte());
            this.refresh();
            this.refreshState();
            trafficService.setRoute(((App) page).getMeasurables());
        }
    }

    @Override
    public final void onSelect(GeoPoint2 pt, Long first, boolean added) {
        if (state != null) {
            TrafficService candidate = this.getListener(0);
            if (pt != null) {
                candidate.descriptor = pt;
                candidate.info.setPosition(pt);
                candidate.setLastAccess(System.currentTimeMillis());
                if (first == null) {
                    candidate.setStartTime((long) -1);
                }
            }

            if (first != null) {
                candidate.setStartTime(first.longValue());
            }

            candidate.update();
            this.updateClusters(true);
            this.selectNearest();
            if (pt != null) {
                this.hasRoute = true;
            }

            if (this.hasState()) {
                this.clearPending();
                if (state.readByte() == 3) {
                    this.stop();
                }
            }
        }
    }

    public final void setData(App data, boolean clearFlag) {
        if (data.isExpired()) {
            Session.notifyResume();
        } else {
            this.data = data;
            changed = true;
            if (active) {
                long extractedId = -1;
                this.saveScrollState(0);
                pendingFocusId = -1;
                if (state != null) {
                    TrafficService candidate = this.getSelectedEntry();
                    if (candidate != null) {
                        extractedId = candidate.getUserIdValue();
                    }

                    if (state.readByte() == 3) {
                        Widget cursor = this.activeLayer.getRootTarget();
                        Long focusedId = (Long) this.widgetMap.getKey(cursor);
                        if (focusedId != null) {
                            pendingFocusId = focusedId;
                            extractedId = focusedId;
                        }
                        clearFlag = false;
                    }

                    data.viewMode = state.readByte();
                } else {
                    data.viewMode = 3;
                }

                Hashtable previousEntries = new Hashtable();
                if (state != null) {
                    for (int i = 0; i < state.available(); ++i) {
                        previousEntries.put(this.getListener(i).getUserIdValue(), this.getListener(i));
                    }
                }

                LongList unsynchronizedIds = new LongList();
                trackedEntries = new Vector();
                this.entries = new Vector(data.size());
                int count = data.size();
                int i = 0;
                while (i < count) {
                    Codec item = data.get(i);
                    TrafficService newSetupEntry = new TrafficService(i == 0, item);
                    this.entries.addElement(newSetupEntry);

                    if (newSetupEntry.stopped && !this.reporter.showsOwnLocation()) {
                        this.tracker.applyPosition(newSetupEntry);
                    }

                    if (state == null && newSetupEntry.stopped && extractedId == -1) {
                        data.setSelection(i);
                        pendingFocusId = newSetupEntry.getUserIdValue();
                    } else if (extractedId == newSetupEntry.getUserIdValue().longValue()) {
                        data.setSelection(i);
                    }

                    if (newSetupEntry.isEnabledFlag()) {
                        trackedEntries.addElement(newSetupEntry);
                    }

                    TrafficService mergeCandidate = (TrafficService) previousEntries.get(newSetupEntry.getUserIdValue());
                    if (mergeCandidate != null) {
                        if (newSetupEntry.getSessionSecret().equals(mergeCandidate.getSessionSecret())) {
                            FeatureIconSet record = (FeatureIconSet) this.recordsById.get(newSetupEntry.getUserIdValue());
                            if (record != null) {
                                record.enabled = true;
                            }
                        } else {
                            unsynchronizedIds.add(newSetupEntry.getUserIdValue());
                        }
                    } else {
                        FeatureIconSet record = (FeatureIconSet) this.recordsById.get(newSetupEntry.getUserIdValue());
                        if (record != null) {
                            record.enabled = true;
                        } else {
                            unsynchronizedIds.add(newSetupEntry.getUserIdValue());
                        }
                    }

                    i++;
                    this.updateRouteFlag(newSetupEntry);
                }

                for (int j = 0; j < this.records.size(); j++) {
                    FeatureIconSet record = (FeatureIconSet) this.records.elementAt(j);
                    if (!record.enabled) {
                        this.recordsById.remove(record.key);
                        this.records.removeElementAt(j);
                        j--;
                    }
                    record.enabled = false;
                }

                if (!unsynchronizedIds.isEmpty()) {
                    MapService.getInstance().submit(new SpanPager(unsynchronizedIds, this, this.dispatcher));
                }

                boolean focusFirstEntry = clearFlag && (this.hasRoute || state == null);
                this.setState(data);
                if (focusFirstEntry) {
                    if (data.selection < 0) {
                        if (data.size() > 0) {
                            this.setIndex(0);
                        }
                    } else {
                        this.setIndex(data.selection);
                    }
                    this.flyToPoi(true);
                } else if (data.viewMode == 1 || data.viewMode == 0) {
                    this.selectNearest();
                }
            }
        }
    }

    @Override
    public final void setVisible(boolean id) {
        if (state != null) {
            TrafficService selection = this.getListener(0);
            this.tracker.reset();
            selection.update();
            if (this.hasState()) {
                this.clearPending();
                if (state.readByte() == 3) {
                    this.stop();
                }
            }
        }
    }

    @Override
    public final boolean selectIndex(int commandIndex, boolean isSystem) {
        if (isSystem) {
            this.logState();
        }

        return super.selectIndex(commandIndex, isSystem);
    }

    @Override
    public final boolean setRoute(OutlineBox newRoute, ScrollPanel parentContainer) {
        if (newRoute != null && parentContainer != null && state.readByte() == 3) {
            this.restoreScrollState((ScrollList) newRoute);
        }
        return super.setRoute(newRoute, parentContainer);
    }

    @Override
    public final boolean handleCommand(KeyEvent2 p_2) {
        boolean handled;
        if (p_2.code == 21) {
            showOnMap();
            handled = true;
        } else if (p_2.code == 22) {
            previousScreen.setRoute(null);
            handled = true;
        } else {
            if (state.readByte() != 3 || !handleListKey(p_2, this.activeRoute)) {
                this.host.setStatusMessage("");
                if (p_2.getChar() == '#') {
                    if (state.readByte() == 3) {
                        this.selectByWidget(this.activeLayer.getRootTarget());
                        this.saveEntryMode(this.getSelectedEntry());
                        this.flyToPoi(false);
                        logMv();
                        this.stepBack();
                        this.refresh();
                        return true;
                    }
                    if (state.readByte() == 2) {
                        this.saveEntryMode(this.getSelectedEntry());
                        this.flyToPoi(false);
                        logFmv();
                        this.stepBack();
                        this.refresh();
                        return true;
                    }
                    logLv();
                    this.stop();
                    int selection = state.getPosition();
                    if (selection != -1) {
                        TrafficService entry = this.getListener(selection);
                        Widget widget = (Widget) this.widgetMap.getValue(entry.getUserIdValue());
                        this.activeRoute.selectChild(widget);
                        this.activeRoute.syncScrollFromViewport();
                    }
                } else {
                    Codec info = (Codec) this.getCurrentItem();
                    boolean currentIsSaved;
                    if (state != null && info != null) {
                        if (p_2.code == 8 && state.readByte() == 2) {
                            this.stepBack();
                            this.refresh();
                            currentIsSaved = true;
                        } else if (p_2.code == 7 && state.readByte() == 1) {
                            currentIsSaved = true;
                            this.logState();
                            this.showEntryPage();
                            this.refresh();
                        } else {
                            currentIsSaved = false;
                        }
                    } else {
                        currentIsSaved = false;
                    }
                    if (!currentIsSaved) {
                        int r = this.state.getPosition();
                        final byte mode1 = state.readByte();
                        final char c = p_2.getChar();
                        boolean moved;
                        if (mode1 != 3) {
                            if (c != prevKeyCode && c != nextKeyCode) {
                                moved = false;
                            } else {
                                Log2.log((short) 61, "a", c != prevKeyCode ? "nf" : "pf");
                                if (mode1 == 0 && r != -1) {
                                    this.setIndex(r);
                                    moved = true;
                                    this.flyToPoi(true);
                                } else if (state.available() > 1) {
                                    this.updateClusters(false);
                                    int clusterSize = this.sortedClusters.size();
                                    if (clusterSize == 0) {
                                        moved = false;
                                    } else {
                                        // Locate the current selection among the sorted clusters.
                                        int startingCluster = 0;
                                        int startingIndex;
                                        clusterLoop:
                                        while (true) {
                                            if (startingCluster >= clusterSize) {
                                                startingCluster = 0;
                                                startingIndex = 0;
                                                break;
                                            }
                                            LongList landmarks = (LongList) this.sortedClusters.elementAt(startingCluster);
                                            int landmarkSize = landmarks.size;
                                            for (startingIndex = 0; startingIndex < landmarkSize; ++startingIndex) {
                                                if (landmarks.get(startingIndex) == r) {
                                                    break clusterLoop;
                                                }
                                            }
                                            startingCluster++;
                                        }

                                        int step;
                                        if (c != prevKeyCode) {
                                            step = 1;
                                        } else {
                                            step = -1;
                                        }
                                        int candidateIndex;
                                        TrafficService candidate;
                                        do {
                                            LongList cluster = (LongList) this.sortedClusters.elementAt(startingCluster);
                                            startingIndex += step;
                                            if (startingIndex >= 0) {
                                                if (startingIndex >= cluster.size) {
                                                    startingCluster = (clusterSize + startingCluster + step) % clusterSize;
                                                    cluster = (LongList) this.sortedClusters.elementAt(startingCluster);
                                                    startingIndex = 0;
                                                }
                                            } else {
                                                startingCluster = (clusterSize + startingCluster + step) % clusterSize;
                                                cluster = (LongList) this.sortedClusters.elementAt(startingCluster);
                                                startingIndex = cluster.size - 1;
                                            }
                                            candidateIndex = (int) cluster.get(startingIndex);
                                            candidate = this.getListener(candidateIndex);
                                        } while (candidateIndex != r && !isShownOnMap(candidate));
                                        if (candidateIndex != r) {
                                            this.setIndex(candidateIndex);
                                            this.flyToPoi(true);
                                            if (state.readByte() == 2) {
                                                logState();
                                            }
                                            moved = true;
                                        } else {
                                            moved = false;
                                        }
                                    }
                                } else {
                                    moved = false;
                                }
                            }
                        } else {
                            moved = true;
                        }
                        if (!moved) {
                            if (p_2.code == 12 && isRoutingActive()) {
                                activate();
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public final int getOffsetY(LocationProvider2 currentPoint) {
        return currentPoint.getRadioType() != 0 ? (this.getHeight(currentPoint) / 4) : 0;
    }

    /**
     * Draws the accuracy area around the selected entry.
     */
    @Override
    public final void paintAccuracy(ScreenGraphics context) {
        if (!DeviceCaps.supportsOverlays() && this.isActiveEntryModified()) {
            TrafficService candidate = this.getSelectedEntry();
            int accuracy = candidate.getAccuracy() * 2;
            if (accuracy > 0) {
                ZoomLevel zoom = projection.currentZoomData();
                Point point = projection.offsetFrom(candidate.info.getLocation());
                int width = zoom.toPixels(accuracy);
                int height = zoom.toPixels(accuracy);
                point.x -= width / 2;
                point.y -= height / 2;
                App.fillOval(context, point, width, height, this.fillColor(), this.strokeColor());
            }
        }
    }

    @Override
    public final void setEnabled(boolean paramBoolean) {
        if (state != null) {
            TrafficService activeEntry = this.getListener(0);
            this.tracker.reset();
            activeEntry.update();
            if (this.hasState()) {
                this.clearPending();
                if (state.readByte() == 3) {
                    this.stop();
                }
            }
        }
    }

    @Override
    public final String getHint() {
        String str;
        if (LocationReporter.isRestricted() || state == null || this.isRoutingActive()) {
            str = null;
        } else {
            this.updateClusters(false);
            if (clusters.size() == 0 || (clusters.size() <= 1 && ((LongList) clusters.elementAt(0)).size <= 1)) {
                str = null;
            } else {
                str = HINT;
            }
        }
        return str;
    }

    @Override
    public final void paintRoute(ScreenGraphics graphics) {
        Codec info = (Codec) this.state.getBuffer();
        if (info != null) {
            GeoPoint2 point = info.getLocation();
            if (this.state.readByte() == 1 && point != null) {
                this.paintItem(graphics, info);
            }
        }
    }

    /** Called for state 3 with no cached layer (refreshRoute): the list is built anew. */
    @Override
    public final void stopSession() {
        this.buildList();
    }

    @Override
    public final void buildList() {
        widgetMap = new TrafficService(false, false);
        int contentHeight = screenMetrics.contentHeight(false);
        int j = LocationReporter.hasSoftkeyBar()
                ? (contentHeight - screenMetrics.softkeyHeight())
                : (contentHeight);
        ScrollList select = new ScrollList(App.originX, App.originY, screenMetrics.screenWidth(),
                j, this.tabFont, false);
        ScrollPanel focus2 = App.createContent((OutlineBox) select);
        DetailScreen.addGap(focus2, 1);
        if (App.showsTabLabels()) {
            this.forwardLabel = this.addInputFieldAt(new StringBuffer().append(LocationReporter.getString(512)).append(" ").append('\u00bb').toString(), focus2, 4);
        }

        ScrollPanel v = App.createContent((OutlineBox) select);
        if (App.showsTabLabels()) {
            this.backLabel = this.addInputFieldAt(new StringBuffer().append("\u00ab ").append(LocationReporter.getString(512)).toString(), v, 4);
        }

        BoxLayout r = new BoxLayout(true, 4);
        createLabelIn(this.titleFont, LocationReporter.getString(173), r, v.getViewportSpan());
        v.addChild(r);
        SyncSession cmdSortByDistance = new SyncSession(false);

        this.currentPageState.autoOption = this.addOption(v, LocationReporter.getString(218), cmdSortByDistance, this.sortFonts);
        this.currentPageState.historyOption = this.addOption(v, LocationReporter.getString(180), cmdSortByDistance, this.sortFonts);
        this.currentPageState.manualOption = this.addOption(v, LocationReporter.getString(142), cmdSortByDistance, this.sortFonts);

        DetailScreen.addGap(v, 4);

        this.currentPageState.helpOption = DetailScreen.addButton(v, LocationReporter.getString(221), false, 4, screenMetrics.highlightColor);
        switch (this.reporter.privacySetting) {
            case 0:
                this.currentPageState.autoOption.iconSpace();
                this.currentPageState.autoOption.focusIfAble();
                break;
            case 1:
                this.currentPageState.historyOption.iconSpace();
                this.currentPageState.historyOption.focusIfAble();
                break;
            default:
                this.currentPageState.manualOption.iconSpace();
                this.currentPageState.manualOption.focusIfAble();
                break;
        }

        ScreenGraphics[] array = new ScreenGraphics[]{new ScreenGraphics(focus2, LocationReporter.getString(230), this.tabFont), new ScreenGraphics(v, LocationReporter.getString(206), this.tabFont)};
        Vector vector = new Vector();
        for (int i = 0; i < 2; ++i) {
            vector.addElement(array[i]);
        }
        select.setItems(vector);
        this.activeLayer = select;
        this.activeRoute = focus2;
        String newTagText = null;
        switch (this.reporter.privacySetting) {
            case 1:
                newTagText = LocationReporter.getString(175);
                break;
            case 2:
                newTagText = LocationReporter.getString(174);
                break;
            default:
                break;
        }
        this.currentPageState.modeWarning = null;
        if (newTagText != null) {
            this.currentPageState.modeWarning = this.addWarning(newTagText, this.activeRoute);
        }

        this.currentPageState.trackedLabel = null;
        if (trackedEntries.size() != 1) {
            if (trackedEntries.size() > 1) {
                String trackOnMap = StringUtil.format(LocationReporter.getString(190), "" + trackedEntries.size());
                this.currentPageState.trackedLabel = this.addWarning(trackOnMap, this.activeRoute);
            }
        } else {
            this.currentPageState.trackedLabel = this.addWarning(LocationReporter.getString(194), this.activeRoute);
        }

        this.addHeaderLabel(this.activeRoute);

        for (int i_13 = 0; i_13 < state.available(); i_13++) {
            TrafficService candidate = this.getListener(((Integer) sortedIndexes.elementAt(i_13)).intValue());
            if (!candidate.isStateTwo() && !candidate.isStateZero()) {
                continue;
            }

            ScrollPanel row = activeRoute;
            TextRenderer[] rowPaints = candidate.isStateTwo()
                    ? activeFonts : inactiveFonts;
            StringBuffer details = new StringBuffer();
            details.append(candidate.info.getName());

            String description = describeEntry(candidate);
            if (description != null) {
                details.append(description);
            }

            details.append("\n");

            if (candidate.isStateTwo()) {
                String infoText = candidate.getStatus();
                if (!StringUtil.isEmpty(infoText)) {
                    details.append(infoText);
                }

                String addressText = candidate.info.getAddressLine();
                if (!StringUtil.isEmpty(addressText)) {
                    if (!StringUtil.isEmpty(infoText)) {
                        details.append("\n");
                    }
                    details.append(addressText);
                }
            } else if (candidate.isStateZero()) {
                details.append(LocationReporter.getString(166));
            }

            String entryLabel = details.toString();
            String subText = formatElapsed(candidate.getTtl(), candidate.stopped);
            Widget temp = new RouteEntryWidget(this, 0, 0, DetailScreen.widthOf(row), 4, 0, this.labelFont, entryLabel, false, App.getInstance().outlineColor, 0, 0, rowPaints, null, candidate, subText);
            temp.focusable = true;
            row.addChild(temp);
            this.widgetMap.syncPair(candidate.getUserIdValue(), temp, false);
        }

        this.currentPageState.showOnMapLabel = this.addInputFieldAt(LocationReporter.getString(232), this.activeRoute, 4);
        this.restoreScrollState((ScrollList) this.activeLayer);
    }

    @Override
    public final void paintMarkers(ScreenGraphics graphics) {
        if (state == null) {
            return;
        }

        this.updateClusters(false);
        if (this.clusterSelection != this.state.getPosition()) {
            this.clusterSelection = this.state.getPosition();
            LongList offsets = new LongList();
            int count = this.clusters.size();
            for (int ix = 0; ix < count; ix++) {
                GeoPoint2 p = this.getListener((int) ((LongList) this.clusters.elementAt(ix)).get(0)).info.getLocation();
                projection.offsetBy(p, scratchPoint);
                offsets.add(scratchPoint.y);
            }

            // Draw in screen order, with the selected cluster last so it is on top.
            LayoutBox.sortByLongKey(this.clusters, offsets);
            count = this.clusters.size();
            for (int ix = 0; ix < count; ix++) {
                LongList cluster = (LongList) this.clusters.elementAt(ix);
                if (cluster.contains((long) state.getPosition())) {
                    this.clusters.removeElementAt(ix);
                    this.clusters.addElement(cluster);
                    break;
                }
            }
        }

        int width = screenMetrics.markerWidth((byte) 14);
        int height = screenMetrics.markerHeight((byte) 14);
        int size = clusters.size();
        for (int i = 0; i < size; i++) {
            LongList cluster = (LongList) clusters.elementAt(i);
            GeoPoint2 ll_5 = this.getListener((int) cluster.get(0)).info.getLocation();

            projection.offsetBy(ll_5, scratchPoint);
            scratchPoint.x -= width / 2;
            scratchPoint.y -= height;

            if (!TextLayout.intersects(graphics, scratchPoint.x, scratchPoint.y, width, height)) {
                continue;
            }

            TrafficService currentEntry;
            if (cluster.size != 1) {
                int firstIndex = (int) cluster.get(0);
                int ix = state.getPosition();
                if (!cluster.contains((long) ix)) {
                    ix = firstIndex;
                }
                currentEntry = this.getListener(ix);
            } else {
                currentEntry = this.getListener((int) cluster.get(0));
            }

            boolean isCluster = cluster.size > 1;

            int icon;
            if (!isCluster) {
                if (currentEntry.isActive()) {
                    if (!currentEntry.isExpired()) {
                        icon = currentEntry.isRecent() ? 60738 : 60736;
                    } else {
                        icon = 60741;
                    }
                } else {
                    icon = currentEntry.isExpired() ? 60742 : 60737;
                }
            } else {
                if (!currentEntry.isActive()) {
                    icon = currentEntry.isExpired() ? 60744 : 60740;
                } else {
                    icon = currentEntry.isExpired() ? 60743 : 60739;
                }
            }

            screenMetrics.drawGlyph((char) icon, graphics, scratchPoint.x, scratchPoint.y);

            int indentIconX = scratchPoint.x + FeatureIconSet.smallIconSize;
            int indentIconY = scratchPoint.y + FeatureIconSet.largeIconSize;

            FeatureIconSet entry = (FeatureIconSet) this.recordsById.get(currentEntry.getUserIdValue());

            if (currentEntry.isStateTwo() && entry != null) {
                graphics.drawImage(entry.getIcon(), indentIconX, indentIconY);
            } else {
                screenMetrics.drawIcon(currentEntry.isStateTwo(), 0, graphics, indentIconX, indentIconY);
            }
        }
    }

    public final TrafficService getOwnEntry() {
        TrafficService selectedEntry = this.getListener(0);
        return selectedEntry;
    }

    @Override
    public final void restoreFocus() {
        int activeEntry = state.getPosition();
        if (state.readByte() == 3 && activeEntry != -1 && pendingFocusId != -1) {
            Widget entry = (Widget) this.widgetMap.getValue(new Long(pendingFocusId));
            if (entry != null) {
                activeRoute.selectChild(entry);
                activeRoute.syncScrollFromViewport();
            }
            pendingFocusId = -1;
        }
    }

    @Override
    public final void goBack() {
        if (state.readByte() == 2) {
            this.performAction(this.savedMode);
        } else {
            this.stepBack();
            this.refresh();
        }
    }

    @Override
    public final void activate() {
        Widget cursor = activeLayer.getRootTarget();
        if (cursor == currentPageState.addLabel) {
            this.nameField.show();
        } else if (cursor == currentPageState.trackLabel) {
            this.navigator.handleRouteAction(new TrafficService(this, false));
        } else if (cursor == currentPageState.statusLabel) {
            this.navigator.handleDetailAction(new TrafficService(this, false, false));
        } else if (cursor == currentPageState.codeLabel) {
            this.codeField.show();
        } else if (cursor == currentPageState.showOnMapLabel) {
            this.showOnMap();
        } else if (cursor == this.forwardLabel) {
            logPv();
            this.stop();
            ((ScrollList) this.activeLayer).setSelected(1);
        } else if (cursor == this.backLabel) {
            logLv();
            this.stop();
            ((ScrollList) this.activeLayer).setSelected(0);
        } else if (cursor == this.warningLabel) {
            if (state.readByte() != 2) {
                logMv();
            } else {
                logFmv();
            }
            this.saveEntryMode(this.getSelectedEntry());
            this.stepBack();
            this.refresh();
        } else if (cursor == this.currentPageState.modeWarning) {
            logPv();
            ((ScrollList) this.activeLayer).setSelected(1);
        } else if (cursor == this.currentPageState.trackedLabel) {
            this.navigator.showPlacesList(this.trackedEntries, new TrafficService(this, false, false, false, false, false));
        } else if (this.currentPageState.autoOption != null && cursor == this.currentPageState.autoOption) {
            if (!this.reporter.isAutoEnabled()) {
                this.reporter.setAutoEnabled(true);
                this.host.showMessageLevel(LocationReporter.getString(177), 2);
            }
        } else if (cursor == this.currentPageState.manualOption) {
            if (!this.reporter.isManualEnabled()) {
                this.reporter.setManualEnabled(true);
                this.host.showMessageLevel(LocationReporter.getString(177), 2);
            }
        } else if (cursor == this.currentPageState.historyOption) {
            this.state.writeByte((byte) 0);
            this.navigator.showPlaceDetails(new TrafficService(this), new TrafficService(this, false, false, false, false, false, false), "typed Location history");
        } else if (cursor == this.currentPageState.helpOption) {
            Session.notifyResume();
        } else if (this.visibleOption != null && cursor == this.visibleOption) {
            TrafficService selectedEntry = this.getSelectedEntry();
            LongList addIds = new LongList();
            addIds.add(selectedEntry.getUserIdValue());
            this.sendSync(selectedEntry, addIds, null);
            selectedEntry.setFlag(false);
            this.refreshPage();
            this.visibleOption.iconSpace();
            this.visibleOption.focusIfAble();
        } else if (this.favoriteOption != null && cursor == this.favoriteOption) {
            TrafficService selectedEntry = this.getSelectedEntry();
            LongList removeIds = new LongList();
            removeIds.add(selectedEntry.getUserIdValue());
            this.sendSync(selectedEntry, null, removeIds);
            selectedEntry.setFlag(true);
            this.refreshPage();
            this.favoriteOption.iconSpace();
            this.favoriteOption.focusIfAble();
        } else if (this.hiddenOption != null && cursor == this.hiddenOption) {
            TrafficService selectedEntry = this.getSelectedEntry();
            LongList uncachedEntry = new LongList();
            uncachedEntry.add(selectedEntry.getUserIdValue());
            this.host.showMessageLevel(LocationReporter.getString(177), 2);
            MapService.getInstance().submit(new SyncRequest(null, uncachedEntry, this.dispatcher, new DateEditor(this)));
            selectedEntry.setVisible(false);
            this.refreshPage();
            this.hiddenOption.iconSpace();
            this.hiddenOption.focusIfAble();
        } else if (this.infoLabel != null && cursor == this.infoLabel) {
            TrafficService selectedTrackable = this.getSelectedEntry();
            String title = StringUtil.format(LocationReporter.getString(211), selectedTrackable.info.getName());
            String message = LocationReporter.getString(210);
            this.navigator.showDirections(title, message, null, null, new TrafficService(this, selectedTrackable));
        } else if (!this.selectByWidget(cursor)) {
            if (!this.homeAction.equals(this.getActiveLabel())) {
                super.activate();
            } else {
                this.saveEntryMode(this.getSelectedEntry());
                this.stepBack();
                this.refresh();
            }
        } else {
            this.logState();
            this.flyToPoi(false);
            this.showEntryPage();
            this.suspended = true;
        }
    }

    @Override
    public final void selectNearest() {
        int nearest = findClosest(projection.currentMapPoint());
        if (nearest != -1) {
            if (!isShownOnMap(this.getListener(nearest))) {
                state.writeByte((byte) 0);
            } else {
                state.seek(nearest);
            }
        } else {
            state.writeByte((byte) 0);
        }
        this.refresh();
    }

    @Override
    public final void refresh() {
        super.refresh();
        if (this.state != null && DeviceCaps.supportsOverlays()) {
            this.updateClusters(false);
            if (this.isActiveEntryModified()) {
                TrafficService selected = this.getSelectedEntry();
                this.trafficService.setLayerFromSource((GpsNavigator) null);
                int accuracy = selected.getAccuracy() * 2;
                if (accuracy > 0) {
                    this.trafficService.setRoute(new Measurable[]{new ItemMetrics(this, accuracy, selected)});
                } else {
                    this.trafficService.setRoute((Measurable[]) null);
                }
            } else {
                this.trafficService.setLayerFromSource(this.gestureHandler);
                this.trafficService.setRoute((Measurable[]) null);
            }
        }
    }

    @Override
    public final boolean needsRefresh() {
        boolean wasChanged = this.changed;
        this.changed = false;
        return wasChanged;
    }

    @Override
    public final ScrollBar createInfoPanel() {
        TrafficService selectedEntry = this.getListener(this.state.getPosition());
        ScrollBar scrollBar = new ScrollBar(App.originX, App.originY, screenMetrics.screenWidth(), screenMetrics.screenHeight(), false);
        ScrollPanel container2 = App.createContent(scrollBar);
        scrollBar.setContent(container2);
        BoxLayout boxLayout = new BoxLayout(true, 4);
        String tmpName = selectedEntry.info.getName();
        String tagSuffix = describeEntry(selectedEntry);
        String entryName = tagSuffix != null ? new StringBuffer().append(tmpName).append(tagSuffix).toString() : tmpName;
        WrappedText wrappedLabel = createText(container2.getViewportSpan(), entryName, new Outline(super.titleFont, App.getInstance().outlineColor));
        wrappedLabel.setPadding(2);
        wrappedLabel.setWrapWidth(Integer.MAX_VALUE);
        wrappedLabel.alignment = 1;
        boxLayout.addChild(wrappedLabel);
        String lastUpdatedDiff = formatElapsed(selectedEntry.getTtl(), selectedEntry.stopped);
        if (lastUpdatedDiff != null) {
            WrappedText wrappedText = createText(container2.getViewportSpan(), lastUpdatedDiff, this.timeFont);
            wrappedText.setWrapWidth(Integer.MAX_VALUE);
            wrappedText.alignment = 1;
            boxLayout.addChild(wrappedText);
        }
        container2.addChild(boxLayout);
        int cumulativeHeight = Math.max(0, boxLayout.height);
        String detailsValue = selectedEntry.info.getDetails();
        if (!StringUtil.isEmpty(detailsValue)) {
            cumulativeHeight = this.addParagraph(container2, detailsValue, cumulativeHeight);
        }

        String addressValue = selectedEntry.info.getAddressLine();
        if (!StringUtil.isEmpty(addressValue)) {
            cumulativeHeight = this.addParagraph(container2, addressValue, cumulativeHeight);
        }

        String trackingLabel;
        if (LocationReporter.isRestricted()) {
            trackingLabel = LocationReporter.getString(541);
        } else {
            trackingLabel = LocationReporter.getString(123);
        }

        if (LocationReporter.isDisabled()) {
            trackingLabel = LocationReporter.getString(124);
        }

        cumulativeHeight = this.addParagraph(container2, trackingLabel, cumulativeHeight);
        int labelHeight = scrollBar.height - scrollBar.getContentHeight();
        if ((cumulativeHeight += labelHeight + 4) < scrollBar.height) {
            scrollBar.setHeight(cumulativeHeight);
        }

        container2.scrollToLast();
        scrollBar.fitToChild();
        if (scrollBar.posY > screenMetrics.screenHeight() - screenMetrics.markerHeight((byte) 14) + FeatureIconSet.largeIconSize) {
            scrollBar.setAnchor(1);
        }

        return scrollBar;
    }

    @Override
    public final void hide() {
        super.hide();
        this.active = false;
        this.trafficService.setLayerFromSource(this.gestureHandler);
    }

    @Override
    public final boolean onBack() {
        this.logState();
        boolean handled = super.onBack();
        return handled;
    }

    @Override
    public final String getTitle() {
        return TITLE;
    }

    @Override
    public final boolean isFollowing()
    {
        return this.hasRoute;
    }

    @Override
    public final void saveState()
    {
        this.saveScrollState(0);
        super.saveState();
    }

    @Override
    public final void reset()
    {
        super.reset();
        this.hasRoute = false;
    }

    public final void clear()
    {
        this.hide();
        this.data = null;
        this.trafficService.setLayerFromSource(this.gestureHandler);
        this.hasRoute = false;
    }
}
