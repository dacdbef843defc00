package unnamed;

import java.util.Vector;

/**
 * The help screen that the menu command and "streetview_" searches open: it loads the page for a
 * query from the map server (a web-resource request) and shows its text. Leaving it gives a
 * result: TRUE when the user confirmed the page, FALSE when they went back, null when they asked
 * for the product information instead (the left soft key).
 * <p>
 * The static checks describe the device: platform extensions (the location API or the vendor
 * cell-id properties) and a GPS overlay.
 */
public class Device extends BaseScreen implements ByteSink {
    /** True while a page is loading; the mode cannot be switched then. */
    public boolean locked;

    private final String appName;
    private final LocationReporter loader;
    private String query;
    private String[] lines = new String[0];
    private int firstLine;
    private Boolean result = Boolean.FALSE;

    public Device(MapController2 host, String appName, LocationReporter loader) {
        super(host, null);
        this.appName = appName;
        this.loader = loader;
    }

    /**
     * True when the handset can locate itself beyond MIDP: the location API (JSR-179), or its cell
     * id published through vendor properties. Without them the MIDlet makes no location providers.
     */
    public static boolean hasPlatformExtensions() {
        if (hasGpsOverlay()) {
            return true;
        }
        String platform = System.getProperty("microedition.platform");
        if (platform == null) {
            return false;
        }
        return platform.startsWith("Sony_Ericsson") || platform.startsWith("Motorola")
                || platform.startsWith("Samsung") || platform.startsWith("LG")
                || System.getProperty("CellID") != null;
    }

    /** True when the location API is present, so a GPS position can be drawn over the map. */
    public static boolean hasGpsOverlay() {
        return Settings2.current().isJsr179Available();
    }

    public void show() {
        activate();
    }

    public void close() {
        deactivate();
    }

    public Boolean getResult() {
        return result;
    }

    /** Requests the page for the query; with now set the old text is dropped at once. */
    public void load(String query, boolean now) {
        this.query = query;
        if (now) {
            this.lines = new String[]{LocationReporter.getString(31)};
            this.firstLine = 0;
        }
        this.locked = true;
        MapService service = MapService.getInstance();
        if (service != null) {
            service.forwardRequest(new LocationReporter("/help?q=" + TextCodec.urlEncode(query), this));
        }
    }

    /** The page arrived: its text, one line per line break, tags dropped. */
    public void accept(String key, byte[] data) {
        this.locked = false;
        if (data == null) {
            return;
        }
        String text = Message2.decodeUtf8(data);
        StringBuffer plain = new StringBuffer(text.length());
        boolean inTag = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                inTag = true;
            } else if (c == '>') {
                inTag = false;
            } else if (!inTag) {
                plain.append(c);
            }
        }
        String[] raw = StringUtil.split(plain.toString(), '\n');
        Vector kept = new Vector();
        for (int i = 0; i < raw.length; i++) {
            String line = raw[i].trim();
            if (line.length() > 0) {
                kept.addElement(line);
            }
        }
        String[] out = new String[kept.size()];
        kept.copyInto(out);
        this.lines = out;
        this.firstLine = 0;
        if (host != null) {
            host.selectActiveMode();
        }
    }

    public int handleKey(PointerEvent evt) {
        return 0;
    }

    /**
     * Up/down scroll, select confirms, back leaves, the left soft key asks for the product info.
     * Leaving returns 1, and the host closes the screen and acts on its result.
     */
    public int handleEvent(KeyEvent2 evt) {
        switch (evt.action) {
            case 1:
                firstLine = Math.max(0, firstLine - 1);
                return 0;
            case 2:
                firstLine = Math.min(Math.max(0, lines.length - 1), firstLine + 1);
                return 0;
            case 7:
                result = Boolean.TRUE;
                return 1;
            case 5:
                result = null;
                return 1;
            case 8:
                result = Boolean.FALSE;
                return 1;
            default:
                return defaultEventResult(evt);
        }
    }

    public void paint(ScreenGraphics g) {
        App skin = display != null ? display : App.getInstance();
        TextRenderer font = TextStyles.createDefaultStyle();
        g.setColor(-1);
        g.fillRect(0, 0, skin.screenWidth, skin.screenHeight);
        g.setColor(-16777216);
        g.setTextRenderer(font);
        int y = 2;
        g.drawString(query != null ? query : appName, 2, y);
        y += font.getLineHeight() + 2;
        for (int i = firstLine; i < lines.length && y < skin.screenHeight; i++) {
            g.drawString(lines[i], 2, y);
            y += font.getLineHeight();
        }
    }

    public boolean restoreState(boolean animate) {
        return active;
    }

    public void start3() {
        firstLine = 0;
    }

    public void onShow2() {
        result = Boolean.FALSE;
    }

    public void reset() {
        lines = new String[0];
        firstLine = 0;
        locked = false;
    }
}
