/*
 * Screen that lists notices for the current leg of a Route2 document, grouped under headings, with
 * link rows the user can open. setDocument stores the document and activates the screen; onShow2
 * and start3 then rebuild the whole outline view each time while active, and reset drops it.
 * Selecting a link row hands its full url to the NavigationController.
 */
package unnamed;

public final class ResultListScreen extends BaseScreen {
    
    /**
     * Title and text styles are built once when the class loads and shared by every instance.
     */
    private static final String menuTitle = LocationReporter.getString(7);
    private static final TextRenderer smallFont = TextStyles.createPlainBorderStyle(false);
    private static final TextRenderer defaultFont = TextStyles.createBoldStyle();
    private static final TextRenderer linkFont = TextStyles.createBorderedStyle(false);
    private static final TextRenderer headerFont = TextStyles.createBorderedStyle(false);
    
    private Route2 document;
    private OutlineBox view;
    private ScrollPanel screen;
    private NavigationController listener;
    
    /**
     * No GameCanvas is passed, so the inherited context is null.
     */
    public ResultListScreen(MapController2 host, NavigationController listener) {
      super(host, null);
      this.listener = listener;
    }
    
    private int getWidth() {
      return this.screen.getViewportSpan();
    }
    
    /**
     * Rebuilds from scratch each call: a new outline view, the title, then one group per
     * qualifying leg item. Requires document to be set.
     */
    private void buildPage() {
      if (this.active) {
        this.view = this.display.createOutlineView(false, true);
        this.screen = (ScrollPanel) this.view.getContent();
        DetailScreen.addText(this.screen, menuTitle, defaultFont);
        Settings2 leg = this.document.getCurrentLeg();
        int added = 0;
        for (int i = 0; i < leg.getItemCount(); i++) {
          Outline section = leg.getItem(i);
          // Only left-aligned or centered items whose frame data carries field 17 get a group.
          if (section.isLeftAligned() || section.isCentered()) {
            Message2 declaration = section.frame.data;
            if (declaration.has(17)) {
              // A gap of 4 goes between groups but not before the first.
              if (added == 0) {
                added = 1;
              } else {
                DetailScreen.addGap(this.screen, 4);
              }
              String name = App.formatName(this.display.nameTable.lookup(section.frame.getNameKey()));
              TextRenderer styled = LayerWrapper.createStyle(headerFont, name, 1, 1);
              String label = new StringBuffer().append(name).append(" ").append(section.frame.getDescription()).toString();
              DetailScreen.addCheckItem(this.screen, label, -16777216, styled, true);
              // Each int in field 17 is a notice index into the document; notice field 1 becomes
              // indented text, field 2 plain text and field 3 a link.
              for (int j = 0; j < declaration.getCount(17); j++) {
                int value = declaration.getIntAt(17, j);
                Message2 item = this.document.getNotice(value);
                if (item.has(1)) {
                  DetailScreen.addIndentedText(this.screen, item.getString(1), -5636096, this.linkFont);
                }
                if (item.has(2)) {
                  DetailScreen.addPlainText(this.screen, item.getString(2));
                }
                if (item.has(3)) {
                  String url = item.getString(3);
                  if (!StringUtil.isEmpty(url)) {
                    if (!url.toLowerCase().startsWith("http:") && !url.toLowerCase().startsWith("https:")) {
                      url = new StringBuffer().append("http://").append(url).toString();
                    }
                    String[] parts = RouteOverlayBase.splitUrl(url);
                    ClippedTextItem row = new ClippedTextItem(4, 0, getWidth(), this.smallFont, parts[1], parts[0], 4);
                    row.focusable = true;
                    this.screen.addChild(row);
                  }
                }
              }

            }
          }
        }
        // Focus starts on the first focusable row.
        this.screen.focusFirst();
      }
    }
    
    @Override
    public final CommandSpec getLeftMenu() {
      return MenuCommands.searchCommand;
    }
    
    @Override
    public final int handleKey(PointerEvent event) {
      int result;
      // A pointer result of -3 is handled as an action-7 key (activate), -2 maps to 3 and anything
      // else to 4.
      switch (this.view.dispatchPointer(event)) {
        case -3:
          result = handleEvent(KeyEvent2.create(7));
          break;
        case -2:
          result = 3;
          break;
        default:
          result = 4;
          break;
      }
      return result;
    }
    
    @Override
    public final int handleEvent(KeyEvent2 key) {
      int result;
      // Action 8 returns 1 without passing the key to the view.
      if (key.action == 8) {
        result = 1;
      } else {
        // Action 7 on a link row sends its fullText url to the listener; the key still goes to the
        // view afterwards.
        if (key.action == 7) {
          Widget widget = this.screen.getRootTarget();
          if (widget instanceof ClippedTextItem) {
            DirectionsPanel.logAlert("cl");
            this.listener.setPendingUrl(((ClippedTextItem) widget).fullText);
          }
        }
        this.view.handleKey(key);
        result = 3;
      }
      return result;
    }
    
    @Override
    public final void paint(ScreenGraphics g) {
      this.view.paint(g, 0, 0);
    }
    
    /**
     * The document must be set before activate, because onShow2 builds the page from it.
     */
    public final void setDocument(Route2 doc) {
      this.document = doc;
      super.activate();
    }
    
    @Override
    public final boolean restoreState(boolean dispose) {
      return advance(this.view);
    }
    
    @Override
    public final CommandSpec getRightMenu() {
      return LocationReporter.isAvailable() ? null : MenuCommands.panLeftCommand;
    }
    
    @Override
    public final void start3() {
      buildPage();
    }
    
    @Override
    public final void onShow2() {
      buildPage();
    }
    
    /**
     * Drops the views; the next onShow2 or start3 builds them again.
     */
    @Override
    public final void reset() {
      this.view = null;
      this.screen = null;
    }
}
