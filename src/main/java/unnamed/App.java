package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen skin and a page of search results, which share this class (picked by the
 * constructor, as in LocationReporter and MapService):
 * <ul>
 * <li>(int, int, int): the skin singleton: screen and bar sizes, the icon glyph fonts, the
 * factories of the standard boxes and panels, and the drawing helpers of the screens.</li>
 * <li>(Codec[], RouteOverlay, int, int): a page of search results (a TokenReader over its
 * places); (String, RouteOverlay, int, int, int, int): the request for such a page, a record
 * whose name goes into the request URL.</li>
 * </ul>
 */
public class App implements TokenReader, Persistable, TextSource {

    // =====================================================================================
    // Skin singleton
    // =====================================================================================

    private static App instance;

    /** Top-left corner of the map view on the screen. */
    public static int originX;
    public static int originY;
    /** Icon images of the position markers. */
    public static ImageBuffer[] icons = new ImageBuffer[0];

    private static volatile boolean busy;
    private static int level;

    public int width;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int viewWidth;
    public int viewHeight;
    public int topInset;
    public int bottomInset;
    public static int barHeight;
    public int bottomBarHeight;
    public static int margin = 2;
    public int leftMargin = 2;
    public int bottomMargin = 2;
    public static int topMargin = 2;
    public int cellSpacing = 2;
    /** Top-left corner of the result list. */
    public static int listX;
    public static int listY;

    /** The icon glyph font (private-use characters U+EC00..). */
    public IconCache transitSettings;
    /** The icon glyph font that step labels draw with. */
    public IconCache style;
    public TextSource buttonStyle;
    public TextSource source;
    public TextSource textSource;
    public TextSource textLineHeight;
    public TextSource responseStream;
    public TextSource iconFont;
    public TextSource colors;
    public TextSource outlineColor;
    public TextSource highlightColor;
    /** The place of the saved directions. */
    public IconCache savedDirections;
    /** Nodes of the saved-places tree. */
    public Vector settingsSource = new Vector();
    /** Formats durations and looks up names. */
    public App formatter;
    public App names;
    public App nameTable;
    public TextSource display;
    public String defaultName = "";
    public String[] extraOptions = new String[0];
    public static boolean hasLargeIcons;
    public static boolean largeMode;
    public TextStyles textStyle;

    /**
     * The skin for a screen of the size a canvas reports; x and y are the view's top-left
     * corner, rowHeight the height of the application strip.
     */
    public App(int x, int y, int rowHeight) {
        originX = x;
        originY = y;
        listX = x;
        listY = y + rowHeight;
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        this.screenWidth = probe.getWidth();
        this.screenHeight = probe.getHeight();
        this.width = screenWidth;
        this.height = screenHeight;
        this.barHeight = rowHeight;
        this.bottomBarHeight = rowHeight;
        this.viewWidth = screenWidth;
        this.viewHeight = screenHeight - rowHeight;
        this.topInset = rowHeight;
        this.bottomInset = 0;
        IconCache glyphs = new IconCache(50);
        this.transitSettings = glyphs;
        this.style = glyphs;
        this.buttonStyle = this;
        this.source = this;
        this.savedDirections = glyphs;
        this.textSource = glyphs;
        this.textLineHeight = glyphs;
        this.responseStream = glyphs;
        this.iconFont = glyphs;
        this.colors = glyphs;
        this.outlineColor = glyphs;
        this.highlightColor = glyphs;
        this.formatter = this;
        this.names = this;
        this.nameTable = this;
        this.display = this;
        largeMode = screenWidth >= 320;
        hasLargeIcons = largeMode;
        // Position markers: plain solid squares, one colour each.
        icons = new ImageBuffer[3];
        for (int i = 0; i < icons.length; i++) {
            int size = glyphSize();
            int[] argb = new int[size * size];
            for (int p = 0; p < argb.length; p++) {
                argb[p] = GLYPH_COLORS[i];
            }
            icons[i] = new ImageBuffer(javax.microedition.lcdui.Image.createRGBImage(argb, size, size, true));
        }
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public static synchronized void setInstance(App app) {
        instance = app;
    }

    public static App current() {
        return getInstance();
    }

    public static boolean isReady() {
        return getInstance() != null;
    }

    // ---- icon font (U+EC00..U+EDFF) ------------------------------------------------------
    // Icons downloaded from the server (IconCache) are drawn as they are; every other icon
    // character is a plain placeholder: a solid square whose colour tells the icons apart.

    private static final int[] GLYPH_COLORS = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFF57C00,
        0xFF7B1FA2, 0xFF0097A7, 0xFF5D4037, 0xFF455A64};

    private static int glyphSize() {
        return javax.microedition.lcdui.Font.getDefaultFont().getHeight();
    }

    public boolean isLetter(char c) {
        return c >= '\uec00' && c < '\uee00';
    }

    public boolean drawChar(char c, ScreenGraphics g, int x, int y) {
        if (!isLetter(c)) {
            return false;
        }
        if (transitSettings.drawChar(c, g, x, y)) {
            return true;
        }
        int size = glyphSize();
        g.setColor(GLYPH_COLORS[c % GLYPH_COLORS.length]);
        g.fillRect(x + 1, y + 1, size - 2, size - 2);
        return true;
    }

    public int widthOf(char c) {
        if (!isLetter(c)) {
            return 0;
        }
        int w = transitSettings.widthOf(c);
        return w > 0 ? w : glyphSize();
    }

    public int heightOf(char c) {
        if (!isLetter(c)) {
            return 0;
        }
        int h = transitSettings.heightOf(c);
        return h > 0 ? h : glyphSize();
    }

    /** The downloaded icon characters. */
    public String getText() {
        return transitSettings.getText();
    }

    // ---- sizes --------------------------------------------------------------------------

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight(boolean withBars) {
        return withBars ? screenHeight : screenHeight - barHeight - bottomBarHeight;
    }

    public int screenWidth() {
        return screenWidth;
    }

    public int screenHeight() {
        return screenHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRowHeight() {
        return barHeight;
    }

    public int getTopBarHeight() {
        return barHeight;
    }

    public int getBottomBarHeight() {
        return bottomBarHeight;
    }

    public int getBorderWidth() {
        return OutlineBox.LAST_COLOR_INDEX;
    }

    public int getButtonWidth() {
        return Math.max(getRowHeight(), screenWidth / 6);
    }

    public int getButtonHeight() {
        return getRowHeight();
    }

    public static int getPaddingX() {
        return margin;
    }

    public static int getPaddingY() {
        return margin;
    }

    public static int softKeyHeight() {
        return barHeight;
    }

    public static int statusHeight() {
        return barHeight;
    }

    public int getStatusWidth() {
        return screenWidth / 3;
    }

    public static int menuWidth() {
        App app = getInstance();
        return app == null ? 0 : app.screenWidth * 2 / 3;
    }

    public static int centerOffset() {
        return barHeight / 2;
    }

    public int getSideBarWidth() {
        return screenWidth >= 320 ? screenWidth / 3 : 0;
    }

    public int getAvailableWidth(boolean withSideBar) {
        return withSideBar ? screenWidth - getSideBarWidth() : screenWidth;
    }


    public int getListHeight() {
        return screenHeight - barHeight - bottomBarHeight;
    }

    public int getContentHeight(boolean withTabs) {
        return getListHeight() - (withTabs ? getRowHeight() : 0);
    }

    /** Icon sizes by size class (0 small, 1 medium, 2 large). */
    public static App getIconSpec() {
        return getInstance();
    }

    public int getWidth(int sizeClass) {
        return glyphSize(sizeClass);
    }

    public int getHeight(int sizeClass) {
        return glyphSize(sizeClass);
    }

    private int glyphSize(int sizeClass) {
        int base = textSource.heightOf('\ued49');
        return sizeClass <= 0 ? base : base * (sizeClass + 1) / 2 + base / 2;
    }

    public int getIconWidth(int icon) {
        return textSource.widthOf((char) (0xEC00 + (icon & 0xff)));
    }

    public int getIconHeight(int icon) {
        return textSource.heightOf((char) (0xEC00 + (icon & 0xff)));
    }

    public int getIconWidth(byte icon) {
        return getIconWidth((int) icon);
    }

    public int getIconHeight(byte icon) {
        return getIconHeight((int) icon);
    }

    public int measureWidth(byte icon) {
        return getIconWidth(icon);
    }

    public int measureHeight(byte icon) {
        return getIconHeight(icon);
    }

    public int iconHeight(byte icon) {
        return getIconHeight(icon);
    }

    public int getAvailableHeight() {
        return getListHeight();
    }

    public int markerWidth(byte icon) {
        return getIconWidth(icon);
    }

    public int markerHeight(byte icon) {
        return getIconHeight(icon);
    }

    public int iconWidth(int icon) {
        return getIconWidth(icon);
    }

    public int softkeyHeight() {
        return softKeyHeight();
    }

    public int contentHeight(boolean withTabs) {
        return getContentHeight(withTabs);
    }

    /** Draws the glyph with its top-left corner at (x, y). */
    public void drawGlyph(char c, ScreenGraphics g, int x, int y) {
        textSource.drawChar(c, g, x, y);
    }

    public int getDefaultWidth(byte icon) {
        return getIconWidth(icon);
    }

    public int getDefaultHeight(byte icon) {
        return getIconHeight(icon);
    }

    // ---- memory -------------------------------------------------------------------------

    public static int freeMemory() {
        return (int) Runtime.getRuntime().freeMemory();
    }

    public static int totalMemory() {
        return (int) Runtime.getRuntime().totalMemory();
    }

    public static int toKilobytes(int bytes) {
        return (bytes + 1023) / 1024;
    }

    // ---- state of the street-level view -------------------------------------------------

    public static void setBusy(boolean b) {
        busy = b;
    }

    public static boolean isAnimating() {
        return busy;
    }

    public static void setLevel(int l) {
        level = l;
    }

    public static void clearTransient() {
        busy = false;
        level = 0;
    }

    // ---- text ---------------------------------------------------------------------------

    /** The icon character as text. */
    public static String getSymbol(char c) {
        return String.valueOf(c);
    }

    public static String iconText(char c) {
        return String.valueOf(c);
    }

    public static String charToString(char c) {
        return String.valueOf(c);
    }

    /** Label of a route end: 's' start, 'e' end, anything else its own character. */
    public static String labelFor(char c) {
        return c == 's' ? LocationReporter.getString(455) : c == 'e' ? LocationReporter.getString(456) : String.valueOf(c);
    }

    public static String getLabel(char c) {
        return labelFor(c);
    }

    /** Prefix shown before a menu label: the key letter and a space. */
    public static String getPrefix(char key) {
        return key + " ";
    }

    /** A name with its first letter in upper case. */
    public static String formatName(String name) {
        if (StringUtil.isEmpty(name)) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public String lookup(int id) {
        return LocationReporter.getString(id);
    }

    /** Minutes and hours of a duration in seconds. */
    public String getDuration(int seconds) {
        int minutes = (seconds + 59) / 60;
        if (minutes < 60) {
            return minutes + " min";
        }
        return minutes / 60 + " h " + minutes % 60 + " min";
    }

    public String getResourceName(String name) {
        return "/" + name + (largeMode ? "_large" : "") + ".png";
    }

    public static String getTitle() {
        return LocationReporter.getString(444);
    }

    public static String getDeviceId() {
        String id = System.getProperty("microedition.platform");
        return id == null ? "" : id;
    }

    public static String getSessionToken() {
        String token = Settings2.getAccount("local");
        return token == null ? "" : token;
    }

    public static String getUserKey() {
        String key = PlatformKeyStore.getKey();
        return key == null ? "" : key;
    }

    /** Icon of the map's state: state 1 takes the second glyph. */
    public static char modeIcon(MapService map) {
        return map != null && map.getState() == 1 ? '\ued1b' : '\ued1a';
    }

    // ---- boxes and panels ---------------------------------------------------------------

    private ScrollBar newBox(boolean fullScreen, boolean dynamic) {
        int top = fullScreen ? 0 : barHeight;
        int h = fullScreen ? screenHeight : getListHeight();
        ScrollBar box = new ScrollBar(0, top, screenWidth, h, dynamic);
        box.addChild(new ScrollPanel(0, 0, ScrollBar.toInnerSize(screenWidth), ScrollBar.toInnerSize(h), dynamic));
        return box;
    }

    public ScrollBar createLayout(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar createDialog(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar createForm(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar createScrollView(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar openHost(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar openPanel(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar showPanel(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar getView(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar createPage(boolean fullScreen, boolean dynamic, boolean withBar) {
        return newBox(fullScreen || !withBar, dynamic);
    }

    public ScrollBar createScreen(boolean fullScreen, boolean dynamic, boolean multiTouch) {
        return newBox(fullScreen, dynamic);
    }

    /** A box around the widget, as high as the list area allows. */
    public ScrollBar createScrollBar(Widget content) {
        ScrollBar box = new ScrollBar(0, barHeight, screenWidth, getListHeight(), true);
        box.addChild(content);
        return box;
    }

    public OutlineBox createFrame(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public OutlineBox createLayer(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public OutlineBox createLayer(boolean fullScreen, boolean dynamic, boolean large) {
        return newBox(fullScreen || large, dynamic);
    }

    public OutlineBox createOutline(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public OutlineBox createOutlineView(boolean fullScreen, boolean dynamic) {
        return newBox(fullScreen, dynamic);
    }

    public ScrollBar createPopup(String[] lines, TextRenderer[] fonts, int x, int y) {
        return createBubble(lines, fonts, x, y);
    }

    /** The icon glyphs as a Settings2, which also draws a glyph into an image (FileBrowser). */
    public TextSource getTextSource() {
        return new Settings2(textSource);
    }

    /** Draws the application title centred at (x, y). */
    public void drawCentered(ScreenGraphics g, int x, int y) {
        String title = getTitle();
        TextRenderer font = TextStyles.createBoldStyle();
        g.setTextRenderer(font);
        g.drawString(title, x - font.stringWidth(title) / 2, y - font.getLineHeight() / 2);
    }

    /** Notes that the street-level view was opened at a place. */
    public static void open(String name, GeoPoint2 point, String title) {
        Log2.log((short) 10, "sv", Log2.join(new String[]{"n=" + name, "p=" + point, "t=" + title}));
    }

    /** A box at (x, y) holding the lines, each in its font. */
    public ScrollBar createBubble(String[] lines, TextRenderer[] fonts, int x, int y) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, fonts[i].stringWidth(lines[i]));
            h += fonts[i].getLineHeight();
        }
        int border = OutlineBox.LAST_COLOR_INDEX * 2;
        ScrollBar box = new ScrollBar(x, y, w + border, h + border, true);
        ScrollPanel panel = new ScrollPanel(0, 0, w, h, true);
        box.addChild(panel);
        for (int i = 0; i < lines.length; i++) {
            DetailScreen.addText(panel, lines[i], fonts[i]);
        }
        return box;
    }

    /** A header box for the info block: one line per text. */
    public ScrollBar buildHeader(Settings2 block, int lineHeight) {
        ScrollBar box = newBox(false, true);
        ScrollPanel panel = createPanel(box);
        for (int i = 0; i < block.keys.length; i++) {
            DetailScreen.addText(panel, block.keys[i], (TextRenderer) block.values.get(block.keys[i]));
        }
        return box;
    }

    /** The panel inside the box (made if the box has none). */
    public static ScrollPanel createPanel(OutlineBox box) {
        Widget content = box.getContent();
        if (content instanceof ScrollPanel) {
            return (ScrollPanel) content;
        }
        ScrollPanel panel = new ScrollPanel(0, 0, box.width, box.height, true);
        box.addChild(panel);
        return panel;
    }

    public static ScrollPanel createContent(OutlineBox box) {
        return createPanel(box);
    }

    public static ScrollPanel createNode(ScrollBar box) {
        return createPanel(box);
    }

    /** A second page for the box, of its size, that the caller swaps in with setContent. */
    public static ScrollPanel buildPanel(ScrollBar box) {
        return new ScrollPanel(0, 0, box.width, box.height, true);
    }

    public static int indexOf(ScrollPanel panel, Widget widget) {
        return indexOfWidget(panel, widget);
    }

    public static int indexOfWidget(ScrollPanel panel, Widget widget) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChild(i) == widget) {
                return i;
            }
        }
        return -1;
    }

    /** The rank of the widget among the panel's selectable rows, as findNthSelectable counts. */
    public static int scrollOffset(ScrollPanel panel, Widget widget) {
        if (widget == null) {
            return 0;
        }
        int rank = 0;
        for (int i = 0; i < panel.getChildCount() && panel.getChild(i) != widget; i++) {
            if (panel.getChild(i).canFocus()) {
                rank++;
            }
        }
        return rank;
    }

    public static boolean isTabBarVisible(ScrollList tabs) {
        return tabs != null && tabs.copyItems().size() > 1;
    }

    public static boolean needsTabLinks(ScrollList tabs) {
        return !LocationReporter.isAvailable() && isTabBarVisible(tabs);
    }

    public static boolean showsTabLabels() {
        App app = getInstance();
        return app != null && app.screenWidth >= 240;
    }

    public boolean hasExtraOptions() {
        return extraOptions.length > 0;
    }

    // ---- drawing ------------------------------------------------------------------------

    /** Draws the icon glyph centred at (x, y); state shifts to the next glyph (selected). */
    public void drawIcon(ScreenGraphics g, byte icon, int x, int y, int state) {
        char c = (char) (0xEC00 + (icon & 0xff) + state);
        textSource.drawChar(c, g, x - textSource.widthOf(c) / 2, y - textSource.heightOf(c) / 2);
    }

    public void drawIcon(boolean selected, int icon, ScreenGraphics g, int x, int y) {
        drawIcon(g, (byte) icon, x, y, selected ? 1 : 0);
    }

    public void paintIcon(ScreenGraphics g, byte icon, int x, int y) {
        drawIcon(g, icon, x, y, 0);
    }

    public void paintIconState(ScreenGraphics g, byte icon, int x, int y, int state) {
        drawIcon(g, icon, x, y, state);
    }

    public void drawSymbol(ScreenGraphics g, int x, int y, char symbol) {
        textSource.drawChar(symbol, g, x - textSource.widthOf(symbol) / 2, y - textSource.heightOf(symbol) / 2);
    }

    public void drawImage(ScreenGraphics g, int x, int y, ImageBuffer image) {
        if (image != null) {
            g.drawImage(image, x - image.width() / 2, y - image.height() / 2);
        }
    }

    /** The status of the street-level view: a busy light and the current level. */
    public void drawStatus(ScreenGraphics g, int x, int y) {
        g.setColor(busy ? -16744448 : -8355712);
        fillCircle(g, x + height / 2, y + height / 2, height / 4);
        g.setColor(-1);
        g.drawString(String.valueOf(level), x + height, y);
    }

    /** A turn arrow glyph for direction dir (0..7) centred at (x, y). */
    public void drawTurn(ScreenGraphics g, int x, int y, int dir, boolean highlighted) {
        drawSymbol(g, x, y, (char) ('\ued20' + (dir & 7) + (highlighted ? 8 : 0)));
    }

    /** A spinner of eight dots; the bright dot moves with the time. */
    public void drawSpinner(ScreenGraphics g, int x, int y, int radius, boolean light) {
        int step = (int) (System.currentTimeMillis() / 125 % 8);
        for (int i = 0; i < 8; i++) {
            g.setColor(i == step ? (light ? -1 : -16777216) : -8355712);
            int dx = radius * COS8[i] / 100;
            int dy = radius * COS8[(i + 6) % 8] / 100;
            fillCircle(g, x + dx, y + dy, Math.max(1, radius / 4));
        }
    }

    private static final int[] COS8 = {100, 71, 0, -71, -100, -71, 0, 71};

    public static void fillCircle(ScreenGraphics g, int x, int y, int r) {
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
    }

    public static void fillOval(ScreenGraphics g, Point center, int w, int h, int fill, int stroke) {
        g.setColor(fill);
        g.fillArc(center.x - w / 2, center.y - h / 2, w, h, 0, 360);
        g.setColor(stroke);
        g.drawArc(center.x - w / 2, center.y - h / 2, w, h, 0, 360);
    }

    /** A square badge of size w at p, filled with the colour, with a frame. */
    public static void drawBadge(ScreenGraphics g, Point p, int w, int x, int flags, int color) {
        g.setColor(color);
        g.fillRect(p.x - w / 2, p.y - w / 2, w, w);
        g.setColor((flags & 1) != 0 ? -1 : -16777216);
        g.drawRect(p.x - w / 2, p.y - w / 2, w, w);
    }

    /** Opens the page of the URL through the request's own page loader. */
    public void drawUrl(SyncRequest request, String url, boolean restricted) {
        LocationReporter reporter = LocationReporter.getInstance();
        if (reporter != null && !restricted) {
            reporter.open(request);
        }
    }

    /** The page's area, as the detail pane measures it. */
    public Measurable[] getMeasurables() {
        return shape != null ? new Measurable[]{shape} : new Measurable[0];
    }

    // =====================================================================================
    // Page of search results
    // =====================================================================================

    private Codec[] items = new Codec[0];
    public RouteOverlay shape;
    public App controller;
    public String query;
    public String caption;
    public String subtitle;
    public String detail;
    public String text;
    public int kind;
    public int offset;
    public int totalCount;
    public boolean totalKnown;
    public int centerX;
    public int centerY;
    public byte displayMode;
    public boolean showSummary;
    public boolean expanded;
    public int state;
    public int tag;
    public int extra;
    public int origin;
    public int selection;
    public int viewMode;
    public Persistable pendingRequest;
    private boolean saved;
    private long createdAt = System.currentTimeMillis();

    public App(Codec[] items, RouteOverlay shape, int tag, int extra) {
        this.items = items == null ? new Codec[0] : items;
        this.shape = shape;
        this.tag = tag;
        this.extra = extra;
        this.totalCount = this.items.length;
        this.controller = this;
        if (shape != null && shape.anchorPoint != null) {
            this.centerX = shape.anchorPoint.lat;
            this.centerY = shape.anchorPoint.lon;
        }
    }

    public App(Codec[] items, Point center, int tag, int extra) {
        this(items, (RouteOverlay) null, tag, extra);
        if (center != null) {
            this.centerX = center.x;
            this.centerY = center.y;
        }
    }

    /** The view shown for the result with the id. */
    public RouteOverlay getMode(int id) {
        return shape;
    }

    public int count() {
        return items.length;
    }

    public int size() {
        return items.length;
    }

    public Codec get(int index) {
        return items[index];
    }

    public Codec getBlock(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    public Codec getFirst() {
        return items.length > 0 ? items[0] : null;
    }

    public int indexOf(Codec item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                return i;
            }
        }
        return -1;
    }

    public int getResultCount() {
        return totalKnown ? totalCount : items.length;
    }

    public int getPageSize() {
        return Math.max(1, items.length);
    }

    public int getPageNumber() {
        return offset / getPageSize();
    }

    public HasIcon[] getShapes() {
        HasIcon[] shapes = new HasIcon[items.length];
        for (int i = 0; i < items.length; i++) {
            shapes[i] = items[i].getLocation();
        }
        return shapes;
    }

    public String getSourceText() {
        return query != null ? query : "";
    }

    public boolean hasPlaces() {
        return items.length > 0;
    }

    public boolean isLocal() {
        return kind == 0;
    }

    public boolean isRoutable() {
        return kind == 1;
    }

    public boolean hasState(short s) {
        return state == s;
    }

    public boolean isRestorable() {
        return items.length > 0 && !saved;
    }

    public void setSaved(boolean s) {
        saved = s;
    }

    public void setSelection(int index) {
        selection = index;
    }

    /** Results older than an hour are refreshed. */
    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt > 3600000L;
    }

    /** Query, caption, counts, centre and the places (in Codec's record format). */
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeUTF(query == null ? "" : query);
        out.writeUTF(caption == null ? "" : caption);
        out.writeInt(kind);
        out.writeInt(offset);
        out.writeInt(totalCount);
        out.writeBoolean(totalKnown);
        out.writeInt(centerX);
        out.writeInt(centerY);
        out.writeInt(items.length);
        for (int i = 0; i < items.length; i++) {
            items[i].writeTo((DataOutput) out);
        }
    }

    public static App readPage(DataInput in) throws IOException {
        String query = in.readUTF();
        String caption = in.readUTF();
        int kind = in.readInt();
        int offset = in.readInt();
        int total = in.readInt();
        boolean known = in.readBoolean();
        int cx = in.readInt();
        int cy = in.readInt();
        int n = in.readInt();
        Codec[] items = new Codec[n];
        for (int i = 0; i < n; i++) {
            items[i] = Codec.fromMessage(Codec.readMessage(MessageType.NODE, in));
        }
        App page = new App(items, (RouteOverlay) null, 0, 0);
        page.query = query;
        page.caption = caption;
        page.kind = kind;
        page.offset = offset;
        page.totalCount = total;
        page.totalKnown = known;
        page.centerX = cx;
        page.centerY = cy;
        return page;
    }

    // ---- TokenReader over the places ----------------------------------------------------

    public int getPosition() {
        return selection;
    }

    /** Selects a row, as Route2.seek does: the list mode 0 moves to 1; a negative row gives 0. */
    public void seek(int p) {
        selection = p;
        if (p < 0) {
            viewMode = 0;
        } else if (viewMode == 0) {
            viewMode = 1;
        }
    }

    public int skip(int n) {
        return n;
    }

    public int available() {
        return items.length;
    }

    /** The view mode of the page (0 map, 1 selected row on the map, 2 list, 3 paging). */
    public byte readByte() {
        return (byte) viewMode;
    }

    public void writeByte(byte value) {
        viewMode = value;
    }

    public LocationProvider2 getBuffer() {
        return getBlock(selection);
    }

    // =====================================================================================
    // Request for a page of results (record 44)
    // =====================================================================================

    /** The poller that sent the request (the friends page, kind 7); it times the next poll. */
    public TrafficService listener;
    /** The map's controller, which shows the pages of a poller's requests. */
    public static NavigationController pollHost;
    private NavigationController requester;
    private GeoPoint2 requestCentre;
    private int requestWidth;
    private int requestHeight;
    private int requestZoom;
    private int requestKind;

    /** A request for the results of the query around the centre, from result start on. */
    public App(String query, GeoPoint2 centre, int width, int height, int zoomLevel, int kind, int start,
            NavigationController controller) {
        this.query = query;
        // The search options ("modify search") offer the page's query again.
        this.defaultName = query == null ? "" : query;
        this.requestCentre = centre;
        this.requestWidth = width;
        this.requestHeight = height;
        this.requestZoom = zoomLevel;
        this.requestKind = kind;
        this.offset = start;
        this.requester = controller;
        this.kind = kind;
        this.state = kind;
        this.controller = this;
    }

    /** A request covering the area's view (its anchor point and zoom). */
    public App(String query, RouteOverlay area, int width, int height, int kind, int start) {
        this(query, area != null ? area.anchorPoint : null, width, height,
                area != null && area.projection != null ? area.projection.level : 0, kind, start, pollHost);
        this.shape = area;
    }

    /** The request for the page of these results that starts at the index. */
    public App pageAt(int start) {
        App request = new App(query, requestCentre, requestWidth, requestHeight, requestZoom, kind, start, requester);
        request.shape = shape;
        return request;
    }

    /** The request's URL parameter. */
    public String getName() {
        return query == null ? null : "q=" + TextCodec.urlEncode(query);
    }

    public int getCount() {
        return 44;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    /** {1 query, 2 centre {1 lat, 2 lon}, 3 width, 4 height, 5 zoom level, 6 kind, 7 start} */
    public void writeTo(DataOutput out) throws IOException {
        Message2 m = new Message2(MessageType.REQUEST);
        m.setString(1, query == null ? "" : query);
        if (requestCentre != null) {
            m.setMessage(2, Settings2.encodeLocation(requestCentre));
        }
        m.setInt(3, requestWidth);
        m.setInt(4, requestHeight);
        m.setInt(5, requestZoom);
        m.setInt(6, requestKind);
        m.setInt(7, offset);
        out.writeInt(m.getSize());
        m.writeTo((OutputStream) out);
    }

    /**
     * Reply: {1 status, 2* place (NODE), 3 total, 4 caption}. The places fill this request, which
     * becomes the page: the controller shows it on the UI thread; a poller times its next poll.
     */
    public boolean readFrom(DataInput in) throws IOException {
        Message2 reply = Codec.readMessage(MessageType.RESULT, in);
        int n = reply.getCount(2);
        items = new Codec[n];
        for (int i = 0; i < n; i++) {
            items[i] = Codec.fromMessage(reply.getMessageAt(2, i));
        }
        totalKnown = reply.has(3);
        totalCount = totalKnown ? reply.getInt(3) : n;
        if (reply.has(4)) {
            caption = reply.getString(4);
        }
        if (requestCentre != null) {
            centerX = requestCentre.lat;
            centerY = requestCentre.lon;
        }
        selection = 0;
        if (listener != null) {
            listener.scheduleTimer(false);
        }
        final NavigationController target = requester;
        if (target != null && reply.getInt(1) == 0) {
            target.canvas.runOnUiThread(new Runnable() {
                public void run() {
                    target.showPage(App.this);
                }
            });
        }
        return true;
    }
}
