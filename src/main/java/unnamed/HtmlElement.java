package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of an HTML page: tag name, attributes and children. A child is either an
 * element (type 1) or a run of text (type 2). The style is computed by collect from the page's
 * style sheet.
 */
public final class HtmlElement {
    public static final int ELEMENT = 1;
    public static final int TEXT = 2;

    /** Elements that never have content or an end tag in HTML. */
    private static final String VOID_TAGS = " br img input hr meta link base col area param frame wbr ";

    public final HtmlPage page;
    public final String tagName;
    public HtmlElement parent;
    public Style style;
    /** The children (HtmlElement or String), null while there are none. */
    public Vector content;
    private Hashtable attributes;
    private boolean styled;

    public HtmlElement(HtmlPage page, String tagName) {
        this.page = page;
        this.tagName = tagName.toLowerCase();
        this.style = new Style(this, null, null, new Vector());
    }

    // ---- attributes ----

    public String getAttribute(String name) {
        return this.attributes == null ? null : (String) this.attributes.get(name);
    }

    public boolean hasAttribute(String name) {
        return this.getAttribute(name) != null;
    }

    /** Present and not "false": HTML boolean attributes such as checked or selected. */
    public boolean getBooleanAttribute(String name) {
        String value = this.getAttribute(name);
        return value != null && !"false".equals(value);
    }

    public int getIntAttribute(String name, int defaultValue) {
        String value = this.getAttribute(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // falls through to the default
            }
        }
        return defaultValue;
    }

    /** A null value removes the attribute. */
    public void setAttribute(String name, String value) {
        if (value == null) {
            if (this.attributes != null) {
                this.attributes.remove(name);
            }
            return;
        }
        if (this.attributes == null) {
            this.attributes = new Hashtable();
        }
        this.attributes.put(name, value);
    }

    // ---- children ----

    public int getChildCount() {
        return this.content == null ? 0 : this.content.size();
    }

    public int getChildType(int index) {
        return this.content.elementAt(index) instanceof HtmlElement ? ELEMENT : TEXT;
    }

    /** The element at index, or null when that child is text. */
    public HtmlElement getChild(int index) {
        Object child = this.content.elementAt(index);
        return child instanceof HtmlElement ? (HtmlElement) child : null;
    }

    /** The text at index, or null when that child is an element. */
    public String getText(int index) {
        Object child = this.content.elementAt(index);
        return child instanceof String ? (String) child : null;
    }

    /** All text inside the element, in document order. */
    public String getText() {
        StringBuffer buffer = new StringBuffer();
        this.appendTextTo(buffer);
        return buffer.toString();
    }

    private void appendTextTo(StringBuffer buffer) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            Object child = this.content.elementAt(i);
            if (child instanceof String) {
                buffer.append((String) child);
            } else {
                ((HtmlElement) child).appendTextTo(buffer);
            }
        }
    }

    /** The first child element with the tag, or null. */
    public HtmlElement findChild(String tag) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            HtmlElement child = this.getChild(i);
            if (child != null && child.tagName.equals(tag)) {
                return child;
            }
        }
        return null;
    }

    public void appendChild(HtmlElement child) {
        if (this.content == null) {
            this.content = new Vector();
        }
        child.parent = this;
        this.content.addElement(child);
    }

    /** Adjacent text runs are joined. */
    public void appendText(String text) {
        if (this.content == null) {
            this.content = new Vector();
        }
        int last = this.content.size() - 1;
        if (last >= 0 && this.content.elementAt(last) instanceof String) {
            this.content.setElementAt((String) this.content.elementAt(last) + text, last);
        } else {
            this.content.addElement(text);
        }
    }

    public void removeChild(int index) {
        Object child = this.content.elementAt(index);
        if (child instanceof HtmlElement) {
            ((HtmlElement) child).parent = null;
        }
        this.content.removeElementAt(index);
    }

    /** Links and form controls take the focus; so does anything with a tabindex. */
    public boolean isFocusable() {
        if ("a".equals(this.tagName)) {
            return this.hasAttribute("href");
        }
        if ("input".equals(this.tagName)) {
            return !"hidden".equals(this.getAttribute("type"));
        }
        return "select".equals(this.tagName) || "textarea".equals(this.tagName) || "button".equals(this.tagName)
            || this.hasAttribute("tabindex");
    }

    // ---- style ----

    /**
     * Computes the style of this element and all below it from the sheet. ancestors holds the
     * elements above this one, outermost first; it is restored before returning.
     */
    public void collect(LineBox sheet, Vector ancestors) {
        if (ancestors.size() == 0 && this.parent != null) {
            // Started below the root: the elements above still count for descendant selectors.
            for (HtmlElement e = this.parent; e != null; e = e.parent) {
                ancestors.insertElementAt(e, 0);
            }
            this.collect(sheet, ancestors);
            ancestors.removeAllElements();
            return;
        }
        Style parentStyle = this.parent != null ? this.parent.style : null;
        this.style = new Style(this, parentStyle, sheet, ancestors);
        this.styled = true;
        ancestors.addElement(this);
        for (int i = 0; i < this.getChildCount(); ++i) {
            HtmlElement child = this.getChild(i);
            if (child != null) {
                child.collect(sheet, ancestors);
            }
        }
        ancestors.removeElementAt(ancestors.size() - 1);
    }

    /** Makes sure the element has its style from the page sheet before a box shows it. */
    public void activate() {
        if (!this.styled && this.page != null) {
            Vector ancestors = new Vector();
            for (HtmlElement e = this.parent; e != null; e = e.parent) {
                ancestors.insertElementAt(e, 0);
            }
            Style parentStyle = this.parent != null ? this.parent.style : null;
            this.style = new Style(this, parentStyle, this.page.parser, ancestors);
            this.styled = true;
        }
    }

    // ---- parsing ----

    /**
     * Reads elements and text from the parser into this element until the document ends. HTML
     * leniency: void elements take no content, an end tag closes the nearest open element of its
     * name (unknown end tags are dropped), and p, li, option, tr, td and th close an open
     * sibling of their kind. Style elements and linked style sheets go to the page's sheet.
     */
    public void parse(LineBox parser) throws ParseFailure {
        Vector open = new Vector();
        open.addElement(this);
        int sheetCount = 0;
        while (true) {
            int event = parser.next();
            HtmlElement top = (HtmlElement) open.lastElement();
            if (event == 1) {
                // END_DOCUMENT
                break;
            } else if (event == 2) {
                // START_TAG
                String name = parser.getName();
                closeImplied(open, name);
                top = (HtmlElement) open.lastElement();
                HtmlElement element = new HtmlElement(this.page, name);
                for (int i = 0; i < parser.getAttributeCount(); ++i) {
                    element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                top.appendChild(element);
                if (VOID_TAGS.indexOf(" " + name + " ") == -1 && !parser.isEmptyElementTag()) {
                    open.addElement(element);
                }
                this.onStart(element);
            } else if (event == 3) {
                // END_TAG
                String name = parser.getName();
                for (int i = open.size() - 1; i > 0; --i) {
                    HtmlElement element = (HtmlElement) open.elementAt(i);
                    if (element.tagName.equals(name)) {
                        open.setSize(i);
                        if ("style".equals(name) && this.page != null && this.page.mediaMatches(element.getAttribute("media"))) {
                            this.page.parser.setAttribute(this.page, "style:" + this.page.originalUrl + ":" + sheetCount++, element.getText());
                        }
                        break;
                    }
                }
            } else if (event == 4) {
                // TEXT
                String text = parser.getText();
                if (text != null && text.length() > 0) {
                    top.appendText(text);
                }
            }
        }
    }

    /** Start tags that close an element left open, as HTML allows for these. */
    private static void closeImplied(Vector open, String name) {
        String[] closes;
        if ("li".equals(name)) {
            closes = new String[] {"li"};
        } else if ("p".equals(name) || "div".equals(name) || "ul".equals(name) || "ol".equals(name) || "table".equals(name)) {
            closes = new String[] {"p"};
        } else if ("option".equals(name)) {
            closes = new String[] {"option"};
        } else if ("tr".equals(name)) {
            closes = new String[] {"td", "th", "tr"};
        } else if ("td".equals(name) || "th".equals(name)) {
            closes = new String[] {"td", "th"};
        } else {
            return;
        }
        HtmlElement top = (HtmlElement) open.lastElement();
        for (int i = 0; i < closes.length; ++i) {
            if (open.size() > 1 && top.tagName.equals(closes[i])) {
                open.removeElementAt(open.size() - 1);
                top = (HtmlElement) open.lastElement();
                i = -1;
            }
        }
    }

    /** base sets the page URL; link rel=stylesheet asks the page for the sheet (kind 3, text). */
    private void onStart(HtmlElement element) {
        if (this.page == null) {
            return;
        }
        if ("base".equals(element.tagName) && element.getAttribute("href") != null) {
            this.page.baseUrl = this.page.resolveUrl(element.getAttribute("href"));
        } else if ("link".equals(element.tagName) && element.getAttribute("href") != null
                && "stylesheet".equalsIgnoreCase(String.valueOf(element.getAttribute("rel")).trim())
                && this.page.mediaMatches(element.getAttribute("media"))) {
            String href = element.getAttribute("href");
            Object css = this.page.getOrRequest(href, 3, element);
            if (css instanceof String) {
                this.page.parser.setAttribute(this.page, this.page.resolveUrl(href), (String) css);
            }
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("<").append(this.tagName);
        if (this.attributes != null) {
            for (Enumeration e = this.attributes.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                buffer.append(' ').append(key).append("=\"").append(this.attributes.get(key)).append('"');
            }
        }
        return buffer.append('>').toString();
    }
}
