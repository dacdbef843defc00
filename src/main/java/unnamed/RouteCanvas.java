package unnamed;

import com.google.googlenav.GoogleNav;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

public final class RouteCanvas implements Persistable, ActionHandler {

  public RouteCanvas() {
  }

  /**
   * Creates a scrollable view. The four values identify the top, bottom, left
   * and right scroll directions.
   */
  public RouteCanvas(int topDir, int bottomDir, int leftDir, int rightDir) {
    contentBounds = new Bounds();
    viewBounds = new Bounds();
    scale = 25;
    this.topDir = topDir;
    state = bottomDir;
    this.leftDir = leftDir;
    stage = rightDir;
  }

  /**
   * Creates the result views.
   */
  public RouteCanvas(NavigationController host, CommandMenu commandMenu,
      MapService routeService, LocationReporter platform,
      TrafficService directionService, LocationReporter platformLite,
      TrafficService directionServiceLite, GameCanvas canvas,
      GpsNavigator navigator) {
    this.routeCard = new SearchResultsPage(host, routeService, platform,
        directionService);
    this.detailView = new ListNavigator(host, routeService, platform,
        directionService);
    this.transitView = new LocationHistoryScreen(host, commandMenu, routeService, platform,
        canvas, directionService, platformLite, directionServiceLite, navigator);
    platformLite.listener = this.transitView;
    this.ticketView = new DirectionsPanel(host, routeService, platform,
        directionService);
    this.locationView = new ListRouteOverlay(host, routeService, platform);
    this.locationView.setState(Node.root());
  }

  /**
   * Creates the handler for the accept and cancel commands.
   */
  public RouteCanvas(
      GoogleNav navigator,
      NavigationController host) {
    this.navigator = navigator;
    this.host = host;
    acceptOption = CommandSpec.create(LocationReporter.getString(571),
        CommandSpec.ACCEPT_TYPE, 1);
    cancelOption = CommandSpec.create(LocationReporter.getString(43),
        CommandSpec.CANCEL_TYPE, 2);
  }

  /**
   * Creates the splash screen
   */
  public RouteCanvas(
      MapCanvas screen) {
    notice = "";
    label = "";
    this.screen = screen;
    loadingFont = TextStyles.createPlainBorderStyle(false);
    titleFont = TextStyles.createStyle(1, true, 0xFFAAAAAA);

    LocationReporter platform = LocationReporter.getInstance();
    label = "v" + platform.getVersion();

    try {
      iconImage = platform.getConfig().loadImage("/splash_screen_icon.png");
      textImage = platform.getConfig().loadImage("/splash_screen_text.png");
    } catch (IOException e) {
      throw new RuntimeException("/splash_screen_icon.png or /splash_screen_text.png");
    }

    int barHeight = loadingFont.getLineHeight() / 3;
    progressBar = new ProgressBar2(0, 0,
        0, 0, loadingFont, loadingFont, textImage.width(),
        barHeight, "");
    progressBar.mode = 1;
    progressBar.setColors(0xFF000000, 0xFF000000);

    Settings2 settings = Settings2.current();
    if (settings.isTest()) {
      notice = "TEST VERSION - DO NOT DISTRIBUTE";
    }

    if (settings.hasImage()) {
      noticeImage = settings.getImage();
    }
  }

  /**
   * Creates the route display
   */
  public RouteCanvas(
      LocationReporter platform,
      MapService routeService,
      SearchResultsPage routeCard,
      NavigationController host) {
    this.platform = platform;
    this.routeService = routeService;
    this.routeCard = routeCard;
    this.host = host;
  }

  /**
   * Creates an auto-scrolling marquee
   */
  public RouteCanvas(TextRenderer font, String text, int goal, int cancelDirection) {
    this.titleFont = font;
    this.state = cancelDirection;
    this.label = text;
    this.stage = goal;
    this.scale = 1000 * (text.length() + AUTO_SCROLL_PADDING.length()) / 8;
    this.leftDir = font.stringWidth(text) + font.stringWidth(AUTO_SCROLL_PADDING);
  }

  /**
   * Creates a route info record
   */
  public RouteCanvas(GeoPoint2 center,
      String notification,
      String instructions,
      String banner,
      GeoPoint2 destination, GeoPoint2 fromArea) {
    this.origin = center;
    this.sourceAddress = notification;
    this.label = instructions;
    this.notice = banner;
    this.waypoint = destination;
    this.destination = fromArea;
  }

  /**
   * Returns the maximum value
   */
  private static int max3(int v1, int v2, int v3) {
    return Math.max(v1, Math.max(v2, v3));
  }

  /**
   * Deserializes an instance of this class from an encoded string.
   *
   * @see #appendTo(StringBuffer)
   */
  public static RouteCanvas parse(String encoded) {
    String[] parts = StringUtil.split(encoded, '\u0004');
    GeoPoint2 center = GeoPoint2.parse(parts[0]);
    String notification = parts.length > 1 ? parts[1] : "";
    String instructions = parts.length > 2 ? parts[2] : "";
    String banner = parts.length > 3 ? parts[3] : "";
    GeoPoint2 destination = parts.length > 4 ? GeoPoint2.parse(parts[4]) : null;
    GeoPoint2 fromArea = parts.length > 5 ? GeoPoint2.parse(parts[5]) : null;
    return new RouteCanvas(center, notification, instructions, banner,
        destination, fromArea);
  }

  /**
   * Shows the result in the detail view using the supplied mode.
   */
  private void showDetail(App data, int mode) {
    detailView.setContentAndLayout(data, true /* relayout */, mode);
  }

  /**
   * Refresh card view
   */
  private void showCard(App data, boolean replace) {
    routeCard.showNode(data, replace);
  }

  /**
   * Opens the place search for the specified text.
   */
  private void showMessage(String notification, int mode) {
    host.openPlace(notification, mode, 2, -1, null, "o", null);
  }

  /**
   * Adds this location to memory
   */
  private static void rememberLocation(Codec data) {
    RecentItemStore history =
        RecentItemStore.getOrCreate("locationMemory");
    history.addItem(Waypoint.fromPlaceRecord(data));
  }

  /**
   * Returns the minimum value
   */
  private static int min3(int v1, int v2, int v3) {
    return Math.min(v1, Math.min(v2, v3));
  }

  /**
   * Adds the location of this query into the location history
   */
  private static void rememberPlace(Settings2 place) {
    RecentItemStore history = RecentItemStore.getOrCreate("locationMemory");
    if (place.query != null) {
      history.addItem(Waypoint.fromQuery(place.query));
    }
  }

  /**
   * Adds the text of this query into the query history
   */
  private static void rememberQuery(Settings2 query) {
    StringHistory history = StringHistory.getOrCreateHistory("queryMemory");
    if (query.query != null) {
      history.addString(query.query);
    }
  }

  /**
   * Returns the given percentage of the specified number.
   */
  private int scaledPercent(int value) {
    return scale * value / 100;
  }

  /**
   * Adjusts the view if it is out of bounds
   */
  private void clampBounds() {
    int farLeft = contentBounds.x;
    int farRight = contentBounds.right();
    int farUp = contentBounds.y;
    int farDown = contentBounds.bottom();

    // Shift left if we're too far right
    if (viewBounds.right() > farRight) {
      viewBounds.x = farRight - viewBounds.width;
    }

    // Shift right if we're too far left
    if (viewBounds.x < farLeft) {
      viewBounds.x = farLeft;
    }

    // Shift up if we're too far down
    if (viewBounds.bottom() > farDown) {
      viewBounds.y = farDown - viewBounds.height;
    }

    // Shift down if we're too far up
    if (viewBounds.y < farUp) {
      viewBounds.y = farUp;
    }
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  /**
   * Converts the specified settings to a location record.
   */
  public Waypoint toLocation(Settings2 settings) {
    Waypoint record = null;

    switch (settings.kind) {
      case 1:
        record = Waypoint.fromQueryAndCoordinates(settings.query,
            settings.point);
        break;

      case 2:
        record = Waypoint.fromCoordinatesOnly(
            this.platform.getLocation());
        break;

      case 3:
        record = Waypoint.fromCoordinates(this.routeService.currentMapPoint());
        break;
    }

    return record;
  }

  public void resetDeadline() {
    this.deadline = 0;
  }

  /**
   * Makes sure a target area is in the view. If the view is too
   * small to accommodate the given size, the upper-left corner of the
   * area is the one kept visible.
   */
  public void keepVisible(int targetX, int targetY,
      int targetWidth, int targetHeight) {
    boolean update = false;
    int targetRight = targetX + targetWidth;
    int targetBottom = targetY + targetHeight;

    // Vertical axis
    if (viewBounds.height > targetHeight
        || viewBounds.y < targetY
        || viewBounds.bottom() > targetBottom) {

      if (targetY >= viewBounds.y) {
        if (targetBottom > viewBounds.bottom()) {
          viewBounds.y = Math.min(targetY, targetBottom - viewBounds.height);
          update = true;
        }
      } else {
        viewBounds.y = Math.max(targetY, targetBottom - viewBounds.height);
        update = true;
      }
    }

    // Horizontal axis
    if (viewBounds.width > targetWidth
        || viewBounds.x < targetX
        || viewBounds.right() > targetRight) {

      if (targetX >= viewBounds.x) {
        if (targetRight > viewBounds.right()) {
          viewBounds.x = Math.min(targetX, targetRight - viewBounds.width);
          update = true;
        }
      } else {
        viewBounds.x = Math.max(targetX, targetRight - viewBounds.width);
        update = true;
      }
    }

    // Only go through effort to clamp if we've moved
    if (update) {
      this.clampBounds();
    }
  }

  /**
   * Scrolls by another increment in the specified direction, without going
   * past the given frame (if any) or the content bounds.
   *
   * @param direction one of the top, bottom, left or right directions given
   *        at construction
   * @param nextFrame the area to scroll towards, or null
   */
  public void scrollToward(int direction, Bounds nextFrame) {
    if (direction == topDir) {
      int yFartherUp = max3(nextFrame != null ? nextFrame.y() : Integer.MIN_VALUE,
          viewBounds.y - viewBounds.height + scaledPercent(viewBounds.height),
          contentBounds.y);

      if (yFartherUp < viewBounds.y) {
        viewBounds.y = yFartherUp;
      }
    } else if (direction == state) {
      int yMoveToLine = min3(nextFrame != null ? nextFrame.bottom() : Integer.MAX_VALUE,
          viewBounds.bottom() + viewBounds.height - scaledPercent(viewBounds.height),
          contentBounds.bottom());

      if (yMoveToLine > viewBounds.bottom()) {
        viewBounds.y = yMoveToLine - viewBounds.height;
      }
    } else if (direction == leftDir) {
      int xLeft = max3(nextFrame == null ? Integer.MIN_VALUE : nextFrame.x(),
          viewBounds.x - viewBounds.width + scaledPercent(viewBounds.width),
          contentBounds.x);

      if (xLeft < viewBounds.x) {
        viewBounds.x = xLeft;
      }
    } else if (direction == stage) {
      int xBeyond = min3(nextFrame != null ? nextFrame.right() : Integer.MAX_VALUE,
          viewBounds.right() + viewBounds.width - scaledPercent(viewBounds.width),
          contentBounds.right());

      if (xBeyond > viewBounds.right()) {
        viewBounds.x = xBeyond - viewBounds.width;
      }
    } else {
      throw new RuntimeException("Unsupported direction: " + direction);
    }
  }

  /**
   * Perform pending operation implied by the given command.
   */
  @Override
  public void onAction(CommandSpec command, Object mgr) {
    if (command.equals(acceptOption)) {
      try {
        // lets the compiler accept the catch below; a failed launch is passed on undeclared
        if (false) {
          throw (IOException) null;
        }
        navigator.openUrl(pendingKey);
        Thread.yield();
        host.exit();
      } catch (IOException e) {
        host.canvas.showAlert(LocationReporter.getString(318),
            LocationReporter.getString(567),
            true, null, this);
      }
    } else if (command.equals(cancelOption)) {
      host.pauseAll();
    } else {
      host.exit();
    }
  }

  /**
   * Invokes default action for the component.
   *
   * @param context command manager
   */
  public void drawResultTo(MapController2 context) {
    switch (detailView.mode) {
      case 0:
        boolean searchStarted = detailView.clearState();
        if (!searchStarted) {
          context.setSearchQuery("o");
          break;
        }
        showCard(detailView.refreshAll(), true);
        break;
      case 1:
        context.enqueueItem(detailView.pageData);
        break;
      case 2:
      case 3:
        context.enqueueItemForHistory(detailView.pageData);
        break;
    }
  }

  /**
   * Dispatches the default action for the component.
   *
   * @param nav navigation controller
   */
  public void dispatchAction(NavigationController nav) {
    switch (detailView.mode) {
      case 0:
        App aNode = detailView.refreshAll();
        aNode.controller = detailView.activateListeners().controller;

        if (aNode.state != 7) {
          routeCard.addNode(aNode);
        }
        String query = null;
        int addressMode = aNode.state;

        if (aNode.isLocal()) {
          if (StringUtil.isBlank(aNode.text)) {
            query = detailView.computeCenterX();
            Codec data =
                aNode.get(detailView.refreshAll().origin);
            App lNode = new App(
                new Codec[]{data},
                aNode.controller.getMode((int) data.getId()),
                aNode.tag,
                aNode.extra);
            showCard(lNode, true); // always replace
            rememberLocation(data);
          } else {
            query = detailView.computeBottomY();
            nav.openPlace(query, addressMode, 4, -1,
                aNode.controller, "o", null);
          }
        } else if (aNode.isRoutable()) {
          query = detailView.computeCenterX();
          routeCard.clearAll();
          nav.openPlace(query, addressMode, 5, -1,
              aNode.controller, "o", null);
        }

        String nodeQuery = aNode.query;
        StringHistory history = StringHistory.getOrCreateHistory("queryMemory");

        if (query != null) {
          history.removeString(nodeQuery);
          history.addString(query);
        }
        break;
      case 1:
        nav.openPage(detailView.pageData, true /* new page */);
        break;
    }
  }

  /**
   * Draws the splash screen: the notice text at the top, then the icon,
   * the text image, the progress bar and the version label centered.
   */
  public void paintSplash(ScreenGraphics g) {
    int width = screen.viewWidth();
    int height = screen.viewHeight();

    g.setColor(-1);
    g.fillRect(0, 0, width, height);

    // paint the notice lines at the top
    g.setColor(0xFF000000);
    String[] lines = StringUtil.split(notice, '\n');

    final int linePadding = 2;
    int y = 0;
    int lineHeight = loadingFont.getLineHeight() + (2 * linePadding);

    for (int i = 0; i < lines.length; i++) {
      g.drawString(lines[i], 0, y);
      y += lineHeight;
    }

    // Figure out the top y-coordinate of the icon.
    int contentHeight = iconImage.height() + textImage.height()
        + progressBar.height + loadingFont.getLineHeight();
    y = (height - contentHeight - (SPACING * 3)) / 2;

    g.drawImage(iconImage, (width - iconImage.width()) / 2, y);
    y += iconImage.height() + SPACING;

    g.drawImage(textImage, (width - textImage.width()) / 2, y);
    y += textImage.height() + SPACING;

    progressBar.drawContent(g, (width - progressBar.width) / 2, y);
    y += progressBar.height + SPACING;

    // Center the version
    g.setTextRenderer(titleFont);
    int titleWidth = titleFont.stringWidth(label);
    g.drawString(label, (width - titleWidth) / 2, y);

    // Draw notice image at the bottom
    if (noticeImage != null) {
      g.drawImage(noticeImage, (width - noticeImage.width()) / 2,
          height - noticeImage.height() - SPACING);
    }
  }

  /**
   * Paints an auto-scrolling marquee
   *
   * @param x x-coordinate of the lefthand side of the label.
   * @param y y-coordinate of the label.
   */
  public void paintMarquee(ScreenGraphics g, int x, int y) {
    long now = System.currentTimeMillis();
    if (deadline == 0) {
      deadline = now + AUTO_SCROLL_PAUSE;
    }
    int newX = 0;
    if (now >= deadline) {
      long scale = now - deadline;
      int offset = (int) (scale % this.scale);
      newX = offset * this.leftDir / this.scale;
    }
    g.setColor(this.state);

    int clipXStart = g.getClipX();
    int clipWidth = g.getClipWidth();
    g.setClip(x, g.getClipY(), this.stage, g.getClipHeight());
    titleFont.drawText(g, label, x - newX, y);
    titleFont.drawText(g, label, x + leftDir - newX, y);
    g.setClip(clipXStart, g.getClipY(), clipWidth, g.getClipHeight());
  }

  /**
   * Clears all sub-components other than the specified one.
   */
  public void clearOthers(NavigationScreen additionalOverlay) {
    if (locationView != additionalOverlay) {
      locationView.clearAll();
    }
    if (routeCard != additionalOverlay) {
      routeCard.clearAll();
    }
    if (transitView != additionalOverlay && detailView != additionalOverlay) {
      transitView.clearAll();
      detailView.clearAll();
    }
    if (ticketView != additionalOverlay) {
      ticketView.clearAll();
    }
  }

  public void addOverlay(Route2 directions) {
    detailView.setData(directions, 2);
  }

  /**
   * Requests a route between two endpoints, waiting for a location fix
   * first when an endpoint is the current location.
   */
  public void routeBetween(Settings2 from,
      Settings2 to) {
    boolean waitingOnLocation = pendingFrom != null;
    resetRoute();

    if (!waitingOnLocation) {
      rememberPlace(from);
      rememberPlace(to);
    }

    // Without a usable location, the current location is replaced
    if (!platform.hasProvider() || (waitingOnLocation && !platform.anyProviderReady())) {
      if (from.kind == 2) {
        from = new Settings2(4, false);
      }
      if (to.kind == 2) {
        to = new Settings2(4, false);
      }
    }

    if (platform.anyProviderReady() || from.kind != 2
        && to.kind != 2) {

      if (from.kind == 4 || to.kind == 4) {
        host.routeBetween(from, to);
      } else {
        Waypoint record = toLocation(from);
        Waypoint
            pointToRecord = toLocation(to);

        DateEditor details = new DateEditor(record, pointToRecord);
        host.requestRoute(details, true);
      }
    } else if (from.kind == 2
        && to.kind == 2) {

      // Both endpoints are the current location: nothing to do
    } else {

      // Wait for a location fix
      this.pendingFrom = from;
      this.pendingTo = to;
      deadline = System.currentTimeMillis() + LOCATION_TIMEOUT;
    }
  }

  /**
   * Shows the result object in the appropriate display
   */
  public void handleRoute(App data, RouteCanvas settings) {
    if (data.pendingRequest == null) {
      if (data.state != 7) {
        routeCard.addNode(data);
      }

      if (!data.isLocal()) {
        if (data.count() == 1 && (settings.sourceAddress != null && settings.deadline == 0)) {
          Codec codeResult = data.get(0);
          boolean getName = StringUtil.isBlank(settings.label);
          String name = getName ? codeResult.getTitle() : settings.label;
          String phby = getName ? codeResult.getSubtitle() : null;
          settings.routeCard.addSearch(settings.sourceAddress,
              name, phby, settings.notice, codeResult.getLocation(), 0, 0);
        } else {
          if (data.count() > 0 || data.hasPlaces()) {
            if (data.state != 7) {
              if (!data.hasPlaces()) {
                if (data.isRoutable() && !data.expanded) {
                  showDetail(data, 0);
                } else {
                  showCard(data, true /* replace */);
                }
              }
            } else {
              transitView.setData(data, true /* replace */);
            }
          }
        }
      } else {
        showDetail(data, 0);
      }

      if (data.count() == 1 && data.get(0).getKind() == 10) {
        Codec lnData =
            data.get(0);
        rememberLocation(lnData);
      }

      // Clear State
      settings.clearTexts();
    } else {

      Persistable request = data.pendingRequest;

      this.detailView.setDataWithCallback(data, request,
          4);
    }
  }

  /**
   * Writes all the persistable fields.
   */
  @Override
  public void writeTo(DataOutput out)
      throws IOException {
    out.writeUTF(navigator.getPlatformId());
    out.writeUTF(LocationReporter.getInstance().getVersion());
  }

  /**
   * Puts the error information into the notice text.
   */
  public void recordError(Exception e) {
    notice = "Error: \n";
    notice += e.getMessage();
    notice += "\n";
    notice += "Exception: \n";
    notice += e.getClass().toString();
    notice += "\n";
    notice += "Init Stage: " + stage;
  }

  /**
   * Apply the query settings: search from coordinates, title, and remember
   * the query that was entered
   */
  public void applyResult(String title,
      Settings2 settings,
      int latE6,
      int lngE6) {
    rememberQuery(settings);
    this.pendingKey = null;
    StringHistory history =
        StringHistory.getOrCreateHistory("queryMemory");
    history.addString(title);
    if (latE6 != 0 || lngE6 != 0) {
      routeService.zoomTo(latE6, lngE6);
    }

    switch (settings.kind) {
      case 0:
        title += " loc: " + settings.query;
        rememberQuery(settings);
        break;
      case 1:
        this.host.recenterOn(settings.point);
        break;
      case 2:
        if (platform.hasProvider()) {
          // Wait for a location fix
          if (!platform.anyProviderReady()) {
            this.pendingKey = title;
            this.deadline =
                System.currentTimeMillis() + LOCATION_TIMEOUT;
            this.host.showMessageLevel(LocationReporter.getString(579), 2);
            break;
          } else {
            routeService.moveTo(platform.getLocation());
            break;
          }
        }
        this.host.showMessageLevel(LocationReporter.getString(329),
            2);
        break;
    }

    // If we are waiting for a location, the search starts later
    if (this.pendingKey == null) {
      showMessage(title, 2);
    }
  }


  //
  // Serialization
  //
  /**
   * Returns a serialized form of this object. This string can later be parsed
   * by {@link #parse(String)} to reconstruct an equivalent instance of this
   * class.
   */
  public void appendTo(StringBuffer buffer) {
    buffer.append(origin.toString());
    buffer.append('\u0004');
    buffer.append(StringUtil.escape(sourceAddress));
    buffer.append('\u0004');
    buffer.append(StringUtil.escape(label));
    buffer.append('\u0004');
    buffer.append(StringUtil.escape(notice));
    buffer.append('\u0004');
    if (waypoint != null) {
      buffer.append(waypoint.toString());
    }
    buffer.append('\u0004');
    if (destination != null) {
      buffer.append(destination.toString());
    }
  }

  /**
   * Sets the image data for the image that will be used.
   */
  public final void setData(byte[] imageBytes) {
    this.data = imageBytes;

    if (imageBytes == null) {
      if (state != 2) {
        state = 0;
      }
    } else {
      state = 3;
      noticeImage = null;
      iconImage = null;
    }
  }

  /**
   * Returns whether the view already reaches the content edge in the given
   * direction.
   *
   * @param direction one of the top, bottom, left or right directions given
   *        at construction
   */
  public boolean canMove(int direction) {
    if (direction == topDir) {
      return viewBounds.y == contentBounds.y;
    }
    if (direction == state) {
      return this.viewBounds.bottom() >= contentBounds.bottom();
    }
    if (direction == stage) {
      return this.viewBounds.right() >= contentBounds.right();
    }
    if (direction == leftDir) {
      return this.viewBounds.x == contentBounds.x;
    }
    throw new RuntimeException("Unsupported direction: " + direction);
  }

  /**
   * Sets the view size and keeps it within the content area.
   *
   * @return true if the view was changed and repainting is required.
   * @param w width of the view
   * @param h height of the view
   */
  public boolean resizeView(int w, int h) {
    boolean update = false;

    if (viewBounds.width != w || viewBounds.height != h) {
      viewBounds.width = w;
      viewBounds.height = h;
      this.clampBounds();
      update = true;
    }

    return update;
  }

  /**
   * Tests whether the area overlaps the view.
   */
  public boolean isInView(Bounds area) {
    return overlaps(
        area.x(),
        area.y(),
        area.width(),
        area.height());
  }

  /**
   * Tests whether the given rectangle lies entirely beyond the view in the
   * given direction.
   */
  public boolean canScrollToward(Bounds rect, int direction) {
    if (direction == topDir) {
      return rect.bottom() < this.viewBounds.y;
    }
    if (direction == state) {
      return rect.y() > this.viewBounds.bottom();
    }
    if (direction == leftDir) {
      return rect.right() < this.viewBounds.x;
    }
    if (direction == stage) {
      return rect.x() > this.viewBounds.right();
    }
    throw new RuntimeException("Unsupported direction: " + direction);
  }

  /**
   * Handles the specified key code.
   *
   * @param keyCode integer code describing the key that was pressed
   *
   * @return true if the key has been consumed, otherwise false
   */
  public boolean handleKey(short keyCode) {
    return routeCard.hasState(keyCode);
  }

  /**
   * Reads the version information and shows the resulting alert, if any.
   *
   * @return always true
   *
   * @see #writeTo(DataOutput)
   */
  @Override
  public boolean readFrom(DataInput input)
      throws IOException {
    String text;
    String title;
    CommandSpec[] commands = null;
    int alertType = input.readUnsignedByte();
    Date expirationTime = null;

    if (alertType == 2) {
      expirationTime = new Date(input.readLong());
    }

    if (alertType == 3) {
      title = input.readUTF();
      text = input.readUTF();
      boolean cancellable = input.readBoolean();

      if (!cancellable) {
        commands = new CommandSpec[]{cancelOption};
      }

      if (text.length() > 0) {
        host.canvas.showAlert(title, text, true, commands, this);
      }

    } else if (alertType != 0) {
      String versName = input.readUTF();
      String vendor = input.readUTF();
      this.pendingKey = input.readUTF();
      String procStr = LocationReporter.getString(568);

      boolean expired = false;
      if (alertType == 2) {
        procStr = StringUtil.format(LocationReporter.getString(569),
            expirationTime.toString());

        expired = new Date().getTime() >= expirationTime.getTime();
      }

      if (this.pendingKey != null) {
        if (!expired) {
          commands = new CommandSpec[]{acceptOption, cancelOption};
        } else {
          commands = new CommandSpec[]{acceptOption};
        }
      }

      String retry = LocationReporter.getString(565);
      String mode;
      if (this.pendingKey != null) {
        mode = StringUtil.format(LocationReporter.getString(570),
            LocationReporter.getString(571));
      } else {
        mode = retry;
      }

      String parts[] = {procStr, LocationReporter.getInstance().getVersion(),
        versName, vendor, mode};

      text = StringUtil.format(LocationReporter.getString(563),
          parts);

      title = LocationReporter.getString(572);

      host.canvas.showAlert(title, text, expired, commands, this);
    }

    return true;
  }

  //
  // Composite methods
  //
  /**
   * Sets the stage and decodes the icon image from the stored data if needed.
   */
  public final ImageBuffer loadStage(int goal) {
    this.stage = goal;

    if (this.iconImage == null) {
      if (this.data != null) {
        byte[] decompressedBytes = Settings2.decode(data);
        this.iconImage =
            LocationReporter.getInstance().getConfig().decodeImage(decompressedBytes,
                0, decompressedBytes.length);
      }
    }

    return this.iconImage;
  }

  /**
   * Reset route parameters
   */
  public void resetRoute() {
    pendingTo = null;
    pendingFrom = null;
    pendingKey = null;
    deadline = 0;
  }

  /**
   * Sets the top-left corner of the view to the specified values.
   *
   * @param x x-coordinate
   * @param y y-coordinate
   */
  public void setViewOrigin(int x, int y) {
    viewBounds.x = x;
    viewBounds.y = y;
  }

  public void applyBounds(Bounds bounds) {
    keepVisible(bounds.x(), bounds.y(), bounds.width(), bounds.height());
  }

  /**
   * Paints the currently active view.
   *
   * @param context graphics context
   */
  public void paintCurrent(ScreenGraphics context) {
    NavigationScreen overlay = currentView();
    if (overlay != null) overlay.paint(context);
  }

  public void addUnderlay(Route2 overlay) {
    detailView.setData(overlay, 1);
  }

  /**
   * Does the area overlap the area currently being viewed?
   */
  public boolean overlaps(int x, int y, int w, int h) {
    return y + h >= this.viewBounds.y
        && y <= this.viewBounds.bottom()
        && x + w >= this.viewBounds.x
        && x <= this.viewBounds.right();
  }

  /**
   * Returns the first active view, or null if none is active.
   */
  public NavigationScreen currentView() {
    return !detailView.hasState() ? !routeCard.hasState() ?
        !transitView.hasState() ? !ticketView.hasState() ? !this.locationView
        .hasState() ? null : this.locationView : ticketView : transitView : routeCard
        : detailView;
  }

  /**
   * Scrolls by another increment in the specified direction.
   */
  public void scrollTo(int direction) {
    scrollToward(direction, null);
  }

  /**
   * Resets all views
   */
  public void refreshAll(int cw, int ch) {
    routeCard.reset();
    transitView.reset();
    ticketView.reset();
    locationView.reset();
    detailView.reset();
  }

  /**
   * Sets the content area and keeps the view within it.
   */
  public void setContent(int x, int y, int w, int h) {
    this.contentBounds.x = x;
    this.contentBounds.y = y;
    this.contentBounds.width = w;
    this.contentBounds.height = h;
    clampBounds();
  }

  /**
   * Paints all layers in order
   */
  public void paintAll(ScreenGraphics g) {
    NavigationScreen overlay = currentView();
    if (overlay != null) {

      overlay.paint(g);

      // Draw the map controls on top of the active view
      if (overlay != locationView && locationView != null) {
        locationView.paintOverlay(g);
      }

      overlay.paintOverlay(g);
    }
  }

  public void addTopLayer(Route2 overlay) {
    detailView.setData(overlay, 3);
  }

  /**
   * Runs the pending search or route once a location is available or the
   * deadline has passed.
   *
   * @return true if a pending operation was run
   */
  public boolean tickTimeout() {
    if (deadline != 0
        && (platform.anyProviderReady()
        || System.currentTimeMillis() > deadline)) {
      if (pendingKey != null) {
        String key = pendingKey;
        resetRoute();
        // Switch to the new location if we got one
        if (platform.anyProviderReady()) {
          routeService.moveTo(platform.getLocation());
        }

        showMessage(key,
            2);
      } else if (pendingFrom != null) {
        routeBetween(pendingFrom,
            pendingTo);
      }
      return true;
    }
    return false;
  }

  /**
   * Tests whether content is hidden below the view.
   */
  public boolean hasHiddenBottom() {
    boolean hiddenBottom = true;

    if (contentBounds.height <= this.viewBounds.height) {
      hiddenBottom = false;
    }

    return hiddenBottom;
  }

  /**
   * Tests whether content is hidden right of the view.
   */
  public boolean hasHiddenRight() {
    boolean hiddenRight = true;

    if (contentBounds.width <= this.viewBounds.width) {
      hiddenRight = false;
    }

    return hiddenRight;
  }

  /**
   * return true if in loading
   */
  public boolean isLoading() {
    NavigationScreen overlay = currentView();
    if (overlay != null) {
      return overlay.hasPendingRoute();
    }
    return false;
  }

  //
  // State transitions
  //
  /**
   * Marks the image as dirty unless it is loaded.
   */
  public final void markDirty() {
    if (state != 3) {
      state = 2;
    }
  }

  /**
   * Moves the image state from pending back to idle.
   */
  public final void unmarkPending() {
    if (state == 1) {
      state = 0;
    }
  }

  /**
   * Moves the image state from idle to pending.
   */
  public final void markPending() {
    if (state == 0) {
      state = 1;
    }
  }

  public boolean hasSource() {
    return !StringUtil.isBlank(this.sourceAddress);
  }

  /**
   * Checks if the current view is not the location view
   */
  public boolean isNotDefault() {
    return currentView() != locationView;
  }

  public boolean isFinished() {
    return currentView().supportsPan();
  }

  public void pauseRoute() {
    routeCard.loadState();
  }

  public void resumeRoute() {
    routeCard.saveState();
  }

  /**
   * Always throws a NullPointerException.
   */
  public boolean probeNull() {
    int length = ((Object[]) null).length;
    return false;
  }

  //
  // Helper methods
  //

  public void clearTexts() {
    label = null;
    sourceAddress = null;
    notice = null;
  }

  public final void clearImages() {
    iconImage = null;
    noticeImage = null;
  }

  public final void resetAll() {
    clearImages();
    setData((byte[]) null);
  }

  public void advanceStage() {
    this.stage += 1;
    this.progressBar.setProgress((this.stage * 100) / STAGE_MAX);
    screen.refresh();
  }

  @Override
  public boolean isValid() {
    return false;
  }

  @Override
  public int getCount() {
    return 4;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  //
  // Constants
  //

  /**
   * Padding at the end of the label to provide some space between
   * repetitions of the label when auto scrolling
   */
  protected static final String AUTO_SCROLL_PADDING = "       ";

  /**
   * Number of stages on the splash screen
   */
  private static final int STAGE_MAX = 10;

  /**
   * Delay before the marquee starts scrolling
   */
  public static final int AUTO_SCROLL_PAUSE = 500;

  /**
   * How long to wait for a location fix
   */
  public static final int LOCATION_TIMEOUT = 12000;

  /**
   * The spacing to use between controls on the splash screen
   */
  private static int SPACING = 10;

  public byte[] data;
  public Bounds contentBounds;
  public Bounds viewBounds;
  /** Image state; for a scrollable view the bottom direction, for a marquee its color. */
  public int state;
  /** Splash init stage; for a scrollable view the right direction, for a marquee its width. */
  public int stage;
  public SearchResultsPage routeCard;
  public ListNavigator detailView;
  public LocationHistoryScreen transitView;
  public DirectionsPanel ticketView;
  public ListRouteOverlay locationView;
  public GoogleNav navigator;
  public NavigationController host;
  public GeoPoint2 origin;
  public String sourceAddress;
  public String label;
  public String notice;
  public GeoPoint2 waypoint;
  public GeoPoint2 destination;
  public ImageBuffer iconImage;
  public ImageBuffer noticeImage;
  private CommandSpec acceptOption;
  private CommandSpec cancelOption;

  //
  // Fields
  //

  public int scale;
  private long deadline;
  private TextRenderer titleFont;
  private ImageBuffer textImage;
  private TextRenderer loadingFont;
  private int topDir;
  private Settings2 pendingFrom;
  private Settings2 pendingTo;
  private MapService routeService;
  private String pendingKey;
  /** Left scroll direction; for a marquee the width of one label repetition. */
  private int leftDir;
  private MapCanvas screen;
  private ProgressBar2 progressBar;
  private LocationReporter platform;
}
