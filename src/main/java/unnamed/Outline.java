package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class Outline implements Measurable, Route, Persistable, TextSource, LocationProvider2, TextRenderer, Runnable, ListEntry {
    private static boolean initialized;
    private static int lastCode = 0;
    public static char[] rangeStarts;
    public static byte[] rangeClasses;

    private static final int[] resultBuffer = new int[2];

    private static final byte[] packedTable;
    private Settings2[] entries;
    public int type;
    public StatusScreen listener;
    public int fixedPos;
    public Outline next;
    public int subpathCount;
    public int step;
    public int roundedPos;
    public Outline sibling;
    public Outline spare;
    public int[] xs;
    public int[] ys;
    public byte[] kinds;
    private Settings2 scratch;
    public int width;
    public int size;
    public int alignment;
    public int[] pixels;
    private Waypoint2 source;
    public GeoPoint2 style;
    private TextSource primary;
    private TextSource fallback;
    private LocationReporter owner;
    public String name;
    public volatile boolean dirty;
    public Settings2 frame;
    private TextRenderer metrics;
    public int[] alphas;

    // Byte count, then the line-break class table that initTables() unpacks: one byte per range
    // (delta 1 or 2 with the class in the low bits, or class then varint delta), bytes over 127
    // stored as 383 - b. Covers ASCII, Latin-1 spaces, general punctuation and CJK.
    private static final String LINE_BREAK_DATA = "\076\277\000\276\011\102\103\373\100\272\022\106"
            + "\107\110\111\112\110\107\113\114\110\111\115\116"
            + "\115\117\120\262\012\367\271\003\110\264\033\111"
            + "\114\110\264\035\101\114\110\100\255\041\110\245"
            + "\225\076\110\242\124\110\276\340\037\114\341\277"
            + "\202\240\001";

    static {
        char count = LINE_BREAK_DATA.charAt(0);
        byte[] data = new byte[count];
        int pos = 1;
        for (int index = 0; index < count; ++index) {
            int ch = LINE_BREAK_DATA.charAt(pos);
            pos++;
            if (ch > 127) {
                ch = 127 - ch;
            }
            data[index] = (byte)ch;
        }
        packedTable = data;
    }

    /** The alignment of a route step, which the segment drawn after it takes over. */
    public static int frameOf(LocationProvider2 step) {
        return ((Outline) step).alignment;
    }

    /** The type of a route step. */
    public static int typeOf(LocationProvider2 step) {
        return ((Outline) step).type;
    }

    public Outline() {
    }

    public Outline(int capacity) {
        this.xs = new int[capacity];
        ys = new int[capacity];
        kinds = new byte[capacity];
    }

    public Outline(int width, int size) {
        this.scratch = new Settings2(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        this.width = width;
        this.size = size;
        alignment = width * size;
        pixels = new int[alignment];
    }

    public Outline(int[] srcY, int[] srcX, int count, int capacity) {
        ys = new int[capacity];
        this.xs = new int[capacity];
        this.size = count;
        System.arraycopy(srcY, 0, ys, 0, this.size);
        System.arraycopy(srcX, 0, this.xs, 0, this.size);
    }

    public Outline(int capacity, boolean flag) {
        ys = new int[capacity];
        this.xs = new int[capacity];
    }

    public Outline(Waypoint2 source, int alignment, int width, int size) {
        this.source = source;
        this.alignment = alignment;
        this.width = width;
        this.size = size;
    }

    public Outline(GeoPoint2 style, int width, int size, int alignment) {
        this.style = style;
        this.width = width;
        this.size = size;
        this.alignment = alignment;
    }

    public Outline(TextSource primary, TextSource fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    public Outline(LocationReporter owner, GeoPoint2 style, int width, int size, String name, int alignment, boolean dirty) {
        this.owner = owner;
        this.style = style;
        this.width = width;
        this.size = size;
        this.name = name;
        this.alignment = alignment;
        this.dirty = dirty;
    }

    public Outline(Settings2 frame, int size, int alignment, int width, GeoPoint2 style, String name) {
        this.frame = frame;
        this.size = size;
        this.alignment = alignment;
        this.width = width;
        this.style = style;
        this.name = name;
    }

    public Outline(TextRenderer metrics, TextSource fallback) {
        this.metrics = metrics;
        this.fallback = fallback;
    }

    public Outline(boolean flag) {
        this.width = 1;
    }

    public Outline(boolean flag, boolean flag2) {
        this.pixels = new int[1024];
        this.alphas = new int[1024];
        this.xs = new int[128];
        this.ys = new int[128];
    }

    // Unpacks the run-length/varint encoded character class table used for line breaking.
    private synchronized static void initTables() {
        if (!initialized) {
            rangeStarts = new char[1664];
            rangeClasses = new byte[1664];
            int src = 0;
            int dst = 0;
            while (src < packedTable.length) {
                int ctl = packedTable[src] & -64;
                entry: {
                    if (ctl == 0) {
                        int run = packedTable[src] & 0x3F;
                        for (int k = 0; k < run; ++k) {
                            rangeStarts[dst] = rangeStarts[dst - run];
                            rangeClasses[dst] = rangeClasses[dst - run];
                            dst++;
                        }
                        ++src;
                        break entry;
                    }
                    if (ctl == 64) {
                        rangeStarts[dst] = '\1';
                        rangeClasses[dst++] = (byte)(packedTable[src++] & 0x3F);
                        break entry;
                    }
                    if (ctl == -128) {
                        rangeStarts[dst] = '\2';
                        rangeClasses[dst++] = (byte)(packedTable[src++] & 0x3F);
                        break entry;
                    }
                    rangeClasses[dst] = (byte)(packedTable[src] & 0x3F);
                    char acc = '\0';
                    ++src;
                    int shift = 0;
                    boolean more;
                    do {
                        acc += (char)((packedTable[src] & 0x7F) << shift);
                        shift += 7;
                        more = (packedTable[src] & 0xFFFFFF80) != 0x0;
                        ++src;
                    } while (more);
                    rangeStarts[dst++] = acc;
                }
            }
            // Range starts are stored as deltas.
            for (int i = 1; i < rangeStarts.length; i++) {
                rangeStarts[i] += rangeStarts[i - 1];
            }
            initialized = true;
        }
    }

    public static int boolToInt(boolean flag) {
        return flag ? 1 : 0;
    }

    public static Outline chamferedRect(int left, int top, int w, int h) {
        int radX = w / 2;
        int radY = h / 2;
        Outline outline = new Outline(18);
        int p = FixedMath.min(w / 2, radX);
        int right = left + w;
        int bottom = top + h;
        int q = FixedMath.min(h / 2, radY);
        if (p != 0 && q != 0) {
            int rx = FixedMath.fixedMul(29341, p);
            int ry = FixedMath.fixedMul(29341, q);
            outline.moveTo(right - p, top);
            outline.addCurveTo(right - rx, top, right, top + ry, right, top + q);
            outline.lineTo(right, bottom - q);
            outline.addCurveTo(right, bottom - ry, right - rx, bottom, right - p, bottom);
            outline.lineTo(left + p, bottom);
            outline.addCurveTo(left + rx, bottom, left, bottom - ry, left, bottom - q);
            outline.lineTo(left, top + q);
            outline.addCurveTo(left, top + ry, left + rx, top, left + p, top);
            outline.close();
        }
        else {
            outline.moveTo(left, top);
            outline.lineTo(right, top);
            outline.lineTo(right, bottom);
            outline.lineTo(left, bottom);
            outline.close();
        }
        return outline;
    }

    private void addCurveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.addCommand(x1, y1, (byte)4);
        this.addCommand(x2, y2, (byte)4);
        this.addCommand(x3, y3, (byte)4);
    }

    // Decides whether a line break is allowed between two characters; the class of the
    // previous second character is cached to avoid a repeated lookup.
    public static boolean canBreakBetween(char first, char second) {
        if (!Outline.initialized) {
            initTables();
        }
        int prev = Outline.lastCode;
        int cls = 0;
        if ((0xFFFF & prev) == first) {
            cls = (prev >> 16);
        }
        else {
            cls = lookupClass(first);
        }
        int ncls = lookupClass(second);
        Outline.lastCode = (ncls << 16 | second);
        if (cls == 3) {
            return true;
        }
        if (cls == 4 && ncls == 2) {
            return false;
        }
        if (cls == 4 || cls == 2 || cls == 17) {
            return true;
        }
        if (ncls == 3 || ncls == 4 || ncls == 2 || ncls == 17) {
            return false;
        }
        if (ncls == 5 || ncls == 26) {
            return false;
        }
        if (cls == 26) {
            return true;
        }
        if (cls == 0) {
            cls = 8;
        }
        if (ncls == 0) {
            ncls = 8;
        }
        if (ncls == 29 || cls == 29) {
            return false;
        }
        if (cls != 5 && ncls == 18) {
            return false;
        }
        if (cls == 18) {
            return false;
        }
        if (ncls == 12) {
            return false;
        }
        if (ncls == 6) {
            return false;
        }
        if (ncls == 13) {
            return false;
        }
        if (ncls == 15) {
            return false;
        }
        if (cls == 11) {
            return false;
        }
        if (cls == 7 && ncls == 11) {
            return false;
        }
        if (cls == 12 && ncls == 25) {
            return false;
        }
        if (cls == 27 && ncls == 27) {
            return false;
        }
        if (cls == 5) {
            return true;
        }
        if (ncls == 7 || cls == 7) {
            return false;
        }
        if (ncls == 35 || cls == 35) {
            return true;
        }
        if (ncls == 1 || ncls == 14 || ncls == 25) {
            return false;
        }
        if (cls == 20) {
            return false;
        }
        if ((cls == 8 || cls == 30 || cls == 28 || cls == 16) && ncls == 28) {
            return false;
        }
        if (cls == 30 && ncls == 10) {
            return false;
        }
        if (cls == 8 && ncls == 16) {
            return false;
        }
        if (cls == 16 && ncls == 8) {
            return false;
        }
        if (cls == 9 && (ncls == 30 || ncls == 8)) {
            return false;
        }
        if (cls == 10 && ncls == 8) {
            return false;
        }
        if ((cls == 12 || cls == 16) && (ncls == 10 || ncls == 9)) {
            return false;
        }
        if ((cls == 10 || cls == 9) && (ncls == 11 || ncls == 16)) {
            return false;
        }
        if ((cls == 14 || cls == 13 || cls == 16 || cls == 15) && ncls == 16) {
            return false;
        }
        if (cls == 22 && (ncls == 22 || ncls == 23 || ncls == 31 || ncls == 32)) {
            return false;
        }
        if ((cls == 23 || cls == 31) && (ncls == 23 || ncls == 24)) {
            return false;
        }
        if ((cls == 24 || cls == 32) && ncls == 24) {
            return false;
        }
        if ((cls == 22 || cls == 23 || cls == 24 || cls == 31 || cls == 32) && (ncls == 28 || ncls == 10)) {
            return false;
        }
        if (cls == 9 && (ncls == 22 || ncls == 23 || ncls == 24 || ncls == 31 || ncls == 32)) {
            return false;
        }
        if (cls == 8 && ncls == 8) {
            return false;
        }
        if (cls == 13 && ncls == 8) {
            return false;
        }
        if (cls == 12 && ncls == 8 && (first == '\u3001' || first == '\u3002')) {
            return true;
        }
        if ((cls == 8 || cls == 16) && ncls == 11) {
            return false;
        }
        if (cls == 12 && (ncls == 8 || ncls == 16)) {
            return false;
        }
        return true;
    }

    public static int pickColor(boolean flag) {
        return flag ? -1475408113 : -1476374273;
    }

    public static Outline rect(int left, int top, int right, int bottom) {
        Outline outline = new Outline(6);
        outline.moveTo(left, top);
        outline.lineTo(right, top);
        outline.lineTo(right, bottom);
        outline.lineTo(left, bottom);
        outline.close();
        return outline;
    }

    private static int lookupClass(char c) {
        final byte[] classes = Outline.rangeClasses;
        final char[] starts = Outline.rangeStarts;
        int lo = 0;
        int len = starts.length;
        while (len - lo > 1) {
            final int mid = lo + (len - lo) / 2;
            if (c >= starts[mid]) {
                lo = mid;
            }
            else {
                len = mid;
            }
        }
        int cls = classes[(starts.length == 0 || c < starts[lo]) ? -1 : lo];
        switch (cls) {
            case 21:
            case 33: {
                cls = 8;
                break;
            }
            case 34: {
                cls = 8;
                break;
            }
            case 19: {
                cls = 8;
                break;
            }
            case 35: {
                cls = 30;
                break;
            }
        }
        if (c >= '\u3033' && c <= '\u3035') {
            return 28;
        }
        return cls;
    }

    private void ensureCapacity(int extra) {
        if (this.size + extra > this.pixels.length) {
            final int grow = FixedMath.max(extra, 64);
            final int[] newPixels = new int[this.size + grow];
            System.arraycopy(this.pixels, 0, newPixels, 0, this.size);
            this.pixels = newPixels;
            final int[] newAlphas = new int[grow + this.size];
            System.arraycopy(this.alphas, 0, newAlphas, 0, this.size);
            this.alphas = newAlphas;
        }
    }

    public void reset() {
        if (this.pixels.length - 1024 > 64) {
            this.pixels = new int[1024];
            this.alphas = new int[1024];
        }
        if (this.pixels.length - 128 > 16) {
            this.xs = new int[128];
            this.ys = new int[128];
        }
        this.size = 0;
        this.subpathCount = 0;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public int getSegmentCount() {
        if (this.entries != null) {
            return this.entries.length;
        }
        return 0;
    }

    public boolean isCompound() {
        return this.frame.getType() == 2;
    }

    public void markClean() {
        this.dirty = false;
    }

    @Override
    public GeoPoint2 getLocation() {
        return this.style;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void truncate() {
        this.size = 0;
    }

    @Override
    public int getColor(int index) {
        if (index == 0) {
            return -16711936;
        }
        if (index == this.getWaypoints().length - 1) {
            return -65536;
        }
        return -16384;
    }

    @Override
    public int measure(ZoomLevel zl) {
        if (zl.level > 11) {
            return 5;
        }
        return 4;
    }

    @Override
    public int stringWidth(String text) {
        synchronized (Outline.resultBuffer) {
            TextLayout.drawFormattedText(null, this.metrics, text, 0, 0, Outline.resultBuffer, this.fallback);
            return Outline.resultBuffer[0];
        }
    }

    @Override
    public int measureString(String text, int wrapWidth, int lineLimit) {
        synchronized (Outline.resultBuffer) {
            TextLayout.drawFormattedText(null, this.metrics, text, wrapWidth, lineLimit, 0, 0, Outline.resultBuffer, this.fallback);
            return Outline.resultBuffer[0];
        }
    }

    public void figure(int py, int px) {
        if (this.size + 1 > this.ys.length) {
            final int grow = FixedMath.max(1, 16);
            final int[] newYs = new int[this.size + grow];
            System.arraycopy(this.ys, 0, newYs, 0, this.size);
            this.ys = newYs;
            final int[] newXs = new int[grow + this.size];
            System.arraycopy(this.xs, 0, newXs, 0, this.size);
            this.xs = newXs;
        }
        this.ys[this.size] = py;
        this.xs[this.size] = px;
        ++this.size;
    }

    public void addCommand(int px, int py, byte cmd) {
        if (this.size == this.kinds.length - 1) {
            final int newCap = this.kinds.length + 16;
            final int[] newX = new int[newCap];
            final int[] newY = new int[newCap];
            final byte[] newKinds = new byte[newCap];
            System.arraycopy(this.xs, 0, newX, 0, this.size);
            System.arraycopy(this.ys, 0, newY, 0, this.size);
            System.arraycopy(this.kinds, 0, newKinds, 0, this.size);
            this.xs = newX;
            this.ys = newY;
            this.kinds = newKinds;
        }
        this.xs[this.size] = px;
        this.ys[this.size] = py;
        this.kinds[this.size] = cmd;
        ++this.size;
    }

    public void setLastValue(int offset, int value, int alpha) {
        int last = this.subpathCount - 1;
        int idx = this.xs[last] + offset;
        this.pixels[idx] = value;
        this.alphas[idx] = alpha;
    }

    public void fillSpan(int color, Canvas2 rect) {
        int spanW = rect.right - rect.left;
        int spanH = rect.bottom - rect.top;
        int pos = rect.top * this.width;
        final int[] buf = this.pixels;
        while (true) {
            int next = spanH - 1;
            if (spanH <= 0) {
                break;
            }
            int p = rect.left + pos;
            int rem = spanW;
            while (--rem >= 0) {
                buf[p] = color;
                ++p;
            }
            pos += this.width;
            spanH = next;
        }
    }

    public void rasterLine(int at, int[] pixelsIn, int[] alphasIn, int count2) {
        int last = this.subpathCount - 1;
        int lastLen = this.ys[last];
        if (at >= lastLen - 1) {
            at = lastLen - 1;
        }
        int k = 0;
        int start = this.xs[last] + at;
        int tail = lastLen - at - 1;
        System.arraycopy(this.pixels, start + 1, this.pixels, start + 1 + count2, tail);
        System.arraycopy(this.alphas, start + 1, this.alphas, start + 1 + count2, tail);
        while (k < count2) {
            this.pixels[start + 1 + k] = pixelsIn[k];
            this.alphas[start + 1 + k] = alphasIn[k];
            ++k;
        }
        this.ys[last] += count2;
    }

    @Override
    public void drawText(ScreenGraphics g, String text, int x, int y) {
        final TextRenderer prevFont = g.getTextRenderer();
        try {
            TextLayout.drawFormattedText(g, this.metrics, text, x, y, null, this.fallback);
        }
        finally {
            g.setTextRenderer(prevFont);
        }
    }

    @Override
    public void drawTextBox(ScreenGraphics g, String text, int x, int y, int boxWidth, int boxHeight) {
        final TextRenderer prevFont = g.getTextRenderer();
        try {
            TextLayout.drawFormattedText(g, this.metrics, text, x, y, boxWidth, boxHeight, null, this.fallback);
        }
        finally {
            g.setTextRenderer(prevFont);
        }
    }

    // Only the solid/alpha-blended fill mode is reachable.
    public void drawSpan(Canvas2 rect, int alpha, int offset, int end, int yPos) {
        int span = end - offset;
        int index = this.subpathCount + offset;
        final boolean visible = rect.visible;
        switch (0) {
            case 0: {
                final int color = rect.left;
                final int a = (color >>> 24 & 0xFF);
                if (a != 255) {
                    alpha = a * alpha >> 8;
                }
                if (alpha != 255) {
                    if (alpha != 0) {
                        while (span > 0) {
                            final int existing = this.pixels[index];
                            if (existing != 0) {
                                final int[] buf = this.pixels;
                                final int old_r = (existing >> 16 & 0xFF);
                                final int old_g = (existing >> 8 & 0xFF);
                                final int old_b = (existing >> 0 & 0xFF);
                                buf[index] = old_b + (((color >> 0 & 0xFF) - old_b) * alpha + 128 >> 8) + (0xFF000000 + (old_r + (((color >> 16 & 0xFF) - old_r) * alpha + 128 >> 8) << 16) + (old_g + (((color >> 8 & 0xFF) - old_g) * alpha + 128 >> 8) << 8));
                            }
                            else {
                                this.pixels[index] = (alpha << 24) + (0xFFFFFF & color);
                            }
                            ++index;
                            --span;
                        }
                    }
                    break;
                }
                while (true) {
                    final int nextSpan = span - 1;
                    if (span <= 0) {
                        break;
                    }
                    this.pixels[index] = color;
                    ++index;
                    span = nextSpan;
                }
                break;
            }
            case 4:
            case 3: {
                final Settings2 point = this.scratch;
                final int n = 0;
                point.y = n;
                point.x = n;
                if (span > 0) {
                    this.scratch.x = offset + 0 << 8;
                    this.scratch.y = yPos << 8;
                    rect.pointer.apply(this.scratch);
                    int px = this.scratch.x;
                    int py = this.scratch.y;
                    final int length = ((Object[]) null).length;
                }
                break;
            }
            case 1: {
                final Settings2 point = this.scratch;
                final int n = 0;
                point.y = n;
                point.x = n;
                if (span > 0) {
                    this.scratch.x = offset + 0 << 8;
                    this.scratch.y = yPos << 8;
                    rect.painter.apply(this.scratch);
                    rect.moveCursor(this.scratch.x, this.scratch.y);
                    final int length = ((Object[]) null).length;
                }
                break;
            }
            case 2: {
                final Settings2 point = this.scratch;
                final int n = 0;
                point.y = n;
                point.x = n;
                if (span > 0) {
                    this.scratch.x = offset + 0 << 8;
                    this.scratch.y = yPos << 8;
                    rect.painter.apply(this.scratch);
                    rect.lineCursor(this.scratch.x, this.scratch.y);
                    final int length = ((Object[]) null).length;
                }
                break;
            }
        }
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        final Message2 msg = new Message2(MessageType.OUTLINE_WRITE);
        msg.put(1, Settings2.encode(this.style));
        msg.put(3, Settings2.encodeRect(this.style, this.width, this.size, this.alignment));
        msg.put(4, false);
        output.writeInt(msg.encodedSize());
        msg.writeTo((OutputStream)output);
    }

    public void addSubpath(int[] pixelsIn, int[] alphasIn, int len) {
        addSubpathRange(pixelsIn, alphasIn, len, len);
    }

    public void addSubpathRange(int[] pixelsIn, int[] alphasIn, int len, int extra) {
        int sub = this.subpathCount;
        if (this.subpathCount + 1 > this.xs.length) {
            final int grow = FixedMath.max(1, 16);
            final int[] newXs = new int[this.subpathCount + grow];
            System.arraycopy(this.xs, 0, newXs, 0, this.subpathCount);
            this.xs = newXs;
            final int[] newYs = new int[grow + this.subpathCount];
            System.arraycopy(this.ys, 0, newYs, 0, this.subpathCount);
            this.ys = newYs;
        }
        this.xs[sub] = this.size;
        this.ys[sub] = len;
        ++this.subpathCount;
        this.ensureCapacity(extra);
        this.size += extra;
        System.arraycopy(pixelsIn, 0, this.pixels, this.xs[sub], this.ys[sub]);
        System.arraycopy(alphasIn, 0, this.alphas, this.xs[sub], this.ys[sub]);
    }

    public boolean isClosed() {
        return this.size > 1 && this.ys[this.size - 1] == this.ys[0] && this.xs[this.size - 1] == this.xs[0];
    }

    @Override
    public boolean isLetter(char c) {
        return this.primary.isLetter(c) || this.fallback.isLetter(c);
    }

    @Override
    public boolean drawChar(char c, ScreenGraphics g, int x, int y) {
        return this.primary.drawChar(c, g, x, y) || this.fallback.drawChar(c, g, x, y);
    }

    public boolean replaceChild(TextSource child) {
        boolean found = true;
        final String id = child.getText();
        if (this.primary.getText().equals(id)) {
            this.primary = child;
        }
        else if (this.fallback.getText().equals(id)) {
            this.fallback = child;
        }
        else {
            found = false;
            if (this.primary instanceof Outline) {
                found = ((Outline)this.primary).replaceChild(child);
            }
            if (!found) {
                final TextSource other = this.fallback;
            }
        }
        return found;
    }

    @Override
    public boolean readFrom(DataInput input) {
        final Message2 msg = Codec.readMessage(MessageType.OUTLINE_READ, input);
        this.type = msg.getInt(1);
        switch (this.type) {
            case 0: {
                final int count = msg.getCount(2);
                this.entries = new Settings2[count];
                for (int i = 0; i < count; ++i) {
                    final Message2 child = msg.getItem(2, i);
                    final int flags = child.getChild(1).getInt(1);
                    final String label = Codec.readString(2, 0, child);
                    final String value = Codec.readString(2, 1, child);
                    final Settings2 entry = new Settings2(flags, new String[] { label, value });
                    this.entries[i] = entry;
                }
                break;
            }
        }
        this.dirty = true;
        if (this.listener != null) {
            this.listener.captureResult();
        }
        return true;
    }

    @Override
    public int getDuration() {
        return this.type;
    }

    @Override
    public int widthOf(char c) {
        if (!this.primary.isLetter(c)) {
            return this.fallback.widthOf(c);
        }
        return this.primary.widthOf(c);
    }

    public void removeSubpath(int sub) {
        if (sub >= 0 && sub <= this.subpathCount - 1) {
            final int start = this.xs[sub];
            final int len = this.ys[sub];
            final int tail = this.size - start - len;
            if (tail > 0) {
                System.arraycopy(this.pixels, start + len, this.pixels, start, tail);
                System.arraycopy(this.alphas, start + len, this.alphas, start, tail);
            }
            int k = sub + 1;
            this.size -= len;
            while (k < this.subpathCount) {
                final int[] xs = this.xs;
                xs[k] -= len;
                ++k;
            }
            final int moved = this.subpathCount - sub - 1;
            if (moved > 0) {
                System.arraycopy(this.xs, sub + 1, this.xs, sub, moved);
                System.arraycopy(this.ys, sub + 1, this.ys, sub, moved);
            }
            --this.subpathCount;
        }
    }

    public void appendPoint(int value, int alpha) {
        this.ensureCapacity(1);
        this.pixels[this.size] = value;
        this.alphas[this.size] = alpha;
        ++this.size;
        final int[] ys = this.ys;
        final int subpathCount = this.subpathCount - 1;
        ++ys[subpathCount];
    }

    @Override
    public int getAscent() {
        return this.metrics.getAscent();
    }

    @Override
    public int heightOf(char c) {
        if (!this.primary.isLetter(c)) {
            return this.fallback.heightOf(c);
        }
        return this.primary.heightOf(c);
    }

    public void lineTo(int px, int py) {
        this.addCommand(px, py, (byte)2);
    }

    public boolean isSubpathClosed(int sub) {
        return this.ys[sub] > 1 && this.pixels[this.xs[sub] + this.ys[sub] - 1] == this.pixels[this.xs[sub]] && this.alphas[this.xs[sub] + this.ys[sub] - 1] == this.alphas[this.xs[sub]];
    }

    @Override
    public int charWidth(char c) {
        if (c != '\u0001') {
            return this.metrics.charWidth(c);
        }
        return 0;
    }

    public void setStepTo(int target) {
        this.step = ((this.alignment - this.subpathCount << 16) / (this.type - this.size));
        this.fixedPos = this.subpathCount << 16;
        final int delta = target - this.size;
        if (delta != 0) {
            this.fixedPos += delta * this.step;
        }
        this.roundedPos = (this.fixedPos + 32768 >> 16);
    }

    public void moveTo(int px, int py) {
        this.addCommand(px, py, (byte)1);
    }

    public boolean isVisible2() {
        return this.type != 0 && !this.dirty && this.isCompound();
    }

    public Settings2 getSubpath(int index) {
        if (index >= 0 && index < this.entries.length) {
            return this.entries[index];
        }
        return null;
    }

    public boolean isTwoLine() {
        return this.alignment == 2;
    }

    @Override
    public boolean isVisible() {
        return this.source != null && this.getSteps() != null && this.source.hasSubItems() && this.getSteps().length > 0;
    }

    @Override
    public int getWidth() {
        return this.source.getCount();
    }

    @Override
    public String getText() {
        return new StringBuffer().append(this.primary.getText()).append(this.fallback.getText()).toString();
    }

    @Override
    public GeoPoint2[] getSteps() {
        return this.source.getPointsRange(this.width, this.size);
    }

    @Override
    public int getHeight() {
        return this.alignment;
    }

    @Override
    public void setStyle(int value) {
        this.metrics.setStyle(value);
    }

    @Override
    public GeoPoint2[] getWaypoints() {
        return this.source.getStyles();
    }

    @Override
    public int getLength() {
        return -16777216;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getLineHeight() {
        return this.metrics.getLineHeight();
    }

    @Override
    public int getPadding() {
        return -1;
    }

    @Override
    public GeoPoint2[][] getLegs() {
        return (GeoPoint2[][])null;
    }

    public boolean isCentered() {
        return this.alignment == 1;
    }

    public boolean isJustified() {
        return this.alignment == 4;
    }

    public boolean isRightAligned() {
        return this.alignment == 3;
    }

    public boolean isLeftAligned() {
        return this.alignment == 0;
    }

    @Override
    public void run() {
        final SessionInfo session = SessionInfo.getCurrent();
        final AccountInfo account = AccountInfo.getInstance();
        if (session.isKnown() || account.isValid() || this.owner != null) {
            final NetworkRequest request = new NetworkRequest(this.style, this.width, this.size, session, account, this.owner, this.name, this.alignment, this.dirty, null);
            MapService.getInstance().forwardRequest(request);
        }
    }

    public boolean hasName() {
        return !StringUtil.isBlank(this.name);
    }

    @Override
    public int getDescent() {
        return this.metrics.getDescent();
    }

    public Canvas2 getBounds() {
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        for (int k = 0; k < this.size; ++k) {
            switch (this.kinds[k]) {
                case 1:
                case 2:
                case 3:
                case 4: {
                    if (this.xs[k] < minX) {
                        minX = this.xs[k];
                    }
                    if (this.xs[k] > maxX) {
                        maxX = this.xs[k];
                    }
                    if (this.ys[k] < minY) {
                        minY = this.ys[k];
                    }
                    if (this.ys[k] > maxY) {
                        maxY = this.ys[k];
                    }
                    break;
                }
            }
        }
        return new Canvas2(minX, minY, maxX, maxY);
    }

    public void advance() {
        this.fixedPos += this.step;
        this.roundedPos = (this.fixedPos + 32768 >> 16);
    }

    @Override
    public byte getRadioType() {
        return 3;
    }

    public void closePath() {
        if (!this.isClosed() && this.size > 1) {
            this.figure(this.ys[0], this.xs[0]);
        }
    }

    public void close() {
        if (this.size <= 0 || this.kinds[this.size - 1] != 5) {
            this.addCommand(0, 0, (byte)5);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getCount() {
        return 50;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
