package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Multipurpose class; the constructor picks the role:
 * <ul>
 * <li>(int, Style, LineBox, int, int): the line and float context of one block while
 * LayoutBox lays out its children. y is the top of the current line, x the left of the box
 * placed last, lineHeight the height of the current line.</li>
 * <li>(): the XML pull parser (kXML) the HTML pages are read with; errors come out as
 * ParseFailure.</li>
 * <li>(boolean): the style sheet of a page. The HTML default rules are built in; style
 * elements and linked style sheets add their rules through setAttribute.</li>
 * <li>(int): the pixel map that magnifies one quadrant of the map view around its centre
 * (build, columns, rows, offsets, width, height).</li>
 * </ul>
 * The static helpers work on plain strings.
 */
public final class LineBox {
    // ---- layout role ----
    public int x;
    public int y;
    public int lineHeight;
    /** After placeBox: the top of the box just placed. */
    public int bottom;
    public int width;
    public int height;
    private Style style;
    private LineBox parentLine;
    private int used;
    /** Row and line use of the last box placeBox put on a line. */
    private int placedAt;
    private int placedUsed;
    /** Floats: {x, y, width, height, side} in this box's coordinates. */
    private Vector floats;

    // ---- parser role ----
    private XmlPullParser xml;

    // ---- style sheet role ----
    /** Rules in document order: each {String selector, String declarations}. */
    private Vector rules;
    /** Sheets already added, by their URL or text, so a rebuild adds none twice. */
    private Hashtable sources;

    // ---- map role ----
    public int columns;
    public int rows;
    public int[] offsets;
    private int level;

    /** Property numbers and keywords shared with Style. */
    private static final int FLOAT_LEFT = 37;
    private static final int FLOAT_RIGHT = 48;
    private static final int CLEAR_BOTH = 1102;

    public LineBox(int width, Style style, LineBox parentLine, int offsetX, int offsetY) {
        this.width = width;
        this.style = style;
        this.parentLine = parentLine;
        this.floats = new Vector();
        if (parentLine != null) {
            // Floats of the enclosing block that reach into this one narrow its lines too.
            for (int i = 0; i < parentLine.floats.size(); ++i) {
                int[] f = (int[]) parentLine.floats.elementAt(i);
                int top = f[1] - parentLine.y - offsetY;
                if (top + f[3] > 0) {
                    this.floats.addElement(new int[] {f[0] - offsetX, top, f[2], f[3], f[4]});
                }
            }
        }
    }

    public LineBox() {
        this.xml = new KXmlParser();
    }

    public LineBox(boolean withDefaults) {
        this.rules = new Vector();
        this.sources = new Hashtable();
        if (withDefaults) {
            this.addRules(Style.DEFAULT_SHEET);
        }
    }

    public LineBox(int level) {
        this.level = level;
        this.offsets = new int[0];
    }

    // ================= layout role =================

    /** Left edge of the free room for a box of height h at the current line. */
    private int leftEdge(int top, int h) {
        int left = 0;
        for (int i = 0; i < this.floats.size(); ++i) {
            int[] f = (int[]) this.floats.elementAt(i);
            if (f[4] == FLOAT_LEFT && f[1] < top + Math.max(h, 1) && f[1] + f[3] > top) {
                left = Math.max(left, f[0] + f[2]);
            }
        }
        return left;
    }

    private int rightEdge(int top, int h) {
        int right = this.width;
        for (int i = 0; i < this.floats.size(); ++i) {
            int[] f = (int[]) this.floats.elementAt(i);
            if (f[4] == FLOAT_RIGHT && f[1] < top + Math.max(h, 1) && f[1] + f[3] > top) {
                right = Math.min(right, f[0]);
            }
        }
        return right;
    }

    /** The lowest float bottom below top, or -1 if no float ends below it. */
    private int nextFloatBottom(int top) {
        int next = -1;
        for (int i = 0; i < this.floats.size(); ++i) {
            int[] f = (int[]) this.floats.elementAt(i);
            int b = f[1] + f[3];
            if (b > top && (next == -1 || b < next)) {
                next = b;
            }
        }
        return next;
    }

    /** Room left on the current line for a box of the given height. */
    public int getAvailableWidth(int h) {
        return this.rightEdge(this.y, h) - this.leftEdge(this.y, h) - this.used;
    }

    /**
     * Moves down by delta and starts a new, empty line. Moving to the row where placeBox just
     * put a box (below floats) keeps that box on the new line.
     */
    public void advance(int delta) {
        boolean toPlaced = this.placedUsed > 0 && this.placedAt == this.y + delta;
        this.y += delta;
        this.used = toPlaced ? this.placedUsed : 0;
        this.lineHeight = 0;
        this.placedUsed = 0;
        this.x = this.leftEdge(this.y, 0);
    }

    /** Moves down by delta and keeps the current line. */
    public void reserveHeight(int delta) {
        this.y += delta;
    }

    /**
     * Places a box. side 0 puts it on the current line, pushed below floats until it fits;
     * FLOAT_LEFT or FLOAT_RIGHT floats it to that side. clear moves a float below earlier
     * floats first. x and bottom give the box's position afterwards.
     */
    public void placeBox(int w, int h, int side, int clear) {
        if (side == FLOAT_LEFT || side == FLOAT_RIGHT) {
            int top = Math.max(this.y, this.clearTop(clear));
            while (this.rightEdge(top, h) - this.leftEdge(top, h) < w) {
                int next = this.nextFloatBottom(top);
                if (next == -1) {
                    break;
                }
                top = next;
            }
            int left = side == FLOAT_LEFT ? this.leftEdge(top, h) : this.rightEdge(top, h) - w;
            this.floats.addElement(new int[] {left, top, w, h, side});
            this.x = left;
            this.bottom = top;
            return;
        }
        int top = this.y;
        int start = this.used;
        while (this.rightEdge(top, h) - this.leftEdge(top, h) - start < w) {
            int next = this.nextFloatBottom(top);
            if (next == -1) {
                break;
            }
            top = next;
            start = 0;
        }
        this.x = this.leftEdge(top, h) + start;
        this.bottom = top;
        this.used = start + w;
        this.lineHeight = Math.max(this.lineHeight, h);
        this.placedAt = top;
        this.placedUsed = this.used;
    }

    /** The y below all floats that the given clear keyword clears. */
    private int clearTop(int clear) {
        int top = 0;
        if (clear == FLOAT_LEFT || clear == FLOAT_RIGHT || clear == CLEAR_BOTH) {
            for (int i = 0; i < this.floats.size(); ++i) {
                int[] f = (int[]) this.floats.elementAt(i);
                if (clear == CLEAR_BOTH || f[4] == clear) {
                    top = Math.max(top, f[1] + f[3]);
                }
            }
        }
        return top;
    }

    /** Moves below the floats the keyword clears; true if that moved the line. */
    public boolean clearFloats(int clear) {
        int top = this.clearTop(clear);
        if (top > this.y) {
            this.advance(top - this.y);
            return true;
        }
        return false;
    }

    /** Horizontal shift of a line's content for the block's text-align, given the free room. */
    public int getAlignOffset(int free) {
        if (this.style == null || free <= 0) {
            return 0;
        }
        switch (this.style.getKeyword(Style.TEXT_ALIGN)) {
            case Style.CENTER:
                return free / 2;
            case FLOAT_RIGHT:
                return free;
            default:
                return 0;
        }
    }

    /** Vertical shift of a box that is extra pixels lower than its line: boxes sit on the bottom. */
    public int getVerticalOffset(int extra) {
        return extra > 0 ? extra : 0;
    }

    // ================= parser role =================

    public void setInput(InputStream in, String encoding) throws ParseFailure {
        try {
            this.xml.setInput(in, encoding);
        } catch (XmlPullParserException e) {
            throw new ParseFailure("setInput", this, e);
        }
    }

    public void setFeature(String name, boolean state) throws ParseFailure {
        try {
            this.xml.setFeature(name, state);
        } catch (XmlPullParserException e) {
            throw new ParseFailure("setFeature", this, e);
        }
    }

    /** Defines an entity: name is the entity without '&' and ';', value its text. */
    public void setProperty(String name, String value) throws ParseFailure {
        try {
            this.xml.defineEntityReplacementText(name, value);
        } catch (XmlPullParserException e) {
            throw new ParseFailure("entity " + name, this, e);
        }
    }

    /** The HTML entities beyond XML's own, as name/value pairs for setProperty. */
    public static String[] defaultFeatures() {
        return new String[] {
            "nbsp", "\u00a0", "copy", "\u00a9", "reg", "\u00ae", "middot", "\u00b7",
            "laquo", "\u00ab", "raquo", "\u00bb", "deg", "\u00b0", "para", "\u00b6",
            "sect", "\u00a7", "times", "\u00d7", "divide", "\u00f7", "plusmn", "\u00b1",
            "frac12", "\u00bd", "frac14", "\u00bc", "frac34", "\u00be", "iexcl", "\u00a1",
            "iquest", "\u00bf", "cent", "\u00a2", "pound", "\u00a3", "yen", "\u00a5",
            "euro", "\u20ac", "ndash", "\u2013", "mdash", "\u2014", "lsquo", "\u2018",
            "rsquo", "\u2019", "ldquo", "\u201c", "rdquo", "\u201d", "bull", "\u2022",
            "hellip", "\u2026", "trade", "\u2122", "larr", "\u2190", "rarr", "\u2192",
            "uarr", "\u2191", "darr", "\u2193", "auml", "\u00e4", "ouml", "\u00f6",
            "uuml", "\u00fc", "Auml", "\u00c4", "Ouml", "\u00d6", "Uuml", "\u00dc",
            "szlig", "\u00df", "eacute", "\u00e9", "egrave", "\u00e8", "ecirc", "\u00ea",
            "aacute", "\u00e1", "agrave", "\u00e0", "acirc", "\u00e2", "iacute", "\u00ed",
            "oacute", "\u00f3", "uacute", "\u00fa", "ntilde", "\u00f1", "ccedil", "\u00e7",
            "Eacute", "\u00c9", "shy", "\u00ad", "ensp", "\u2002", "emsp", "\u2003",
            "thinsp", "\u2009"
        };
    }

    /** Where the parser stands, for error messages. */
    public String getPosition() {
        return this.xml != null ? this.xml.getPositionDescription() : String.valueOf(this.y);
    }

    /**
     * Advances to the next event: XmlPullParser START_TAG, END_TAG, TEXT or END_DOCUMENT. Text
     * arrives in pieces (entities and CDATA sections are text too); comments, processing
     * instructions and the doctype are skipped, and so are the notes the lenient parser makes
     * about markup it had to repair.
     */
    public int next() throws ParseFailure {
        try {
            while (true) {
                int event = this.xml.nextToken();
                switch (event) {
                    case XmlPullParser.ENTITY_REF:
                    case XmlPullParser.CDSECT:
                    case XmlPullParser.IGNORABLE_WHITESPACE:
                        return XmlPullParser.TEXT;
                    case XmlPullParser.COMMENT:
                    case XmlPullParser.PROCESSING_INSTRUCTION:
                    case XmlPullParser.DOCDECL:
                        continue;
                    default:
                        return event;
                }
            }
        } catch (XmlPullParserException e) {
            throw new ParseFailure(null, this, e);
        } catch (IOException e) {
            throw new ParseFailure(null, this, e);
        }
    }

    public int getEventType() throws ParseFailure {
        try {
            return this.xml.getEventType();
        } catch (XmlPullParserException e) {
            throw new ParseFailure(null, this, e);
        }
    }

    /** The current tag name, lower case. */
    public String getName() {
        String name = this.xml.getName();
        return name != null ? name.toLowerCase() : null;
    }

    public String getText() {
        return this.xml.getText();
    }

    public int getAttributeCount() {
        return this.xml.getAttributeCount();
    }

    public String getAttributeName(int index) {
        return this.xml.getAttributeName(index).toLowerCase();
    }

    public String getAttributeValue(int index) {
        return this.xml.getAttributeValue(index);
    }

    public boolean isEmptyElementTag() throws ParseFailure {
        try {
            return this.xml.isEmptyElementTag();
        } catch (XmlPullParserException e) {
            throw new ParseFailure(null, this, e);
        }
    }

    // ================= style sheet role =================

    /**
     * Adds a style sheet that arrived for the page: key is the URL it was fetched from (or any
     * name for inline sheets), css its text. A key already added is ignored.
     */
    public void setAttribute(HtmlPage page, String key, String css) {
        if (this.sources.get(key) == null) {
            this.sources.put(key, key);
            this.addRules(css);
        }
    }

    /** Parses "selectors { declarations }" blocks; @-rules and comments are skipped. */
    private void addRules(String css) {
        StringBuffer clean = new StringBuffer(css.length());
        int i = 0;
        while (i < css.length()) {
            if (css.startsWith("/*", i)) {
                int end = css.indexOf("*/", i + 2);
                i = end == -1 ? css.length() : end + 2;
            } else {
                clean.append(css.charAt(i++));
            }
        }
        String text = clean.toString();
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('{', pos);
            if (open == -1) {
                break;
            }
            String selectors = text.substring(pos, open).trim();
            int semi = text.indexOf(';', pos);
            if (selectors.startsWith("@") && semi != -1 && semi < open) {
                // An @-rule without a block, such as @charset or @import, ends at its semicolon.
                pos = semi + 1;
                continue;
            }
            int close = text.indexOf('}', open);
            if (close == -1) {
                close = text.length();
            }
            if (selectors.startsWith("@")) {
                // Skips the whole block of an @media or similar rule, nested braces included.
                int depth = 1;
                int j = open + 1;
                while (j < text.length() && depth > 0) {
                    char c = text.charAt(j++);
                    if (c == '{') {
                        ++depth;
                    } else if (c == '}') {
                        --depth;
                    }
                }
                pos = j;
                continue;
            }
            String declarations = text.substring(open + 1, close);
            int start = 0;
            while (start <= selectors.length()) {
                int comma = selectors.indexOf(',', start);
                if (comma == -1) {
                    comma = selectors.length();
                }
                String selector = selectors.substring(start, comma).trim().toLowerCase();
                if (selector.length() > 0) {
                    this.rules.addElement(new String[] {selector, declarations});
                }
                start = comma + 1;
            }
            pos = close + 1;
        }
    }

    /** Applies the declarations of every rule that matches the element, in order. */
    public void applyTo(Style style, HtmlElement element, Vector ancestors) {
        for (int i = 0; i < this.rules.size(); ++i) {
            String[] rule = (String[]) this.rules.elementAt(i);
            if (matches(rule[0], element, ancestors)) {
                style.applyDeclarations(rule[1]);
            }
        }
    }

    /**
     * Simple selectors (tag, .class, #id, combinations of them, "*") and descendant selectors
     * made of them. Pseudo classes never match.
     */
    private static boolean matches(String selector, HtmlElement element, Vector ancestors) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i <= selector.length(); ++i) {
            if (i == selector.length() || selector.charAt(i) <= ' ' || selector.charAt(i) == '>') {
                if (i > start) {
                    parts.addElement(selector.substring(start, i));
                }
                start = i + 1;
            }
        }
        if (parts.size() == 0 || !matchesSimple((String) parts.lastElement(), element)) {
            return false;
        }
        int part = parts.size() - 2;
        for (int a = ancestors.size() - 1; a >= 0 && part >= 0; --a) {
            if (matchesSimple((String) parts.elementAt(part), (HtmlElement) ancestors.elementAt(a))) {
                --part;
            }
        }
        return part < 0;
    }

    private static boolean matchesSimple(String simple, HtmlElement element) {
        if (simple.indexOf(':') != -1 || simple.indexOf('[') != -1) {
            return false;
        }
        int i = 0;
        while (i < simple.length() && simple.charAt(i) != '.' && simple.charAt(i) != '#') {
            ++i;
        }
        String tag = simple.substring(0, i);
        if (tag.length() > 0 && !tag.equals("*") && !tag.equals(element.tagName)) {
            return false;
        }
        while (i < simple.length()) {
            char kind = simple.charAt(i);
            int end = i + 1;
            while (end < simple.length() && simple.charAt(end) != '.' && simple.charAt(end) != '#') {
                ++end;
            }
            String name = simple.substring(i + 1, end);
            if (kind == '#') {
                String id = element.getAttribute("id");
                if (id == null || !id.toLowerCase().equals(name)) {
                    return false;
                }
            } else if (!hasClass(element.getAttribute("class"), name)) {
                return false;
            }
            i = end;
        }
        return true;
    }

    private static boolean hasClass(String classes, String name) {
        if (classes == null) {
            return false;
        }
        classes = classes.toLowerCase();
        int from = 0;
        while (from < classes.length()) {
            int at = classes.indexOf(name, from);
            if (at == -1) {
                return false;
            }
            int end = at + name.length();
            if ((at == 0 || classes.charAt(at - 1) <= ' ') && (end == classes.length() || classes.charAt(end) <= ' ')) {
                return true;
            }
            from = at + 1;
        }
        return false;
    }

    // ================= map role =================

    /**
     * The quality level of the map drawing picks how far the source bitmap is reduced: level 2
     * draws at full size, level 1 at half size and level 0 (used while animating) at a quarter.
     */
    public static int shiftFor(int level) {
        return level >= 2 ? 0 : (level == 1 ? 1 : 2);
    }

    /**
     * Fills offsets for a quadrant of halfWidth by halfHeight pixels. Each entry packs the source
     * pixel (x in the low 16 bits, y in the high 16 bits) at full size. mode is the magnification
     * step in eighths: mode 0 copies 1:1, mode 8 doubles. width and height become the size of the
     * source area read.
     */
    public void build(int halfWidth, int halfHeight, MapService page, int mode) {
        int scale = 8 + Math.max(0, mode);
        this.columns = halfWidth;
        this.rows = halfHeight;
        if (this.offsets.length != halfWidth * halfHeight) {
            this.offsets = new int[halfWidth * halfHeight];
        }
        int k = 0;
        for (int row = 0; row < halfHeight; ++row) {
            int srcY = row * 8 / scale;
            for (int col = 0; col < halfWidth; ++col) {
                this.offsets[k++] = (srcY << 16) | (col * 8 / scale);
            }
        }
        this.width = (halfWidth * 8 + scale - 1) / scale;
        this.height = (halfHeight * 8 + scale - 1) / scale;
    }

    // ================= string helpers =================

    /**
     * Folds full-width forms to their ASCII counterparts and the ideographic space to a space,
     * as Japanese text input produces them.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer buffer = null;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            char mapped = c;
            if (c >= '\uff01' && c <= '\uff5e') {
                mapped = (char) (c - 0xfee0);
            } else if (c == '\u3000') {
                mapped = ' ';
            }
            if (mapped != c && buffer == null) {
                buffer = new StringBuffer(text.length());
                buffer.append(text.substring(0, i));
            }
            if (buffer != null) {
                buffer.append(mapped);
            }
        }
        return buffer != null ? buffer.toString() : text;
    }

    /** Appends text, preceded by the separator when the buffer is not empty; empty text adds nothing. */
    public static void appendLine(StringBuffer buffer, String separator, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.append(separator);
        }
        buffer.append(text);
    }
}
