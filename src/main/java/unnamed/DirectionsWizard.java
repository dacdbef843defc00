package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public final class DirectionsWizard extends FormBase implements ActionHandler {
    private static final String startTitleKey = LocationReporter.getString(278);
    private static final String startLabelText = LocationReporter.getString(34);
    private static final String endLabelText = LocationReporter.getString(32);
    private static final String timeFooterKey = LocationReporter.getString(43);
    private static final String dateFooterKey = LocationReporter.getString(50);
    private static final String timeFooterTitleKey = LocationReporter.getString(518);
    private static final String cancelKey = LocationReporter.getString(520);
    private static final String intervalKey = LocationReporter.getString(10);
    private static final String beforeLabelKey = LocationReporter.getString(54);
    private static final String afterLabelKey = LocationReporter.getString(55);
    private static final String arrivalLabelKey = LocationReporter.getString(290);
    private static final String timeFormatKey = LocationReporter.getString(519);
    public static final String startIconKey = LocationReporter.getString(369);
    public static final String endIconKey = LocationReporter.getString(368);
    private static final String startPrefixKey = LocationReporter.getString(371);
    private static final String routeTitleKey = LocationReporter.getString(52);
    private static final String backKey = LocationReporter.getString(88);
    private static final String leaveLabelKey = LocationReporter.getString(477);
    private static final String shortestTextKey = LocationReporter.getString(266);
    private static final String wheelchairKey = LocationReporter.getString(574);
    private static final String leaveNowKey = LocationReporter.getString(446);
    private static final String walkOptionKey = LocationReporter.getString(78);
    private static final String transitOptionKey = LocationReporter.getString(531);
    private static final String bikeOptionKey = LocationReporter.getString(581);
    private static final String startRowKey = LocationReporter.getString(481);
    private static final String endRowKey = LocationReporter.getString(92);
    private static final String tabKey = LocationReporter.getString(94);
    private static final String tabLabelKey = new StringBuffer().append(LocationReporter.getString(94)).append(" ").append(LocationReporter.getString(3)).toString();
    private static final String tabTitleKey = LocationReporter.getString(386);
    private static final String tabSubtitleKey = LocationReporter.getString(385);
    private static final String tabIconOneKey = LocationReporter.getString(457);
    private static final String tabIconTwoKey = LocationReporter.getString(455);
    private static final String dateTimeKey = LocationReporter.getString(57);
    private static final String nowKey = LocationReporter.getString(9);
    private static final String scheduleKey = LocationReporter.getString(289);
    private static final String suffixKey = LocationReporter.getString(26);
    private static final String errorKey = LocationReporter.getString(334);
    private static final String noRouteKey = LocationReporter.getString(341);
    private static final String tooFarKey = LocationReporter.getString(342);
    private static final String separatorKey = LocationReporter.getString(512);
    public static final String routeHintKey = LocationReporter.getString(447);
    public static final String routeHintTwoKey = LocationReporter.getString(445);
    private static final TextRenderer textStyleLight = TextStyles.createStyleWithBorder(false);
    private static final TextRenderer textStyleDark = TextStyles.createPlainStyle();
    private static final TextRenderer textStyleMuted = TextStyles.createGrayStyle(false);
    private GeoPoint2 savedCursor;
    private long nextTickTime;
    private DateEditor pageState;
    private WrappedLabel timeInputRow;
    private TextCommandItem dateRowMarker;
    private WrappedText dateLabelRow;
    private WrappedText timeLabelRow;
    private Date selectedDate;
    private int dateStepIndex;
    private Node pendingItem;
    private int selectedTab;
    private int walkTabIndex;
    private int transitTabIndex;
    private int bikeTabIndex;
    private ScrollPanel timeScreen;
    private OutlineBox timeScreenLayer;
    public int phase;
    private Widget tabSelector;
    private TextCommandItem startMarker;
    private TextCommandItem endMarker;
    private TextCommandItem routeMarker;
    public boolean endPointKnown;
    public int pointerX;
    public int pointerY;
    private boolean routeShown;
    public boolean timeNow;
    public int mode;
    private final MapService resources;
    private final LocationReporter options;
    private LocationReporter menuHandler;
    private int flags;
    private boolean toggled;
    private SyncSession timeTable;
    private DateEditor timePicker;
    private SyncSession datePicker;

    public DirectionsWizard(final MapController2 mapController2, final MapService resources, final LocationReporter options, final GameCanvas gameCanvas, final LocationReporter menuHandler, final CommandMenu commandMenu, final int flags2) {
        super(mapController2, gameCanvas, DirectionsWizard.tabKey, DirectionsWizard.tabLabelKey, DirectionsWizard.tabTitleKey, DirectionsWizard.tabSubtitleKey, "locationMemory", commandMenu);
        this.routeShown = false;
        this.timeNow = true;
        this.mode = -1;
        this.resources = resources;
        this.options = options;
        this.menuHandler = menuHandler;
        this.flags = flags2;
        this.toggled = false;
        this.timeTable = new SyncSession(false);
        final LocationReporter reporter = LocationReporter.getInstance();
        final NetworkRequest fallback = reporter.fallbackProvider;
        this.timePicker = LocationReporter.getSecondary(reporter).createDateEditor(this, DirectionsWizard.startTitleKey, ColorsKeys.SELECT, ColorsKeys.BACK);
        this.datePicker = LocationReporter.getInstance().getChild().createTextField(this, "", ColorsKeys.SELECT, ColorsKeys.BACK);
        this.datePicker.setConstraints(4);
        this.resetState();
    }

    private ScrollList tabList() {
        return (ScrollList) this.painter;
    }

    private void focusEnd() {
        this.root.selectChild(this.endMarker);
    }

    private void focusStart() {
        this.root.selectChild(this.startMarker);
    }

    private int dispatchEvent(final Object o) {
        this.routeShown = false;
        this.menuHandler.setStatus(null);
        switch (this.mode) {
            case 0: {
                int result;
                if (o instanceof KeyEvent2) {
                    // key code 20 swaps start and end points
                    if (((KeyEvent2) o).code == 20) {
                        final Waypoint swapped = this.pageState.startCursor;
                        this.pageState.startCursor = this.pageState.endCursor;
                        this.pageState.endCursor = swapped;
                        this.rebuildLayout();
                        return 3;
                    }
                    result = this.painter.handleKey((KeyEvent2) o);
                } else {
                    result = this.painter.dispatchPointer((PointerEvent) o);
                }
                switch (result) {
                    case -3: {
                        final String s = DetailScreen.textOf(this.root);
                        final Widget focused = this.root.getRootTarget();
                        int choice = 4;
                        if (focused != this.startMarker) {
                            if (focused != this.endMarker) {
                                if (focused != this.routeMarker) {
                                    if (!StringUtil.isEmpty(s)) {
                                        if (s.indexOf(DirectionsWizard.separatorKey) == -1) {
                                            choice = 3;
                                        }
                                    } else {
                                        choice = 3;
                                    }
                                } else {
                                    choice = 2;
                                }
                            } else {
                                choice = 1;
                            }
                        } else {
                            choice = 0;
                        }
                        switch (choice) {
                            case 0: {
                                logEvent("s");
                                this.setMode(7);
                                return 3;
                            }
                            case 1: {
                                logEvent("e");
                                this.setMode(8);
                                return 3;
                            }
                            case 2: {
                                logEvent("t");
                                this.setMode(9);
                                return 3;
                            }
                            case 3: {
                                int missing = 0;
                                if (this.hasStartPoint()) {
                                    if (this.hasEndPoint()) {
                                        if (this.tabSelector != null) {
                                            this.root.selectChild(this.tabSelector);
                                        }
                                        missing = 3;
                                    } else {
                                        this.focusEnd();
                                        missing = 1;
                                    }
                                } else {
                                    this.focusStart();
                                }
                                switch (missing) {
                                    case 0:
                                    case 1: {
                                        this.routeShown = true;
                                        this.menuHandler.setStatus((missing != 0) ? DirectionsWizard.endIconKey : DirectionsWizard.startIconKey);
                                        return 3;
                                    }
                                    default: {
                                        this.canAccept(this.getStartPoint());
                                        this.canAccept(this.getEndPoint());
                                        return 1;
                                    }
                                }
                            }
                            case 4: {
                                this.setSelectedTab(this.mapTab((this.getTabFlag(this.selectedTab) + 1) % this.tabList().copyItems().size()));
                                return 3;
                            }
                            default: {
                                return 3;
                            }
                        }
                    }
                    default: {
                        this.setSelectedTab(this.mapTab(this.tabList().selectedIndex));
                        return 3;
                    }
                }
            }
            case 1:
            case 2: {
                if (o instanceof KeyEvent2 && ((KeyEvent2) o).code != 7) {
                    return 5;
                }
                this.setPoint(Waypoint.fromCoordinates(this.resources.currentMapPoint()));
                this.setMode((this.mode == 1) ? 3 : 4);
                return 3;
            }
            case 5:
            case 6: {
                final int browserResult = (o instanceof KeyEvent2) ? Browser.getInstance().handleKey((KeyEvent2) o) : Browser.getInstance().handlePointer((PointerEvent) o);
                switch (browserResult) {
                    case 1: {
                        this.pendingItem = Node.getInstance().getSelected();
                        Node.getInstance().index = 0;
                        if (this.pendingItem instanceof Codec) {
                            this.setPoint(Waypoint.fromPlace((Codec) this.pendingItem));
                        }
                        Browser.getInstance().close();
                        this.setMode(0);
                        return 3;
                    }
                    case 2: {
                        return this.advance();
                    }
                    default: {
                        return 3;
                    }
                }
            }
            case 7:
            case 8:
            case 9: {
                switch ((o instanceof KeyEvent2) ? this.timeScreenLayer.handleKey((KeyEvent2) o) : this.timeScreenLayer.dispatchPointer((PointerEvent) o)) {
                    case -4:
                        if (this.mode != 8 && this.mode != 7) {
                            break;
                        }
                        this.setPhase(2);
                        return 4;
                    case -3:
                        break;
                    default:
                        return 4;
                }
                int action;
                if (this.mode != 9) {
                    if (this.findIndex(this.timeScreen) < 0) {
                        if (!this.matchesName(this.timeScreen)) {
                            if (!DirectionsWizard.leaveNowKey.equals(DetailScreen.textOf(this.timeScreen))) {
                                if (!DirectionsWizard.wheelchairKey.equals(DetailScreen.textOf(this.timeScreen))) {
                                    action = 4;
                                } else {
                                    action = 0;
                                }
                            } else {
                                action = 3;
                            }
                        } else {
                            action = 1;
                        }
                    } else {
                        action = 2;
                    }
                } else {
                    final int index = App.indexOf(this.timeScreen, this.timeScreen.getRootTarget());
                    if (!this.hasTimePicker()) {
                        switch (index) {
                            case 3:
                                action = 7;
                                break;
                            case 4:
                                action = 8;
                                break;
                            default:
                                action = 6;
                                break;
                        }
                    } else {
                        switch (index) {
                            case 3:
                                action = 5;
                                break;
                            default:
                                action = 6;
                                break;
                        }
                    }
                }
                if (action <= 4) {
                    if (!this.isEditing()) {
                        if (this.mode == 2 || this.mode == 4 || this.mode == 6 || this.mode == 8 || this.mode == 12) {
                            Log2.log((short) 4, "e", String.valueOf(action));
                        }
                    } else {
                        Log2.log((short) 4, "s", String.valueOf(action));
                    }
                }
                switch (action) {
                    case 0:
                        this.setPoint(Waypoint.fromCoordinatesOnly(this.options.getCurrentLocation()));
                        this.setMode(0);
                        return 3;
                    case 1:
                        this.setPhase(0);
                        return 3;
                    case 2:
                        this.setMode((this.mode != 7) ? 6 : 5);
                        return 3;
                    case 3:
                        this.setMode((this.mode == 7) ? 1 : 2);
                        return 3;
                    case 4:
                        this.setPoint(this.getChild(this.findIndex(this.timeScreen)));
                        break;
                    case 5:
                        this.setPhase(1);
                        return 3;
                    case 6: {
                        final int step = this.timeTable.indexOfSelected();
                        if (step != this.dateStepIndex) {
                            this.timeNow = false;
                            this.dateStepIndex = step;
                        }
                        break;
                    }
                    case 7:
                        this.setPhase(3);
                        return 3;
                    case 8:
                        this.setPhase(4);
                        return 3;
                    default:
                        return 3;
                }
                this.setMode(0);
                return 3;
            }
            default: {
                break;
            }
        }
        return 4;
    }

    private BoxLayout composeLabelRow(final ScrollPanel panel, final String s, final int n, final TextRenderer textRenderer, final int n2, final WrappedText value) {
        final BoxLayout box = new BoxLayout(false);
        box.addChild(this.createTextCell(panel, s, n, textRenderer, n2));
        box.addChild(value);
        return box;
    }

    private BoxLayout composeTwoLabelRow(final ScrollPanel panel, final String s, final int n, final TextRenderer textRenderer, final int n2, final String s2, final int n3, final TextRenderer textRenderer2, final int n4) {
        return this.composeLabelRow(panel, s, n, textRenderer, n2, this.createTextCell(panel, s2, n3, textRenderer2, n4));
    }

    private WrappedText createTextCell(final ScrollPanel panel, final String s, final int n, final TextRenderer textRenderer, final int n2) {
        final WrappedText cell = new WrappedText(n, 0, DetailScreen.widthOf(panel) - n - 8, textRenderer, s);
        cell.color = n2;
        return cell;
    }

    private TextCommandItem createMarker(final ScrollPanel panel, final Widget field) {
        final TextCommandItem item = new TextCommandItem(0, 0, DetailScreen.widthOf(panel), field);
        panel.addChild(item);
        return item;
    }

    private void paintMarkers(final ScreenGraphics graphics2, final boolean b, final boolean b2) {
        if (this.hasStartPoint() && this.getStartPoint().coordinates != null && (!b || this.mode == 3)) {
            final Point point = this.resources.offsetFrom(this.getStartPoint().coordinates);
            this.display.drawIcon(graphics2, (byte) 4, point.x, point.y, 0);
        }
        if (this.hasEndPoint() && this.getEndPoint().coordinates != null && (b || this.mode == 4)) {
            final Point point = this.resources.offsetFrom(this.getEndPoint().coordinates);
            this.display.drawIcon(graphics2, (byte) 5, point.x, point.y, 0);
        }
        if (b2) {
            final Point point = b ? this.resources.offsetFrom(this.getStartPoint().coordinates) : this.resources.offsetFrom(this.getEndPoint().coordinates);
            final String s = b ? LocationReporter.getString(482) : LocationReporter.getString(93);
            final ScrollBar bubble = this.display.createBubble(new String[] { s }, new TextRenderer[] { DirectionsWizard.textStyleDark }, point.x, point.y);
            bubble.paint(graphics2, (this.display.getWidth() - bubble.width) / 2, 0);
        }
    }

    private void addFooterItems(final boolean b, final ScrollPanel panel) {
        if (this.options.isLocationSupported() && b) {
            if (this.options.isLocationEnabled()) {
                this.createField(panel, DirectionsWizard.wheelchairKey, false);
            }
        }
        this.createField(panel, DirectionsWizard.tabKey, false);
        this.createField(panel, DirectionsWizard.leaveNowKey, false);
        if (Node.getInstance().hasEntries()) {
            DetailScreen.addGap(panel, 4);
        }
        DetailScreen.addDivider(panel);
    }

    private String formatTimestamp(final boolean b) {
        final Calendar instance = Calendar.getInstance();
        instance.setTime(this.selectedDate);
        return !b ? StringUtil.insertPair(DirectionsWizard.timeFormatKey, TimeFormat.formatDate(instance), TimeFormat.formatClock(instance)) : TimeFormat.formatClock(instance);
    }

    private static void logEvent(final String s) {
        Log2.log((short) 4, "q", s);
    }

    private void setPhase(final int phase) {
        this.phase = phase;
        switch (this.phase) {
            case 0: {
                this.timer.setText("");
                this.setMode(this.getStatusCode());
                this.timer.show();
                break;
            }
            case 1: {
                this.setMode(10);
                if (this.timeNow) {
                    this.selectedDate = new Date();
                }
                this.timePicker.setDate(this.selectedDate);
                this.timePicker.setInputMode(3);
                this.timePicker.show();
                break;
            }
            case 2: {
                final Waypoint entry = this.getChild(this.findIndex(this.timeScreen));
                if (FormBase.isEmptyCursor(entry)) {
                    this.timer.setText(entry.query);
                    this.setMode(this.getStatusCode());
                    this.timer.show();
                }
                break;
            }
            case 3:
            case 4: {
                final Calendar instance = Calendar.getInstance();
                instance.setTime(this.selectedDate);
                String s;
                if (this.phase == 3) {
                    s = TimeFormat.formatDate(instance);
                    this.setMode(13);
                } else {
                    s = TimeFormat.formatClock(instance);
                    this.setMode(14);
                }
                this.datePicker.setText(s);
                this.datePicker.show();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void setMode(final int n) {
        if (this.mode == 3 || this.mode == 4) {
            this.resources.moveTo(this.savedCursor);
        }
        this.mode = n;
        switch (this.mode) {
            case -1: {
                this.close();
                break;
            }
            case 0: {
                this.rebuildLayout();
                break;
            }
            case 3:
            case 4: {
                this.savedCursor = this.resources.currentMapPoint();
                this.resources.moveTo((this.mode == 3) ? this.getStartPoint().coordinates : this.getEndPoint().coordinates);
                this.nextTickTime = System.currentTimeMillis() + 1000L;
                break;
            }
            case 5: {
                Browser.getInstance().open(DirectionsWizard.leaveLabelKey);
                break;
            }
            case 6: {
                Browser.getInstance().open(DirectionsWizard.backKey);
                break;
            }
            case 7:
            case 8:
            case 9: {
                this.buildTimeScreen();
                break;
            }
            default: {
                break;
            }
        }
        if (this.mode == 1) {
            this.menuHandler.setStatus(DirectionsWizard.routeHintKey);
            return;
        }
        if (this.mode != 2) {
            this.menuHandler.setStatus(null);
            return;
        }
        this.menuHandler.setStatus(DirectionsWizard.routeHintTwoKey);
    }

    public static boolean isValidPoint(final Waypoint waypoint) {
        return waypoint != null && !waypoint.isEmpty() && !waypoint.isFromCoordinatesOnly();
    }

    public static String pointLabel(final Waypoint waypoint) {
        String s;
        if (waypoint == null) {
            s = "";
        } else {
            switch (waypoint.source) {
                case 1: {
                    s = DirectionsWizard.startPrefixKey;
                    break;
                }
                case 2: {
                    s = DirectionsWizard.shortestTextKey;
                    break;
                }
                case 3:
                case 5: {
                    s = (StringUtil.isEmpty(waypoint.name) ? (StringUtil.isEmpty(waypoint.query) ? DirectionsWizard.startPrefixKey : waypoint.query) : waypoint.name);
                    break;
                }
                case 4: {
                    final StringBuffer sb = new StringBuffer();
                    sb.append(waypoint.name);
                    sb.append(" ");
                    sb.append("\u0001\ued1f");
                    s = sb.toString();
                    break;
                }
                default: {
                    s = waypoint.query;
                    break;
                }
            }
        }
        return s;
    }

    private void setSelectedTab(final int selectedTab) {
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab;
            String s = null;
            switch (selectedTab) {
                case 2: {
                    s = "mt";
                    break;
                }
                case 4: {
                    s = "mw";
                    break;
                }
                default: {
                    s = "md";
                    break;
                }
            }
            logEvent(s);
            this.tabList().setSelected(this.getTabFlag(selectedTab));
            this.root = (ScrollPanel) this.tabList().getSelectedComponent();
            this.rebuildLayout();
        }
    }

    private int getTabFlag(final int n) {
        switch (n) {
            case 1: {
                if (this.hasOption(1)) {
                    return this.walkTabIndex;
                }
                break;
            }
            case 2: {
                if (this.hasOption(2)) {
                    return this.transitTabIndex;
                }
                break;
            }
            case 4: {
                if (this.hasOption(4)) {
                    return this.bikeTabIndex;
                }
                break;
            }
            default: {
                break;
            }
        }
        return 0;
    }

    private void setPoint(final Waypoint waypoint) {
        if (!this.isEditing()) {
            this.pageState.endCursor = waypoint;
        } else {
            this.pageState.startCursor = waypoint;
        }
    }

    private int mapTab(final int n) {
        return (n == this.transitTabIndex) ? 2 : ((n == this.bikeTabIndex) ? 4 : 1);
    }

    private boolean hasOption(final int n) {
        return (this.flags & n) != 0x0;
    }

    public static int computeOptionMask() {
        int n = 0;
        if (Settings2.isWalkEnabled()) {
            n |= 0x1;
        }
        if (Settings2.isTransitEnabled()) {
            n |= 0x2;
        }
        if (Settings2.isBikeEnabled()) {
            n |= 0x4;
        }
        return n;
    }

    private void resetState() {
        this.walkTabIndex = -1;
        this.transitTabIndex = -1;
        this.bikeTabIndex = -1;
        int n = 0;
        if (this.hasOption(1)) {
            this.walkTabIndex = 0;
            n = 1;
        }
        if (this.hasOption(2)) {
            this.transitTabIndex = n;
            ++n;
        }
        if (this.hasOption(4)) {
            this.bikeTabIndex = n;
        }
        this.selectedTab = "ja".equals(LocationReporter.getDownloadLocale()) && this.hasOption(2) ? 2 : this.mapTab(0);
        // the last selected tab is persisted by reset()
        final KeyValueStore store = LocationReporter.getInstance().getStore();
        final DataInput input = Preferences.read(store, "tabFlagMemory");
        if (input != null) {
            try {
                this.selectedTab = input.readInt();
            } catch (IOException ex) {
                store.tryDelete("tabFlagMemory");
            }
        }
        this.pageState = new DateEditor();
        this.mode = -1;
        this.dateStepIndex = 0;
        this.selectedDate = new Date();
        this.timeNow = true;
        this.phase = 0;
    }

    private void rebuildLayout() {
        final int focusedIndex = App.indexOf(this.root, this.root.getRootTarget());
        this.root.removeAllChildren();
        final int startWidth = DirectionsWizard.textStyleDark.stringWidth(App.labelFor('s'));
        final int endWidth = DirectionsWizard.textStyleDark.stringWidth(App.labelFor('e'));
        final int timeWidth = DirectionsWizard.textStyleDark.stringWidth(App.labelFor('C'));
        final int n = Math.max(Math.max(startWidth, endWidth), timeWidth) + 4;
        if (App.isTabBarVisible(this.tabList())) {
            final StringBuffer sb = new StringBuffer();
            sb.append(DirectionsWizard.separatorKey);
            sb.append(" ");
            sb.append('\u00bb');
            final String label = sb.toString();
            this.createFieldWith(this.root, label, false, n);
        }
        final int n2 = n - startWidth - 4;
        this.startMarker = this.createMarker(this.root, this.composeTwoLabelRow(this.root, DirectionsWizard.startRowKey, n2, DirectionsWizard.textStyleDark, -16777216, this.hasStartPoint() ? pointLabel(this.getStartPoint()) : DirectionsWizard.startLabelText, n, DirectionsWizard.textStyleLight, -16621882));
        this.endMarker = this.createMarker(this.root, this.composeTwoLabelRow(this.root, DirectionsWizard.endRowKey, n - endWidth - 4, DirectionsWizard.textStyleDark, -16777216, this.hasEndPoint() ? pointLabel(this.getEndPoint()) : DirectionsWizard.endLabelText, n, DirectionsWizard.textStyleLight, -16621882));
        this.routeMarker = null;
        if (this.selectedTab == 2 && Route2.backgroundUnsupported()) {
            this.pointerX = n - timeWidth - 4;
            this.pointerY = n;
            String timeText;
            if (!this.timeNow) {
                String stepKey = "";
                switch (this.dateStepIndex) {
                    case 0:
                        stepKey = DirectionsWizard.beforeLabelKey;
                        break;
                    case 1:
                        stepKey = DirectionsWizard.intervalKey;
                        break;
                    case 2:
                        stepKey = DirectionsWizard.arrivalLabelKey;
                        break;
                    default:
                        break;
                }
                timeText = StringUtil.insert(stepKey, this.formatTimestamp(this.dateStepIndex == 2));
            } else {
                timeText = DirectionsWizard.afterLabelKey;
            }
            this.routeMarker = this.createMarker(this.root, this.composeTwoLabelRow(this.root, DirectionsWizard.routeTitleKey, this.pointerX, DirectionsWizard.textStyleDark, -16777216, timeText, this.pointerY, DirectionsWizard.textStyleLight, -16621882));
        }
        DetailScreen.addGap(this.root, 4);
        this.tabSelector = DetailScreen.addLabel(this.root, (this.selectedTab != 2) ? DirectionsWizard.tabIconTwoKey : DirectionsWizard.tabIconOneKey);
        // keep the row that had the focus before the rebuild
        this.root.selectChild(DetailScreen.findNthSelectable(this.root, (focusedIndex != -1) ? focusedIndex : 0));
    }

    private void buildTimeScreen() {
        this.timeScreenLayer = this.display.createLayer(false, false);
        this.timeScreen = (ScrollPanel) this.timeScreenLayer.getContent();
        switch (this.mode) {
            case 7: {
                DetailScreen.addText(this.timeScreen, new StringBuffer().append(App.labelFor('s')).append(" ").append(DirectionsWizard.startLabelText).toString(), DirectionsWizard.textStyleDark);
                this.addFooterItems(!this.hasEndPoint() || !this.getEndPoint().isFromCoordinatesOnly(), this.timeScreen);
                this.buildChoices(this.timeScreen);
                this.timeScreen.focusFirst();
                break;
            }
            case 8: {
                DetailScreen.addText(this.timeScreen, new StringBuffer().append(App.labelFor('e')).append(" ").append(DirectionsWizard.endLabelText).toString(), DirectionsWizard.textStyleDark);
                this.addFooterItems(!this.hasStartPoint() || !this.getStartPoint().isFromCoordinatesOnly(), this.timeScreen);
                this.buildChoices(this.timeScreen);
                this.timeScreen.focusFirst();
                break;
            }
            case 9: {
                DetailScreen.addText(this.timeScreen, DirectionsWizard.cancelKey, DirectionsWizard.textStyleDark);
                this.timeTable.clear();
                DetailScreen.addSelectableText(this.timeScreen, DirectionsWizard.dateTimeKey, this.timeTable, DirectionsWizard.textStyleLight);
                DetailScreen.addSelectableText(this.timeScreen, DirectionsWizard.nowKey, this.timeTable, DirectionsWizard.textStyleLight);
                DetailScreen.addSelectableText(this.timeScreen, DirectionsWizard.scheduleKey, this.timeTable, DirectionsWizard.textStyleLight);
                this.timeTable.select(this.timeTable.getItem(this.dateStepIndex));
                DetailScreen.addGap(this.timeScreen, 4);
                if (!this.hasTimePicker()) {
                    if (this.timeNow) {
                        this.selectedDate = new Date();
                    }
                    final Calendar instance = Calendar.getInstance();
                    instance.setTime(this.selectedDate);
                    this.dateLabelRow = this.createTextCell(this.timeScreen, TimeFormat.formatDate(instance), 0, DirectionsWizard.textStyleLight, -16621882);
                    this.dateRowMarker = this.createMarker(this.timeScreen, this.composeLabelRow(this.timeScreen, DirectionsWizard.dateFooterKey, 0, DirectionsWizard.textStyleDark, -16777216, this.dateLabelRow));
                    this.timeLabelRow = this.createTextCell(this.timeScreen, TimeFormat.formatClock(instance), 0, DirectionsWizard.textStyleLight, -16621882);
                    this.createMarker(this.timeScreen, this.composeLabelRow(this.timeScreen, DirectionsWizard.timeFooterTitleKey, 0, DirectionsWizard.textStyleDark, -16777216, this.timeLabelRow));
                } else {
                    this.timeInputRow = this.createField(this.timeScreen, this.formatTimestamp(false), false);
                }
                DetailScreen.addGap(this.timeScreen, 4);
                DetailScreen.addLabel(this.timeScreen, DirectionsWizard.timeFooterKey);
                if (!this.hasTimePicker()) {
                    this.timeScreen.selectChild(this.dateRowMarker);
                    break;
                }
                this.timeScreen.selectChild(this.timeInputRow);
                break;
            }
            default: {
                break;
            }
        }
    }

    private int advance() {
        switch (this.mode) {
            case 0: {
                logEvent("b");
                this.setMode(-1);
                return 2;
            }
            case 11:
            case 1: {
                this.mode = 7;
                return 3;
            }
            case 12:
            case 2: {
                this.mode = 8;
                return 3;
            }
            case 10: {
                this.mode = 9;
            }
            case 3:
            case 4: {
                return 3;
            }
            case 5:
            case 6: {
                Browser.getInstance().close();
                this.mode = ((this.mode == 5) ? 7 : 8);
                return 3;
            }
            case 13:
            case 14: {
                this.mode = 9;
                return 3;
            }
            default: {
                this.setMode(0);
                return 3;
            }
        }
    }

    private boolean isEditing() {
        return this.mode == 1 || this.mode == 7 || this.mode == 5 || this.mode == 11 || this.mode == 3;
    }

    private boolean hasTimePicker() {
        return this.timePicker != null;
    }

    private boolean hasEndPoint() {
        return this.getEndPoint() != null;
    }

    private boolean hasStartPoint() {
        return this.getStartPoint() != null;
    }

    private int getStatusCode() {
        int n;
        switch (this.mode) {
            case 7: {
                n = 11;
                break;
            }
            case 8: {
                n = 12;
                break;
            }
            default: {
                n = 10;
                break;
            }
        }
        return n;
    }

    private Waypoint getStartPoint() {
        return this.pageState.startCursor;
    }

    private Waypoint getEndPoint() {
        return this.pageState.endCursor;
    }

    @Override
    public final int handleKey(final PointerEvent event) {
        return (this.mode == 1 || this.mode == 2 || this.mode == 3 || this.mode == 4) ? 5 : (event.isScroll() ? this.dispatchEvent((Object) KeyEvent2.create(4)) : (event.isCancel() ? this.dispatchEvent((Object) KeyEvent2.create(3)) : this.dispatchEvent((Object) event)));
    }

    @Override
    public final int handleEvent(final KeyEvent2 event) {
        int result;
        if (event.code == 8) {
            logEvent("b");
            result = this.advance();
        } else {
            result = this.dispatchEvent((Object) event);
        }
        return result;
    }

    @Override
    public final CommandSpec getLeftMenu() {
        switch (this.mode) {
            default: {
                return ColorsKeys.CANCEL;
            }
            case 0: {
                return ColorsKeys.BACK;
            }
            case 3:
            case 4: {
                return null;
            }
        }
    }

    @Override
    public final void onAction(final CommandSpec command, final Object o) {
        if (ColorsKeys.SELECT.equals(command)) {
            done: {
                switch (this.phase) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        this.timeNow = false;
                        this.selectedDate = this.timePicker.getDate();
                        this.timeInputRow.setText(this.formatTimestamp(false));
                        this.mode = 9;
                        break done;
                    }
                    case 2: {
                        final String trim2 = this.timer.getText().trim();
                        final String s = DetailScreen.textOf(this.timeScreen);
                        if (!trim2.equals(s)) {
                            this.attach(Waypoint.fromQuery(s));
                            if (!StringUtil.isEmpty(trim2)) {
                                this.canAccept(Waypoint.fromQuery(trim2));
                            }
                        }
                        break;
                    }
                    case 3:
                    case 4: {
                        Date date;
                        if (this.phase == 3) {
                            date = TimeFormat.parseDate(this.datePicker.getText(), this.selectedDate);
                        } else {
                            date = TimeFormat.parseTime(this.datePicker.getText(), this.selectedDate);
                        }
                        if (date != null) {
                            this.timeNow = false;
                            this.selectedDate = date;
                            final Calendar instance = Calendar.getInstance();
                            instance.setTime(this.selectedDate);
                            this.dateLabelRow.setText(TimeFormat.formatDate(instance));
                            this.timeLabelRow.setText(TimeFormat.formatClock(instance));
                        }
                        this.mode = 9;
                        break done;
                    }
                    default: {
                        break done;
                    }
                }
                final String trim = this.timer.getText().trim();
                if (!StringUtil.isEmpty(trim)) {
                    this.setPoint(Waypoint.fromQuery(trim));
                }
                this.setMode(0);
            }
            this.timer.setText("");
        } else if (ColorsKeys.BACK.equals(command) || ColorsKeys.CANCEL.equals(command)) {
            this.advance();
        }
    }

    @Override
    public final void paint(final ScreenGraphics graphics2) {
        switch (this.mode) {
            case 0: {
                super.paint(graphics2);
                if (this.routeShown) {
                    this.menuHandler.paintStatus(graphics2);
                }
                break;
            }
            case 1:
            case 2: {
                final char symbol = !this.toggled ? ((this.mode != 1) ? '\ued1a' : '\ued1b') : App.modeIcon(this.resources);
                this.display.drawSymbol(graphics2, this.display.viewWidth / 2, this.display.viewHeight / 2, symbol);
                this.paintMarkers(graphics2, this.mode == 1, false);
                break;
            }
            case 3:
            case 4: {
                this.paintMarkers(graphics2, this.mode == 3, true);
                break;
            }
            case 5:
            case 6: {
                Browser.getInstance().paint(graphics2);
                break;
            }
            case 7:
            case 8:
            case 9: {
                this.timeScreenLayer.paint(graphics2, 0, 0);
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void setDirectionsMessage(final Message2 message) {
        final DateEditor state = new DateEditor();
        state.tree = message;
        this.restoreState(state);
    }

    public final void handleRouteResult(final Route2 route) {
        String s = null;
        this.recordRequest(route);
        switch (route.status) {
            case 3: {
                String text;
                if (!route.isStartRestricted()) {
                    if (route.isEndRestricted()) {
                        text = route.endPoint.query;
                        this.focusEnd();
                    } else {
                        text = null;
                    }
                } else {
                    this.focusStart();
                    text = route.startPoint.query;
                }
                if (!StringUtil.isEmpty(text)) {
                    s = StringUtil.insert(DirectionsWizard.suffixKey, text);
                }
                break;
            }
            case 5: {
                this.focusStart();
                s = DirectionsWizard.noRouteKey;
                break;
            }
            case 6: {
                if (this.routeMarker != null) {
                    this.root.selectChild(this.routeMarker);
                }
                s = DirectionsWizard.tooFarKey;
                break;
            }
            default: {
                this.focusStart();
                s = DirectionsWizard.errorKey;
                break;
            }
        }
        if (!StringUtil.isEmpty(s)) {
            this.routeShown = true;
            this.menuHandler.setStatus(s);
        }
    }

    public final void restoreState(final DateEditor pageState) {
        this.resetState();
        this.pageState = pageState;
        if (this.options.isLocationSupported() && this.options.isLocationEnabled() && !this.hasStartPoint()) {
            this.pageState.startCursor = Waypoint.fromCoordinatesOnly(this.options.getCurrentLocation());
        }
        super.show();
    }

    public final void setState(final DateEditor pageState, final int selectedTab) {
        this.selectedTab = selectedTab;
        this.pageState = pageState;
        super.show();
    }

    @Override
    public final boolean restoreState(final boolean b) {
        switch (this.mode) {
            default: {
                return super.restoreState(b);
            }
            case 7:
            case 8:
            case 9: {
                return this.advance(this.timeScreenLayer);
            }
            case 1:
            case 2: {
                if (b) {
                    this.toggled = !this.toggled;
                    return true;
                }
                break;
            }
            case 3:
            case 4: {
                if (this.nextTickTime < System.currentTimeMillis()) {
                    this.setMode(0);
                    return true;
                }
                break;
            }
            case 5:
            case 6: {
                return Browser.getInstance().tick(b);
            }
            case 0: {
                super.restoreState(b);
                break;
            }
        }
        return false;
    }

    @Override
    public final CommandSpec getRightMenu() {
        switch (this.mode) {
            case 3:
            case 4: {
                return null;
            }
        }
        return LocationReporter.isAvailable() ? null : ColorsKeys.MENU;
    }

    public final void recordRequest(final Route2 route) {
        int n;
        if (route instanceof Waypoint2) {
            n = 2;
        } else if (route instanceof StatusPacket && Settings2.isBikeEnabled()) {
            n = 4;
        } else {
            n = 1;
        }
        this.setState(route.toSnapshot(), n);
    }

    @Override
    public final boolean isModal() {
        return this.mode == -1;
    }

    @Override
    public final void start3() {
        super.start3();
        if (this.mode == 5 || this.mode == 6) {
            Browser.getInstance().relayout();
        } else if (this.mode == 7 || this.mode == 8 || this.mode == 9) {
            int focusIndex = -1;
            int step = -1;
            if (this.timeScreen != null) {
                focusIndex = this.timeScreen.indexOfChild(this.timeScreen.getRootTarget());
                if (this.mode == 9) {
                    step = this.timeTable.indexOfSelected();
                }
            }
            this.buildTimeScreen();
            if (focusIndex != -1) {
                this.timeScreen.selectChild(this.timeScreen.getChild(focusIndex));
                if (step != -1) {
                    this.timeTable.select(this.timeTable.getItem(step));
                }
            }
        }
    }

    @Override
    public final void onShow2() {
        Settings2.getInstance().refresh();
        super.onShow2();
        this.context.setSoftKeys(this.getLeftMenu(), this.getRightMenu());
        // The tabs and their rows are built before the form lays out its points.
        this.rebuild();
        this.setMode(0);
        this.endPointKnown = this.hasEndPoint();
    }

    @Override
    public final void update() {
        final ScrollList tabs = new ScrollList(App.originX, App.originY, this.display.getWidth(), this.display.getContentHeight(false), DirectionsWizard.textStyleMuted, false);
        final Vector<ScreenGraphics> list = new Vector<ScreenGraphics>();
        if (this.hasOption(1)) {
            list.addElement(new ScreenGraphics(App.createPanel((OutlineBox) tabs), DirectionsWizard.walkOptionKey, DirectionsWizard.textStyleMuted));
        }
        if (this.hasOption(2)) {
            list.addElement(new ScreenGraphics(App.createPanel((OutlineBox) tabs), DirectionsWizard.transitOptionKey, DirectionsWizard.textStyleMuted));
        }
        if (this.hasOption(4)) {
            list.addElement(new ScreenGraphics(App.createPanel((OutlineBox) tabs), DirectionsWizard.bikeOptionKey, DirectionsWizard.textStyleMuted));
        }
        tabs.setItems(list);
        tabs.setSelected(this.getTabFlag(this.selectedTab));
        this.painter = tabs;
        this.root = (ScrollPanel) tabs.getSelectedComponent();
        this.rebuildLayout();
    }

    @Override
    public final void reset() {
        super.reset();
        this.mode = -1;
        this.pendingItem = null;
        final KeyValueStore store = LocationReporter.getInstance().getStore();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutput dataOutput = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutput.writeInt(this.selectedTab);
        } catch (IOException ex) {
            store.tryDelete("tabFlagMemory");
        }
        store.update(byteArrayOutputStream.toByteArray(), "tabFlagMemory");
    }

    public final Route2 buildRequest() {
        if (!this.hasStartPoint() || !this.hasEndPoint()) {
            throw new IllegalStateException("DirectionsWizard.getRequest() called too early!");
        }
        Route2 route2;
        if (this.selectedTab == 2) {
            route2 = new Waypoint2(this.pageState, this.display.transitSettings);
            if (!this.timeNow) {
                route2.timestamp = this.selectedDate;
                route2.flags = this.dateStepIndex;
            }
        } else if (this.selectedTab == 4) {
            route2 = new StatusPacket(this.pageState);
        } else {
            route2 = new RouteDirections(this.pageState);
        }
        return route2;
    }

    @Override
    public final boolean isFinished() {
        return LocationReporter.isAvailable() && (this.mode == 1 || this.mode == 2);
    }
}
