/*
 * In-app HTML browser screen that keeps a back history of HtmlPage objects and shows the current
 * one in a scroll view. onMessage is the main entry: navigation messages (page type 1) with a
 * "gmm:" url reuse a page from history or build a new one, while other urls go to the
 * NavigationController. Resource messages look up content cached by pages in history or rendered
 * as client icons, and otherwise forward a LocationReporter request to MapService. history and
 * historyIndex are shared by navigation, the back key, refresh and reset; trimForward keeps at
 * most one page ahead of the current one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class BrowserScreen
    extends BaseScreen
    implements PacketHandler, Refreshable {

  /**
   * Client icon images keyed by Character code, created on first icon request.
   */
  private Hashtable iconCache;

  /**
   * HtmlPage objects in visit order; the current page is at historyIndex.
   */
  private Vector history = new Vector();
  /**
   * -1 means no current page; the next navigation then writes the new page into slot 0.
   */
  private int historyIndex = -1;

  private final NavigationController handler;
  private ScrollBar view;

  public BrowserScreen(final MapController2 siteContainer,
                       final GameCanvas owner,
                       final NavigationController handler) {
    super(siteContainer, owner);

    this.handler = handler;
    view = display.createScrollView(false, false);
    // Registers this screen with Preferences as a listener.
    Preferences.addListener(this);
  }

  /**
   * Searches every page in history, oldest first, for content cached under the url or its http
   * form, then for record type 2 falls back to a client icon drawn from the display's text glyphs.
   * Returns null when nothing matches.
   */
  private Object resolveContent(String url0, int record) {
    Object content = null;

    String url1 = url0.startsWith("gmm:") ? new StringBuffer().append("http").append(url0.substring(3)).toString() : url0;
    int i0;

    for (i0 = 0; i0 < history.size(); ++i0) {
      HtmlPage page = (HtmlPage) history.elementAt(i0);
      content = page.getOrRequest(url0, record, null);
      if (content == null) {
        content = page.getOrRequest(url1, record, null);
      }
      if (content != null) break;
    }

    // Client icon pseudo-urls are drawn from the display's glyph source.
    if (content == null && record == 2) {
      // Icon urls look like base url + "/file/clienticons/" + hex code + "." + extension; for
      // example "1f.png" gives glyph code 31.
      String baseUrl = Settings2.getInstance().getBaseUrl();
      if (url1.startsWith(baseUrl)) {
        String query = url1.substring(baseUrl.length());
        String fileName = "/file/clienticons/";
        if (query.startsWith(fileName)) {
          query = query.substring(fileName.length());
          i0 = query.indexOf('.');
          if (i0 != -1) try {

            TextSource style;
            Character num;
            // A non-hex prefix throws NumberFormatException, which leaves content null.
            num = new Character((char) Integer.parseInt(query.substring(0, i0), 16));
            if (iconCache == null) {
              iconCache = new Hashtable();
            }
            content = (ImageBuffer) iconCache.get(num);

            // Only glyphs the text source reports as letters are rendered; each one is drawn once
            // at 0,0 into a new image and cached.
            if (content == null && (style = display.textSource).isLetter(num.charValue())) {

              content = LocationReporter.getInstance().getConfig().createImage(style.heightOf(num.charValue()), style.widthOf(num.charValue()));
              style.drawChar(num.charValue(), ((ImageBuffer) content).graphics(), 0, 0);
              iconCache.put(num, content);
            }
          } catch (NumberFormatException e) {
            content = null;
          }
        }
      }
    }

    return content;
  }

  /**
   * Swaps the page's scroller into the view, then start3 sizes it to the screen.
   */
  private void selectPage(final HtmlPage html) {
    view.setContent(html.scroller);
    start3();
  }

  private HtmlPage currentPage() {
    HtmlPage current;

    if (historyIndex >= 0 && historyIndex < history.size()) {
      current = (HtmlPage) history.elementAt(historyIndex);
      return current;
    } else {
      return null;
    }
  }

  /**
   * Keeps one forward page for reuse. Example: index 1 with 5 pages cuts the history to 3.
   */
  private void trimForward() {
    if (history.size() > historyIndex + 2) {
      history.setSize(historyIndex + 2);
    }
  }

  @Override
  public final int handleKey(final PointerEvent evt) {
    return view.dispatchPointer(evt);
  }

  @Override
  public final int handleEvent(final KeyEvent2 evt) {
    int result;

    // Actions 8 and 5 go back; on the first page (or with none) the screen deactivates instead.
    if (evt.action == 8 ||
        evt.action == 5) {

      if (historyIndex <= 0) {

        deactivate();
        result = -2;

      } else {

        selectPage((HtmlPage) history.elementAt(--historyIndex));
        // After stepping back, pages more than one ahead are dropped.
        trimForward();

        result = -2;
      }

    } else if (evt.action == 6) {

      // Action 6 is turned into a synthetic action-7 key event sent to the current page; with no
      // page it is ignored but still consumed.
      HtmlPage cur = currentPage();

      KeyEvent2 evt2;
      evt2 = new KeyEvent2(10, 10, 7, false);

      if (cur != null) {
        cur.handleKey(evt2);
      }

      result = -2;

    } else {

      // Other keys go to the scroll view, whose result is returned unchanged.
      result = view.handleKey(evt);

    }

    return result;
  }

  @Override
  public final CommandSpec getLeftMenu() {
    return MenuCommands.searchCommand;
  }

  @Override
  public final void paint(final ScreenGraphics sga) {
    view.paint(sga, 0, 0);
  }

  @Override
  public final void onMessage(
      final HtmlPage source,
      final int acquireMode,
      String url0,
      final int pageType,
      final byte[] data) {

    Object content;
    final String url1;
    ScrollPanel br;
    int ddIndex;
    String helpName;

    // Page type 1 is navigation; any other type asks for a resource on behalf of the source page.
    if (pageType == 1) {

      // Only "gmm:" urls open inside this screen; others are handed to the NavigationController as
      // pending urls.
      if (!url0.startsWith("gmm:")) {

        handler.setPendingUrl(url0);

      } else {

        // The part after '#' is an anchor; pages are keyed by the url before it.
        ddIndex = url0.indexOf('#');
        helpName = ddIndex == -1 ? url0 : url0.substring(0, ddIndex);

        content = null;

        // acquireMode 2 skips both the history lookup and the cache, so the page always starts as
        // a placeholder and is fetched fresh.
        if (acquireMode != 2) {

          for (int i = 0; i < history.size(); ++i) {

            final HtmlPage html = (HtmlPage) history.elementAt(i);

            // A page already in history is shown again instead of being rebuilt.
            if (html.originalUrl.equals(helpName)) {

              // A page found ahead of the current one is copied into the slot right after it, so
              // going back from it lands on the page shown before.
              if (i > historyIndex) {
                history.setElementAt(html, historyIndex + 1);
                i = historyIndex + 1;
              }

              historyIndex = i;
              trimForward();
              selectPage(html);

              // Without an anchor the page is reset to the top only when its vertical offset is
              // negative.
              if (ddIndex == -1) {
                if (html.scroller.getOffsetY() < 0) {
                  html.scroller.showAt(2);
                }
              } else {
                html.scrollToAnchor(url0.substring(ddIndex + 1));
              }
              return;
            }
          }

          content = resolveContent(helpName, 1);
        }

        br = App.buildPanel(view);
        br.focusable = true;
        url1 = helpName;
        final HtmlPage html = new HtmlPage(br.getViewportSpan(), this, url1, br, false);
        html.focusable = true;

        try {

          final byte[] html2;

          // Content that is not raw bytes, including a cached image or nothing at all, is replaced
          // by a placeholder body from string 578 and requested below.
          if (!(content instanceof byte[])) {

            content = null;
            html2 = ("<html><body>" + LocationReporter.getString(578) + "</body></html>").getBytes("UTF-8");

          } else {

            html2 = (byte[]) content;
          }

          final ByteArrayInputStream html3 = new ByteArrayInputStream(html2);
          html.loadDocument(html3, "UTF-8");

        } catch (IOException e) {
          // The only checked exception here comes from getBytes or loadDocument; it is rethrown
          // unchecked.
          throw new RuntimeException(e.toString());
        }

        br.addChild(html);

        // The new page goes right after the current one: it overwrites the next slot and drops
        // later pages, or is appended at the end.
        historyIndex++;

        if (historyIndex < history.size()) {
          history.setElementAt(html, historyIndex);
          trimForward();
        } else {
          history.addElement(html);
        }

        selectPage(html);

        br.showAt(2);

        // A placeholder triggers a network fetch into the new page; the anchor is applied now only
        // when real content was loaded.
        if (content == null) {
          LocationReporter tracker = new LocationReporter(html, url0, 1);
          MapService.getInstance().forwardRequest(tracker);
        } else if (ddIndex != -1) {
          html.scrollToAnchor(url0.substring(ddIndex + 1));
        }
      }
    } else {

      // Resources found locally are bound to the requesting page at once; otherwise a
      // LocationReporter fetch is forwarded to MapService.
      content = resolveContent(url0, pageType);

      if (content != null) {

        source.bindValue(url0, content);

      } else {

        LocationReporter tracker = new LocationReporter(source, url0, pageType);
        MapService.getInstance().forwardRequest(tracker);
      }
    }
  }

  public final void navigateTo(String string) {

    if (string.startsWith("http:")) {
      string = new StringBuffer().append("gmm:").append(string.substring(5)).toString();
    }

    // With the index at -1, onMessage writes the new page into slot 0 and trimForward then keeps
    // at most 2 pages.
    historyIndex = -1;

    onMessage(null, 1, string, 1, null);
  }

  @Override
  public final boolean restoreState(final boolean animate) {
    return advance(view);
  }

  /**
   * Keeps only the current page, moved to slot 0. Example: index 3 of 5 copies page 3 to slot 0
   * and cuts the history to 1. With index -1 the history is emptied.
   */
  @Override
  public final void refresh() {
    if (historyIndex > 0) {
      history.setElementAt(history.elementAt(historyIndex), 0);
      historyIndex = 0;
    }

    if (history.size() > historyIndex + 1)
      history.setSize(historyIndex + 1);
  }

  @Override
  public final CommandSpec getRightMenu() {
    Widget w;
    w = view.getRootTarget();
    // No right command while LocationReporter is available; otherwise pan-left only when the
    // focused target is a widget other than a ScrollPanel.
    return LocationReporter.isAvailable() ? null
                                          : w != null && !(w instanceof ScrollPanel) ? MenuCommands.panLeftCommand
                                                                                     : null;
  }

  /**
   * Sizes the view to the screen, then the current page's scroller to the view's inner area, and
   * lays the page out again for the viewport width.
   */
  @Override
  public final void start3() {
    view.setBounds(view.posX, view.posY, display.getScreenWidth(), display.getScreenHeight(false));
    HtmlPage cur = currentPage();
    if (cur != null) {
      ScrollPanel br;
      br = cur.scroller;
      br.setWidth(view.getInnerWidth());
      br.setHeight(view.getContentHeight());
      // Integer.MAX_VALUE is passed as the second layout bound.
      cur.onPosition(br.getViewportSpan(), 0x7FFFFFFF);
    }
  }

  @Override
  public final void onShow2() {
  }

  /**
   * Keeps only the first page and clears the current index, so the next navigation overwrites slot
   * 0.
   */
  @Override
  public final void reset() {
    historyIndex = -1;

    if (history.size() > 1) history.setSize(1);
  }
}
