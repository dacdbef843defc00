/*
 * Runs a screen that shows a TileRenderer, or a RouteSelector in mode 2, inside a board kept at
 * 16:9. It can also show three toggle bars, which exist only when LocationReporter.isAvailable().
 * startWithData, startWithName or startWithItems stores a pending request and its mode, then calls
 * activate. onShow2 then builds playView, lays out the board and hands the request to it, while
 * reset joins the view's worker and clears the pending fields. handleKey and handleEvent send
 * input to the bars or to playView and return integer result codes; paint draws either the framed
 * board or a black fullscreen area with a shadowed, ellipsized title.
 */
package unnamed;

public final class BoardScreen extends BaseScreen implements SessionListener {
   /**
    * Shared by all instances: set in onShow2, cleared in reset, read through isRunning.
    */
   private static volatile boolean running;
   /**
    * Title y used by paint in fullscreen, two pixels below App.barHeight.
    */
   private static final int footerY;
   /**
    * textWidth, lastText and lastTextWidth cache the ellipsized title, so paint truncates it again
    * only when the title text or the width available to it changes.
    */
   private int textWidth;
   private String lastText;
   private int lastTextWidth;
   private int paintCount;
   /**
    * Previous event of a touch or drag gesture; a hold measures its drag from it, and a key event
    * clears it.
    */
   private PointerEvent lastPointer;
   /**
    * 0 for startWithData, 1 for startWithName, 2 for startWithItems; onShow2 switches on it, and 2
    * also makes playView a RouteSelector.
    */
   private int mode;
   private int pendingIndex;
   /**
    * Null outside the span from onShow2 to reset, which is why onPause, onResume3 and refresh test
    * it.
    */
   public TileRenderer playView;
   /**
    * Rebuilt by each layoutBoard; it bounds the windowed view and the area that accepts pointer
    * input.
    */
   public ScrollBar board;
   public boolean paused;
   /**
    * Set by markDirtyAndRepaint, cleared at the end of every unpaused paint and in onShow2;
    * restoreState reports it.
    */
   public boolean dirty;
   /**
    * Set only by setOwner with a non-null service; until then handleKey returns 4 and handleEvent
    * skips every view control.
    */
   public boolean started;
   public ImageBuffer background;
   /**
    * Copied from playView.scrollY in setBackground, then passed to loadAt, Midlet.iconFor,
    * App.setLevel and drawIndicator.
    */
   public int boardWidth;
   public boolean boardHeight;
   /**
    * Mirrors playView.visible as of onShow2 or the last setBackground; it picks the paint layout,
    * the drag span and canExit.
    */
   public boolean fullscreen;
   /**
    * pendingItems, pendingData, pendingName and pendingIndex hold the request from a start method
    * until onShow2 uses it; reset clears them.
    */
   private RouteCanvas[] pendingItems;
   private String ellipsizedText;
   private GeoPoint2 pendingData = null;
   private String pendingName = null;
   private final StateTracker settings;
   private final MapService owner;
   private final LocationReporter config;
   private final NavigationController nav;
   private final TextRenderer font;
   private final int lineHeight;
   private final ToggleButton leftmostBar;
   private final ToggleButton middleBar;
   private final ToggleButton rightmostBar;

   static {
      footerY = App.barHeight + 2;
   }

   public BoardScreen(MapController2 context, GameCanvas dispatcher, MapService owner, LocationReporter config, NavigationController nav) {
      super(context, dispatcher);
      this.settings = StateTracker.getInstance();
      this.owner = owner;
      this.config = config;
      this.nav = nav;
      this.font = LocationReporter.getInstance().getRenderer().createMetrics(1, false, false, 0, false);
      // Used by paint to place the load status one text line below the title.
      this.lineHeight = this.font.getLineHeight();
      LocationReporter.getInstance().getRenderer().createMetrics(1, false, false, 0, false);
      Recovery.register(this);
      // The bars exist only when LocationReporter.isAvailable(). Otherwise all three are null, so every
      // use is guarded by that check or a null test.
      if(LocationReporter.isAvailable()) {
         this.leftmostBar = new ToggleButton(this.leftBarX(), this.barY(), '\ued35', '\ued36');
         this.middleBar = new ToggleButton(this.middleBarX(), this.barY(), '\ued33', '\ued34');
         this.rightmostBar = new ToggleButton(this.rightBarX(), this.barY(), '\ued37', '\ued38');
      } else {
         this.rightmostBar = null;
         this.middleBar = null;
         this.leftmostBar = null;
      }

   }

   /**
    * Called with true by the middle bar, key code 1, '6' and key-up pointer events, and with false
    * by the left bar, key code 2 and '4'.
    */
   private void setEditing(boolean fresh) {
      this.playView.tryLoad(fresh);
   }

   /**
    * Key code 4 counts as left and code 3 as right; handleEvent and defaultEventResult share these
    * tests.
    */
   private static boolean isLeftKey(KeyEvent2 command) {
      boolean isLeft;
      if(command.code == 4) {
         isLeft = true;
      } else {
         isLeft = false;
      }

      return isLeft;
   }

   private static boolean isRightKey(KeyEvent2 command) {
      boolean isRight;
      if(command.code == 3) {
         isRight = true;
      } else {
         isRight = false;
      }

      return isRight;
   }

   public static boolean isRunning() {
      return running;
   }

   private boolean isTextMode() {
      boolean textMode;
      if(this.mode == 2) {
         textMode = true;
      } else {
         textMode = false;
      }

      return textMode;
   }

   /**
    * Sizes the board from the display, doing nothing while paused. In landscape the board starts
    * at the top edge, otherwise below App.barHeight. Its height is half the screen less the top
    * and 4, and its width is the screen less both margins; the larger of the two is then cut to
    * keep 16:9. Example: 320x480 portrait with barHeight 20, statusHeight 0 and margin 10 gives
    * 216 and 300; 216*1.777777 is 383, more than 300, so the height becomes 300/1.777777 = 168.
    */
   private void layoutBoard() {
      if(!this.paused) {
         boolean landscape = false;
         int screenWidth = this.display.width;
         int screenHeight = this.display.height;
         if(screenWidth > screenHeight) {
            landscape = true;
         } else {
            landscape = false;
         }

         int top;
         if(landscape) {
            top = 0;
         } else {
            top = App.barHeight;
         }

         int innerHeight = screenHeight / 2 - top + App.statusHeight() - 4;
         int innerWidth = screenWidth - App.margin * 2;
         // keep the board at a 16:9 aspect ratio
         int scaledWidth = innerHeight * 1777777 / 1000000;
         if(scaledWidth > innerWidth) {
            innerHeight = innerWidth * 1000000 / 1777777;
         } else {
            innerWidth = scaledWidth;
         }

         // Rounds both sizes down to even numbers, so a width of 383 would become 382.
         innerHeight &= ~1;
         innerWidth &= ~1;
         // Centered horizontally on the display.
         this.board = new ScrollBar((this.display.width - innerWidth) / 2, top, innerWidth, innerHeight, true);
         this.board.setHighlight(screenWidth / 2 + App.centerOffset(), screenHeight / 2 + App.statusHeight());
         // playView gets the board's inner size less 2 in each direction, plus the full screen
         // size.
         this.playView.setBounds(this.board.getInnerWidth() - 2, this.board.getContentHeight() - 2, screenWidth, screenHeight);
         // The bars are placed again because the display size or button size may have changed
         // since construction.
         if(LocationReporter.isAvailable()) {
            this.middleBar.setBounds(this.middleBarX(), this.barY(), this.display.getButtonWidth(), this.display.getButtonHeight());
            this.leftmostBar.setBounds(this.leftBarX(), this.barY(), this.display.getButtonWidth(), this.display.getButtonHeight());
            this.rightmostBar.setBounds(this.rightBarX(), this.barY(), this.display.getButtonWidth(), this.display.getButtonHeight());
         }
      }

   }

   /**
    * The bars form a row at the bottom right, one button width each: the right bar at width-w, or
    * width-2w when multi-touch is supported, with the middle and left bars one and two widths
    * further left. Example: width 320, button 40, no multi-touch gives 280, 240 and 200.
    */
   private int rightBarX() {
      int screenWidth = this.display.width;
      return (LocationReporter.supportsMultiTouch() ? screenWidth - this.display.getButtonWidth() : screenWidth) - this.display.getButtonWidth();
   }

   private int middleBarX() {
      return this.rightBarX() - this.display.getButtonWidth();
   }

   private int leftBarX() {
      return this.middleBarX() - this.display.getButtonWidth();
   }

   /**
    * Marking dirty makes restoreState return true until the next paint clears it.
    */
   private void markDirtyAndRepaint() {
      this.dirty = true;
      this.context.repaint();
   }

   /**
    * Puts the top of the bars one button height above the display's bottom inset.
    */
   private int barY() {
      return this.display.height - (this.display.bottomInset + this.display.getButtonHeight());
   }

   /**
    * Returns 1 while paused and 4 before started. Otherwise the bars try the event first: a left
    * bar hit calls setEditing(false), a middle hit calls setEditing(true), and both return 3,
    * while a right bar hit returns 12. Events the bars leave alone then go through the board check
    * and gesture handling below.
    */
   @Override
   public final int handleKey(PointerEvent e) {
      int result;
      if(this.paused) {
         result = 1;
      } else if(!this.started) {
         result = 4;
      } else {
         if(this.leftmostBar != null && this.middleBar != null && this.rightmostBar != null) {
            if(this.leftmostBar.dispatchPointer(e) != 3) {
               if(this.middleBar.dispatchPointer(e) != 3) {
                  if(this.rightmostBar.dispatchPointer(e) != 3) {
                     result = 4;
                  } else {
                     result = 12;
                  }
               } else {
                  this.setEditing(true);
                  result = 3;
               }
            } else {
               this.setEditing(false);
               result = 3;
            }
         } else {
            result = 4;
         }

         if(result != 4) {
            return result;
         }

         // paused is false here, so canExit is just fullscreen: in windowed mode a point outside
         // the board, converted to board coordinates, goes no further.
         if(!this.canExit() && !this.board.containsPoint(e.x - this.board.posX, e.y - this.board.posY)) {
            result = 4;
            return result;
         }

         if(e.isTouch()) {
            this.lastPointer = e;
            result = 3;
         } else if(e.isHold()) {
            if(this.lastPointer != null) {
               // drag distance scaled to 1/16384 units of the visible span
               int offset = (this.lastPointer.x - e.x) * 16384;
               int span;
               if(this.fullscreen) {
                  // Same widths paint uses for the view: clipWidth in fullscreen, originX
                  // otherwise.
                  span = this.playView.clipWidth;
               } else {
                  span = this.playView.originX;
               }

               offset /= span;
               this.playView.addOffset(offset);
            }

            // Stored every time, so the next hold measures only the movement since this one.
            this.lastPointer = e;
            result = 4;
         } else if(e.isKeyUp()) {
            this.setEditing(true);
            result = 3;
         } else {
            if(e.isKeyEvent()) {
               // A key event ends any drag, so the next hold does not jump from an old position.
               this.lastPointer = null;
            }

            result = 4;
         }
      }

      return result;
   }

   @Override
   public final int handleEvent(KeyEvent2 e) {
      int result;
      // The busy flag is cleared on every call and set again only on the about-command path below.
      App.setBusy(false);
      if(this.paused) {
         result = 1;
      } else if(e.code == 12) {
         result = 9;
      } else if(MenuCommands.zoomInCommand.equals(this.getLeftMenu()) && e.code == 8) {
         result = 1;
      } else if(MenuCommands.aboutCommand.equals(this.getRightMenu()) && e.code == 6) {
         App.setBusy(true);
         result = 14;
      } else {
         if(!e.consumed) {
            boolean isHash;
            // Character 35 is '#', which returns 12 whatever the started state.
            if(e.getKeyChar() == 35) {
               isHash = true;
            } else {
               isHash = false;
            }

            if(isHash) {
               result = 12;
               return result;
            }

            boolean matched;
            if(this.started) {
               // Code 8 with the search command or code 6 with the info command toggles playView
               // visibility.
               if(MenuCommands.searchCommand.equals(this.getLeftMenu()) && e.code == 8) {
                  matched = true;
               } else if(MenuCommands.infoCommand.equals(this.getRightMenu()) && e.code == 6) {
                  matched = true;
               } else {
                  matched = false;
               }

               if(matched) {
                  TileRenderer view = this.playView;
                  boolean visible;
                  if(!this.playView.visible) {
                     visible = true;
                  } else {
                     visible = false;
                  }

                  view.setVisible(visible);
                  result = 3;
                  return result;
               }

               // Sets a rotation speed of -1 for the right key and 1 for the left key;
               // defaultEventResult sets it back to 0 for the same keys.
               if(isRightKey(e)) {
                  this.playView.setRotationSpeed(-1);
                  result = 3;
                  return result;
               }

               if(isLeftKey(e)) {
                  this.playView.setRotationSpeed(1);
                  result = 3;
                  return result;
               }

               boolean isSelect = e.code == 1;
               // Character 54 is '6' and 52 is '4'; they act like codes 1 and 2 only while
               // playView has content.
               if(!isSelect && (!this.playView.hasContent() || e.getKeyChar() != 54)) {
                  matched = false;
               } else {
                  matched = true;
               }

               if(matched) {
                  this.setEditing(true);
                  result = 3;
                  return result;
               }

               matched = e.code == 2;
               if(!matched && (!this.playView.hasContent() || e.getKeyChar() != 52)) {
                  matched = false;
               } else {
                  matched = true;
               }

               if(matched) {
                  this.setEditing(false);
                  result = 3;
                  return result;
               }
            }

            // Unconsumed events left over in windowed mode return 11, while consumed events and
            // fullscreen return 4.
            if(!this.fullscreen) {
               result = 11;
               return result;
            }
         }

         result = 4;
      }

      return result;
   }

   /**
    * Search while unpaused with the view visible, zoom-in otherwise; handleEvent checks this value
    * to decide code 8.
    */
   @Override
   public final CommandSpec getLeftMenu() {
      CommandSpec command;
      if(!this.paused) {
         if(this.playView.visible) {
            command = MenuCommands.searchCommand;
         } else {
            command = MenuCommands.zoomInCommand;
         }
      } else {
         command = MenuCommands.zoomInCommand;
      }

      return command;
   }

   /**
    * onShow2 reads mode 2 to create a RouteSelector and passes it the index and items.
    */
   public final void startWithItems(int index, RouteCanvas[] items) {
      this.mode = 2;
      this.pendingIndex = index;
      this.pendingItems = items;
      super.activate();
   }

   /**
    * A non-null service starts the screen and recenters nav on the service's previousMap, which
    * App.open receives along with the view's name and title. A null service instead shows string
    * 506 through setUrl with 2 and pauses the screen. Either way the screen is repainted.
    */
   public final void setOwner(MapService navEngine) {
      if(navEngine != null) {
         this.started = true;
         GeoPoint2 previousMap = navEngine.previousMap;
         this.nav.recenterOn(previousMap);
         App.open(this.playView.currentName, previousMap, this.playView.currentTitle);
      } else {
         this.config.setUrl(LocationReporter.getString(506), 2);
         this.paused = true;
      }

      this.markDirtyAndRepaint();
   }

   /**
    * While paused this only requests a redraw from playView. In windowed mode the view is centered
    * in the board at its originX by originY size, and Midlet.iconFor(boardWidth) and the board are
    * drawn first. In fullscreen the screen is cleared to black and the view uses clipWidth by
    * zoomShift at the origin, with the title at footerY.
    */
   @Override
   public final void paint(ScreenGraphics g) {
      if(!this.paused) {
         ++this.paintCount;

         try {
            App screen = App.current();
            int viewWidth;
            int viewHeight;
            int left;
            int top;
            int textY;
            if(!this.fullscreen) {
               viewWidth = this.playView.originX;
               viewHeight = this.playView.originY;
               // Example: board posX 10 and width 300 with a 298 wide view gives left 11.
               left = this.board.posX + (this.board.width - viewWidth >> 1);
               top = this.board.posY + (this.board.height - viewHeight >> 1);
               int centerX = screen.width >> 1;
               int centerY = screen.height >> 1;
               this.display.drawImage(g, centerX, centerY, Midlet.iconFor(this.boardWidth));
               this.board.paint(g, 0, 0);
               textY = top + 1;
            } else {
               viewWidth = this.playView.clipWidth;
               viewHeight = this.playView.zoomShift;
               textY = footerY;
               g.setColor(0);
               g.fillRect(0, 0, screen.width, screen.height);
               top = 0;
               left = 0;
            }

            // Image stored by setBackground, drawn at the view's top-left corner.
            if(this.background != null) {
               g.drawImage(this.background, left, top);
            }

            if(this.playView.hasContent() && LocationReporter.isAvailable()) {
               this.middleBar.paint(g, 0, 0);
               this.leftmostBar.paint(g, 0, 0);
               this.rightmostBar.paint(g, 0, 0);
            }

            // Leaves 2 pixels of room on each side of the title.
            int maxTextWidth = viewWidth - 4;
            String title = this.playView.getImageTitle();
            int textLeft = left + 2;
            if(!StringUtil.isEmpty(title)) {
               // Only a new title or a new width forces another truncation and measurement.
               if(!title.equals(this.lastText) || maxTextWidth != this.lastTextWidth) {
                  this.ellipsizedText = LayoutBox.truncateWithSuffix(title, this.font, maxTextWidth, true, "...");
                  this.textWidth = this.font.stringWidth(this.ellipsizedText);
                  this.lastText = title;
                  this.lastTextWidth = maxTextWidth;
               }

               // Centers the title: with 294 available and a 100 wide title, textX is left+2+97.
               int textX = (maxTextWidth - this.textWidth >> 1) + textLeft;
               // black shadow one pixel down-right, then white text on top
               g.setTextRenderer(this.font);
               g.setColor(0);
               g.drawString(this.ellipsizedText, textX + 1, textY + 1);
               g.setColor(16777215);
               g.drawString(this.ellipsizedText, textX, textY);
            }

            this.playView.drawIndicator(g, left, top, viewWidth, viewHeight, this.fullscreen, this.boardWidth, this.boardHeight);
            // While a load is pending, the status appears centered one text line plus 2 pixels
            // below the title.
            if(this.playView.hasPendingLoad()) {
               int centerX = screen.width / 2;
               int statusY = this.lineHeight + textY + 2;
               int statusX = centerX - this.display.getStatusWidth() / 2;
               this.display.drawStatus(g, statusX, statusY);
            }

            this.config.setSecondaryUrl(this.playView.getDescription());
         } finally {
            this.playView.requestRedraw();
            this.dirty = false;
         }
      } else {
         this.playView.requestRedraw();
      }

   }

   public final void startWithData(GeoPoint2 data) {
      this.mode = 0;
      this.pendingData = data;
      super.activate();
   }

   /**
    * Takes a snapshot of the view's state for paint, so paint and the view are read from the same
    * moment.
    */
   public final void setBackground(ImageBuffer image) {
      this.background = image;
      this.boardWidth = this.playView.scrollY;
      this.boardHeight = this.playView.hasTile(true);
      this.fullscreen = this.playView.visible;
      System.currentTimeMillis();
      App.setLevel(this.boardWidth);
      this.markDirtyAndRepaint();
   }

   /**
    * Pauses and shows the message through setUrl with 0, while showMessage passes 2 and leaves the
    * screen running.
    */
   public final void showError(String message) {
      this.paused = true;
      this.config.setUrl(message, 0);
      this.markDirtyAndRepaint();
   }

   public final void startWithName(String name, GeoPoint2 data) {
      this.mode = 1;
      this.pendingData = data;
      this.pendingName = name;
      super.activate();
   }

   /**
    * force is not read: true when dirty, or when a load is pending while the display is animating.
    */
   @Override
   public final boolean restoreState(boolean force) {
      boolean needsRepaint;
      if(!this.dirty && (!this.playView.hasPendingLoad() || !this.display.isAnimating())) {
         needsRepaint = false;
      } else {
         needsRepaint = true;
      }

      return needsRepaint;
   }

   @Override
   public final void refresh() {
      if(this.active && this.playView != null) {
         this.playView.shutdownIfIdle();
      }

   }

   /**
    * Gets the left and right keys that handleEvent set spinning and stops the rotation for them,
    * returning 3; other keys get 4.
    */
   @Override
   public final int defaultEventResult(KeyEvent2 e) {
      int result;
      if(!isRightKey(e) && !isLeftKey(e)) {
         result = 4;
      } else {
         this.playView.setRotationSpeed(0);
         result = 3;
      }

      return result;
   }

   /**
    * Null while paused. The about command shows when the view is visible or settings.isMaxTop() is
    * false, the info command otherwise.
    */
   @Override
   public final CommandSpec getRightMenu() {
      CommandSpec command;
      if(!this.paused) {
         boolean visible = this.playView.visible;
         if(visible || !this.settings.isMaxTop()) {
            command = MenuCommands.aboutCommand;
         } else {
            command = MenuCommands.infoCommand;
         }
      } else {
         command = null;
      }

      return command;
   }

   public final void showMessage(String message) {
      this.config.setUrl(message, 2);
   }

   @Override
   public final void start3() {
      this.layoutBoard();
   }

   /**
    * True only in fullscreen while unpaused; handleKey then accepts points outside the board.
    */
   @Override
   public final boolean canExit() {
      boolean canExit;
      if(!this.paused && this.fullscreen) {
         canExit = true;
      } else {
         canExit = false;
      }

      return canExit;
   }

   /**
    * Resets the run state and makes a new view for the stored mode, then starts its pending
    * request.
    */
   @Override
   public final void onShow2() {
      running = true;
      this.settings.reset();
      App.clearTransient();
      this.dirty = false;
      this.started = false;
      this.paused = false;
      if(this.isTextMode()) {
         this.playView = new RouteSelector(this, 130);
      } else {
         this.playView = new TileRenderer(this, 100);
      }

      // layoutBoard calls playView.setBounds, so the view must exist first; loadAt gets boardWidth
      // as the last setBackground left it.
      this.layoutBoard();
      switch(this.mode) {
      case 0:
         this.playView.loadAt(this.pendingData, this.boardWidth);
         break;
      case 1:
         this.playView.loadNamed(this.pendingName, this.pendingData);
         break;
      // The cast holds because mode 2 is exactly the text mode that created a RouteSelector above.
      case 2:
         ((RouteSelector)this.playView).setRoute(this.pendingIndex, this.pendingItems);
      }

      this.fullscreen = this.playView.visible;
      // Outside text mode and when settings.isIncluded(), the level is 18 without a nav connection
      // and 15 with one, and it is passed on only if the map projection is below it.
      if(!this.isTextMode() && this.settings.isIncluded()) {
         byte level;
         if(!this.nav.isConnected()) {
            level = 18;
         } else {
            level = 15;
         }

         if(this.owner.getMapView().projection.level < level) {
            this.nav.isActionKey(level);
         }
      }

   }

   @Override
   public final void onPause() {
      if(this.playView != null) {
         this.playView.pauseRendering();
      }

   }

   @Override
   public final void onResume3() {
      if(this.playView != null) {
         this.playView.resumeRendering();
      }

   }

   /**
    * Joins the view's worker before dropping the view, then clears the image, pending fields and
    * secondary URL.
    */
   @Override
   public final void reset() {
      this.settings.reset();
      running = false;
      if(this.playView != null) {
         this.playView.joinWorker();
         this.playView = null;
      }

      this.background = null;
      this.boardHeight = false;
      this.pendingData = null;
      this.pendingName = null;
      this.pendingIndex = -1;
      this.pendingItems = null;
      this.config.setSecondaryUrl((String)null);
      Midlet.clearAll();
   }

   /**
    * Clears the pressed state of all three bars; it does nothing when they were never built.
    */
   public final void repaintBars() {
      if(LocationReporter.isAvailable()) {
         this.leftmostBar.clearPressed();
         this.middleBar.clearPressed();
         this.rightmostBar.clearPressed();
      }

   }

   @Override
   public final boolean isDone() {
      return true;
   }
}
