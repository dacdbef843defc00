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
    private StatusPacket currentPageState = new StatusPacket(null);
    private long pendingFocusId = -1;
    private final Hashtable recordsById = new Hashtable();
    private final Vector records = new Vector();
    private int clusterZoom = -1;
    private Vector clusters = new Vector();
    private Vector sortedClusters = new Vector();
    private int clusterSelection;
    private LocationReporter reporter;
    private TrafficService previousScreen;
    private final Dispatcher dispatcher;
    private final GestureHandler gestureHandler;
    private boolean active;
    private final Font2 tabFont;
    private final Font2 titleFont;
    public final Font2 timeFont;
    private final Font2[] activeFonts;
    private final Font2[] inactiveFonts;
    private final Font2[] sortFonts;
    private final Font2[] optionFonts;
    private final SyncSession nameField;
    private final SyncSession codeField;
    private SyncRequest[] sortOptions;
    private final TrafficService tracker;

    static {
        new StringBuffer().append(HINT).append("\n").append(HINT_DETAIL).toString();
    }

    public LocationHistoryScreen(NavigationController navigationController, ModeController modeController, MapService mapService, LocationReporter parentReporter, Dispatcher dispatcher, TrafficService parentEntry, LocationReporter reporter, TrafficService previousScreen, GestureHandler gestureHandler) {
        super(navigationController, mapService, parentReporter, parentEntry);
        new LongList();
        clusterSelection = -1;
        this.reporter = reporter;
        this.previousScreen = previousScreen;
        this.dispatcher = dispatcher;
        this.gestureHandler = gestureHandler;
        active = false;
        Font2 activeBold = TextStyles.create(false, true, -16777216);
        Font2 activePlain = TextStyles.create(false, false, -16777216);
        Font2 inactiveBold = TextStyles.create(false, true, -7566196);
        Font2 inactivePlain = TextStyles.create(false, false, -7566196);
        tabFont = TextStyles.standard();
        titleFont = new Outline(TextStyles.heading(), App.getInstance().outlineColor);
        timeFont = TextStyles.create(false, false, -9211021);
        activeFonts = new Font2[]{new Outline(activeBold, App.getInstance().outlineColor), activePlain, activePlain};
        inactiveFonts = new Font2[]{inactiveBold, inactivePlain, inactivePlain};
        sortFonts = new Font2[]{TextStyles.create(false, true, -12885085), TextStyles.small(false)};
        optionFonts = new Font2[]{TextStyles.option(true)};
        nameField = LocationReporter.getInstance().getForms().createField(this, LocationReporter.getString(144), SUBMIT_TEXT, MenuCommands.INPUT);
        codeField = LocationReporter.getInstance().getForms().createField(this, LocationReporter.getString(145), SUBMIT_NUMBER, MenuCommands.INPUT);
        codeField.setInputMode(4);
        sortOptions = new SyncRequest[]{new DefaultEntrySort(LocationReporter.getString(226), this), new AlternateEntrySort(LocationReporter.getString(223), this), new SyncRequest(LocationReporter.getString(224), this)};
        tracker = new TrafficService(this, (RouteEntryWidget) null);
        reporter.register(tracker);
    }

    private int addParagraph(Container wrappedContainer, String value, int currentHeight) {
        Container textContainer = wrappedContainer;
        WrappedText wrappedText = new WrappedText(0, 0, textContainer.getInnerWidth(), viewFont, value);
        wrappedText.setMultiline(true);
        wrappedText.setAlignment(1);
        wrappedText.color = viewFont.getColor();
        textContainer.add(wrappedText);
        wrappedText.setPadding(2);
        return Math.max(currentHeight, wrappedText.getHeight());
    }

    private static Widget deepestFocus(Widget cursor) {
        Widget current;
        if (cursor == null || !cursor.hasFocus()) {
            current = null;
        } else {
            current = cursor;
            while (true) {
                Widget next = current.getFocusedChild();
                if (next == current) {
                    break;
                }
                current = next;
            }
        }
        return current;
    }

    private Widget buildEntryRow(TrafficService eh, int index) {
        EntryItem fmIconWidget = new EntryItem(eh, this.recordsById, 2, skin);
        int availableWidth = index - 12;
        int horizontalAdvance = skin.iconWidth(2) + 6 + 8;
        int rightEdgeLabelWidth = 0;

        FieldWidget durationWidget = null;
        String durationText = formatElapsed(eh.getAge(), eh.stopped);
        if (!StringUtil.isEmpty(durationText)) {
            int spacing = this.titleFont.getHeight() - this.timeFont.getHeight();
            durationWidget = new FieldWidget(this, 0, 0, Integer.MAX_VALUE, this.timeFont, durationText, spacing);
            durationWidget.color = this.timeFont.getColor();
            durationWidget.measure();
            rightEdgeLabelWidth = durationWidget.extent;
        }

        String trimmedName = eh.info.getName().trim();
        String tagSuffix = describeEntry(eh);
        String nameValue = tagSuffix != null ? new StringBuffer().append(trimmedName).append(tagSuffix).toString() : trimmedName;
        WrappedText nameText = new WrappedText(0, 0, availableWidth - horizontalAdvance - rightEdgeLabelWidth, this.titleFont, nameValue);
        nameText.color = this.titleFont.getColor();
        nameText.measure();

        WrappedText labelText = null;
        String label = eh.getLabel();
        if (!StringUtil.isEmpty(label)) {
            labelText = new WrappedText(0, 0, availableWidth - horizontalAdvance, this.viewFont, label);
            labelText.color = this.titleFont.getColor();
            labelText.measure();
        }

        WrappedText detailText = null;
        if (eh.hasLocation()) {
            StringBuffer details = new StringBuffer();
            if (eh.hasLocation()) {
                String description = eh.getDescription(true);
                if (!StringUtil.isEmpty(description)) {
                    details.append(description);
                }

                String address = eh.getAddress();
                if (!StringUtil.isEmpty(address)) {
                    if (details.length() > 0) {
                        details.append("\n");
                    }

                    details.append(address);
                }
            } else if (eh.isBlocked()) {
                details.append(LocationReporter.getString(166));
            }

            String detailValue = details.toString();
            detailText = new WrappedText(0, 0, availableWidth - horizontalAdvance, this.viewFont, detailValue);
            detailText.focusable = true;
            detailText.color = this.viewFont.getColor();
            detailText.measure();
        }

        BoxLayout column = new BoxLayout(false, 0);
        if (durationWidget != null) {
            BoxLayout titleRow = new BoxLayout(true, 4);
            titleRow.add(nameText);
            titleRow.add(durationWidget);
            column.add(titleRow);
        } else {
            column.add(nameText);
        }

        if (labelText != null) {
            column.add(labelText);
        }

        if (detailText != null) {
            column.add(detailText);
        }

        BoxLayout row = new BoxLayout(true, 4);
        row.add(fmIconWidget);
        row.add(column);
        row.setPadding(4);
        return row;
    }

    private static WrappedText createText(int width, String display, Font2 parentPaint) {
        WrappedText ebs = new WrappedText(0, 0, width, parentPaint, display);
        ebs.color = parentPaint.getColor();
        ebs.measure();
        ebs.focusable = true;
        return ebs;
    }

    private ItemWrapper addOption(Container component, String iconStr, SyncSession command, Font2[] paint) {
        Container parentComponent = component;
        Font2 iconPaint = paint[0];

        InputWidget ebsIconLabel = new InputWidget(iconPaint, command);
        ItemWrapper ebaCaptionDecorator = new ItemWrapper(0, 0, Components.widthOf(parentComponent), iconPaint, iconStr, skin.highlightColor, paint, ebsIconLabel, 0);
        ebaCaptionDecorator.focusable = true;
        ebaCaptionDecorator.setToggle(true);
        parentComponent.add(ebaCaptionDecorator);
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
            Container detailPane = (Container) ((Element) ebaListBox.getTabs().elementAt(i)).content;
            int selectedIndex = savedSelections[i];
            if (selectedIndex >= 0 && selectedIndex < detailPane.getCount()) {
                detailPane.focus(detailPane.getItem(selectedIndex));
                detailPane.layout();
            }
        }
        ebaListBox.setTab(savedTab);
    }

    private void updateRouteFlag(TrafficService entry) {
        if (isShownOnMap(entry)) {
            entry.info.markerType = 14;
        } else {
            entry.info.markerType = 0;
        }
    }

    private void sendSync(TrafficService candidate, LongList addIds, LongList removeIds) {
        if (!candidate.isVisible()) {
            LongList longInfoList = new LongList();
            longInfoList.add(candidate.getId());
            MapService.getInstance().submit(new SyncRequest(longInfoList, null, this.dispatcher, null));
            candidate.setVisible(true);
        }
        messageSink.showMessage(LocationReporter.getString(177), 2);
        MapService.getInstance().submit(new SyncSession(null, null, null, null, null, null, removeIds, addIds, this.dispatcher, new RefreshCallback(this)));
    }

    /**
     * Scrolls the given container for the list navigation keys.
     */
    public static boolean handleListKey(HandlerEvent paramEvent, Container paramCont) {
        char scrollKey = firstKey;
        char backKey = secondKey;
        char backKeyUpper = secondKeyUpper;
        if (!LocationReporter.qwertyKeyboard) {
            scrollKey = firstKeyNumeric;
            backKey = secondKeyNumeric;
        }
        boolean flg;
        if (paramEvent.getChar() == scrollKey) {
            paramCont.scrollForward(2);
            flg = true;
        } else if (paramEvent.getChar() != backKey && paramEvent.getChar() != backKeyUpper) {
            flg = false;
        } else {
            paramCont.scrollBackward(2);
            paramCont.layout();
            flg = true;
        }
        return flg;
    }

    private BoxLayout createRow() {
        BoxLayout boxLayout = new RowLayout(this, false, 1);
        return boxLayout;
    }

    private void showOnMap() {
        navigator.show(new TrafficService(this, false, false, false));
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
        cachedHeader = null;
        cachedFooter = null;
    }

    private int strokeColor() {
        int abgr;
        if (currentMode.getSelection() != 0) {
            abgr = (projector.isDarkMode()) ? 545259648 : 276824192;
        } else {
            abgr = (projector.isDarkMode()) ? 402653439 : 268435711;
        }
        return abgr;
    }

    private int fillColor() {
        int abgr;
        if (currentMode.getSelection() == 0) {
            abgr = (projector.isDarkMode()) ? 1073742079 : 536871167;
        } else {
            abgr = (projector.isDarkMode()) ? 1082130560 : 545259648;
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
        if (currentMode == null || currentMode.getViewMode() == 0 || currentMode.getSelection() == -1) {
            eh = null;
        } else {
            eh = getListener(currentMode.getSelection());
        }
        return eh;
    }

    private void refreshPage() {
        clearPending();
        cachedPage = null;
        cachedContent = null;
        if (currentMode.getViewMode() == 3) {
            stop();
        } else if (currentMode.getViewMode() == 2) {
            showEntryPage();
        } else if (currentMode.getViewMode() == 1) {
            showMapView();
        }
    }

    private void logState() {
        StringBuffer stringParameter = new StringBuffer();
        stringParameter.append("|");
        stringParameter.append("s");
        stringParameter.append("=");
        switch (currentMode.getViewMode()) {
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
        if (currentMode.getSelection() != 0) {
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

    private void addHeaderLabel(Container component) {
        if (hasAcceptedTerms()) {
            this.warningLabel = this.addLabel(WARNING_TEXT, component, 4);
            this.warningLabel.setColors(-5636096, -5636096);
        }
    }

    /**
     * Marks the entry as shown on the map and reclusters when that changes its visibility.
     */
    private void saveEntryMode(TrafficService entry) {
        TrafficService selectedEntry = entry;
        if (selectedEntry != null) {
            boolean wasRouteEntry = isShownOnMap(selectedEntry);
            shownIds.put(selectedEntry.getId(), selectedEntry.getId());
            if (wasRouteEntry != isShownOnMap(selectedEntry)) {
                updateClusters(true);
            }
        }
    }

    private boolean selectByWidget(Widget cursor) {
        Long l = (Long) this.widgetMap.keyOf(cursor);
        if (l != null) {
            long id = l;
            int size = this.entries.size();
            for (int i = 0; i < size; ++i) {
                if (getListener(i).getId().longValue() == id) {
                    this.selectEntry(i);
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
        if (currentPage != null && currentPage instanceof ScrollList) {
            ixContact = ((ScrollList) currentPage).selectedIndex;
            Vector tabs = ((ScrollList) currentPage).getTabs();

            for (int ix = 0; ix < tabs.size(); ix++) {
                ListPane pane = (ListPane) ((Element) tabs.elementAt(ix)).content;
                savedSelections[ix] = pane.indexOf(pane.getFocused());
            }
        }
        savedTab = ixContact;
    }

    private void flyToPoi(boolean flag) {
        hasRoute = false;
        TrafficService selected = getSelectedEntry();
        if (isShownOnMap(selected)) {
            Info info = selected.info;
            if (info != null) {
                GeoPoint2 geoPoint = info.getPosition();
                if (geoPoint != null) {
                    hasRoute = true;
                    if (!flag) {
                        mapView.cancelPan();
                        projector.centerOn(geoPoint);
                    } else {
                        mapView.panTo(geoPoint, false);
                    }
                }
            }
        }
    }

    private static boolean isShownOnMap(TrafficService e) {
        return e != null
                && e.info.getPosition() != null
                && e.hasLocation()
                && (e.stopped || e.isPinned() || shownIds.containsKey(e.getId()));
    }

    public static int strokeColorOf(LocationHistoryScreen screen) {
        return screen.strokeColor();
    }

    private WrappedLabel addWarning(String s, Container parentContainer) {
        WrappedLabel wrappedLabel = new WrappedLabel(0, 0, Components.widthOf(parentContainer), 4, 0, this.viewFont, s, false, skin.highlightColor);
        wrappedLabel.setColors(-5636096, -65536);
        wrappedLabel.focusable = true;
        BoxLayout boxLayout = this.createRow();
        boxLayout.focusable = true;
        boxLayout.add(wrappedLabel);
        parentContainer.add(boxLayout);
        return wrappedLabel;
    }

    private static String describeEntry(TrafficService entry) {
        if (entry.hasLocation()) {
            if (!entry.isVisible()) {
                return " \u0001h";
            }
            if (entry.isFavorite()) {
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
        if (b || clusters == null || clusterZoom != projector.getZoom().level) {
            clusterZoom = projector.getZoom().level;
            this.clusters.setSize(0);
            this.sortedClusters.setSize(0);
            clusterSelection = -1;
            Point tempPoint = new Point();
            long halfWidth = skin.markerWidth((byte) 14) / 2;
            long threshold = halfWidth * halfWidth;
            int locationCount;
            if (currentMode != null) {
                locationCount = currentMode.getEntryCount();
            } else {
                locationCount = 0;
            }
            boolean selectionIsVisible = locationCount > 0 ? this.indexAt(projector.getCenter()) == currentMode.getSelection() : false;
            for (int i3 = 0; i3 < locationCount; ++i3) {
                TrafficService loopEntry = this.getListener(i3);
                updateRouteFlag(loopEntry);
                if (loopEntry.info.markerType != 0) {
                    loopEntry.info.setPosition(loopEntry.position);
                    GeoPoint2 loopPoint = loopEntry.info.getPosition();
                    if (loopPoint != null) {
                        boolean clustered = false;
                        projector.project(loopPoint, scratchPoint);
                        int clusterSize = this.clusters.size();
                        for (int ixCluster = 0; ixCluster < clusterSize; ++ixCluster) {
                            LongList clusterEntryIndexes = (LongList) this.clusters.elementAt(ixCluster);
                            TrafficService clusterEntry = this.getListener((int) clusterEntryIndexes.get(0));
                            GeoPoint2 clusterPoint = clusterEntry.info.getPosition();
                            projector.project(clusterPoint, tempPoint);
                            long dx = tempPoint.x - scratchPoint.x;
                            long dy = tempPoint.y - scratchPoint.y;
                            if (dx * dx + dy * dy <= threshold) {
                                clustered = true;
                                loopEntry.info.setPosition(clusterEntry.position);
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
                if (source.info.getPosition() == null) {
                    ++clusterCursor;
                    continue;
                }
                GeoPoint2 sourceLoci = source.info.getPosition();
                distances.setSize(0);
                int clusterSize = this.sortedClusters.size();
                for (int i = 0; i < clusterSize; ++i) {
                    distances.add(this.getListener((int) ((LongList) this.sortedClusters.elementAt(i)).get(0)).info.getPosition().distanceTo(sourceLoci));
                }
                LayoutBox.sortByKeys(this.sortedClusters, distances);
                break;
            }

            if (!hasRoute && !selectionIsVisible) {
                return;
            }
            flyToPoi(true);
        }
    }

    private WrappedLabel addInfoLabel(String value, Container component) {
        WrappedLabel wrappedLabel = new WrappedLabel(4, 0, Components.widthOf(component), TextMetrics.indentOf(this.viewFont), 0, this.viewFont, value, false, skin.highlightColor);
        wrappedLabel.focusable = true;
        wrappedLabel.setIndent(4);
        component.add(wrappedLabel);
        return wrappedLabel;
    }

    public static boolean followingOf(LocationHistoryScreen screen) {
        return screen.hasRoute;
    }

    public static LocationReporter reporterOf(LocationHistoryScreen screen) {
        return screen.reporter;
    }

    public static Dispatcher dispatcherOf(LocationHistoryScreen screen) {
        return screen.dispatcher;
    }

    public static Vector trackedEntriesOf(LocationHistoryScreen screen) {
        return screen.trackedEntries;
    }

    public static StatusPacket pageStateOf(LocationHistoryScreen screen) {
        return screen.currentPageState;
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
        navigator.getCurrent().invalidate();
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
    public final void stepBack() {
        TrafficService currentEntry = this.getSelectedEntry();
        if (currentEntry != null && !isShownOnMap(currentEntry)) {
            this.currentMode.setSelection(-1);
            this.selectNearest();
        } else {
            this.flyToPoi(false);
        }
        super.stepBack();
    }

    @Override
    public final void stop() {
        if (currentMode != null) {
            sortedIndexes = new Vector();
            for (int b = 0; b < currentMode.getEntryCount(); ++b) {
                sortedIndexes.addElement(new Integer(b));
            }
            LayoutBox.sortBy(sortedIndexes, sortOptions[0]);
            super.stop();
        }
    }

    public final void selectDefaultEntry() {
        if (currentMode != null && currentMode.getEntryCount() > 0) {
            if (this.reporter.showsOwnLocation()) {
                this.selectEntry(-1);
            } else {
                this.selectEntry(0);
            }
        }
    }

    @Override
    public final void showEntryPage() {
        if (currentMode.getViewMode() != 2) {
            savedMode = currentMode.getViewMode();
        }
        super.showEntryPage();
    }

    @Override
    public final void ensureTimerEvent() {
        TrafficService selectedTrackable = getSelectedEntry();
        currentPage = skin.createPage(false, true, LocationReporter.hasSoftkeyBar());
        currentPageContent = (Container) currentPage.getContent();

        if (selectedTrackable.stopped) {
            Container cont = currentPageContent;
            cont.insert(this.buildEntryRow(selectedTrackable, cont.getInnerWidth()), true);
            if (selectedTrackable.info.getPosition() != null) {
                this.addHeaderLabel(cont);
            }

            String addText = LocationReporter.getString(227);
            currentPageState.addLabel = new WrappedLabel(4, 0, Components.widthOf(cont), TextMetrics.indentOf(this.viewFont), 0, this.viewFont, addText, false, skin.highlightColor);
            currentPageState.addLabel.focusable = true;
            currentPageState.addLabel.setIndent(4);
            cont.add(currentPageState.addLabel);
            if (extraOptionEnabled) {
                String trackText = LocationReporter.getString(234);
                currentPageState.trackLabel = new WrappedLabel(4, 0, Components.widthOf(cont), TextMetrics.indentOf(this.viewFont), 0, this.viewFont, trackText, false, skin.highlightColor);
                currentPageState.trackLabel.focusable = true;
                currentPageState.trackLabel.setIndent(4);
                cont.add(currentPageState.trackLabel);
            }

            String token = selectedTrackable.getToken();
            if (!StringUtil.isEmpty(token)) {
                BoxLayout box_ = this.createRow();
                box_.focusable = true;
                String statusText = StringUtil.format(LocationReporter.getString(187), token);
                currentPageState.statusLabel = this.addInfoLabel(statusText, cont);
                currentPageState.statusLabel.setColors(-16621882, -16621882);
                currentPageState.codeLabel = this.addInfoLabel(LocationReporter.getString(188), cont);
                currentPageState.codeLabel.setColors(-16751053, -16751053);
                cont.remove(currentPageState.statusLabel);
                box_.add(currentPageState.statusLabel);
                cont.remove(currentPageState.codeLabel);
                box_.add(currentPageState.codeLabel);
                cont.add(box_);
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
            forwardLabel = this.addLabel(LocationReporter.getString(159), cont, 4);
        } else {
            Container cont = currentPageContent;
            cont.insert(this.buildEntryRow(selectedTrackable, cont.getInnerWidth()), true);
            if (selectedTrackable.hasLocation()) {
                super.addDetails(selectedTrackable.info, cont);
                Components.addSpacer(currentPageContent, 2);
                Components.addHeading(cont, LocationReporter.getString(236), TextStyles.separator(false));
                final SyncSession cmd = new SyncSession(false);
                this.visibleOption = this.addOption(cont, LocationReporter.getString(242), cmd, this.optionFonts);
                this.favoriteOption = this.addOption(cont, LocationReporter.getString(233), cmd, this.optionFonts);
                this.hiddenOption = this.addOption(cont, LocationReporter.getString(237), cmd, this.optionFonts);
                Components.addSpacer(currentPageContent, 2);
                if (selectedTrackable.isVisible()) {
                    if (!selectedTrackable.isFavorite()) {
                        this.visibleOption.select();
                    } else {
                        this.favoriteOption.select();
                    }
                } else {
                    this.hiddenOption.select();
                }
            }

            this.infoLabel = Components.addButton(cont, LocationReporter.getString(240), false, 4, skin.highlightColor);
        }
        this.backLabel = this.addLabel(LocationReporter.getString(156), currentPageContent, 4);
        this.currentPageContent.commit();
    }

    @Override
    public final int offsetX(MapItem currentPoint) {
        return currentPoint.getType() != 0 ? (1 - itemWidth(currentPoint)) : 0;
    }

    @Override
    public final Widget createExtraRow(Info n_, Container parentContainer, int number) {
        return !StringUtil.isEmpty(n_.getLastSeen()) && n_.isShared() ? addLabel(detailLinkText, parentContainer, number) : null;
    }

    public final TrafficService getListener(int index) {
        return this.entries != null ? (TrafficService) this.entries.elementAt(index) : null;
    }

    public final TrafficService findEntryById(long id) {
        int count = currentMode.getEntryCount();
        for (int i = 0; i < count; ++i) {
            TrafficService listener = getListener(i);
            if (id == listener.getId().longValue()) {
                return listener;
            }
        }
        return null;
    }

    public final TrafficService findEntryByName(String name) {
        int count = currentMode.getEntryCount();
        for (int i = 0; i < count; ++i) {
            TrafficService listener = getListener(i);
            if (name.equals(listener.getLabel())) {
                return listener;
            }
        }
        return null;
    }

    @Override
    public final void onAction(CommandSpec command, Object ref) {
        if (command.equals(SUBMIT_TEXT)) {
            this.messageSink.showMessage(LocationReporter.getString(229), 2);
            String text = this.nameField.getText();
            this.nameField.setText("");
            MapService.getInstance().submit(new ContactRequest(text, null, null, null, null, this.dispatcher, new RefreshCallback(this, false)));
            this.currentPageState.addLabel.focus();
        } else if (command.equals(SUBMIT_NUMBER)) {
            TrafficService current = this.getListener(0);
            String token = current.getToken();
            Long number = null;
            try {
                number = new Long(Long.parseLong(this.codeField.getText()));
            } catch (NumberFormatException ignored) {
            }
            this.codeField.setText("");
            if (number != null) {
                MapService.getInstance().submit(new ContactRequest(null, token, number, null, null, this.dispatcher, new ChangeListener(this, current)));
            } else {
                this.messageSink.showMessage(LocationReporter.getString(152), 0);
            }
            this.currentPageState.codeLabel.focus();
        } else if (command.equals(MenuCommands.OPEN) && this.getFocused(this.currentPage) == this.currentPageState.showOnMapLabel) {
            this.showOnMap();
        }
    }

    public final void addListener(EntryRecord rec) {
        this.recordsById.put(rec.id, rec);
        this.records.addElement(rec);
    }

    @Override
    public final void setPage(Page page) {
        detailPane.setMeasurables((Measurable[]) null);
        currentMode = page;
        this.updateClusters(true);
        if (page != null) {
            mapView.setListener(this);
            this.applyViewMode(page.getViewMode());
            this.refresh();
            this.computeLeftX();
            detailPane.setMeasurables(((App) page).getMeasurables());
        }
    }

    @Override
    public final void onSelect(GeoPoint2 pt, Long first, boolean added) {
        if (currentMode != null) {
            TrafficService candidate = this.getListener(0);
            if (pt != null) {
                candidate.position = pt;
                candidate.info.setPosition(pt);
                candidate.setTimestamp(System.currentTimeMillis());
                if (first == null) {
                    candidate.setExpiry((long) -1);
                }
            }

            if (first != null) {
                candidate.setExpiry(first.longValue());
            }

            candidate.update();
            this.updateClusters(true);
            this.selectNearest();
            if (pt != null) {
                this.hasRoute = true;
            }

            if (this.hasState()) {
                this.clearPending();
                if (currentMode.getViewMode() == 3) {
                    this.stop();
                }
            }
        }
    }

    public final void setData(App data, boolean clearFlag) {
        if (data.isExpired()) {
            Session.reset();
        } else {
            this.data = data;
            changed = true;
            if (active) {
                long extractedId = -1;
                this.saveScrollState(0);
                pendingFocusId = -1;
                if (currentMode != null) {
                    TrafficService candidate = this.getSelectedEntry();
                    if (candidate != null) {
                        extractedId = candidate.getId();
                    }

                    if (currentMode.getViewMode() == 3) {
                        Widget cursor = this.getFocused(this.currentPage);
                        Long focusedId = (Long) this.widgetMap.keyOf(cursor);
                        if (focusedId != null) {
                            pendingFocusId = focusedId;
                            extractedId = focusedId;
                        }
                        clearFlag = false;
                    }

                    data.viewMode = currentMode.getViewMode();
                } else {
                    data.viewMode = 3;
                }

                Hashtable previousEntries = new Hashtable();
                if (currentMode != null) {
                    for (int i = 0; i < currentMode.getEntryCount(); ++i) {
                        previousEntries.put(this.getListener(i).getId(), this.getListener(i));
                    }
                }

                LongList unsynchronizedIds = new LongList();
                trackedEntries = new Vector();
                this.entries = new Vector(data.size());
                int count = data.size();
                int i = 0;
                while (i < count) {
                    Info item = (Info) data.get(i);
                    TrafficService newSetupEntry = new TrafficService(i == 0, item);
                    this.entries.addElement(newSetupEntry);

                    if (newSetupEntry.stopped && !this.reporter.showsOwnLocation()) {
                        this.tracker.track(newSetupEntry);
                    }

                    if (currentMode == null && newSetupEntry.stopped && extractedId == -1) {
                        data.setSelection(i);
                        pendingFocusId = newSetupEntry.getId();
                    } else if (extractedId == newSetupEntry.getId().longValue()) {
                        data.setSelection(i);
                    }

                    if (newSetupEntry.isTracked()) {
                        trackedEntries.addElement(newSetupEntry);
                    }

                    TrafficService mergeCandidate = (TrafficService) previousEntries.get(newSetupEntry.getId());
                    if (mergeCandidate != null) {
                        if (newSetupEntry.getSignature().equals(mergeCandidate.getSignature())) {
                            EntryRecord record = (EntryRecord) this.recordsById.get(newSetupEntry.getId());
                            if (record != null) {
                                record.seen = true;
                            }
                        } else {
                            unsynchronizedIds.add(newSetupEntry.getId());
                        }
                    } else {
                        EntryRecord record = (EntryRecord) this.recordsById.get(newSetupEntry.getId());
                        if (record != null) {
                            record.seen = true;
                        } else {
                            unsynchronizedIds.add(newSetupEntry.getId());
                        }
                    }

                    i++;
                    this.updateRouteFlag(newSetupEntry);
                }

                for (int j = 0; j < this.records.size(); j++) {
                    EntryRecord record = (EntryRecord) this.records.elementAt(j);
                    if (!record.seen) {
                        this.recordsById.remove(record.id);
                        this.records.removeElementAt(j);
                        j--;
                    }
                    record.seen = false;
                }

                if (!unsynchronizedIds.isEmpty()) {
                    MapService.getInstance().submit(new StatusPacket(unsynchronizedIds, this, this.dispatcher));
                }

                boolean focusFirstEntry = clearFlag && (this.hasRoute || currentMode == null);
                this.applyData(data);
                if (focusFirstEntry) {
                    if (data.selection < 0) {
                        if (data.size() > 0) {
                            this.selectEntry(0);
                        }
                    } else {
                        this.selectEntry(data.selection);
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
        if (currentMode != null) {
            TrafficService selection = this.getListener(0);
            this.tracker.reset();
            selection.update();
            if (this.hasState()) {
                this.clearPending();
                if (currentMode.getViewMode() == 3) {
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
    public final boolean setRoute(OutlineBox newRoute, Container parentContainer) {
        if (newRoute != null && parentContainer != null && currentMode.getViewMode() == 3) {
            this.restoreScrollState((ScrollList) newRoute);
        }
        return super.setRoute(newRoute, parentContainer);
    }

    @Override
    public final boolean handleCommand(HandlerEvent p_2) {
        boolean handled;
        if (p_2.code == 21) {
            showOnMap();
            handled = true;
        } else if (p_2.code == 22) {
            previousScreen.open(null);
            handled = true;
        } else {
            if (currentMode.getViewMode() != 3 || !handleListKey(p_2, this.currentPageContent)) {
                this.messageSink.clearMessage("");
                if (p_2.getChar() == '#') {
                    if (currentMode.getViewMode() == 3) {
                        this.selectByWidget(this.getFocused(this.currentPage));
                        this.saveEntryMode(this.getSelectedEntry());
                        this.flyToPoi(false);
                        logMv();
                        this.stepBack();
                        this.refresh();
                        return true;
                    }
                    if (currentMode.getViewMode() == 2) {
                        this.saveEntryMode(this.getSelectedEntry());
                        this.flyToPoi(false);
                        logFmv();
                        this.stepBack();
                        this.refresh();
                        return true;
                    }
                    logLv();
                    this.stop();
                    int selection = currentMode.getSelection();
                    if (selection != -1) {
                        TrafficService entry = this.getListener(selection);
                        Widget widget = (Widget) this.widgetMap.widgetFor(entry.getId());
                        this.currentPageContent.focus(widget);
                        this.currentPageContent.layout();
                    }
                } else {
                    Info info = (Info) this.getSelectedInfo();
                    boolean currentIsSaved;
                    if (currentMode != null && info != null) {
                        if (p_2.code == 8 && currentMode.getViewMode() == 2) {
                            this.stepBack();
                            this.refresh();
                            currentIsSaved = true;
                        } else if (p_2.code == 7 && currentMode.getViewMode() == 1) {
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
                        int r = this.currentMode.getSelection();
                        final byte mode1 = currentMode.getViewMode();
                        final char c = p_2.getChar();
                        boolean moved;
                        if (mode1 != 3) {
                            if (c != previousKey && c != nextKey) {
                                moved = false;
                            } else {
                                Log2.log((short) 61, "a", c != previousKey ? "nf" : "pf");
                                if (mode1 == 0 && r != -1) {
                                    this.selectEntry(r);
                                    moved = true;
                                    this.flyToPoi(true);
                                } else if (currentMode.getEntryCount() > 1) {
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
                                        if (c != previousKey) {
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
                                            this.selectEntry(candidateIndex);
                                            this.flyToPoi(true);
                                            if (currentMode.getViewMode() == 2) {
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
                            if (p_2.code == 12 && hasMenu()) {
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
    public final int offsetY(MapItem currentPoint) {
        return currentPoint.getType() != 0 ? (this.itemHeight(currentPoint) / 4) : 0;
    }

    /**
     * Draws the accuracy area around the selected entry.
     */
    @Override
    public final void paintAccuracy(Element context) {
        if (!DeviceCaps.supportsOverlays() && this.isActiveEntryModified()) {
            TrafficService candidate = this.getSelectedEntry();
            int accuracy = (int) (candidate.getAccuracy() * 2);
            if (accuracy > 0) {
                ZoomLevel zoom = projector.getZoom();
                Point point = projector.toScreen(candidate.info.getPosition());
                int width = zoom.toPixels(accuracy);
                int height = zoom.toPixels(accuracy);
                point.x -= width / 2;
                point.y -= height / 2;
                App.fillOval(context, point, width, height, this.fillColor(), this.strokeColor());
            }
        }
    }

    @Override
    public final void onRemoved(boolean paramBoolean) {
        if (currentMode != null) {
            TrafficService activeEntry = this.getListener(0);
            this.tracker.reset();
            activeEntry.update();
            if (this.hasState()) {
                this.clearPending();
                if (currentMode.getViewMode() == 3) {
                    this.stop();
                }
            }
        }
    }

    @Override
    public final String getHint() {
        String str;
        if (LocationReporter.isRestricted() || currentMode == null || this.isDetailOpen()) {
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
    public final void paintSelection(Element graphics) {
        Info info = (Info) this.currentMode.getSelectedItem();
        if (info != null) {
            GeoPoint2 point = info.getPosition();
            if (this.currentMode.getViewMode() == 1 && point != null) {
                this.drawInfo(graphics, info);
            }
        }
    }

    @Override
    public final void buildList() {
        widgetMap = new TrafficService(false, false);
        int contentHeight = skin.contentHeight(false);
        int j = LocationReporter.hasSoftkeyBar()
                ? (contentHeight - skin.softkeyHeight())
                : (contentHeight);
        ScrollList select = new ScrollList(App.originX, App.originY, skin.screenWidth(),
                j, this.tabFont, false);
        Container focus2 = App.createContent((OutlineBox) select);
        Components.addSpacer(focus2, 1);
        if (App.showsTabLabels()) {
            this.forwardLabel = this.addLabel(new StringBuffer().append(LocationReporter.getString(512)).append(" ").append('\u00bb').toString(), focus2, 4);
        }

        Container v = App.createContent((OutlineBox) select);
        if (App.showsTabLabels()) {
            this.backLabel = this.addLabel(new StringBuffer().append("\u00ab ").append(LocationReporter.getString(512)).toString(), v, 4);
        }

        BoxLayout r = new BoxLayout(true, 4);
        this.addHeader(this.titleFont, LocationReporter.getString(173), r, v.getInnerWidth());
        v.add(r);
        SyncSession cmdSortByDistance = new SyncSession(false);

        this.currentPageState.autoOption = this.addOption(v, LocationReporter.getString(218), cmdSortByDistance, this.sortFonts);
        this.currentPageState.historyOption = this.addOption(v, LocationReporter.getString(180), cmdSortByDistance, this.sortFonts);
        this.currentPageState.manualOption = this.addOption(v, LocationReporter.getString(142), cmdSortByDistance, this.sortFonts);

        Components.addSpacer(v, 4);

        this.currentPageState.helpOption = Components.addButton(v, LocationReporter.getString(221), false, 4, skin.highlightColor);
        switch (this.reporter.trackingMode) {
            case 0:
                this.currentPageState.autoOption.select();
                this.currentPageState.autoOption.focus();
                break;
            case 1:
                this.currentPageState.historyOption.select();
                this.currentPageState.historyOption.focus();
                break;
            default:
                this.currentPageState.manualOption.select();
                this.currentPageState.manualOption.focus();
                break;
        }

        Element[] array = new Element[]{new Element(focus2, LocationReporter.getString(230), this.tabFont), new Element(v, LocationReporter.getString(206), this.tabFont)};
        Vector vector = new Vector();
        for (int i = 0; i < 2; ++i) {
            vector.addElement(array[i]);
        }
        select.setTabs(vector);
        this.currentPage = select;
        this.currentPageContent = focus2;
        String newTagText = null;
        switch (this.reporter.trackingMode) {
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
            this.currentPageState.modeWarning = this.addWarning(newTagText, this.currentPageContent);
        }

        this.currentPageState.trackedLabel = null;
        if (trackedEntries.size() != 1) {
            if (trackedEntries.size() > 1) {
                String trackOnMap = StringUtil.format(LocationReporter.getString(190), "" + trackedEntries.size());
                this.currentPageState.trackedLabel = this.addWarning(trackOnMap, this.currentPageContent);
            }
        } else {
            this.currentPageState.trackedLabel = this.addWarning(LocationReporter.getString(194), this.currentPageContent);
        }

        this.addHeaderLabel(this.currentPageContent);

        for (int i_13 = 0; i_13 < currentMode.getEntryCount(); i_13++) {
            TrafficService candidate = this.getListener(((Integer) sortedIndexes.elementAt(i_13)).intValue());
            if (!candidate.hasLocation() && !candidate.isBlocked()) {
                continue;
            }

            Container row = currentPageContent;
            Font2[] rowPaints = candidate.hasLocation()
                    ? activeFonts : inactiveFonts;
            StringBuffer details = new StringBuffer();
            details.append(candidate.info.getName());

            String description = describeEntry(candidate);
            if (description != null) {
                details.append(description);
            }

            details.append("\n");

            if (candidate.hasLocation()) {
                String infoText = candidate.getDescription(false);
                if (!StringUtil.isEmpty(infoText)) {
                    details.append(infoText);
                }

                String addressText = candidate.getAddress();
                if (!StringUtil.isEmpty(addressText)) {
                    if (!StringUtil.isEmpty(infoText)) {
                        details.append("\n");
                    }
                    details.append(addressText);
                }
            } else if (candidate.isBlocked()) {
                details.append(LocationReporter.getString(166));
            }

            String entryLabel = details.toString();
            String subText = formatElapsed(candidate.getAge(), candidate.stopped);
            Widget temp = new RouteEntryWidget(this, 0, 0, Components.widthOf(row), 4, 0, this.viewFont, entryLabel, false, App.getInstance().outlineColor, 0, 0, rowPaints, null, candidate, subText);
            temp.focusable = true;
            row.add(temp);
            this.widgetMap.put(candidate.getId(), temp, false);
        }

        this.currentPageState.showOnMapLabel = this.addLabel(LocationReporter.getString(232), this.currentPageContent, 4);
        this.restoreScrollState((ScrollList) this.currentPage);
    }

    @Override
    public final void paintMarkers(Element graphics) {
        if (currentMode == null) {
            return;
        }

        this.updateClusters(false);
        if (this.clusterSelection != this.currentMode.getSelection()) {
            this.clusterSelection = this.currentMode.getSelection();
            LongList offsets = new LongList();
            int count = this.clusters.size();
            for (int ix = 0; ix < count; ix++) {
                GeoPoint2 p = this.getListener((int) ((LongList) this.clusters.elementAt(ix)).get(0)).info.getPosition();
                projector.project(p, scratchPoint);
                offsets.add(scratchPoint.y);
            }

            // Draw in screen order, with the selected cluster last so it is on top.
            LayoutBox.sortByKeys(this.clusters, offsets);
            count = this.clusters.size();
            for (int ix = 0; ix < count; ix++) {
                LongList cluster = (LongList) this.clusters.elementAt(ix);
                if (cluster.contains((long) currentMode.getSelection())) {
                    this.clusters.removeElementAt(ix);
                    this.clusters.addElement(cluster);
                    break;
                }
            }
        }

        int width = skin.markerWidth((byte) 14);
        int height = skin.markerHeight((byte) 14);
        int size = clusters.size();
        for (int i = 0; i < size; i++) {
            LongList cluster = (LongList) clusters.elementAt(i);
            GeoPoint2 ll_5 = this.getListener((int) cluster.get(0)).info.getPosition();

            projector.project(ll_5, scratchPoint);
            scratchPoint.x -= width / 2;
            scratchPoint.y -= height;

            if (!TextLayout.intersects(graphics, scratchPoint.x, scratchPoint.y, width, height)) {
                continue;
            }

            TrafficService currentEntry;
            if (cluster.size != 1) {
                int firstIndex = (int) cluster.get(0);
                int ix = currentMode.getSelection();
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
                    if (!currentEntry.isFlagged()) {
                        icon = currentEntry.isHighlighted() ? 60738 : 60736;
                    } else {
                        icon = 60741;
                    }
                } else {
                    icon = currentEntry.isFlagged() ? 60742 : 60737;
                }
            } else {
                if (!currentEntry.isActive()) {
                    icon = currentEntry.isFlagged() ? 60744 : 60740;
                } else {
                    icon = currentEntry.isFlagged() ? 60743 : 60739;
                }
            }

            skin.drawGlyph((char) icon, graphics, scratchPoint.x, scratchPoint.y);

            int indentIconX = scratchPoint.x + EntryRecord.iconOffsetX;
            int indentIconY = scratchPoint.y + EntryRecord.iconOffsetY;

            EntryRecord entry = (EntryRecord) this.recordsById.get(currentEntry.getId());

            if (currentEntry.hasLocation() && entry != null) {
                graphics.drawImage(entry.icon, indentIconX, indentIconY);
            } else {
                skin.drawDefaultIcon(currentEntry.hasLocation(), 0, graphics, indentIconX, indentIconY);
            }
        }
    }

    public final TrafficService getOwnEntry() {
        TrafficService selectedEntry = this.getListener(0);
        return selectedEntry;
    }

    @Override
    public final void restoreFocus() {
        int activeEntry = currentMode.getSelection();
        if (currentMode.getViewMode() == 3 && activeEntry != -1 && pendingFocusId != -1) {
            Widget entry = (Widget) this.widgetMap.widgetFor(new Long(pendingFocusId));
            if (entry != null) {
                currentPageContent.focus(entry);
                currentPageContent.layout();
            }
            pendingFocusId = -1;
        }
    }

    @Override
    public final void goBack() {
        if (currentMode.getViewMode() == 2) {
            this.applyViewMode(this.savedMode);
        } else {
            this.stepBack();
            this.refresh();
        }
    }

    @Override
    public final void activate() {
        Widget cursor = this.getFocused(currentPage);
        if (cursor == currentPageState.addLabel) {
            this.nameField.open();
        } else if (cursor == currentPageState.trackLabel) {
            this.navigator.showTrack(new TrafficService(this, false));
        } else if (cursor == currentPageState.statusLabel) {
            this.navigator.showStatus(new TrafficService(this, false, false));
        } else if (cursor == currentPageState.codeLabel) {
            this.codeField.open();
        } else if (cursor == currentPageState.showOnMapLabel) {
            this.showOnMap();
        } else if (cursor == this.forwardLabel) {
            logPv();
            this.stop();
            ((ScrollList) this.currentPage).setTab(1);
        } else if (cursor == this.backLabel) {
            logLv();
            this.stop();
            ((ScrollList) this.currentPage).setTab(0);
        } else if (cursor == this.warningLabel) {
            if (currentMode.getViewMode() != 2) {
                logMv();
            } else {
                logFmv();
            }
            this.saveEntryMode(this.getSelectedEntry());
            this.stepBack();
            this.refresh();
        } else if (cursor == this.currentPageState.modeWarning) {
            logPv();
            ((ScrollList) this.currentPage).setTab(1);
        } else if (cursor == this.currentPageState.trackedLabel) {
            this.navigator.showList(this.trackedEntries, new TrafficService(this, false, false, false, false, false));
        } else if (this.currentPageState.autoOption != null && cursor == this.currentPageState.autoOption) {
            if (!this.reporter.isAutoEnabled()) {
                this.reporter.setAutoEnabled(true);
                this.messageSink.showMessage(LocationReporter.getString(177), 2);
            }
        } else if (cursor == this.currentPageState.manualOption) {
            if (!this.reporter.isManualEnabled()) {
                this.reporter.setManualEnabled(true);
                this.messageSink.showMessage(LocationReporter.getString(177), 2);
            }
        } else if (cursor == this.currentPageState.historyOption) {
            this.currentMode.setViewMode((byte) 0);
            this.navigator.showTyped(new TrafficService(this), new TrafficService(this, false, false, false, false, false, false), "typed Location history");
        } else if (cursor == this.currentPageState.helpOption) {
            Session.reset();
        } else if (this.visibleOption != null && cursor == this.visibleOption) {
            TrafficService selectedEntry = this.getSelectedEntry();
            LongList addIds = new LongList();
            addIds.add(selectedEntry.getId());
            this.sendSync(selectedEntry, addIds, null);
            selectedEntry.setFavorite(false);
            this.refreshPage();
            this.visibleOption.select();
            this.visibleOption.focus();
        } else if (this.favoriteOption != null && cursor == this.favoriteOption) {
            TrafficService selectedEntry = this.getSelectedEntry();
            LongList removeIds = new LongList();
            removeIds.add(selectedEntry.getId());
            this.sendSync(selectedEntry, null, removeIds);
            selectedEntry.setFavorite(true);
            this.refreshPage();
            this.favoriteOption.select();
            this.favoriteOption.focus();
        } else if (this.hiddenOption != null && cursor == this.hiddenOption) {
            TrafficService selectedEntry = this.getSelectedEntry();
            LongList uncachedEntry = new LongList();
            uncachedEntry.add(selectedEntry.getId());
            this.messageSink.showMessage(LocationReporter.getString(177), 2);
            MapService.getInstance().submit(new SyncRequest(null, uncachedEntry, this.dispatcher, new ChangeListener(this)));
            selectedEntry.setVisible(false);
            this.refreshPage();
            this.hiddenOption.select();
            this.hiddenOption.focus();
        } else if (this.infoLabel != null && cursor == this.infoLabel) {
            TrafficService selectedTrackable = this.getSelectedEntry();
            String title = StringUtil.format(LocationReporter.getString(211), selectedTrackable.info.getName());
            String message = LocationReporter.getString(210);
            this.navigator.confirm(title, message, null, null, new TrafficService(this, selectedTrackable));
        } else if (!this.selectByWidget(cursor)) {
            if (!this.listState.equals(this.currentState())) {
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
            this.flewToEntry = true;
        }
    }

    @Override
    public final void selectNearest() {
        int nearest = indexAt(projector.getCenter());
        if (nearest != -1) {
            if (!isShownOnMap(this.getListener(nearest))) {
                currentMode.setViewMode((byte) 0);
            } else {
                currentMode.setSelection(nearest);
            }
        } else {
            currentMode.setViewMode((byte) 0);
        }
        this.refresh();
    }

    @Override
    public final void refresh() {
        super.refresh();
        if (this.currentMode != null && DeviceCaps.supportsOverlays()) {
            this.updateClusters(false);
            if (this.isActiveEntryModified()) {
                TrafficService selected = this.getSelectedEntry();
                this.detailPane.setGestureHandler((GestureHandler) null);
                int accuracy = (int) (selected.getAccuracy() * 2);
                if (accuracy > 0) {
                    this.detailPane.setMeasurables(new Measurable[]{new ItemMetrics(this, accuracy, selected)});
                } else {
                    this.detailPane.setMeasurables((Measurable[]) null);
                }
            } else {
                this.detailPane.setGestureHandler(this.gestureHandler);
                this.detailPane.setMeasurables((Measurable[]) null);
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
        TrafficService selectedEntry = this.getListener(this.currentMode.getSelection());
        ScrollBar scrollBar = new ScrollBar(App.originX, App.originY, skin.screenWidth(), skin.screenHeight(), false);
        Container container2 = App.createContent(scrollBar);
        scrollBar.setContent(container2);
        BoxLayout boxLayout = new BoxLayout(true, 4);
        String tmpName = selectedEntry.info.getName();
        String tagSuffix = describeEntry(selectedEntry);
        String entryName = tagSuffix != null ? new StringBuffer().append(tmpName).append(tagSuffix).toString() : tmpName;
        WrappedText wrappedLabel = createText(container2.getInnerWidth(), entryName, new Outline(this.boldFont, App.getInstance().outlineColor));
        wrappedLabel.setPadding(2);
        wrappedLabel.setMultiline(true);
        wrappedLabel.setAlignment(1);
        boxLayout.add(wrappedLabel);
        String lastUpdatedDiff = formatElapsed(selectedEntry.getAge(), selectedEntry.stopped);
        if (lastUpdatedDiff != null) {
            WrappedText wrappedText = createText(container2.getInnerWidth(), lastUpdatedDiff, this.timeFont);
            wrappedText.setMultiline(true);
            wrappedText.setAlignment(1);
            boxLayout.add(wrappedText);
        }
        container2.add(boxLayout);
        int cumulativeHeight = Math.max(0, boxLayout.extent);
        String detailsValue = selectedEntry.info.getDetails();
        if (!StringUtil.isEmpty(detailsValue)) {
            cumulativeHeight = this.addParagraph(container2, detailsValue, cumulativeHeight);
        }

        String addressValue = selectedEntry.getAddress();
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
        int labelHeight = scrollBar.extent - scrollBar.getViewportHeight();
        if ((cumulativeHeight += labelHeight + 4) < scrollBar.extent) {
            scrollBar.setHeight(cumulativeHeight);
        }

        container2.pack();
        scrollBar.update();
        if (scrollBar.posY > skin.screenHeight() - skin.markerHeight((byte) 14) + EntryRecord.iconOffsetY) {
            scrollBar.setAnchor(1);
        }

        return scrollBar;
    }

    @Override
    public final void hide() {
        super.hide();
        this.active = false;
        this.detailPane.setGestureHandler(this.gestureHandler);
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
        this.detailPane.setGestureHandler(this.gestureHandler);
        this.hasRoute = false;
    }
}
