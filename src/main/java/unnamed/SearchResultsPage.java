/*
 * Shows a paged list of search results, with each page held as an App in the pages vector at its
 * own page number and pageIndex naming the page on screen. The key handling moves the selection
 * between rows that have a location and, at the first or last such row, arms a page turn that the
 * next press carries out. A page that is not held is asked for through host.showSearchResult, and
 * held pages are shown through showNode. The state byte read from the current TokenReader (0 to 3)
 * selects between row moves and direct page turns, and it also chooses the menus and titles. A
 * current page of kind 2 is written to the key-value store whenever the state object changes and
 * is read back by loadState.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Fields used here but not declared here (state, host, projection, activeRoute, screenMetrics and
 * the fonts) come from RouteOverlayBase; stepForward and stepBack are reached through showList and
 * showDefault.
 */
public class SearchResultsPage extends RouteOverlayBase {
   /**
    * Read once when the class loads and returned unchanged by getPageTitle.
    */
   private static final String pageTitle = LocationReporter.getString(420);
   /**
    * The five static colour tables are passed as one set to setSegmentData for each header row in
    * buildView, in the order fill, base, edge, shade, border; each holds three entries.
    */
   private static final int[][] headerFillColors = new int[][]{
      {
         16777213, 16711669, 16580584
      }, {
         16711669, 15987904, 14274940
      }, {
         16580584, 14143355, 15197102
      }
   };
   private static final int[] headerBaseColors = new int[]{
      16515038, 13747822, 16448223
   };
   private static final int[][] headerEdgeColors = new int[][]{
      {
         16383962, 16383706
      }, {
         13616237, 10588748
      }, {
         16317147, 16052932
      }
   };
   private static final int[][] headerShadeColors = new int[][]{
      {
         16449251, 11510878, 13813650
      }, {
         16645875, 14803628, 11379549
      }, {
         16777213, 16382700, 15659986
      }
   };
   private static final int[] headerBorderColors = new int[]{
      16052938, 10457163, 15594695
   };
   /**
    * Page remembered by selectCurrent; onBack restores it only while computeLeftX holds, and
    * clearSelection drops it on every page turn and refresh.
    */
   private App selectedNode;
   /**
    * Stays -1 until addNode runs; nodeAt(pageIndex), hasNextPage and the page-turn methods need a
    * valid index, so a page must be added before they run.
    */
   private int pageIndex = -1;
   /**
    * -1 means no mode has been carried over, so onStateChanged picks list or map view from the
    * content; computeRightX sets it before a page turn and clearAll resets it.
    */
   private byte viewMode = -1;
   /**
    * Indexed by page number, so slots for pages not loaded yet hold null.
    */
   private final Vector pages = new Vector();
   /**
    * Set by the first key press at the edge of the list in handleCommand; cleared by the second
    * press, by any pointer event the base does not handle, and by clearAll; getTitle shows the
    * paging prompt while it is set.
    */
   private boolean moveArmed = false;
   /**
    * Built by buildView only when a next page exists; a later build without one leaves the last
    * value in place.
    */
   private String matchLabel = null;
   /**
    * Built by buildView only when a previous page exists and returned by getCountLabel.
    */
   private String countLabel = null;
   /** Set once the '#' search text has been matched; onBack then returns to the list. */
   private boolean searchable = false;
   /** Templates of the page texts: {0} is the subtitle, the range, the count. */
   private static final String subtitleFormat = "{0}";
   /**
    * Filled with first row, last row and total, so offset 20, 10 rows and total 95 give "21-30 /
    * 95".
    */
   private static final String rangeFormat = "{0}-{1} / {2}";
   /**
    * Chosen over matchesFormat when the count is exactly 1.
    */
   private static final String matchFormat = "{0} match";
   private static final String matchesFormat = "{0} matches";
   private static final String pageSizeFormat = "{0} per page";
   /**
    * Added as a field only on non-touch devices, before the rows; focusCurrent adds 1 to the row
    * position to step over it.
    */
   private static final String offlineLabel = "# list / map";

   /**
    * After the base constructor stores the four services, the page registers itself with
    * Preferences.
    */
   public SearchResultsPage(NavigationController navigationController, MapService mapService, LocationReporter reporter, TrafficService trafficService) {
      super(navigationController, mapService, reporter, trafficService);
      Preferences.register(this);
   }

   /**
    * Copies the display mode of the page at pageIndex into viewMode, turning 0 into 1. Both
    * page-turn methods call it before pageIndex changes, so it records the mode of the page being
    * left, and onStateChanged then reapplies that mode through hasState.
    */
   private void computeRightX() {
      byte mode = this.nodeAt(this.pageIndex).displayMode;
      if (mode == 0) {
         mode = 1;
      }

      this.viewMode = mode;
   }

   /**
    * Builds a GridField when LocationReporter.isAvailable() is false and a WrappedLabel otherwise,
    * sized to the container width. It marks the item focusable and appends it, so rows appear in
    * the order this is called. Mode 1 is used for header rows and 0 for ordinary rows.
    */
   private WrappedLabel createItem(String text, ScrollPanel container, int mode, TextRenderer[] fonts, ImageBuffer image) {
      WrappedLabel item;
      TextSource source = this.screenMetrics.source;
      if (!LocationReporter.isAvailable()) {
         item = new GridField(0, 0, DetailScreen.widthOf(container), 4, 0, this.labelFont, text, source, mode, fonts, image);
      } else {
         item = new WrappedLabel(0, 0, DetailScreen.widthOf(container), 4, 0, this.labelFont, text, false, source, mode, fonts, image);
      }

      item.focusable = true;
      container.addChild(item);
      return item;
   }

   /**
    * Builds the multi-line text of block index. The same string is later compared for equality in
    * removeItemAt, handleRedirect and the '#' branch of handleCommand to find a row, so every
    * caller must build it the same way. buildView adds one font per line that it expects here and
    * checks the same conditions, so a line added or dropped here needs the same change there.
    */
   private String getListener(int index) {
      Codec item = (Codec)this.state.getBlock(index);
      StringBuffer buffer = new StringBuffer();
      if (item.isHeader()) {
         buffer.append(LocationReporter.getString(476) + "\n");
      }

      buffer.append(item.getTitle());
      if (item.hasDetail()) {
         String detail = item.getDetail();
         // The detail line is added only when it is non-empty and differs from the title, so the
         // same text is not shown twice.
         if (!StringUtil.isEmpty(detail) && !item.getTitle().equals(detail)) {
            LineBox.appendLine(buffer, "\n", detail);
         }

         // Rows with a detail end with routeAction instead of the two plain lines or the header
         // lines.
         LineBox.appendLine(buffer, "\n", routeAction);
      } else if (item.isHeader()) {
         LineBox.appendLine(buffer, "\n", item.getSubtitle());
         LineBox.appendLine(buffer, "\n", item.getExtra());
      } else {
         LineBox.appendLine(buffer, "\n", item.getLine1());
         LineBox.appendLine(buffer, "\n", item.getLine2());
      }

      // walkAction and the link are appended after either branch, so they follow every kind of
      // row.
      if (item.hasNote()) {
         LineBox.appendLine(buffer, "\n", walkAction);
      }

      if (item.hasLink()) {
         LineBox.appendLine(buffer, "\n", item.getLink());
      }

      return buffer.toString();
   }

   /** The list view (state byte 2). */
   private void showList() {
      super.stepForward();
   }

   /** The map view with the selected row (state byte 1). */
   private void showDefault() {
      super.stepBack();
   }

   /** Draws the result shapes (routes and areas) over the map; null clears them. */
   private void showShapes(HasIcon[] shapes) {
      Measurable[] bundle = null;
      if (shapes != null) {
         int count = 0;
         for (int i = 0; i < shapes.length; ++i) {
            if (shapes[i] instanceof Measurable) {
               ++count;
            }
         }

         bundle = new Measurable[count];
         count = 0;
         for (int i = 0; i < shapes.length; ++i) {
            if (shapes[i] instanceof Measurable) {
               bundle[count++] = (Measurable)shapes[i];
            }
         }
      }

      this.trafficService.setRoute(bundle);
   }

   /**
    * Moves the map to the selected row's location with false as the second argument; passing false
    * also clears the route first. If no row is selected or the row has no location, nothing
    * happens.
    */
   private void setVisible(boolean visible) {
      Codec item = (Codec)this.getCurrentItem();
      if (item != null) {
         GeoPoint2 location = item.getLocation();
         if (location != null) {
            if (visible) {
               this.host.moveToLocation(location, false);
            } else {
               this.host.clearRoute();
               this.host.moveToLocation(location, false);
            }
         }
      }

   }

   /**
    * With a known total (not -1), more pages exist while offset plus rows is below it: offset 20,
    * 10 rows, total 35 gives 30 < 35, true. Without a total, a full page counts as having a
    * successor, so 10 rows at page size 10 gives true even when no more results exist.
    */
   private boolean hasNextPage() {
      App node = this.nodeAt(this.pageIndex);
      return node.totalKnown && node.totalCount != -1 ? node.offset + node.available() < node.totalCount : node.available() >= node.getPageSize();
   }

   /**
    * Looks only at rows after the current position for one with a location. Rows without a
    * location are skipped, so a trailing run of them counts as the bottom. With position -1 the
    * scan starts at row 0.
    */
   private boolean noMoreBelow() {
      for(int i = this.state.getPosition() + 1; i < this.state.available(); ++i) {
         if (this.state.getBlock(i).getLocation() != null) {
            return false;
         }
      }

      return true;
   }

   /**
    * Mirrors noMoreBelow going upward; with position -1 or 0 the loop never runs and the result is
    * true.
    */
   private boolean noMoreAbove() {
      for(int i = this.state.getPosition() - 1; i >= 0; --i) {
         if (this.state.getBlock(i).getLocation() != null) {
            return false;
         }
      }

      return true;
   }

   /**
    * Depends only on the index, not on whether the earlier slot is loaded; previousPage handles a
    * null slot by requesting it.
    */
   private boolean hasPreviousPage() {
      return this.pageIndex > 0;
   }

   /**
    * Uses node.caption when set. Otherwise a query starting with "http:" gives fallbackAction, a
    * single page gives string 400 with the query, and a multi-page list gives string 406 with
    * first, last and query. First comes from page size times pageIndex plus 1 rather than
    * node.offset, and last adds one for each non-header row: size 10, index 2 and 10 rows
    * including 1 header give 21 to 29.
    */
   private String pageCaption(App node) {
      String caption;
      if (StringUtil.isEmpty(node.caption)) {
         if (!node.query.startsWith("http:")) {
            if (!this.hasPreviousPage() && !this.hasNextPage()) {
               caption = StringUtil.format(LocationReporter.getString(400), node.query);
            } else {
               int first;
               if (this.pageIndex > 0) {
                  first = node.getPageSize() * this.pageIndex + 1;
               } else {
                  first = 1;
               }

               int last = first - 1;

               for(int i = 0; i < this.state.available(); ++i) {
                  last = !((Codec)this.state.getBlock(i)).isHeader() ? last + 1 : last;
               }

               caption = StringUtil.format(LocationReporter.getString(406), new String[]{String.valueOf(first), String.valueOf(last), node.query});
            }
         } else {
            caption = fallbackAction;
         }
      } else {
         caption = node.caption;
      }

      return caption;
   }

   /**
    * Writes a category-5 log entry tagged "v" whose text is joined by Log2 from "v=trigger" and
    * "s=detail".
    */
   private static void logEvent(String trigger, String detail) {
      Log2.log((short)5, "v", Log2.log(new String[]{"v=" + trigger, "s=" + detail}));
   }

   /**
    * Stops at the first block with a non-empty title; an empty reader gives false.
    */
   private static boolean hasAnyText(TokenReader reader) {
      boolean hasText = false;

      for(int i = 0; i < reader.available(); ++i) {
         if (!StringUtil.isEmpty(((Codec)reader.getBlock(i)).getTitle())) {
            hasText = true;
            break;
         }
      }

      return hasText;
   }

   /**
    * Does nothing for -1, the index of no selection. Otherwise it selects the first TextItem in
    * activeRoute whose text equals the row's getListener text and relays the panel out; if two
    * rows share the same text, the earlier one wins.
    */
   private void removeItemAt(int index) {
      if (index != -1) {
         String text = this.getListener(index);

         for(int i = 0; i < this.activeRoute.getChildCount(); ++i) {
            Widget child = this.activeRoute.getChild(i);
            if (child instanceof TextItem && ((TextItem)child).getText().equals(text)) {
               this.activeRoute.selectChild(child);
               this.activeRoute.requestRelayout();
               break;
            }
         }

      }
   }

   /**
    * Can return null for a slot that addNode left empty; an index outside the vector throws.
    */
   private App nodeAt(int index) {
      return (App)this.pages.elementAt(index);
   }

   /**
    * True only in state byte 3 with a page saved by selectCurrent; onBack and getMenuType branch
    * on it.
    */
   private boolean computeLeftX() {
      return this.state.readByte() == 3 && this.selectedNode != null;
   }

   /**
    * Vertical anchor by radio type: 0 gives no shift, 12 lifts by the measured height, and 15
    * centres, so height 20 gives 1 - 10 = -9. Any other type puts the item above the point, so
    * height 20 gives -19.
    */
   @Override
   public final int getOffsetY(LocationProvider2 item) {
      int offset;
      switch(item.getRadioType()) {
      case 0:
         offset = 0;
         break;
      case 12:
         offset = -this.screenMetrics.measureHeight(item.getRadioType());
         break;
      case 15:
         offset = 1 - this.getHeight(item) / 2;
         break;
      default:
         offset = 1 - this.getHeight(item);
      }

      return offset;
   }

   /**
    * Shapes are cleared before the state is swapped, so those of the old page never stay on the
    * map. saveState runs only when a different reader object arrives. A null state stops after
    * that, with no screen change.
    */
   @Override
   public final void onStateChanged(TokenReader newState) {
      this.showShapes((HasIcon[])null);
      boolean changed = this.state != newState;
      this.state = newState;
      if (changed) {
         this.saveState();
      }

      if (newState != null) {
         this.host.setScreen(this);
         // With no carried-over mode, several rows with some title open the list view; one row, or
         // rows without titles, open the map view.
         if (this.viewMode == -1) {
            if (newState.available() != 1 && hasAnyText(newState)) {
               this.showList();
            } else {
               this.showDefault();
            }
         } else {
            this.hasState(this.viewMode);
         }

         this.refreshState();
         this.layoutButtons();
         // The cast assumes every non-null state passed here is an App.
         this.showShapes(((App)newState).getShapes());
      }

   }

   /**
    * Paints the soft keys only when LocationReporter.isAvailable() is true. The right key shows
    * while a row or page lies ahead; the middle key is painted only on multi-touch devices.
    */
   @Override
   public final void paint(ScreenGraphics graphics) {
      if (LocationReporter.isAvailable()) {
         // The left key also shows in mode 0, even at the first row of the first state.
         this.softKeyLeft.visible = this.hasPreviousPage() || !this.noMoreAbove() || this.state.readByte() == 0;
         this.softKeyRight.visible = this.hasNextPage() || !this.noMoreBelow();
         this.softKeyRight.paint(graphics, 0, 0);
         this.softKeyLeft.paint(graphics, 0, 0);
         if (LocationReporter.supportsMultiTouch()) {
            this.softKeyMiddle.visible = true;
            this.softKeyMiddle.paint(graphics, 0, 0);
         }

      }
   }

   /**
    * setSize(index + 1) grows or cuts the vector so this page becomes the last. Later pages are
    * dropped, and skipped slots hold null until previousPage loads them.
    */
   public final void addNode(App node) {
      int index = node.getPageNumber();
      // setSize makes the page's own number the last slot. With 5 pages held, adding page 2 drops
      // pages 3 and 4; with 2 held, adding page 6 leaves slots 2 to 5 null. The new page becomes
      // current.
      this.pages.setSize(index + 1);
      this.pages.setElementAt(node, index);
      this.pageIndex = index;
   }

   /**
    * setState runs first, so the summary and selection below act on this page. Without select, the
    * page only becomes the state and the view is not moved.
    */
   public final void showNode(App node, boolean select) {
      int index = 0;
      this.setState(node);
      if (node.showSummary) {
         this.host.setStatusMessage(StringUtil.format(LocationReporter.getString(523), new String[]{node.query, node.available() + "", node.detail}));
      }

      if (select) {
         this.projection.moveTo(new GeoPoint2(node.centerX, node.centerY));
         // With one row or no titled rows, row 0 is selected and shown directly, skipping the
         // search for the first row.
         if (node.available() == 1 || !hasAnyText(node)) {
            this.setIndex(0);
            this.setVisible(true);
            return;
         }

         this.host.clearRoute();
         this.host.moveToLocation(node.getFirst().getLocation(), false);
         // Finds where the first item sits. If it is not found, the first block counts only when
         // its geometry is level 3, and a header found there is stepped over, so a header at 0
         // selects row 1. An index still at -1 is passed on to setIndex.
         index = node.indexOf(node.getFirst());
         if (index == -1 && node.available() > 0) {
            HasIcon element = node.getBlock(0).geometry;
            if (element != null && element.getLevel() == 3) {
               index = 0;
            }
         }

         if (index != -1 && node.getBlock(index).isHeader()) {
            ++index;
         }

         this.setIndex(index);
      }

   }

   /**
    * Zero centre coordinates are replaced by the current map point. The single-item page then goes
    * through showNode with select set, so its one row is selected and the map moves to it.
    */
   public final void addSearch(String title, String subtitle, String vicinity, String description, GeoPoint2 location, int centerX, int centerY) {
      int resolvedX = centerX == 0 ? this.projection.currentMapPoint().lat : centerX;
      int resolvedY = centerY == 0 ? this.projection.currentMapPoint().lon : centerY;
      Codec item = new Codec(location, title, subtitle, vicinity, description, (byte)1);
      Codec[] items = new Codec[]{item};
      this.showNode(new App(items, this.projection.view.recenter(item.getLocation()), resolvedX, resolvedY), true);
   }

   /**
    * Any pointer event the base does not consume disarms paging, so the next edge key press only
    * arms it again instead of turning the page.
    */
   @Override
   public final boolean handlePointer(PointerEvent event) {
      boolean handled = false;
      if (super.handlePointer(event)) {
         handled = true;
      } else {
         this.moveArmed = false;
      }

      return handled;
   }

   @Override
   public boolean handleCommand(KeyEvent2 event) {
      boolean handled = true;
      // The status message is cleared on every key, so one set by showNode lasts only until the
      // next press.
      this.host.setStatusMessage("");
      if (event.getChar() != '#') {
         // '9' matches the mnemonic that buildView puts on modifySearchAction, and it passes the
         // current state byte to the host.
         if (this.isSearchable() && event.getChar() == '9') {
            this.host.dispatchByte(this.state.readByte());
         }

         boolean done = false;
         Codec selected = (Codec)this.getCurrentItem();
         if (this.state != null && selected != null) {
            // Code 8 in the list view returns to the map view and is consumed.
            if (event.code == 8 && this.state.readByte() == 2) {
               this.showDefault();
               this.refreshState();
               done = true;
            } else {
               boolean actionable = false;
               // Repeatable rows are always actionable; otherwise only the listed kinds are, and
               // kinds 0, 13 and all others are not.
               if (selected.isRepeatable()) {
                  actionable = true;
               } else {
                  switch(selected.kind) {
                  case 0:
                     actionable = false;
                     break;
                  case 1:
                  case 2:
                  case 6:
                  case 10:
                  case 11:
                  case 12:
                  case 14:
                  case 15:
                     actionable = true;
                     break;
                  case 13:
                     actionable = false;
                     break;
                  default:
                     actionable = false;
                  }
               }

               if (actionable) {
                  // Code 7 in state 1 on an actionable row drops the saved page and logs the row
                  // position; any other key falls through to the movement code.
                  if (event.code == 7 && this.state.readByte() == 1) {
                     this.clearSelection();
                     Log2.log((short)5, "0", String.valueOf(this.state.getPosition()));
                     this.refreshState();
                     done = true;
                  } else {
                     done = false;
                  }
               }
            }
         }

         if (!done) {
            int redirected = 0;
            // Code 12 while routing goes to handleRedirect, and no row or page movement follows.
            if (event.code == 12 && this.isRoutingActive()) {
               this.handleRedirect();
               redirected = 1;
            }

            if (redirected == 0) {
               byte mode = this.state.readByte();
               char key = event.getChar();
               byte result;
               // States other than 3 move row by row and use the edge arming; state 3 turns pages
               // directly.
               if (mode != 3) {
                  boolean topReached = this.noMoreAbove();
                  boolean bottomReached = this.noMoreBelow();
                  // A first press at the edge of the list arms paging; the next press turns the state.
                  if (!this.moveArmed) {
                     // Arms only when prev is pressed at the top with an earlier page, or next at
                     // the bottom with a later page, and never in state 0. Otherwise the key moves
                     // a row when one lies that way or a page exists: prev at the top with no
                     // earlier page gives 0, so the key is not handled.
                     if ((key != prevKeyCode || !topReached || !this.hasPreviousPage() || mode == 0) && (key != nextKeyCode || !bottomReached || !this.hasNextPage() || mode == 0)) {
                        result = (byte)(key == prevKeyCode && (!topReached || this.hasPreviousPage()) || key == nextKeyCode && (!bottomReached || this.hasNextPage()) ? 1 : 0);
                     } else {
                        this.moveArmed = true;
                        // Arming also writes state byte 0.
                        this.state.writeByte((byte)0);
                        result = 0;
                     }
                  } else {
                     // The second press disarms first. At the same edge it turns the page; prev or
                     // next elsewhere shows the map view and still moves a row; any other key only
                     // shows the map view.
                     this.moveArmed = false;
                     if (key == prevKeyCode && topReached) {
                        this.previousPage();
                        result = 0;
                     } else if (key == nextKeyCode && bottomReached) {
                        this.nextPage();
                        result = 0;
                     } else if (key == prevKeyCode || key == nextKeyCode) {
                        this.showDefault();
                        result = 1;
                     } else {
                        this.showDefault();
                        result = 0;
                     }
                  }

                  if (result != 0) {
                     int position = this.state.getPosition();
                     // Steps past rows without a location. In state 0 with a row already selected,
                     // the position is kept, so the key reselects the current row.
                     if (mode != 0 || position == -1) {
                        do {
                           position += key == prevKeyCode ? -1 : 1;
                        } while(position > 0 && position < this.state.available() && this.state.getBlock(position).getLocation() == null);
                     }

                     // Clamps into range: prev from row 0 gives -1 and then 0, and next from the
                     // last of 10 rows gives 10 and then 9. With no rows the result is -1, so
                     // nothing is selected and the key is not handled.
                     position = Math.min(position < 0 ? 0 : position, this.state.available() - 1);
                     if (position >= 0 && position < this.state.available()) {
                        this.setIndex(position);
                        this.setVisible(true);
                        result = 1;
                     } else {
                        result = 0;
                     }
                  } else {
                     result = 0;
                  }
               } else {
                  // In state 3 the key turns the page when it can and counts as handled even when
                  // nothing moved.
                  if (key == prevKeyCode && this.hasPreviousPage()) {
                     this.previousPage();
                  } else if (key == nextKeyCode && this.hasNextPage()) {
                     this.nextPage();
                  }

                  result = 1;
               }

               // Returning false lets the caller handle the key itself.
               if (result == 0) {
                  handled = false;
               }
            }
         }
      } else {
         // In state 3, '#' finds the row whose text equals the active label, shows it with the
         // route cleared, and returns to the map view.
         if (this.state.readByte() == 3) {
            logEvent("m", "#");
            String searchText = this.getActiveLabel();

            for(int i = 0; i < this.state.available(); ++i) {
               if (searchText.equals(this.getListener(i))) {
                  this.setIndex(i);
                  this.setVisible(false);
                  break;
               }
            }

            this.showDefault();
            this.refreshState();
         } else if (this.state.readByte() != 2) {
            logEvent("l", "#");
            this.showList();
            this.removeItemAt(this.state.getPosition());
         } else {
            logEvent("l", "#");
            this.showDefault();
         }
      }

      return handled;
   }

   /**
    * False while there is no state; otherwise App decides. It is called with viewMode widened to
    * short and with 33 or 34 from refreshState.
    */
   public final boolean hasState(short state) {
      return this.state != null ? ((App)this.state).hasState(state) : false;
   }

   @Override
   public final void refresh() {
      super.refresh();
      // Keeps only the current page, put back at its own page number. Earlier slots become null
      // and are loaded again on previousPage.
      if (this.pages.size() != 0) {
         // The page must be read before removeAllElements. clearSelection drops the saved page, so
         // onBack cannot restore a page from before the refresh.
         App current = this.nodeAt(this.pageIndex);
         this.pages.removeAllElements();
         this.clearSelection();
         this.addNode(current);
      }
   }

   /**
    * Horizontal anchor: 0 gives no shift, 12 centres on half the measured width, and any other
    * type shifts right by a quarter of the width, so 40 gives 10.
    */
   @Override
   public final int getOffsetX(LocationProvider2 item) {
      int offset;
      switch(item.getRadioType()) {
      case 0:
         offset = 0;
         break;
      case 12:
         offset = -this.screenMetrics.measureWidth(item.getRadioType()) / 2;
         break;
      default:
         offset = this.getWidth(item) / 4;
      }

      return offset;
   }

   /**
    * Always returns true.
    */
   public final boolean clearSelection() {
      this.selectedNode = null;
      return true;
   }

   @Override
   public final String getTitle() {
      // Without LocationReporter: a single row or active routing gives no title, an armed move
      // gives the paging prompt, and otherwise a hint line is followed by string 15.
      if (!LocationReporter.isAvailable()) {
         if (this.state.available() != 1 && !this.isRoutingActive()) {
            if (this.moveArmed) {
               int count = ((App)this.state).getResultCount();
               return StringUtil.format(!this.noMoreAbove() ? (count == 1 ? LocationReporter.getString(321) : LocationReporter.getString(320)) : LocationReporter.getString(373), Integer.toString(count));
            } else {
               StringBuffer buffer = new StringBuffer();
               // At the first row of the first page string 401 is shown, at the last row of the
               // last page string 404, and anywhere else 414 and 412 joined by three spaces.
               if (this.noMoreAbove() && !this.hasPreviousPage()) {
                  buffer.append(LocationReporter.getString(401));
               } else if (this.noMoreBelow() && !this.hasNextPage()) {
                  buffer.append(LocationReporter.getString(404));
               } else {
                  buffer.append(LocationReporter.getString(414));
                  buffer.append("   ");
                  buffer.append(LocationReporter.getString(412));
               }

               if (buffer.length() > 0) {
                  buffer.append("\n");
               }

               buffer.append(LocationReporter.getString(15));
               return buffer.length() > 0 ? buffer.toString() : null;
            }
         } else {
            return null;
         }
      } else if (!this.moveArmed) {
         return null;
      } else {
         App current = (App)this.state;
         String title;
         if (!this.noMoreAbove()) {
            int count = current.getResultCount();
            title = StringUtil.format(count != 1 ? LocationReporter.getString(320) : LocationReporter.getString(321), Integer.toString(count));
         } else {
            title = StringUtil.format(LocationReporter.getString(373), Integer.toString(current.getPageSize()));
         }

         // Every '4' and '6' in the result is replaced by the private-use characters U+ED0F and
         // U+ED0C.
         return title.replace('4', '\ued0f').replace('6', '\ued0c');
      }
   }

   @Override
   public final void buildView() {
      // Children are added in a fixed order: caption, kind label, subtitle, source text, range
      // line, the non-touch field, the rows, the panel, and then the match, count and
      // modify-search fields.
      this.activeLayer = this.screenMetrics.createScreen(false, true, LocationReporter.supportsMultiTouch());
      this.activeRoute = (ScrollPanel)this.activeLayer.getContent();
      WrappedLabel focusItem = null;
      App node = (App)this.state;
      TextRenderer captionFont = TextStyles.createPlainStyle();
      WrappedText caption = new WrappedText(4, 0, DetailScreen.widthOf(this.activeRoute), captionFont, this.pageCaption(node), true);
      caption.focusable = true;
      this.activeRoute.addChild(caption);
      String kindText;
      // Only kinds 0, 1, 4 and 8 get a kind label.
      switch(node.kind) {
      case 0:
         kindText = LocationReporter.getString(378);
         break;
      case 1:
         kindText = LocationReporter.getString(376);
         break;
      case 4:
         kindText = LocationReporter.getString(377);
         break;
      case 8:
         kindText = LocationReporter.getString(375);
         break;
      default:
         kindText = null;
      }

      if (kindText != null) {
         this.createLabel(TextStyles.createBorderedStyle(true), kindText, this.activeRoute);
      }

      String text = node.subtitle;
      if (!StringUtil.isEmpty(text)) {
         this.createLabel(this.boxFont, StringUtil.format(subtitleFormat, text), this.activeRoute);
      }

      text = node.getSourceText();
      if (!StringUtil.isEmpty(text)) {
         this.createLabel(this.boxFont, Codec.escape(text), this.activeRoute);
      }

      // The range line appears only when a total is known and exceeds this page's rows.
      if (node.totalKnown && node.totalCount > node.available()) {
         this.addText(StringUtil.format(rangeFormat, new String[]{Integer.toString(node.offset + 1), Integer.toString(node.offset + this.state.available()), Integer.toString(node.totalCount)}), this.activeRoute);
      }

      if (this.isNonTouchDevice()) {
         WrappedLabel offline = this.addInputFieldAt(offlineLabel, this.activeRoute, 4);
         offline.setNormalColor(-5636096, -5636096);
      }

      for(int i = 0; i < this.state.available(); ++i) {
         Codec item = (Codec)this.state.getBlock(i);
         WrappedLabel label;
         // A row with a detail and an empty title gets no widget at all, so widget order can
         // differ from block indexes.
         if (item.hasDetail() && StringUtil.isEmpty(item.getTitle())) {
            label = null;
         } else {
            String itemText = this.getListener(i);
            Codec entry = (Codec)this.state.getBlock(i);
            // One font is added per line that getListener produced, checked against the same
            // conditions in the same order, so that line i of the text uses font i.
            Vector fonts = new Vector(5);
            if (entry.isHeader()) {
               fonts.addElement(this.labelFont);
            }

            fonts.addElement(this.titleFont);
            if (!entry.hasDetail()) {
               if (!entry.isHeader()) {
                  if (!StringUtil.isEmpty(entry.getLine1())) {
                     fonts.addElement(this.labelFont);
                  }

                  if (!StringUtil.isEmpty(entry.getLine2())) {
                     fonts.addElement(this.labelFont);
                  }
               } else {
                  if (!StringUtil.isEmpty(entry.getSubtitle())) {
                     fonts.addElement(this.labelFont);
                  }

                  if (!StringUtil.isEmpty(entry.getExtra())) {
                     fonts.addElement(this.labelFont);
                  }
               }
            } else {
               String detail = entry.getDetail();
               if (!StringUtil.isEmpty(detail) && !entry.getTitle().equals(detail)) {
                  fonts.addElement(this.labelFont);
               }

               fonts.addElement(this.boxFont);
            }

            if (entry.hasNote()) {
               fonts.addElement(this.boxFont);
            }

            if (entry.hasLink()) {
               fonts.addElement(this.labelFont);
            }

            TextRenderer[] itemFonts = new TextRenderer[fonts.size()];
            fonts.copyInto(itemFonts);
            // Header rows get the segment colours and are never focus candidates, because label
            // stays null.
            if (item.isHeader()) {
               WrappedLabel header = this.createItem(itemText, this.activeRoute, 1, itemFonts, item.details);
               header.selected = true;
               header.setSegmentData(headerFillColors, headerBaseColors, headerEdgeColors, headerShadeColors, headerBorderColors);
               label = null;
            } else {
               label = this.createItem(itemText, this.activeRoute, 0, itemFonts, (ImageBuffer)null);
            }
         }

         // The first created row becomes focus, and the row at the current position replaces it;
         // with position -1 the first row keeps focus.
         if (this.state.getPosition() == i && label != null || focusItem == null && label != null) {
            focusItem = label;
         }
      }

      // The panel is added before the paging fields so they follow it.
      if (this.hasNextPage() || this.hasPreviousPage() || this.isSearchable()) {
         NavigationScreen.addPanel(this.activeRoute);
      }

      if (this.hasNextPage()) {
         int count = ((App)this.state).getResultCount();
         this.matchLabel = StringUtil.format(count != 1 ? matchesFormat : matchFormat, Integer.toString(count));
         this.addInputFieldAt(this.matchLabel, this.activeRoute, 4);
      }

      if (this.hasPreviousPage()) {
         App current = (App)this.state;
         this.countLabel = StringUtil.format(pageSizeFormat, Integer.toString(current.getPageSize()));
         this.addInputFieldAt(this.countLabel, this.activeRoute, 4);
      }

      if (this.isSearchable()) {
         this.addInputFieldAt(this.modifySearchAction, this.activeRoute, 4).setMnemonic('9', true);
      }

      // Focus is set only when some row has a title.
      if (focusItem != null && hasAnyText(this.state)) {
         this.activeRoute.selectChild(focusItem);
      }

      this.activeRoute.requestRelayout();
   }

   /**
    * Only a page of kind 2 is stored, under two keys: the page itself and its shape. Any other
    * state removes both keys, so a stale saved search does not outlive it.
    */
   public void saveState() {
      KeyValueStore store = LocationReporter.getInstance().getStore();
      App current;
      if (this.state instanceof App) {
         current = (App)this.state;
      } else {
         current = null;
      }

      if (current != null && current.kind == 2) {
         try {
            ByteArrayOutputStream dbStream = new ByteArrayOutputStream();
            current.writeTo(new DataOutputStream(dbStream));
            store.update(dbStream.toByteArray(), "PROTO_SAVED_SEARCH_DB");
            ByteArrayOutputStream infoStream = new ByteArrayOutputStream();
            RouteOverlay.writeTo(current.shape, new DataOutputStream(infoStream));
            store.store("SAVED_SEARCH_INFO", infoStream.toByteArray());
         } catch (IOException e) {
            return;
         } catch (OutOfMemoryError e) {
            Log2.log("UI-SL save", e);
         }
      } else {
         store.remove("PROTO_SAVED_SEARCH_DB");
         store.remove("SAVED_SEARCH_INFO");
      }

   }

   /**
    * When Settings2 is enabled, the older SAVED_SEARCH_1 keys are cleared first. A page is
    * restored only when both keys exist and the page reports itself restorable, and it is then
    * handed to the UI thread through LoadState.
    */
   public final void loadState() {
      KeyValueStore store = LocationReporter.getInstance().getStore();
      if (Settings2.getInstance().isEnabled()) {
         store.store("SAVED_SEARCH_1", null);
         store.remove("SAVED_SEARCH_1_DB");
      }

      DataInput input = Preferences.openInput(store, "PROTO_SAVED_SEARCH_DB");
      if (input != null) {
         byte[] info = store.readBytes("SAVED_SEARCH_INFO");
         if (info != null) {
            try {
               DataInputStream stream = new DataInputStream(new ByteArrayInputStream(info));
               App restored = App.readPage(input);
               restored.shape = RouteOverlay.readAnchor(stream);
               restored.setSaved(true);
               if (restored.isRestorable()) {
                  this.host.canvas.runOnUiThread(new LoadState(this, restored));
               }
            } catch (IOException e) {
               Log2.logError("UI-SL load", e);
            }

         }
      }
   }

   @Override
   public final void focusCurrent() {
      // Only state 3 with a selected row moves focus; the non-touch field before the rows is
      // counted by adding 1.
      if (this.state.readByte() == 3 && this.state.getPosition() != -1) {
         int position = this.state.getPosition();
         byte offset = (byte)(isNonTouchDevice() ? 1 : 0);
         this.activeRoute.selectChild(DetailScreen.findNthSelectable((ComponentGroup)this.activeRoute, position + offset));
      }

   }

   /**
    * Must run while pageIndex names a held page; onBack later restores this page.
    */
   public final void selectCurrent() {
      this.selectedNode = this.nodeAt(this.pageIndex);
   }

   /**
    * Always returns true, so back is consumed. In the list view after a redirect match it reopens
    * the list; with a saved page in state 3 it rebuilds the paging around that page and dispatches
    * byte 3; otherwise performDefault runs.
    */
   @Override
   public final boolean onBack() {
      logEvent("b", "");
      if (this.state.readByte() == 2 && this.searchable) {
         this.showList();
         this.removeItemAt(this.state.getPosition());
      } else if (this.computeLeftX()) {
         this.clearAll();
         this.addNode(this.selectedNode);
         this.setState(this.selectedNode);
         this.clearSelection();
         this.host.dispatchByte((byte)3);
      } else {
         this.performDefault();
      }

      return true;
   }

   /**
    * On the first row whose text equals the active label, it selects and shows that row with the
    * route cleared, drops the saved page, sets searchable and skips the base. With no match, the
    * base handles it.
    */
   @Override
   public final void handleRedirect() {
      String searchText = this.getActiveLabel();

      for(int i = 0; i < this.state.available(); ++i) {
         if (searchText.equals(this.getListener(i))) {
            logEvent("m", String.valueOf(i));
            this.setIndex(i);
            this.setVisible(false);
            this.clearSelection();
            this.searchable = true;
            return;
         }
      }

      super.handleRedirect();
   }

   @Override
   public final void performDefault() {
      // Selects the row closest to the map centre in the map view; with none found, state byte 0
      // is written. The state is refreshed in both cases.
      int index = this.findClosest(this.projection.currentMapPoint());
      if (index != -1) {
         this.showDefault();
         this.state.seek(index);
      } else {
         this.state.writeByte((byte)0);
      }

      this.refreshState();
   }

   @Override
   public final void refreshState() {
      super.refreshState();
      // Without a selected row or in state 0 nothing more happens; state 1 passes 33 and the other
      // states 34.
      if (this.getCurrentItem() != null) {
         byte mode = this.state.readByte();
         if (mode != 0) {
            this.hasState((short)(mode == 1 ? 33 : 34));
         }
      }

   }

   /** Turns back a page of results (the base view's stepBack shows the map view). */
   public final boolean previousPage() {
      boolean moved = true;
      if (this.hasPreviousPage()) {
         // Runs before pageIndex is lowered, so the mode of the page being left carries over.
         this.computeRightX();
         this.clearSelection();
         App current = this.nodeAt(this.pageIndex);
         // pageIndex is lowered before the lookup. A held page is shown and, unless the carried
         // mode is 3, its last row is selected so moving up continues from the bottom.
         App previous = this.nodeAt(--this.pageIndex);
         if (previous != null) {
            this.showNode(previous, true);
            if (this.viewMode != 3) {
               this.setIndex(previous.available() - 1);
               this.setVisible(true);
            }
         } else {
            // A null slot is requested at the new index: size 10 and index 1 give offset 10. The
            // method still returns true.
            App loaded = current.pageAt(current.getPageSize() * this.pageIndex);
            this.host.showSearchResult(loaded, true);
         }
      } else {
         moved = false;
      }

      return moved;
   }

   /** Turns to the next page of results (the base view's stepForward shows the details). */
   public final boolean nextPage() {
      boolean moved = true;
      if (this.hasNextPage()) {
         this.computeRightX();
         this.clearSelection();
         // At the last held slot the next page is requested at offset size times (pageIndex + 1),
         // so index 0 and size 10 give 10, and pageIndex is not changed here; otherwise the held
         // page after it is shown.
         if (this.pageIndex >= this.pages.size() - 1) {
            App current = this.nodeAt(this.pageIndex);
            App next = current.pageAt(current.getPageSize() * (this.pageIndex + 1));
            this.host.showSearchResult(next, true);
         } else {
            this.showNode(this.nodeAt(++this.pageIndex), true);
         }
      } else {
         moved = false;
      }

      return moved;
   }

   @Override
   public CommandSpec getMenuType() {
      // The search menu is used in the list view or when a saved page can be restored; otherwise
      // the base menu.
      return this.state.readByte() != 2 && !this.computeLeftX() ? super.getMenuType() : MenuCommands.searchCommand;
   }

   @Override
   public CommandSpec getAltMenuType() {
      // On LocationReporter devices without multi-touch, cancel shows when not routing and OK
      // shows while routing.
      if (LocationReporter.isAvailable() && !LocationReporter.supportsMultiTouch()) {
         return !this.isRoutingActive() ? MenuCommands.cancelCommand : MenuCommands.okCommand;
      } else {
         return super.getAltMenuType();
      }
   }

   @Override
   public final ScrollBar createInfoPanel() {
      // Soft-key devices always use string 124.
      String label = LocationReporter.isAvailable() ? LocationReporter.getString(541) : LocationReporter.getString(123);
      return this.buildRouteFor(LocationReporter.hasSoftKeys() ? LocationReporter.getString(124) : label);
   }

   @Override
   public final void clearAll() {
      // Resets only the paging fields; selectedNode and the two labels keep their values.
      super.clearAll();
      this.pages.removeAllElements();
      this.pageIndex = -1;
      this.viewMode = -1;
      this.moveArmed = false;
   }

   @Override
   public final String getCountLabel() {
      // Null until buildView runs with a previous page.
      return this.countLabel;
   }

   @Override
   public final String getMatchLabel() {
      return this.matchLabel;
   }

   @Override
   public final String getPageTitle() {
      return pageTitle;
   }
}
