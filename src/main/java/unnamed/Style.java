package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The computed style of one HtmlElement. Properties are numbered (see the constants); each holds
 * a value and a unit: a length in pixels, a percentage, a keyword or a colour. Keywords and
 * property numbers share one numbering, so "left" is 37 both as the property and as a value.
 * A style is computed from, in rising order: the inherited values of the parent, the page's
 * style sheet (which starts with DEFAULT_SHEET), the element's presentational attributes and
 * its style attribute.
 */
public final class Style {
    public static final int BACKGROUND_COLOR = 0;
    public static final int BACKGROUND_IMAGE = 1;
    public static final int COLOR = 4;
    public static final int DISPLAY = 5;
    public static final int LIST_STYLE_TYPE = 10;
    public static final int FONT_SIZE = 12;
    public static final int FONT_STYLE = 13;
    public static final int FONT_WEIGHT = 14;
    public static final int TEXT_DECORATION = 15;
    public static final int WHITE_SPACE = 16;
    public static final int BACKGROUND_X = 17;
    public static final int BACKGROUND_Y = 18;
    public static final int BACKGROUND_REPEAT = 19;
    public static final int BORDER_COLOR = 20;
    public static final int BORDER_WIDTH = 24;
    public static final int BOTTOM = 32;
    public static final int CLEAR = 33;
    public static final int FLOAT = 35;
    public static final int HEIGHT = 36;
    public static final int LEFT = 37;
    public static final int MARGIN = 38;
    public static final int OVERFLOW = 42;
    public static final int PADDING = 43;
    public static final int POSITION = 47;
    public static final int RIGHT = 48;
    public static final int TEXT_ALIGN = 49;
    public static final int TOP = 50;
    public static final int VERTICAL_ALIGN = 51;
    public static final int WIDTH = 52;
    private static final int COUNT = 53;

    public static final int NONE = 0;
    public static final int AUTO = 1001;
    public static final int HIDDEN = 1003;
    public static final int VISIBLE = 1004;
    public static final int CENTER = 1010;
    public static final int JUSTIFY = 1011;
    public static final int MIDDLE = 1012;
    public static final int BASELINE = 1013;
    public static final int BOLD = 1020;
    public static final int ITALIC = 1021;
    public static final int UNDERLINE = 1022;
    public static final int SMALL = 1030;
    public static final int MEDIUM = 1031;
    public static final int LARGE = 1032;
    public static final int ABSOLUTE = 1100;
    public static final int BOTH = 1102;
    public static final int FIXED = 1105;
    public static final int NORMAL = 1113;
    public static final int PRE = 1114;
    public static final int NOWRAP = 1115;
    public static final int STATIC = 1116;
    public static final int RELATIVE = 1117;
    public static final int REPEAT = 1118;
    public static final int REPEAT_X = 1119;
    public static final int REPEAT_Y = 1120;
    public static final int NO_REPEAT = 1121;
    public static final int INLINE = 1201;
    public static final int BLOCK = 1202;
    public static final int INLINE_BLOCK = 1203;
    public static final int LIST_ITEM = 1205;
    public static final int TABLE = 1206;
    public static final int INLINE_TABLE = 1207;
    public static final int TABLE_ROW = 1208;
    public static final int TABLE_ROW_GROUP = 1209;
    public static final int TABLE_CELL = 1214;
    public static final int SQUARE = 1301;
    public static final int CIRCLE = 1302;
    public static final int DISC = 1303;
    public static final int DECIMAL = 1304;

    private static final byte UNSET = 0;
    private static final byte PX = 1;
    private static final byte PERCENT = 2;
    private static final byte KEYWORD = 3;
    private static final byte RGB = 4;
    private static final byte EM = 5;

    /** The HTML rendering defaults every page's style sheet starts with. */
    public static final String DEFAULT_SHEET =
        "html,body,div,p,h1,h2,h3,h4,h5,h6,ul,ol,dl,dt,dd,form,blockquote,center,pre,address,"
        + "hr,fieldset,noscript,table,tr,td,th,li{display:block}"
        + "head,script,style,title,meta,link,base{display:none}"
        + "table{display:table}tr{display:table-row}td,th{display:table-cell;padding:1px}"
        + "thead,tbody,tfoot{display:table-row-group}li{display:list-item}"
        + "body{margin:4px}p,ul,ol,dl,blockquote{margin-top:4px;margin-bottom:4px}"
        + "h1,h2,h3,h4,h5,h6{font-weight:bold;margin-top:4px;margin-bottom:4px}"
        + "h1,h2,h3{font-size:large}h5,h6{font-size:small}"
        + "ul,ol{padding-left:16px}ul{list-style-type:disc}ol{list-style-type:decimal}"
        + "ul ul{list-style-type:circle}ul ul ul{list-style-type:square}"
        + "blockquote,dd{margin-left:16px}center{text-align:center}th{font-weight:bold;text-align:center}"
        + "pre{white-space:pre}b,strong{font-weight:bold}i,em,cite,var{font-style:italic}"
        + "u{text-decoration:underline}small{font-size:small}big{font-size:large}"
        + "a{color:#0000cc;text-decoration:underline}"
        + "hr{border-top-width:1px;border-top-style:solid;border-top-color:#888888;margin-top:2px;margin-bottom:2px}";

    private static final Hashtable PROPERTIES = new Hashtable();
    private static final Hashtable KEYWORDS = new Hashtable();
    private static final Hashtable COLORS = new Hashtable();
    private static final Hashtable FONTS = new Hashtable();
    /** Character width tables by font, for the ASCII and Latin-1 range. */
    private static final Hashtable WIDTHS = new Hashtable();

    static {
        String[] names = {
            "background-color", "background-image", "color", "display", "list-style-type",
            "font-size", "font-style", "font-weight", "text-decoration", "white-space",
            "background-repeat", "bottom", "clear", "float", "height", "left", "overflow",
            "position", "right", "text-align", "top", "vertical-align", "width",
            "border-top-color", "border-right-color", "border-bottom-color", "border-left-color",
            "border-top-width", "border-right-width", "border-bottom-width", "border-left-width",
            "margin-top", "margin-right", "margin-bottom", "margin-left",
            "padding-top", "padding-right", "padding-bottom", "padding-left"};
        int[] ids = {
            BACKGROUND_COLOR, BACKGROUND_IMAGE, COLOR, DISPLAY, LIST_STYLE_TYPE,
            FONT_SIZE, FONT_STYLE, FONT_WEIGHT, TEXT_DECORATION, WHITE_SPACE,
            BACKGROUND_REPEAT, BOTTOM, CLEAR, FLOAT, HEIGHT, LEFT, OVERFLOW,
            POSITION, RIGHT, TEXT_ALIGN, TOP, VERTICAL_ALIGN, WIDTH,
            20, 21, 22, 23, 24, 25, 26, 27, 38, 39, 40, 41, 43, 44, 45, 46};
        for (int i = 0; i < names.length; ++i) {
            PROPERTIES.put(names[i], new Integer(ids[i]));
        }
        String[] words = {
            "none", "auto", "hidden", "visible", "center", "justify", "middle", "baseline",
            "bold", "bolder", "italic", "oblique", "underline", "small", "x-small", "xx-small",
            "smaller", "medium", "large", "x-large", "xx-large", "larger", "absolute", "both",
            "fixed", "normal", "pre", "pre-wrap", "nowrap", "static", "relative", "repeat",
            "repeat-x", "repeat-y", "no-repeat", "inline", "block", "inline-block", "list-item",
            "table", "inline-table", "table-row", "table-row-group", "table-header-group",
            "table-footer-group", "table-cell", "square", "circle", "disc", "decimal",
            "left", "right", "top", "bottom", "text-top", "text-bottom", "scroll"};
        int[] values = {
            NONE, AUTO, HIDDEN, VISIBLE, CENTER, JUSTIFY, MIDDLE, BASELINE,
            BOLD, BOLD, ITALIC, ITALIC, UNDERLINE, SMALL, SMALL, SMALL,
            SMALL, MEDIUM, LARGE, LARGE, LARGE, LARGE, ABSOLUTE, BOTH,
            FIXED, NORMAL, PRE, PRE, NOWRAP, STATIC, RELATIVE, REPEAT,
            REPEAT_X, REPEAT_Y, NO_REPEAT, INLINE, BLOCK, INLINE_BLOCK, LIST_ITEM,
            TABLE, INLINE_TABLE, TABLE_ROW, TABLE_ROW_GROUP, TABLE_ROW_GROUP,
            TABLE_ROW_GROUP, TABLE_CELL, SQUARE, CIRCLE, DISC, DECIMAL,
            LEFT, RIGHT, TOP, BOTTOM, TOP, BOTTOM, VISIBLE};
        for (int i = 0; i < words.length; ++i) {
            KEYWORDS.put(words[i], new Integer(values[i]));
        }
        String[] colorNames = {"black", "white", "red", "green", "blue", "yellow", "gray", "grey",
            "silver", "maroon", "purple", "fuchsia", "lime", "olive", "navy", "teal", "aqua", "orange"};
        int[] colorValues = {0x000000, 0xffffff, 0xff0000, 0x008000, 0x0000ff, 0xffff00, 0x808080,
            0x808080, 0xc0c0c0, 0x800000, 0x800080, 0xff00ff, 0x00ff00, 0x808000, 0x000080, 0x008080,
            0x00ffff, 0xffa500};
        for (int i = 0; i < colorNames.length; ++i) {
            COLORS.put(colorNames[i], new Integer(0xff000000 | colorValues[i]));
        }
    }

    private final int[] values = new int[COUNT];
    private final byte[] units = new byte[COUNT];
    private final HtmlElement element;
    /** Slot 0 receives the background image once the page has it. */
    public ImageBuffer[] backgroundImages;
    private TextRenderer font;

    /**
     * Computes the style of element: inherited values from parent (null at the root), then the
     * rules of sheet (may be null) matched with the ancestors (outermost first), then the
     * element's own attributes.
     */
    public Style(HtmlElement element, Style parent, LineBox sheet, Vector ancestors) {
        this.element = element;
        this.setInitial(parent);
        if (sheet != null) {
            sheet.applyTo(this, element, ancestors);
        }
        this.applyAttributes();
        String inline = element.getAttribute("style");
        if (inline != null) {
            this.applyDeclarations(inline);
        }
        this.resolveEm();
        this.requestBackground();
    }

    private void set(int property, int value, byte unit) {
        this.values[property] = value;
        this.units[property] = unit;
    }

    private void setInitial(Style parent) {
        this.set(DISPLAY, INLINE, KEYWORD);
        this.set(BACKGROUND_REPEAT, REPEAT, KEYWORD);
        this.set(POSITION, STATIC, KEYWORD);
        this.set(OVERFLOW, VISIBLE, KEYWORD);
        this.set(VERTICAL_ALIGN, BASELINE, KEYWORD);
        this.set(WIDTH, AUTO, KEYWORD);
        this.set(HEIGHT, AUTO, KEYWORD);
        this.set(LEFT, AUTO, KEYWORD);
        this.set(RIGHT, AUTO, KEYWORD);
        this.set(TOP, AUTO, KEYWORD);
        this.set(BOTTOM, AUTO, KEYWORD);
        this.set(COLOR, 0xff000000, RGB);
        this.set(FONT_SIZE, MEDIUM, KEYWORD);
        this.set(WHITE_SPACE, NORMAL, KEYWORD);
        this.set(TEXT_ALIGN, LEFT, KEYWORD);
        this.set(LIST_STYLE_TYPE, DISC, KEYWORD);
        for (int i = 0; i < 4; ++i) {
            this.set(BORDER_COLOR + i, 0xff000000, RGB);
            this.set(BORDER_WIDTH + i, 0, PX);
            this.set(MARGIN + i, 0, PX);
            this.set(PADDING + i, 0, PX);
        }
        if (parent != null) {
            int[] inherited = {COLOR, FONT_SIZE, FONT_STYLE, FONT_WEIGHT, TEXT_DECORATION, WHITE_SPACE, TEXT_ALIGN, LIST_STYLE_TYPE};
            for (int i = 0; i < inherited.length; ++i) {
                int p = inherited[i];
                this.set(p, parent.values[p], parent.units[p]);
            }
        }
    }

    /** The HTML attributes that carry presentation. */
    private void applyAttributes() {
        HtmlElement e = this.element;
        String tag = e.tagName;
        String align = e.getAttribute("align");
        if (align != null) {
            int keyword = keyword(align.trim().toLowerCase());
            if ("img".equals(tag) || "table".equals(tag)) {
                if (keyword == LEFT || keyword == RIGHT) {
                    this.set(FLOAT, keyword, KEYWORD);
                } else if (keyword == CENTER && "table".equals(tag)) {
                    this.set(MARGIN + 1, AUTO, KEYWORD);
                    this.set(MARGIN + 3, AUTO, KEYWORD);
                }
            } else if (keyword != -1) {
                this.set(TEXT_ALIGN, keyword, KEYWORD);
            }
        }
        String valign = e.getAttribute("valign");
        if (valign != null && keyword(valign.trim().toLowerCase()) != -1) {
            this.set(VERTICAL_ALIGN, keyword(valign.trim().toLowerCase()), KEYWORD);
        }
        this.applyLength(WIDTH, e.getAttribute("width"));
        this.applyLength(HEIGHT, e.getAttribute("height"));
        String bgcolor = e.getAttribute("bgcolor");
        if (bgcolor != null && parseColor(bgcolor) != 0) {
            this.set(BACKGROUND_COLOR, parseColor(bgcolor), RGB);
        }
        String background = e.getAttribute("background");
        if (background != null) {
            this.set(BACKGROUND_IMAGE, 1, KEYWORD);
            this.backgroundUrl = background.trim();
        }
        if ("font".equals(tag)) {
            String color = e.getAttribute("color");
            if (color != null && parseColor(color) != 0) {
                this.set(COLOR, parseColor(color), RGB);
            }
            String size = e.getAttribute("size");
            if (size != null) {
                int n = e.getIntAttribute("size", 3);
                if (size.startsWith("+") || size.startsWith("-")) {
                    n += 3;
                }
                this.set(FONT_SIZE, n < 3 ? SMALL : (n > 3 ? LARGE : MEDIUM), KEYWORD);
            }
        }
        if (("table".equals(tag) || "img".equals(tag)) && e.hasAttribute("border")) {
            int border = e.getIntAttribute("border", 1);
            for (int i = 0; i < 4; ++i) {
                this.set(BORDER_WIDTH + i, border, PX);
            }
        }
        if ("td".equals(tag) || "th".equals(tag)) {
            if (e.hasAttribute("nowrap")) {
                this.set(WHITE_SPACE, NOWRAP, KEYWORD);
            }
        }
    }

    private String backgroundUrl;

    private void applyLength(int property, String value) {
        if (value == null) {
            return;
        }
        value = value.trim();
        if (value.endsWith("%")) {
            int n = parseInt(value.substring(0, value.length() - 1));
            if (n >= 0) {
                this.set(property, n, PERCENT);
            }
        } else {
            int n = parseInt(value.endsWith("px") ? value.substring(0, value.length() - 2) : value);
            if (n >= 0) {
                this.set(property, n, PX);
            }
        }
    }

    /** Applies "name: value; ..." declarations; unknown properties and values are ignored. */
    public void applyDeclarations(String declarations) {
        int pos = 0;
        while (pos < declarations.length()) {
            int end = declarations.indexOf(';', pos);
            if (end == -1) {
                end = declarations.length();
            }
            String declaration = declarations.substring(pos, end);
            int colon = declaration.indexOf(':');
            if (colon != -1) {
                String name = declaration.substring(0, colon).trim().toLowerCase();
                String value = declaration.substring(colon + 1).trim();
                int important = value.indexOf('!');
                if (important != -1) {
                    value = value.substring(0, important).trim();
                }
                this.applyDeclaration(name, value);
            }
            pos = end + 1;
        }
    }

    private void applyDeclaration(String name, String value) {
        String lower = value.toLowerCase();
        if (name.equals("margin") || name.equals("padding") || name.equals("border-width") || name.equals("border-color")) {
            int base = name.equals("margin") ? MARGIN : (name.equals("padding") ? PADDING : (name.equals("border-width") ? BORDER_WIDTH : BORDER_COLOR));
            String[] parts = split(lower);
            if (parts.length == 0) {
                return;
            }
            // CSS order: top, right, bottom, left; missing values repeat the opposite side.
            String[] sides = new String[4];
            sides[0] = parts[0];
            sides[1] = parts.length > 1 ? parts[1] : sides[0];
            sides[2] = parts.length > 2 ? parts[2] : sides[0];
            sides[3] = parts.length > 3 ? parts[3] : sides[1];
            for (int i = 0; i < 4; ++i) {
                this.applyValue(base + i, sides[i]);
            }
        } else if (name.equals("border") || name.equals("border-top") || name.equals("border-right") || name.equals("border-bottom") || name.equals("border-left")) {
            int first = 0;
            int last = 3;
            String[] sideNames = {"top", "right", "bottom", "left"};
            for (int i = 0; i < 4; ++i) {
                if (name.equals("border-" + sideNames[i])) {
                    first = last = i;
                }
            }
            String[] parts = split(lower);
            for (int j = 0; j < parts.length; ++j) {
                for (int i = first; i <= last; ++i) {
                    if (parseColor(parts[j]) != 0) {
                        this.set(BORDER_COLOR + i, parseColor(parts[j]), RGB);
                    } else if (parts[j].equals("none") || parts[j].equals("hidden")) {
                        this.set(BORDER_WIDTH + i, 0, PX);
                    } else if (keyword(parts[j]) == -1 && !"solid".equals(parts[j]) && !"dotted".equals(parts[j]) && !"dashed".equals(parts[j])) {
                        this.applyValue(BORDER_WIDTH + i, parts[j]);
                    } else if (this.units[BORDER_WIDTH + i] == PX && this.values[BORDER_WIDTH + i] == 0) {
                        // A border with a style but no width is medium, 2 pixels.
                        this.set(BORDER_WIDTH + i, 2, PX);
                    }
                }
            }
        } else if (name.equals("background")) {
            String[] parts = split(value);
            for (int j = 0; j < parts.length; ++j) {
                String part = parts[j].toLowerCase();
                if (part.startsWith("url(")) {
                    this.applyDeclaration("background-image", parts[j]);
                } else if (parseColor(part) != 0 || part.equals("transparent")) {
                    this.applyValue(BACKGROUND_COLOR, part);
                } else if (keyword(part) >= REPEAT && keyword(part) <= NO_REPEAT) {
                    this.set(BACKGROUND_REPEAT, keyword(part), KEYWORD);
                }
            }
        } else if (name.equals("background-image")) {
            int open = value.indexOf('(');
            int close = value.lastIndexOf(')');
            if (open != -1 && close > open) {
                String url = value.substring(open + 1, close).trim();
                if (url.length() > 1 && (url.charAt(0) == '"' || url.charAt(0) == '\'')) {
                    url = url.substring(1, url.length() - 1);
                }
                this.backgroundUrl = url;
                this.set(BACKGROUND_IMAGE, 1, KEYWORD);
            } else if (lower.equals("none")) {
                this.backgroundUrl = null;
                this.set(BACKGROUND_IMAGE, NONE, KEYWORD);
            }
        } else if (name.equals("background-position")) {
            String[] parts = split(lower);
            if (parts.length > 0) {
                this.applyValue(BACKGROUND_X, parts[0]);
                this.applyValue(BACKGROUND_Y, parts.length > 1 ? parts[1] : "center");
            }
        } else if (name.equals("list-style")) {
            String[] parts = split(lower);
            for (int j = 0; j < parts.length; ++j) {
                if (keyword(parts[j]) != -1) {
                    this.set(LIST_STYLE_TYPE, keyword(parts[j]), KEYWORD);
                }
            }
        } else if (name.equals("font")) {
            String[] parts = split(lower);
            for (int j = 0; j < parts.length; ++j) {
                int k = keyword(parts[j]);
                if (k == BOLD) {
                    this.set(FONT_WEIGHT, BOLD, KEYWORD);
                } else if (k == ITALIC) {
                    this.set(FONT_STYLE, ITALIC, KEYWORD);
                } else if (k == SMALL || k == MEDIUM || k == LARGE || Character.isDigit(parts[j].charAt(0))) {
                    this.applyValue(FONT_SIZE, parts[j]);
                }
            }
        } else if (name.equals("font-weight")) {
            // Numeric weights of 600 and more are bold.
            int n = parseInt(lower);
            this.set(FONT_WEIGHT, n >= 600 || keyword(lower) == BOLD ? BOLD : NORMAL, KEYWORD);
        } else {
            Object id = PROPERTIES.get(name);
            if (id != null) {
                this.applyValue(((Integer) id).intValue(), lower);
            }
        }
    }

    /** Reads one value: a colour, a keyword, a length (px, em, pt) or a percentage. */
    private void applyValue(int property, String value) {
        if (value.length() == 0) {
            return;
        }
        if (property == COLOR || property == BACKGROUND_COLOR || (property >= BORDER_COLOR && property < BORDER_COLOR + 4)) {
            if (value.equals("transparent")) {
                this.set(property, 0, RGB);
            } else if (parseColor(value) != 0) {
                this.set(property, parseColor(value), RGB);
            }
            return;
        }
        int k = keyword(value);
        if (k != -1) {
            this.set(property, k, KEYWORD);
            return;
        }
        if (property == FONT_SIZE) {
            // Sizes in pixels or points map to the three font sizes of the device.
            int n = parseFixed(value.endsWith("%") || value.endsWith("px") || value.endsWith("pt") || value.endsWith("em")
                ? value.substring(0, value.length() - (value.endsWith("%") ? 1 : 2)) : value);
            if (value.endsWith("%") || value.endsWith("em")) {
                n = value.endsWith("em") ? n * 100 >> 8 : n >> 8;
                this.set(FONT_SIZE, n < 90 ? SMALL : (n > 110 ? LARGE : MEDIUM), KEYWORD);
            } else if (n > 0) {
                this.set(FONT_SIZE, (n >> 8) < 12 ? SMALL : ((n >> 8) > 16 ? LARGE : MEDIUM), KEYWORD);
            }
            return;
        }
        if (value.endsWith("%")) {
            int n = parseInt(value.substring(0, value.length() - 1));
            if (n != Integer.MIN_VALUE) {
                this.set(property, n, PERCENT);
            }
        } else if (value.endsWith("em")) {
            int n = parseFixed(value.substring(0, value.length() - 2));
            if (n != Integer.MIN_VALUE) {
                this.set(property, n, EM);
            }
        } else {
            String number = value.endsWith("px") || value.endsWith("pt") ? value.substring(0, value.length() - 2) : value;
            int n = parseFixed(number);
            if (n != Integer.MIN_VALUE) {
                this.set(property, n >> 8, PX);
            }
        }
    }

    /** em lengths become pixels of this style's font. */
    private void resolveEm() {
        for (int p = 0; p < COUNT; ++p) {
            if (this.units[p] == EM) {
                this.set(p, (this.values[p] * this.getFont().getLineHeight()) >> 8, PX);
            }
        }
    }

    /** The background image is asked of the page; it lands in backgroundImages[0]. */
    private void requestBackground() {
        if (this.backgroundUrl != null && this.units[BACKGROUND_IMAGE] == KEYWORD && this.values[BACKGROUND_IMAGE] != NONE
                && this.element.page != null) {
            this.backgroundImages = new ImageBuffer[1];
            Object image = this.element.page.getOrRequest(this.backgroundUrl, 2, this.backgroundImages);
            if (image instanceof ImageBuffer) {
                this.backgroundImages[0] = (ImageBuffer) image;
            }
        }
    }

    private static String[] split(String value) {
        Vector parts = new Vector();
        int start = -1;
        int depth = 0;
        for (int i = 0; i <= value.length(); ++i) {
            char c = i < value.length() ? value.charAt(i) : ' ';
            if (c == '(') {
                ++depth;
            } else if (c == ')') {
                --depth;
            }
            if (c <= ' ' && depth == 0) {
                if (start != -1) {
                    parts.addElement(value.substring(start, i));
                    start = -1;
                }
            } else if (start == -1) {
                start = i;
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    private static int keyword(String value) {
        Object k = KEYWORDS.get(value);
        return k != null ? ((Integer) k).intValue() : -1;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** A decimal number as 24.8 fixed point, or Integer.MIN_VALUE. */
    private static int parseFixed(String value) {
        value = value.trim();
        int dot = value.indexOf('.');
        int whole = parseInt(dot == -1 ? value : (dot == 0 ? "0" : value.substring(0, dot)));
        if (whole == Integer.MIN_VALUE) {
            return whole;
        }
        int fraction = 0;
        if (dot != -1 && dot + 1 < value.length()) {
            int digits = parseInt(value.substring(dot + 1, Math.min(value.length(), dot + 3)));
            if (digits != Integer.MIN_VALUE && digits >= 0) {
                fraction = (dot + 2 < value.length() ? digits : digits * 10) * 256 / 100;
            }
        }
        return whole < 0 || value.startsWith("-") ? (whole << 8) - fraction : (whole << 8) + fraction;
    }

    /** #rgb, #rrggbb, rgb(r,g,b) or a colour name as an opaque colour; 0 if none of them. */
    public static int parseColor(String value) {
        value = value.trim().toLowerCase();
        try {
            if (value.startsWith("#")) {
                String hex = value.substring(1);
                if (hex.length() == 3) {
                    hex = new StringBuffer().append(hex.charAt(0)).append(hex.charAt(0)).append(hex.charAt(1))
                        .append(hex.charAt(1)).append(hex.charAt(2)).append(hex.charAt(2)).toString();
                }
                if (hex.length() == 6) {
                    return 0xff000000 | Integer.parseInt(hex, 16);
                }
                return 0;
            }
            if (value.startsWith("rgb(") && value.endsWith(")")) {
                String inner = value.substring(4, value.length() - 1);
                int c1 = inner.indexOf(',');
                int c2 = inner.indexOf(',', c1 + 1);
                int r = Integer.parseInt(inner.substring(0, c1).trim());
                int g = Integer.parseInt(inner.substring(c1 + 1, c2).trim());
                int b = Integer.parseInt(inner.substring(c2 + 1).trim());
                return 0xff000000 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        Object named = COLORS.get(value);
        return named != null ? ((Integer) named).intValue() : 0;
    }

    // ================= queries =================

    /** The keyword of the property, or 0 when it holds a length or colour. */
    public int getKeyword(int property) {
        return this.units[property] == KEYWORD ? this.values[property] : 0;
    }

    /** The colour of a colour property (alpha 0 means none); other properties give their raw value. */
    public int getColor(int property) {
        return this.values[property];
    }

    /** Pixels: a length as is, a percentage of base, a keyword (auto) as 0. */
    public int resolveLength(int property, int base) {
        switch (this.units[property]) {
            case PX:
                return this.values[property];
            case PERCENT:
                return base == Integer.MAX_VALUE ? 0 : this.values[property] * base / 100;
            default:
                return 0;
        }
    }

    /** Pixels of a length that does not depend on the container; 0 for percentages and keywords. */
    public int getFixedValue(int property) {
        return this.units[property] == PX ? this.values[property] : 0;
    }

    /** Whether the property holds a length; percentages count only when allowPercent is set. */
    public boolean isSet(int property, boolean allowPercent) {
        return this.units[property] == PX || (allowPercent && this.units[property] == PERCENT);
    }

    /**
     * Offset of a background image of the given size inside room pixels: a percentage or
     * keyword places the same point of the image and the room on each other.
     */
    public int resolvePosition(int property, int room, int size) {
        switch (this.units[property]) {
            case PX:
                return this.values[property];
            case PERCENT:
                return (room - size) * this.values[property] / 100;
            case KEYWORD:
                switch (this.values[property]) {
                    case CENTER:
                        return (room - size) / 2;
                    case RIGHT:
                    case BOTTOM:
                        return room - size;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * Whether the element lays out as a block of its own. inFlow true asks about block-level
     * display only; false also counts boxes that leave the line: inline blocks, floats and
     * positioned elements.
     */
    public boolean isBlock(boolean inFlow) {
        int display = this.getKeyword(DISPLAY);
        boolean block = display == BLOCK || display == LIST_ITEM || display == TABLE || display == TABLE_ROW
            || display == TABLE_ROW_GROUP || display == TABLE_CELL;
        if (inFlow) {
            return block;
        }
        int position = this.getKeyword(POSITION);
        return block || display == INLINE_BLOCK || display == INLINE_TABLE || this.getKeyword(FLOAT) != NONE
            || position == ABSOLUTE || position == FIXED || position == RELATIVE;
    }

    /** The device font for the size, weight, decoration and colour of this style. */
    public TextRenderer getFont() {
        if (this.font == null) {
            int size = this.getKeyword(FONT_SIZE) == SMALL ? 1 : (this.getKeyword(FONT_SIZE) == LARGE ? 3 : 2);
            boolean bold = this.getKeyword(FONT_WEIGHT) == BOLD;
            boolean underline = this.getKeyword(TEXT_DECORATION) == UNDERLINE;
            int color = this.values[COLOR];
            String key = size + "/" + bold + "/" + underline + "/" + color;
            TextRenderer cached = (TextRenderer) FONTS.get(key);
            if (cached == null) {
                cached = LocationReporter.getInstance().getRenderer().createMetrics(size, bold, underline, color, true);
                FONTS.put(key, cached);
            }
            this.font = cached;
        }
        return this.font;
    }

    /** Widths of the characters below 256 in this style's font. */
    public int[] getCharWidths() {
        TextRenderer f = this.getFont();
        int[] widths = (int[]) WIDTHS.get(f);
        if (widths == null) {
            widths = new int[256];
            for (int c = 0; c < 256; ++c) {
                widths[c] = f.charWidth((char) c);
            }
            WIDTHS.put(f, widths);
        }
        return widths;
    }
}
