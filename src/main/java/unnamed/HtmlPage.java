package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses and lays out HTML documents and handles navigation within them.
 */
public final class HtmlPage extends LayoutBox {
    public static int instanceCount = 0;

    /**
     * The feature list for the parser, as a sequence of name/value pairs.
     */
    private static String[] features;

    public HtmlElement rootNode;

    public LineBox parser = new LineBox(true);

    public PacketHandler host;
    private boolean desktop;
    private int width2;
    
    private Hashtable values = new Hashtable();
    private Hashtable pendingListeners = new Hashtable();
    
    public Hashtable namedComponents = new Hashtable();
    
    public Hashtable accessKeys = new Hashtable();
    
    public boolean shouldLayout = true;
    
    public String originalUrl;
    
    /**
     * The base URL against which relative URLs are resolved.
     */
    public String baseUrl;
    
    /**
     * Used to bring named anchors into view.
     */
    public ScrollPanel scroller;
    
    public HtmlPage(int width, PacketHandler listener, String sourceUrl, ScrollPanel container, boolean desktop) {
        super(null, false);
        setWidth(width);
        setHeight(width);

        width2 = width;
        
        host = listener;
        scroller = container;
        this.desktop = desktop;
        
        if(sourceUrl != null) {
            baseUrl = sourceUrl;
            originalUrl = sourceUrl;
        }

        // Loaded once and shared by every page, because the field is static.
        if(features == null) {
            features = LineBox.defaultFeatures();
        }
    }

    /**
     * Rebuilds the child layout from the current body element.
     */
    private void refreshDocument() {
        // The parser is locked here and in bindValue so attribute updates and collection never
        // interleave. The child rebuild is locked separately on this page.
        synchronized(parser) {
            element.collect(parser, new Vector());
        }

        synchronized(this) {
            shouldLayout = false;
            children2 = new Vector();
            parseChildren(element, new boolean[] { false, true });
            reset();
        }
    }

    /**
     * Parses a document from a stream, using its body (or a body built from
     * its top-level content) as this page's element, and lays it out.
     *
     * @throws IOException if the stream cannot be read or parsed
     */
    public final HtmlPage loadDocument(InputStream in, String encoding) throws IOException {
        HtmlElement root;
        try {
            // The unnamed wrapper gathers all top-level nodes so that a missing html or body
            // element can be rebuilt from them.
            HtmlElement documentElement = new HtmlElement(this, "");
            LineBox kXml = new LineBox();

            kXml.setInput(in, encoding);
            // Relaxed mode lets the pull parser accept HTML that is not well-formed XML.
            kXml.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            
            // Apply default HTML features.
            for(int i = 0; i < features.length; i += 2) {
                kXml.setProperty(features[i], features[i + 1]);
            }
            
            documentElement.parse(kXml);
            root = documentElement.findChild("html");
            if(root == null) {
                root = new HtmlElement(this, "html");
            }

            element = root.findChild("body");
                    
            // Without a body, one is created under the root. It receives top-level elements other
            // than html (type 1) and top-level text (type 2).
            if(element == null) {
                element = new HtmlElement(this, "body");
                root.appendChild(element);
                for(int i = 0; i < documentElement.getChildCount(); i++) {
                    switch(documentElement.getChildType(i)) {
                        case 1:
                            if(!documentElement.getChild(i).tagName.equals("html")) {
                                element.appendChild(documentElement.getChild(i));
                            }
                            break;
                        case 2:
                            element.appendText(documentElement.getText(i));
                            break;
                    }
                }
            }
        }catch(ParseFailure e) {
            // Parse failures are rethrown as IOException, so callers handle a single exception
            // type.
            e.printStackTrace();
            throw new IOException(e.toString());
        }
        
        // Detached from the wrapper, so parent walks such as the href search in handleKey stop at
        // the html element.
        root.parent = null;
        refreshDocument();
        layout(width, (LineBox)null, false);
        return this;
    }
    
    /**
     * Returns the value stored for a URL resolved against the base URL. If
     * there is none and a widget is given, the widget is queued to be updated
     * when the value arrives, and the value is requested once.
     */
    public final Object getOrRequest(String url, int hint, Object widget) {
        // Keyed by the resolved URL, so different relative spellings of one resource share an
        // entry. Only the first listener sends a request; later ones just wait. No widget means no
        // request.
        url = Codec.resolveUrl(baseUrl, url);
        Object value = values.get(url);
        
        if(value == null && widget != null) {
            Vector listeners = (Vector)pendingListeners.get(url);
            
            if(listeners == null) {
                listeners = new Vector();
                pendingListeners.put(url, listeners);
            }
            
            listeners.addElement(widget);

            // Queue the request if this is the only listener
            if(listeners.size() == 1) {
                host.onMessage(this, 1, url, hint, null);
            }
        }

        return value;
    }

    /**
     * Takes the offered width, or 960 if the width is unbounded.
     */
    public final void onPosition(int newWidth, int newHeight) {
        // Integer.MAX_VALUE means unbounded, and 960 is used instead.
        width2 = newWidth == Integer.MAX_VALUE? 960 : newWidth;
        setWidth(width2);

        reset();
    }
    
    /**
     * Draws the attached document, laying it out first if needed.
     *
     * @param g Graphics context for the page
     * @param canvasX Global x-coordinate of the canvas
     * @param canvasY Global y-coordinate of the canvas
     */
    public final void drawContent(ScreenGraphics g, int canvasX, int canvasY) {
        // Nothing is drawn until a document with content has been loaded.
        if(element == null || element.content == null) {
            return;
        }
        
        // Check, resize, and layout at the same time
        if(!laidOut) {
            int realNeeded = getMinWidth(960);
            // On desktop pages content that is too wide widens the page to 760, or to 960 if it
            // needs more than 760. For example, needing 800 gives 960.
            if(realNeeded > width2 && desktop) {
                width2 = realNeeded > 760? 960 : 760;
            }

            layout(width2, (LineBox)null, false);
            invalidate();
        }

        super.drawContent(g, canvasX, canvasY);
    }
    
    /**
     * Strings become parser attributes and trigger a rebuild. Images go to the widgets queued for
     * the id: a LayoutBox gets the image and a reset, and a one-element array gets the image in
     * slot 0. Every value is stored, so later lookups return it directly.
     */
    public final void bindValue(String id, Object value) {
        if(value instanceof String) {
            synchronized(parser) {
                parser.setAttribute(this, id, (String)value);
            }
            
            refreshDocument();
        }else if(value instanceof ImageBuffer) {
            Vector list = (Vector)pendingListeners.get(id);
            
            // Don't do anything if no widgets have registered on this id
            if(list != null) {
                ImageBuffer image = (ImageBuffer)value;
                // Removed before delivery, so each queued listener is notified once.
                pendingListeners.remove(id);

                for(int i = 0; i < list.size(); i++) {
                    Object listener = list.elementAt(i);

                    if(listener instanceof LayoutBox) {
                        LayoutBox content = (LayoutBox)listener;
                        content.image = image;
                        content.reset();
                    }else if(listener instanceof ImageBuffer[]) {
                        ((ImageBuffer[])listener)[0] = image;
                        invalidate();
                    }
                }
            }
        }
        
        values.put(id, value);
    }
    
    /**
     * Resolves a potentially relative URL to an absolute one according to the
     * document's current base.
     * 
     * @param relative
     * @return 
     */
    public final String resolveUrl(String relative) {
        return Codec.resolveUrl(baseUrl, relative);
    }
    
    public final int handleKey(KeyEvent2 ev) {
        int result = super.handleKey(ev);
        
        // Acts only when the default handling left the key unconsumed. Key 7 activates the focused
        // item, and other keys look up an access key.
        if(result == -1) {
            HtmlElement target;

            // For keys other than 7, look up an access key by character,
            // then by digit.
            if(ev.keyCode != 7) {
                target = (HtmlElement)accessKeys.get(new Character(ev.keyChar()));
                
                if(target == null) {
                    target = (HtmlElement)accessKeys.get(new Character(
                                (char)('0' + ev.digitValue())));
                }
            }else {
                Widget item = getRootTarget();
                
                if(item instanceof WrappedText2) {
                    target = ((WrappedText2)item).host;
                }else if(item instanceof LayoutBox) {
                    target = ((LayoutBox)item).element;
                }else {
                    return -1;
                }
            }
            
            if(target != null) {
                // Walk up to the nearest element with an href.
                String href;
                // Climbs to the nearest ancestor with an href and stops at the root.
                while((href = target.getAttribute("href")) == null && target.parent != null) {
                    target = target.parent;
                }

                if(href != null) {
                    // An href starting with "#" scrolls within this page. Any other href is
                    // trimmed, resolved and sent to the host as a navigation.
                    if(!href.startsWith("#")) {
                        host.onMessage(
                            HtmlPage.this, 
                            1, 
                            resolveUrl(href.trim()), 
                            1, 
                            null);

                        return -2;
                    }

                    scrollToAnchor(href.substring(1));
                    return -2;
                }
            }
        }
        
        return result;
    }

    public final boolean mediaMatches(String mediaSelector) {
        // A null or blank selector always matches, and so does one containing "all" or "screen".
        if(mediaSelector != null && mediaSelector.trim().length() != 0) {
            mediaSelector = mediaSelector.toLowerCase();
            
            boolean anyMedia = mediaSelector.indexOf("all") != -1 ||
                              mediaSelector.indexOf("screen") != -1;
            boolean handheldMedia = mediaSelector.indexOf("handheld") != -1;
            if(!anyMedia && (!handheldMedia || desktop)) {
                return false;
            }
        }
        
        return true;
    }

    public final int hitChild(PointerEvent ev, int childX, int childY) {
        // A key-type event moves focus to the point, then acts like key 7. A release only moves
        // focus.
        if(ev.isKeyEvent()) {
            tryMove(childX, childY, true);
            handleKey(KeyEvent2.create(7));
            return -2;
        }else if(ev.isRelease()) {
            tryMove(childX, childY, true);
            return -2;
        }
        
        return -1;
    }

    public final void scrollToAnchor(String anchor) {
        Widget component = (Widget)namedComponents.get(anchor);
        
        // Unknown anchor names are ignored. Scrolling needs a scroller, but focus is attempted
        // either way.
        if(component != null) {
            if(scroller != null) {
                scroller.ensureVisible(component);
            }

            component.focusIfAble();
        }
    }
}
