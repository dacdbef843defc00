package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One class serves several roles, and each constructor sets only the fields its role uses:
 * <ul>
 * <li>(int type): base of the tile requests (TileRequest, RecordBatch). The request body is a
 * list of tile keys (writeKeys); the reply (readRequests) is the tile data version, then the
 * tiles, each its key and its bytes.</li>
 * <li>(TileKey): the traffic data of one tile, read from such a reply.</li>
 * <li>(SyncSession): run on the UI thread when a list change failed; it clears the pending flag
 * of the session's list node.</li>
 * <li>(ScreenGraphics): the font provider of the application, making text renderers through
 * the given graphics.</li>
 * <li>(TextRenderer, String, int, int), made by the static helpers: a text renderer that draws
 * the given leading text emphasised, by drawing it a second time moved by (dx, dy).</li>
 * </ul>
 */
public class LayerWrapper implements Persistable, Runnable, FontProvider, TextRenderer {
    // Request role
    private int type;
    /** Set once the request holds all its keys and may be sent. */
    public boolean complete;

    // Traffic tile role
    public TileKey key;
    public RouteSegment[][] segments;
    /** Whether the segments' offsets point along their heading. */
    public boolean forward;
    public long lastAccess;
    private long timestamp;
    private boolean loaded;

    // Failure notice role
    private SyncSession session;

    // Font provider role
    private ScreenGraphics fonts;

    // Emphasis renderer role
    private TextRenderer base;
    private String emphasised;
    private int dx;
    private int dy;

    public LayerWrapper(int type) {
        this.type = type;
    }

    public LayerWrapper(TileKey key) {
        this.key = key;
        this.lastAccess = System.currentTimeMillis();
    }

    public LayerWrapper(SyncSession session) {
        this.session = session;
    }

    public LayerWrapper(ScreenGraphics fonts) {
        this.fonts = fonts;
    }

    private LayerWrapper(TextRenderer base, String emphasised, int dx, int dy) {
        this.base = base;
        this.emphasised = emphasised;
        this.dx = dx;
        this.dy = dy;
    }

    // Request role
    // ------------

    /**
     * Writes an unsigned short count, then each key (TileKey.writeTo: i8 type, i32 x, i32 y,
     * u8 level).
     */
    public static void writeKeys(TileKey[] keys, DataOutput out) throws IOException {
        out.writeShort(keys.length);
        for (int i = 0; i < keys.length; i++) {
            keys[i].writeTo(out);
        }
    }

    /**
     * Reads the reply to a tile request: an unsigned short data version (notifyRemoved), an
     * unsigned short count (onBegin), then for each slot its key, an int length and the bytes
     * (loadEntry; an empty body means the server has no such tile), then onFinish and
     * removeFirst with the number of slots read.
     */
    public boolean readRequests(DataInput in) throws IOException {
        int version = in.readUnsignedShort();
        notifyRemoved(version);
        int count = in.readUnsignedShort();
        onBegin(count);
        for (int slot = 0; slot < count; slot++) {
            TileKey tileKey = TileKey.readFrom(in);
            int length = in.readInt();
            if (length < 0) {
                throw new IOException("Bad tile length " + length);
            }
            byte[] data = new byte[length];
            in.readFully(data);
            if (loadEntry(slot, tileKey, data)) {
                Log2.logError("TILE", new IOException("Unexpected tile " + tileKey));
            }
        }
        onFinish(count);
        removeFirst(count);
        return true;
    }

    /**
     * Hands one slot of the reply over; true when it does not match the request.
     */
    public boolean loadEntry(int slot, TileKey tileKey, byte[] data) throws IOException {
        return fillTile(slot, tileKey, data);
    }

    /**
     * Stores the bytes of a slot; true when the slot holds another key. The base request keeps no
     * tiles, so every slot is unexpected.
     */
    public boolean fillTile(int slot, TileKey tileKey, byte[] data) {
        return true;
    }

    /**
     * Told how many slots the reply holds, before the first. A request that keeps no tiles has
     * nothing to prepare.
     */
    public void onBegin(int count) {
    }

    /**
     * Told how many slots the reply held, after the last.
     */
    public void onFinish(int count) {
    }

    /**
     * Told the data version of the reply; only the map tile request keeps stored tiles that a new
     * version makes stale.
     */
    public void notifyRemoved(int version) {
    }

    /**
     * Told how many slots of the request were answered; only the map tile request keeps its
     * unanswered slots for the next send.
     */
    public void removeFirst(int count) {
    }

    // Traffic tile role
    // -----------------

    /**
     * The body of a traffic tile: a byte flag (1 = forward), an unsigned short line count, then
     * each line as RouteSegment.readAll reads it. As a request, the reply is read by
     * readRequests.
     */
    public boolean readFrom(DataInput in) throws IOException {
        if (this.key == null) {
            return readRequests(in);
        }
        boolean isForward = in.readByte() == 1;
        RouteSegment[][] lines = new RouteSegment[in.readUnsignedShort()][];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = RouteSegment.readAll(this.key, in);
        }
        this.forward = isForward;
        update(System.currentTimeMillis(), lines);
        return true;
    }

    public final synchronized void update(long time, RouteSegment[][] lines) {
        this.timestamp = time;
        this.segments = lines;
        this.loaded = true;
        this.lastAccess = System.currentTimeMillis();
    }

    /**
     * When the data was received.
     */
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * True when the tile (or the request) holds no data.
     */
    public boolean isEmpty() {
        RouteSegment[][] lines = this.segments;
        return lines == null || lines.length == 0;
    }

    /**
     * A loaded tile without traffic.
     */
    public final boolean isEmptyLayer() {
        return this.loaded && isEmpty();
    }

    // Persistable of a request
    // ------------------------

    public void writeTo(DataOutput out) throws IOException {
        writeKeys(new TileKey[] { this.key }, out);
    }

    public boolean isValid() {
        return this.complete;
    }

    public int getCount() {
        return this.type;
    }

    public boolean isLocked() {
        return false;
    }

    // Failure notice role
    // -------------------

    public void run() {
        Node node = SyncSession.getStore(this.session);
        if (node != null) {
            node.pending = false;
        }
    }

    // Font provider role
    // ------------------

    public TextRenderer createMetrics(int size, boolean bold, boolean underlined, int color, boolean colored) {
        return this.fonts.createMetrics(size, bold, underlined, color, colored);
    }

    // Emphasis renderer role
    // ----------------------

    /**
     * A renderer drawing text through font; a text that begins with emphasised has that part
     * drawn twice, the second time moved by (dx, dy).
     */
    public static TextRenderer createFontFor(TextRenderer font, String emphasised, int dx, int dy) {
        return new LayerWrapper(font, emphasised, dx, dy);
    }

    public static TextRenderer createStyle(TextRenderer font, String emphasised, int dx, int dy) {
        return createFontFor(font, emphasised, dx, dy);
    }

    public static TextRenderer makeLabel(TextRenderer font, String emphasised, int dx, int dy) {
        return createFontFor(font, emphasised, dx, dy);
    }

    public static TextRenderer measure(TextRenderer font, String emphasised, int dx, int dy) {
        return createFontFor(font, emphasised, dx, dy);
    }

    /**
     * The length of the emphasised part at the start of text, 0 when text does not begin with it.
     */
    private int emphasisIn(String text) {
        return this.emphasised != null && this.emphasised.length() > 0 && text.startsWith(this.emphasised) ? this.emphasised.length() : 0;
    }

    public int measureString(String text, int start, int end) {
        int width = this.base.measureString(text, start, end);
        return start == 0 && emphasisIn(text) > 0 ? width + this.dx : width;
    }

    public int stringWidth(String text) {
        int width = this.base.stringWidth(text);
        return emphasisIn(text) > 0 ? width + this.dx : width;
    }

    public void drawText(ScreenGraphics graphics, String text, int x, int y) {
        int length = emphasisIn(text);
        if (length == 0) {
            this.base.drawText(graphics, text, x, y);
            return;
        }
        String head = text.substring(0, length);
        this.base.drawText(graphics, head, x, y);
        this.base.drawText(graphics, head, x + this.dx, y + this.dy);
        if (length < text.length()) {
            this.base.drawText(graphics, text.substring(length), x + this.base.stringWidth(head) + this.dx, y);
        }
    }

    public void drawTextBox(ScreenGraphics graphics, String text, int x, int y, int width, int height) {
        if (emphasisIn(text) == 0) {
            this.base.drawTextBox(graphics, text, x, y, width, height);
        } else {
            drawText(graphics, text, x, y);
        }
    }

    public int getAscent() {
        return this.base.getAscent();
    }

    public int charWidth(char ch) {
        return this.base.charWidth(ch);
    }

    public void setStyle(int style) {
        this.base.setStyle(style);
    }

    public int getLineHeight() {
        return this.base.getLineHeight() + this.dy;
    }

    public int getDescent() {
        return this.base.getDescent();
    }
}
