package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Multi-step screen: pick an entry from the loaded list, choose matching
// items for it, review the choices and submit them.
public final class DetailScreen extends BaseScreen implements LifecycleListener, ActionHandler {

    private static final int STATE_UNINITIALIZED = -1;
    private static final int STATE_EMPTY = 0;
    private static final int STATE_SEARCH = 1;
    private static final int STATE_EXTERNAL_RESULT = 2;
    private static final int STATE_DETAIL = 3;
    private static final int STATE_OVERLAY = 4;
    private static final int CACHE_TTL_MILLIS = 60000;
    private static final int INDEX_ALL = -1;
    private static final int CONTEXT_BUILDING = 20;
    private static final int CONTEXT_POLICE = 100;
    private static final int CONTEXT_EMERGENCY = 250;
    private static final int STYLE_SELECTABLE = 0;

    private TrafficService listener;
    private long cachedAt;
    private long pendingAt;
    private ScrollPanel container;
    private Message2 cachedData;
    private Message2 pendingData;
    private WrappedLabel primaryButton;
    private WrappedLabel secondaryButton;
    private boolean changed;
    private WrappedLabel backButton;
    private OutlineBox view;
    private TextButton toggle;
    private final SyncSession dataRequest =
            LocationReporter.getInstance().getInputManager().createInput(this,
                    LocationReporter.getString(147),
                    MenuCommands.prevCommand, MenuCommands.zoomOutCommand);
    private final SyncSession saveRequest;
    private final Hashtable entries = new Hashtable();
    private final Vector extraLabels = new Vector();
    private final Vector pendingLabels = new Vector();
    private final Hashtable indexByButton = new Hashtable();
    private int selectedIndex;
    private int state = STATE_UNINITIALIZED;
    private final TextRenderer[] styles;

    public DetailScreen(MapController2 parent, GameCanvas controller) {
        super(parent, controller);
        dataRequest.setConstraints(2);
        saveRequest = LocationReporter.getInstance().getInputManager().createInput(this,
                LocationReporter.getString(148),
                MenuCommands.prevCommand, MenuCommands.zoomOutCommand);
        saveRequest.setConstraints(8);
        styles = new TextRenderer[] {
                TextStyles.createPlainBorderStyle(false), TextStyles.createGrayStyle(false)
        };
    }

    // Maps logical row N to the Nth focusable child in a panel.
    public static Widget findNthSelectable(ComponentGroup panel, int wanted) {
        int found = 0;
        int count = panel.getChildCount();
        for (int i = 0; i < count; i++) {
            Widget child = panel.getChild(i);
            if (child.canFocus()) {
                if (found == wanted) return child;
                found++;
            }
        }
        return null;
    }

    /** Adds a selectable wrapped text node with an explicit viewport width. */
    public static WrappedText createTextItem(int width, String text) {
        return createSizedText(width, text, TextStyles.createPlainBorderStyle(true), 0);
    }

    /** Adds a selectable wrapped text node with explicit width and x inset. */
    public static WrappedText createSizedText(int width, String text,
            TextRenderer font, int xOffset) {
        WrappedText item = new WrappedText(xOffset, 0, width - xOffset,
                Integer.MAX_VALUE, font, text);
        item.color = font.getDescent();
        item.focusable = true;
        return item;
    }

    /** Adds a full-width selectable wrapped text node with an explicit text color. */
    public static WrappedText addIndentedText(ScrollPanel panel, String text,
            int textColor, TextRenderer font) {
        WrappedText item = addText(panel, text, font);
        item.color = textColor;
        attachNode(panel, item);
        return item;
    }

    /** Adds a wrapped text row at x=4. */
    public static WrappedText addCheckItem(ScrollPanel panel, String text,
            int textColor, TextRenderer font, boolean checked) {
        WrappedText item = new WrappedText(4, 0, widthOf(panel), font, text, checked);
        item.color = textColor;
        attachNode(panel, item);
        return item;
    }

    /** Adds a full-width selectable wrapped text node. */
    public static WrappedText addText(ScrollPanel panel, String text, TextRenderer font) {
        WrappedText item = new WrappedText(0, 0, 0 + widthOf(panel),
                Integer.MAX_VALUE, font, text);
        item.color = font.getDescent();
        item.focusable = true;
        attach(panel, item, true);
        return item;
    }

    /** Wraps an arbitrary widget in a full-width focusable command item. */
    public static TextCommandItem addSpacer(ScrollPanel panel, Widget child) {
        TextCommandItem item = new TextCommandItem(0, 0, widthOf(panel), child);
        item.focusable = true;
        panel.addChild(item);
        return item;
    }

    /** Adds a full-width menu item bound to the given input request. */
    public static MenuItem2 addSelectableText(ScrollPanel panel, String text,
            SyncSession request, TextRenderer font) {
        MenuItem2 item = new MenuItem2(font, text, request);
        item.color = -14006936;
        attachNode(panel, item);
        item.setWidth(panel.getViewportSpan());
        return item;
    }

    /** Adds a command row at x=4 with an explicit height and the default style. */
    public static WrappedLabel addButton(ScrollPanel panel, String text, boolean selected,
            int height, TextSource responses) {
        WrappedLabel item = new WrappedLabel(4, 0, widthOf(panel), height, 0,
                defaultStyle(), text, selected, responses);
        attachNode(panel, item);
        return item;
    }

    /** Adds a command row at x=4 sized to the default style. */
    public static WrappedLabel addButton(ScrollPanel panel, String text, boolean selected,
            TextSource responses) {
        return addButton(panel, text, selected,
                TextMetrics.lineHeight(TextStyles.createPlainBorderStyle(true)), responses);
    }

    /** Adds a command row at x=4 sized to the given style. */
    public static WrappedLabel addButton(ScrollPanel panel, String text, boolean selected,
            TextRenderer font, TextSource responses) {
        WrappedLabel item = new WrappedLabel(4, 0, widthOf(panel), TextMetrics.lineHeight(font), 0,
                font, text, selected, responses);
        attachNode(panel, item);
        return item;
    }

    // Adds a full-width command row to the current panel.
    private WrappedLabel createItem(TextRenderer font, int adjusted,
            int highlighted, String selectedText) {
        WrappedLabel item = new WrappedLabel(0, 0, container.getViewportSpan(), 4, 0,
                font, selectedText, false,
                display.responseStream);
        item.setNormalColor(adjusted, highlighted);
        item.focusable = true;
        container.addChild(item);
        return item;
    }

    /** Adds a full-width toggle row. */
    public static ToggleItem addToggle(ScrollPanel panel, String text) {
        TextRenderer font = TextStyles.createPlainBorderStyle(true);
        ToggleItem item = new ToggleItem(font, text);
        item.setColor(-14006936);
        item.focusable = true;
        attachNode(panel, item);
        item.setWidth(panel.getViewportSpan());
        return item;
    }

    // Returns the selected wrapped-label text, if the current row is text-bearing.
    public static String textOf(ScrollPanel panel) {
        Widget item = selectedNode(panel);
        return item != null && item instanceof WrappedLabel ? ((WrappedLabel) item).getText() : null;
    }

    private void collectByType(int type, int msgType, Vector dest, LongList itype) {
        int total = cachedData.countOf(3);
        for (int i = 0; i < total; i++) {
            Message2 grandchild = cachedData.getChildAt(3, i).getChild(4);
            if (grandchild.hasField(1) && grandchild.getInt(1) == type) {
                dest.addElement(grandchild);
                itype.add(msgType);
                break;
            }
        }
    }

    // --- Factory helpers: widgets and wrapped-text panel children ---

    /** Adds a full-width text row in the default style. */
    public static WrappedText addPlainText(ScrollPanel panel, String text) {
        return addText(panel, text, TextStyles.createPlainBorderStyle(true));
    }

    /** Adds a full-width text button. */
    public static TextButton addLabel(ScrollPanel panel, String text) {
        TextButton item = new TextButton(0, 0, text, defaultStyle(),
                1, widthOf(panel));
        attach(panel, item, true);
        return item;
    }

    /** Adds a vertical gap of the given height. */
    public static void addGap(ScrollPanel panel, int height) {
        DividerWidget spacer = new DividerWidget(true, 16777215, height);
        spacer.onPosition(2147483647, Integer.MAX_VALUE);
        attachNode(panel, spacer);
    }

    /** Adds a thin divider line between rows. */
    public static DividerWidget addDivider(ScrollPanel panel) {
        DividerWidget divider = new DividerWidget(true, -1184275, 2);
        attachNode(panel, divider);
        return divider;
    }

    /** Appends a focusable widget to the panel at the panel's margin. */
    public static void attachNode(ScrollPanel panel, Widget child) {
        attach(panel, child, false);
    }

    // Returns the panel's selected widget, or null.
    public static Widget selectedNode(ScrollPanel panel) {
        if (panel != null) {
            Widget selected = panel.getRootTarget();
            if (selected != null) {
                return selected;
            }
        }
        return null;
    }

    /** Returns the panel's viewport width, or 0 without a panel. */
    public static int widthOf(ScrollPanel panel) {
        return panel != null ? panel.getViewportSpan() : 0;
    }

    // Marks the child focusable and adds it to the panel.
    private static void attach(ScrollPanel panel, Widget child, boolean keepX) {
        child.focusable = true;
        panel.addChild(child, keepX);
    }

    private static TextRenderer defaultStyle() {
        return TextStyles.createPlainBorderStyle(true);
    }

    // Compares two entries by field 1 when present, otherwise by field 2.
    private static boolean sameValues(Message2 left, Message2 right) {
        return left.hasField(1)
                ? (right.hasField(1) && left.getInt(1) == right.getInt(1))
                : (!right.hasField(1) && left.getLong(2) == right.getLong(2));
    }

    // Stores the loaded list, labels known entry types and drops unknown ones.
    private void applyData(Message2 data) {
        cachedData = data;
        cachedAt = System.currentTimeMillis();
        int n = cachedData.countOf(3);
        for (int i = 0; i < n; i++) {
            Message2 item = cachedData.getChildAt(3, i);
            Message2 grandchild = item.getChild(4);
            if (grandchild.hasField(1)) {
                switch (grandchild.getInt(1)) {
                    case 0: item.setString(5, LocationReporter.getString(160)); break;
                    case 1: item.setString(5, LocationReporter.getString(165)); break;
                    case 2: item.setString(5, LocationReporter.getString(164)); break;
                    case 3: item.setString(5, LocationReporter.getString(163)); break;
                    case 4: item.setString(5, LocationReporter.getString(162)); break;
                    case 5: item.setString(5, LocationReporter.getString(161)); break;
                    default: cachedData.removeAt(3, i); i--; n--; break;
                }
            }
        }
        switch (state) {
            case STATE_EMPTY: state = STATE_SEARCH;
            case STATE_SEARCH: buildList(); break;
        }
    }

    private void clearLists() {
        entries.clear();
        indexByButton.clear();
        extraLabels.removeAllElements();
        pendingLabels.removeAllElements();
    }

// Panel building and user interaction branches.
    private void buildSummary() {
        context.setMenu(MenuCommands.homeCommand);
        loadView();
        TextRenderer fontA = TextStyles.createBoldStyle();
        TextRenderer fontB = TextStyles.createPlainBorderStyle(false);
        addText(container, LocationReporter.getString(128), fontA);
        addText(container, LocationReporter.getString(169), fontB);
        addGap(container, 4);
        if (pendingData != null) {
            for (Enumeration iter = entries.keys(); iter.hasMoreElements(); ) {
                ToggleItem button = (ToggleItem) iter.nextElement();
                if (button.checked) {
                    Message2 item = (Message2) entries.get(button);
                    String name = item.getString(5);
                    String notes = StringUtil.isBlank(name) ? item.getString(6) : name;
                    addText(container, notes, fontB);
                }
            }
        }
        for (int n = extraLabels.size(), i = 0; i < n; i++) {
            String name = (String) extraLabels.elementAt(i);
            addText(container, name, fontB);
        }
        for (int n = pendingLabels.size(), i = 0; i < n; i++) {
            String name = (String) pendingLabels.elementAt(i);
            addText(container, name, fontB);
        }
        addGap(container, 4);
        primaryButton = addButton(container,
                LocationReporter.getString(345), false, 4, display.responseStream);
        secondaryButton = addButton(container,
                LocationReporter.getString(23), false, 4, display.responseStream);
    }

    private void buildDetail() {
        loadView();
        TextRenderer fontA = TextStyles.createBoldStyle();
        TextRenderer fontB = TextStyles.createPlainBorderStyle(false);
        Message2 child = cachedData.getChildAt(3, selectedIndex);
        Message2 item = child.getChild(4);
        String name = child.getString(5);
        addText(container, name, fontA);
        addText(container, LocationReporter.getString(172), fontB);

        // Collect indices of pending entries that reference the selected item.
        LongList v = new LongList();
        for (int i = 0, n1 = pendingData.countOf(3); i < n1; i++) {
            Message2 child2 = pendingData.getChildAt(3, i);
            for (int i2 = 0, n2 = child2.countOf(9); i2 < n2; i2++) {
                if (sameValues(child2.getChildAt(9, i2), item)) {
                    v.add(i);
                }
            }
        }
        boolean needsReview = false;
        for (int i = 0; i < v.size; i++) {
            int idx = (int) v.get(i);
            Message2 match = pendingData.getChildAt(3, idx);
            if (match.isFlagSet(8)) { 
                needsReview = true;
                break; 
            }
        }
        if (needsReview) {
            addGap(container, 2);
            addText(container, new StringBuffer()
                    .append("\u0001u ").append(LocationReporter.getString(170))
                    .toString(), new Outline(fontB, App.getInstance().display));
        }
        addGap(container, 2);
        entries.clear();
        for (int i = 0; i < v.size; i++) {
            int idx = (int) v.get(i);
            Message2 match = pendingData.getChildAt(3, idx);
            ScrollableLabel node = new ScrollableLabel(styles[STYLE_SELECTABLE]);
            node.setColor(-14006936);
            node.focusable = true;
            StringBuffer s = new StringBuffer();
            String t = match.getString(5);
            if (!StringUtil.isBlank(t)) {
                s.append(t).append('\n');
            }
            s.append(match.getString(6));
            Widget row = new ObservedComponent(0, 0,
                    container.getViewportSpan(), styles[STYLE_SELECTABLE], s.toString(), display.responseStream,
                    styles, node, 0);
            row.focusable = true;
            if (match.isFlagSet(8)) {
                Widget iw = new IconWrapper(App.getInstance().display, 'u', row);
                iw.focusable = true;
                row = iw;
            }
            node.setWidth(container.getViewportSpan());
            row.setWidth(container.getViewportSpan());
            container.addChild(row);
            entries.put(node, match);
        }
        addGap(container, 4);
        toggle = addLabel(container,
                LocationReporter.getString(130));
        toggle.enabled = false;
    }

    private void submitChanges() {
        Vector v1 = new Vector();
        LongList v2 = new LongList();
        for (Enumeration iter = entries.keys(); iter.hasMoreElements(); ) {
            ToggleItem button = (ToggleItem) iter.nextElement();
            if (button.checked) {
                Message2 msg = (Message2) entries.get(button);
                if (msg.hasField(4)) {
                    v1.addElement(msg);
                    long msgId = msg.getLong(4);
                    v2.add(msgId);
                } else {
                    String label = msg.getString(6);
                    extraLabels.addElement(label);
                }
            }
        }
        changed = changed | (!v2.isEmpty() || !extraLabels.isEmpty() || !pendingLabels.isEmpty());
        Vector v3 = new Vector();
        for (int i = 0; i < extraLabels.size(); i++) {
            v3.addElement(extraLabels.elementAt(i));
        }
        Vector v4 = new Vector();
        for (int i = 0; i < pendingLabels.size(); i++) {
            v4.addElement(pendingLabels.elementAt(i));
        }
        MapService.getInstance().forwardRequest(new SyncSession(v2, v3, v4, null, null, null, null, null, context, null));
        if (listener != null) {
            listener.syncEntries(v1, extraLabels);
        }
    }

    private void buildList() {
        context.setMenu(MenuCommands.homeCommand);
        clearLists();
        loadView();
        TextRenderer fontA = TextStyles.createBoldStyle();
        TextRenderer fontB = TextStyles.createPlainBorderStyle(false);
        int count = cachedData.countOf(3);
        addText(container, LocationReporter.getString(131), fontA);
        addText(container, LocationReporter.getString(155), fontB);
        for (int i = 0; i < count; i++) {
            WrappedLabel button = createItem(fontB, -12885085, -12885085, cachedData.getChildAt(3, i).getString(5));
            indexByButton.put(button, new Integer(i));
        }
        addText(container, LocationReporter.getString(203), fontB);
        backButton = createItem(fontB, -12885085, -12885085,
                LocationReporter.getString(147));
    }

    /** Returns whether any entry toggle is currently checked. */
    private boolean hasActiveEntry() {
        if (entries != null) {
            for (Enumeration e = entries.keys(); e.hasMoreElements(); ) {
                ToggleItem b = (ToggleItem) e.nextElement();
                if (b.checked) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /** Creates a fresh view and keeps its content panel. */
    private void loadView() {
        view = display.getView(false, true);
        container = (ScrollPanel) view.getContent();
    }

    private void buildEmptyView() {
        loadView();
        TextRenderer fontA = TextStyles.createBoldStyle();
        addText(container, LocationReporter.getString(578), fontA);
    }

// Navigation, focus restoration and framework hooks.
    @Override
    public final int handleKey(PointerEvent event) {
        if (view.dispatchPointer(event) == -3) {
            return handleEvent(KeyEvent2.create(7));
        } else {
            return 3;
        }
    }

    @Override
    public final int handleEvent(KeyEvent2 e) {
        if (container != null) {
            if (LocationHistoryScreen.handleListKey(e, container)) {
                return 3;
            }
            if (e.keyCode == 7) {
                Widget button = container.getRootTarget();
                if (button != null) {
                    Integer i = (Integer) indexByButton.get(button);
                    if (i != null) {
                        selectedIndex = i;
                        // Entry row: show the pending matches, or request them first.
                        if (pendingData != null) {
                            state = STATE_DETAIL;
                            buildDetail();
                            return 3;
                        }
                        state = STATE_EXTERNAL_RESULT;
                        buildEmptyView();
                        Vector v = new Vector();
                        LongList names = new LongList();
                        collectByType(0, CONTEXT_EMERGENCY, v, names);
                        collectByType(1, CONTEXT_EMERGENCY, v, names);
                        collectByType(2, CONTEXT_BUILDING, v, names);
                        collectByType(3, CONTEXT_POLICE, v, names);
                        collectByType(4, CONTEXT_POLICE, v, names);
                        collectByType(5, CONTEXT_POLICE, v, names);
                        int fi = 0;
                        int fc = cachedData.countOf(3);
                        while (fi < fc) {
                            Message2 grandchild = cachedData.getChildAt(3, fi).getChild(4);
                            if (!grandchild.hasField(1)) {
                                v.addElement(grandchild);
                                names.add(100);
                            }
                            fi++;
                        }
                        MapService.getInstance().forwardRequest(new SubmitTask(context, this, v, names));
                        return 3;
                    } else {
                        if (button == null) {
                            state = STATE_SEARCH;
                            buildList();
                            return 3;
                        } else if (button == backButton) {
                            dataRequest.setText("");
                            dataRequest.show();
                            return 3;
                        } else if (button == null) {
                            saveRequest.show();
                            return 3;
                        } else if (button == null) {
                            return 3;
                        } else if (button == toggle) {
                            if (hasActiveEntry()) {
                                state = STATE_OVERLAY;
                                buildSummary();
                            }
                            return 3;
                        } else if (button == primaryButton) {
                            submitChanges();
                            return 1;
                        } else if (button == secondaryButton) {
                            state = STATE_SEARCH;
                            buildList();
                            return 3;
                        }
                    }
                }
            }
        }
        if (state == STATE_OVERLAY) {
            if (e.gameAction == 6 || e.gameAction == 7) {
                submitChanges();
                return 1;
            } else if (e.gameAction == 5) {
                state = STATE_SEARCH;
                buildList();
                return 3;
            }
        }
        if (state == STATE_DETAIL) {
            if (e.gameAction == 6) {
                if (hasActiveEntry()) {
                    state = STATE_OVERLAY;
                    buildSummary();
                }
                return 3;
            } else if (e.gameAction == 5) {
                state = STATE_SEARCH;
                buildList();
                return 3;
            }
        }
        if (e.keyCode != 8) {
            view.handleKey(e);
            if (toggle != null) {
                toggle.enabled = hasActiveEntry();
            }
            return 3;
        }
        switch (state) {
            case STATE_EXTERNAL_RESULT:
            case STATE_DETAIL:
            case STATE_OVERLAY:
                state = STATE_SEARCH;
                buildList();
                return 3;
        }
        return 1;
    }

    @Override
    public final CommandSpec getLeftMenu() {
        return MenuCommands.zoomOutCommand;
    }

    @Override
    public final void onAction(CommandSpec command, Object e) {
        WrappedLabel action = (WrappedLabel) container.getRootTarget();
        if (command.equals(MenuCommands.prevCommand)) {
            if (action == backButton) {
                extraLabels.addElement(dataRequest.getText());
            }
            if (action == null) {
                pendingLabels.addElement(saveRequest.getText());
            }
            state = STATE_OVERLAY;
            buildSummary();
        }
    }

    @Override public void onShow() {}
    @Override public void onHide() {}
    @Override public void onSignIn() {}
    @Override public void onSignOut() {}

    @Override
    public final void onResume() {
        cachedData = pendingData = null;
    }

    @Override
    public final void paint(ScreenGraphics g) {
        view.paint(g, 0, 0);
    }

    public final void setListener(TrafficService l) {
        listener = l;
        activate();
    }

    public final void loadData(Message2 newData) {
        if (cachedData != null) {
            int count = cachedData.countOf(3);
            if (count == newData.countOf(3)) {
                int j = 0;
                for (;;) {
                    if (j < count) {
                        Message2 current = cachedData.getChildAt(3, j).getChild(4);
                        Message2 incoming = newData.getChildAt(3, j).getChild(4);
                        if (!sameValues(current, incoming)) {
                            break;
                        }
                        j++;
                    } else {
                        return;
                    }
                }
            }
            applyData(newData);
        } else {
            applyData(newData);
        }
    }

    @Override
    public final boolean restoreState(boolean fromExternal) {
        return advance(view);
    }

    @Override
    public final void start3() {
        if (active) {
            int idx;
            if (container != null) {
                idx = container.indexOfChild(container.getActiveChild());
            } else {
                idx = INDEX_ALL;
            }
            switch (state) {
                case STATE_EMPTY:
                    buildEmptyView();
                    break;
                case STATE_SEARCH:
                    buildList();
                    break;
                case STATE_EXTERNAL_RESULT:
                    buildEmptyView();
                    break;
                case STATE_DETAIL:
                    buildDetail();
                    break;
                case STATE_OVERLAY:
                    buildSummary();
                    break;
            }
            if (idx != INDEX_ALL) {
                Widget item = container.getChild(idx);
                container.selectChild(item);
            }
        }
    }

    @Override
    public final CommandSpec getRightMenu() {
        switch (state) {
            case STATE_UNINITIALIZED: return null;
            case STATE_EMPTY: return null;
            case STATE_SEARCH: return MenuCommands.panLeftCommand;
            case STATE_EXTERNAL_RESULT: return null;
            case STATE_DETAIL: if (hasActiveEntry()) return MenuCommands.prevCommand; else return null;
            case STATE_OVERLAY: return MenuCommands.backCommand;
            default: return MenuCommands.panLeftCommand;
        }
    }

    @Override
    public final void onShow2() {
        changed = false;
        long now = System.currentTimeMillis();
        if (now - cachedAt > CACHE_TTL_MILLIS) {
            cachedData = null;
        }
        if (now - pendingAt > CACHE_TTL_MILLIS) {
            pendingData = null;
        }
        if (cachedData != null) {
            state = STATE_SEARCH;
            buildList();
        } else {
            ensureData();
            state = STATE_EMPTY;
            buildEmptyView();
        }
    }

    public final void setPendingData(Message2 data) {
        pendingData = data;
        pendingAt = System.currentTimeMillis();
        switch (state) {
            case STATE_EXTERNAL_RESULT: state = STATE_DETAIL;
            case STATE_DETAIL: buildDetail(); break;
        }
    }

    public final void ensureData() {
        if (cachedData == null) {
            MapService.getInstance().forwardRequest(new LoadDataTask(context, this));
        }
    }

    @Override
    public final void reset() {
        state = STATE_UNINITIALIZED;
        view = null;
        container = null;
        if (changed) {
            changed = false;
            cachedData = pendingData = null;
            MapService.getInstance().forwardRequest(new LoadDataTask(context, this));
        }
        clearLists();
    }
}
