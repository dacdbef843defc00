package unnamed;

import java.util.Date;

public final class DirectionsPanel extends NavigationScreen {
   public WrappedText titlePanel;
   public WrappedLabel headerPanel;
   private int distInMeters;
   private int maxLabelWidth = 0;
   private boolean dirty = false;
   private static final String streetLabel = LocationReporter.getString(487);
   private static final String distLabel = LocationReporter.getString(479);
   private static final String separator = LocationReporter.getString(14);
   private static final String header = LocationReporter.getString(90);
   private static final String noLocationText = LocationReporter.getString(580);
   private static final String overlayAbbrev = LocationReporter.getString(539);
   private static final String locationFormat = LocationReporter.getString(535);
   private static final String titleFormat = LocationReporter.getString(530);
   private static final String stepHeader = LocationReporter.getString(411);
   private static final String prefix = LocationReporter.getString(532);
   private static final String currentStatusLabel = LocationReporter.getString(436);
   private static final String noItemsLabel = LocationReporter.getString(77);
   private static final String statusHeader = LocationReporter.getString(582);
   private static final String lastItemPrefix = LocationReporter.getString(414);
   private static final String reverse = LocationReporter.getString(6);
   private static final String durationFormat = LocationReporter.getString(60);
   private static final String distLabel2 = LocationReporter.getString(483);
   private static final String overlayLabel = LocationReporter.getString(485);
   private static final String header2 = LocationReporter.getString(484);
   private static final String line = LocationReporter.getString(486);
   private static final String statusLine = LocationReporter.getString(56);
   private static final String warningMessage = LocationReporter.getString(8);
   private static final String message = LocationReporter.getString(410);
   private static final String prompt = LocationReporter.getString(412);
   private static final String infoMessage = LocationReporter.getString(413);
   private static final String debugMessage = LocationReporter.getString(51);
   private static final String warningMessage2 = LocationReporter.getString(257);
   private static final String errorMessage = LocationReporter.getString(415);
   private static final String errorHeader = LocationReporter.getString(291);
   private static final String alertMessage = LocationReporter.getString(529);
   private static final String alertHeader = LocationReporter.getString(293);
   private static final String alertMessage2 = LocationReporter.getString(534);
   private static final String alertTitle = LocationReporter.getString(67);
   private static final String alertLabel = LocationReporter.getString(79);
   private static final String addButtonLabel = LocationReporter.getString(459);
   private static final String removeButtonText = LocationReporter.getString(273);
   private static final String negotiationLabel = LocationReporter.getString(62);
   private static final String negotiationBody = LocationReporter.getString(488);
   private static final String stepDistanceFormat = LocationReporter.getString(279);
   private static final String statusButtonLabel = App.getSymbol('\ued3f') + " " + currentStatusLabel;

   public DirectionsPanel(NavigationController controller, MapService mapService, LocationReporter reporter, TrafficService trafficService) {
      super(controller, mapService, reporter, trafficService);
   }

   private boolean isStatusVisible() {
      return ((Route2)this.state).isDrivable();
   }

   // 0: street view hint for the current step, 1: street view not available, 2: no hint row
   private int getStreetViewHintMode() {
      return ((Route2)this.state).needsRefresh()?(!this.currentStepHasStreetView()?1:0):2;
   }

   private int getMaxLabelWidth() {
      int max = 0;

      for(int index = 0; index < this.state.available(); ++index) {
         int width = this.labelFont.stringWidth(((Route2)this.state).formatLegLabel(index, this.screenMetrics.style));
         if(width > max) {
            max = width;
         }
      }

      return max;
   }

   // Maps the selected list row to a step index, skipping header rows and expand/collapse buttons.
   private int getSelectedStep() {
      int remaining = this.findIndex() - (this.isStatusVisible()?1:0) - ((this.asRoute().currentLeg > 0)?1:0);
      if(remaining < 0) {
         return -1;
      } else {
         int index;
         for(index = 0; index < this.state.available(); ++index) {
            Outline step = (Outline)this.asRoute().getBlock(index);
            if(step.isJustified() && step.type == 1 && remaining > 0) {
               --remaining;
               if(!step.dirty) {
                  --remaining;
               }
            }

            if(remaining <= 0) {
               break;
            }

            --remaining;
         }

         return index;
      }
   }

   private String getTitle2() {
      String title;
      if(this.state instanceof Waypoint2) {
         Waypoint2 waypoint = this.asWaypoint();
         title = StringUtil.format(locationFormat, waypoint.hasSubItems()?waypoint.getText() + " ":overlayAbbrev, String.valueOf(this.asWaypoint().currentLeg + 1)).trim();
      } else if(!(this.state instanceof StatusPacket)) {
         RouteDirections directions = this.clearState();
         title = directions.hasSubItems()?directions.getText():noItemsLabel;
      } else {
         StatusPacket status = (StatusPacket)this.state;
         title = status.hasSubItems()?status.getText():noLocationText;
      }

      return title;
   }

   private Widget getLocation(int index, int width, boolean fitScreen) {
      Widget element;
      if(this.state instanceof Waypoint2) {
         Waypoint2 waypoint = this.asWaypoint();
         Outline step = (Outline)waypoint.getBlock(index);
         String label = this.asWaypoint().buildLabel(index, this.screenMetrics.style, fitScreen);
         int labelWidth = this.maxLabelWidth + 1;
         BoxLayout row = new BoxLayout(true, 4);
         BoxLayout column = new BoxLayout(false, 4);
         WrappedText labelText = new WrappedText(0, 2, labelWidth, this.labelFont, label);
         labelText.alignment = 2;
         row.addChild(labelText);
         int textWidth = width - 16 - labelWidth;
         boolean hasNotice;
         if(step.isCentered() && step.frame.extras.hasField(17)) {
            String symbol = App.getSymbol('\ued3f') + " ";
            Message2 notice = waypoint.notices[step.frame.extras.getInt(17, 0)];
            String noticeText;
            if(notice.hasField(1)) {
               noticeText = symbol + notice.getString(1);
            } else {
               noticeText = symbol + notice.getString(2);
            }

            TextRenderer font = LayerWrapper.createFontFor(TextStyles.createBorderedStyle(false), noticeText, 1, 1);
            WrappedText noticeLabel = new WrappedText(0, 1, textWidth, font, noticeText, true);
            noticeLabel.color = -5636096;
            column.addChild(noticeLabel);
            hasNotice = true;
         } else {
            hasNotice = false;
         }

         WrappedText details = new WrappedText(0, 1, textWidth, this.labelFont, this.getStepDetails(step, false));
         int hintMode;
         if(fitScreen) {
            int lines = this.screenMetrics.getHeight() / this.labelFont.getLineHeight();
            hintMode = this.getStreetViewHintMode();
            if(hintMode != 2) {
               --lines;
            }

            details.setWrapWidth(hasNotice?lines - 1:lines);
         } else {
            hintMode = 2;
         }

         details.updateSize();
         if(!step.isTwoLine()) {
            details.color = -14006936;
         } else {
            details.color = -7566196;
         }

         column.addChild(details);
         row.addChild(column);
         if(hintMode != 2) {
            element = this.wrapRow(row, width, hintMode);
         } else {
            element = row;
         }
      } else {
         Outline step = (Outline)this.state.getBlock(index);
         int textWidth = width - 12;
         String label = this.asRoute().formatLegLabel(index, this.screenMetrics.style);
         WrappedText text = new WrappedText(0, 0, textWidth, this.labelFont, label + " " + this.getStepText(step));
         element = text;
         int hintMode;
         if(fitScreen) {
            int lines = this.screenMetrics.getHeight() / this.labelFont.getLineHeight();
            hintMode = this.getStreetViewHintMode();
            text.setWrapWidth(hintMode != 2?lines - 1:lines);
         } else {
            hintMode = 2;
         }

         text.updateSize();
         text.color = -14006936;
         if(hintMode != 2) {
            element = this.wrapRow(element, textWidth, hintMode);
         }
      }

      return element;
   }

   private Widget wrapRow(Widget element, int width, int hintMode) {
      GridLayout grid = GridLayout.withSpacing(0);
      grid.addChild(element);
      grid.addChild(hintMode == 0?new WrappedText(0, 0, width, this.labelFont, LocationReporter.isTouchMode()?LocationReporter.getString(542):LocationReporter.getString(125)):new WrappedText(0, 0, width, TextStyles.createGrayStyle(false), LocationReporter.getString(506)));
      grid.onPosition(width, Integer.MAX_VALUE);
      return grid;
   }

   private GeoPoint2 getListener(int index) {
      return this.state.getBlock(index).getLocation();
   }

   /** The day of a date as the step list shows it; empty without a date. */
   private static String dateText(Date date) {
      return date == null ? "" : TimeFormat.formatDateOf(TimeFormat.toMessage(date));
   }

   /** The clock time of a date; empty without a date. */
   private static String timeText(Date date) {
      return date == null ? "" : TimeFormat.formatTime(TimeFormat.toMessage(date));
   }

   private static String getDisplayName(Settings2 settings) {
      String date = dateText(settings.getDate());
      return StringUtil.isBlank(date) && settings.hasAltDate()?StringUtil.format(statusLine, dateText(settings.getAltDate())):date;
   }

   private String getStepText(Outline step) {
      Settings2 frame = step.frame;
      String text;
      if(frame != null) {
         StringBuffer buffer = new StringBuffer();
         if(!step.isRightAligned()) {
            if(frame.getDuration() > 0) {
               int units = this.asRoute().unitSystem;
               buffer.append(StringUtil.format(stepDistanceFormat, frame.getName(), DistanceFormatter.formatDistance(frame.getDuration(), units)));
            } else {
               buffer.append(frame.getName());
            }
         } else {
            buffer.append(frame.getShortName());
         }

         text = buffer.toString();
      } else {
         text = "";
      }

      return text;
   }

   private String getStepDetails(Outline step, boolean full) {
      boolean showDistance = false;
      Settings2 frame = step.frame;
      String text;
      if(frame != null) {
         if(!step.dirty) {
            if(this.isWaypoint() && LocationReporter.getLocale().startsWith("ja") && (step.isCentered() || step.isTwoLine())) {
               Settings2 details = step.frame;
               StringBuffer buffer = new StringBuffer();
               if(step.isCentered()) {
                  buffer.append(details.getName());
                  if(!StringUtil.isBlank(details.getNote())) {
                     buffer.append('\n');
                     buffer.append(StringUtil.format(negotiationLabel, details.getNote()));
                  }

                  buffer.append('\n');
                  String date = getDisplayName(details);
                  if(!StringUtil.isBlank(date)) {
                     buffer.append(StringUtil.format(negotiationBody, date, details.getShortName()));
                  } else {
                     buffer.append(StringUtil.format(line, details.getShortName()));
                  }
               } else if(step.isTwoLine()) {
                  String time = getAltName(details);
                  if(StringUtil.isBlank(time)) {
                     buffer.append(StringUtil.format(distLabel2, details.getLabel()));
                     if(details.getDuration() > 0) {
                        buffer.append('\n');
                        buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.asWaypoint().unitSystem));
                     }
                  } else {
                     buffer.append(StringUtil.format(overlayLabel, time, details.getLabel()));
                  }
               }

               text = buffer.toString();
            } else {
               if(!full) {
                  showDistance = true;
               }

               Settings2 details = step.frame;
               StringBuffer buffer = new StringBuffer();
               if(step.isCentered() || step.isLeftAligned() || step.isJustified()) {
                  if(!StringUtil.isBlank(details.getShortName()) && step.isCentered()) {
                     buffer.append(StringUtil.format(titleFormat, details.getName(), details.getShortName()));
                  } else {
                     buffer.append(details.getName());
                  }

                  if(!StringUtil.isBlank(details.getNote())) {
                     buffer.append('\n');
                     buffer.append(StringUtil.format(negotiationLabel, details.getNote()));
                  }
               }

               switch(step.alignment) {
               case 1: {
                  String date = getDisplayName(details);
                  if(!StringUtil.isBlank(date)) {
                     buffer.append('\n');
                     buffer.append(StringUtil.format(streetLabel, date));
                  }
                  break;
               }
               case 2: {
                  String time = getAltName(details);
                  if(StringUtil.isBlank(time)) {
                     if(details.getDuration() > 0 && showDistance) {
                        buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.asWaypoint().unitSystem));
                     }
                  } else {
                     buffer.append(StringUtil.format(header2, time));
                  }

                  if(buffer.length() > 0) {
                     buffer.append('\n');
                  }

                  buffer.append(details.getLabel());
                  break;
               }
               case 3:
                  buffer.append(details.getShortName());
                  break;
               case 4:
                  if(step.isVisible2() && details.getDuration() > 0 && showDistance) {
                     buffer.append(" - ");
                     buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.asWaypoint().unitSystem));
                  }
                  break;
               default:
                  if(showDistance) {
                     if(!details.hasAltTimeOfDay()) {
                        if(details.getDuration() > 0) {
                           buffer.append('\n');
                           buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.asWaypoint().unitSystem));
                        }
                        break;
                     }

                     buffer.append('\n');
                     buffer.append(timeText(details.getAltTimeOfDay()));
                  }
                  break;
               }

               text = buffer.toString();
            }

            if(step.isVisible2() && !full) {
               text = StringUtil.format(durationFormat, "" + step.type, text);
            }
         } else {
            text = StringUtil.format(statusHeader, frame.getShortName());
            if(step.frame.duration <= 0) {
               if(step.frame.distance > 0) {
                  text = text + '\n' + DistanceFormatter.formatDistance(step.frame.distance, this.asWaypoint().unitSystem);
               }
            } else {
               text = text + '\n' + TimeFormat.formatDuration(step.frame.duration);
            }
         }
      } else {
         text = "";
      }

      return text;
   }

   private void selectStep(int index, boolean recenter, boolean animate) {
      int fromScale = 0;
      MapSource source = (MapSource)this.state;
      if(index >= 0 && index < this.state.available() && recenter) {
         if(animate) {
            int previous = this.state.getPosition();
            int toScale;
            if(previous != -1) {
               fromScale = source.getZoomScale(previous);
               toScale = source.getZoomScale(index);
            } else {
               toScale = 0;
            }

            if(fromScale != toScale) {
               this.host.setRoutePoints(source.getStyles(), fromScale, toScale, Math.abs(previous - index));
            } else {
               this.host.recenterOn(this.getListener(index));
            }
         } else {
            this.host.recenterOn(this.getListener(index));
         }

         Log2.log((short)18, "dd", String.valueOf(index));
      }

      this.state.seek(index);
      this.refresh();
   }

   public static void logAction(String action) {
      Log2.log((short)4, "da", action);
   }

   public static void logAlert(String action) {
      Log2.log((short)4, "al", action);
   }

   private static void logValue(String value, String source) {
      Log2.log((short)4, "v", Log2.join(new String[]{"v=" + value, "s=" + source}));
   }

   private static void appendSeparator(StringBuffer buffer) {
      buffer.append("\n").append(separator);
   }

   private void appendStepSeparator(StringBuffer buffer, int index) {
      boolean last = index == this.state.available() - 1;
      if(index > 0) {
         buffer.append(last?(!this.isDirections()?alertMessage2:errorMessage):lastItemPrefix);
      }

      if(!last) {
         if(buffer.length() <= 0) {
            buffer.append(this.isDirections()?infoMessage:prefix);
         } else {
            buffer.append("   ");
            buffer.append(prompt);
         }
      }
   }

   private boolean setVisible(boolean actionableOnly) {
      int index = this.getSelectedStep();
      if(this.state != null) {
         int count = this.state.available();
         if(index >= 0 && index < count && (!actionableOnly || ((Outline)this.state.getBlock(index)).frame.isActionable())) {
            logValue("m", String.valueOf(index));
            this.selectStep(index, true, false);
            this.stepBack();
            return true;
         }
      }

      return false;
   }

   // Builds the street view request listing every step with its neighbouring route points.
   private boolean serializeSteps() {
      if(!this.currentStepHasStreetView()) {
         return false;
      } else {
         Settings2.ensureLoaded();
         StringBuffer buffer = new StringBuffer();
         buffer.append("streetview_directionstep:");
         buffer.append("" + this.state.getPosition());
         GeoPoint2[] points = ((Route2)this.state).getStyles();
         int count = this.state.available();

         for(int index = 0; index < count; ++index) {
            buffer.append('\u0003');
            Outline step = (Outline)this.state.getBlock(index);
            int pointIndex = this.asRoute().getCurrentLeg().getPointIndex(index);
            GeoPoint2 next = pointIndex + 1 < points.length?points[pointIndex + 1]:null;
            GeoPoint2 previous = pointIndex - 1 >= 0?points[pointIndex - 1]:null;
            StringBuffer help = new StringBuffer();
            if(!LocationReporter.isTouchMode()) {
               this.appendStepSeparator(help, index);
               appendSeparator(help);
            }

            (new RouteCanvas(step.style, step.name, this.getStepDetails(step, true), help.toString(), previous, next)).appendTo(buffer);
         }

         this.host.pendingUrl = buffer.toString();
         return true;
      }
   }

   private static String getAltName(Settings2 settings) {
      String time = timeText(settings.getTimeOfDay());
      return StringUtil.isBlank(time) && settings.hasAltTimeOfDay()?StringUtil.format(warningMessage, timeText(settings.getAltTimeOfDay())):time;
   }

   private boolean currentStepHasStreetView() {
      return ((Outline)this.state.getBuffer()).frame.needsRefresh();
   }

   private Waypoint2 asWaypoint() {
      return (Waypoint2)this.state;
   }

   private Route2 asRoute() {
      return (Route2)this.state;
   }

   private RouteDirections clearState() {
      return (RouteDirections)this.state;
   }

   private boolean isWaypoint() {
      return this.state instanceof Waypoint2;
   }

   private boolean isDirections() {
      return this.state instanceof RouteDirections;
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final String getLocation() {
      String key = this.getActiveLabel();
      Node node = (Node)this.state;
      return node != null && node.getLabel().equals(key)?"favorite:" + node.getText():null;
   }

   @Override
   public final int getOffsetY(LocationProvider2 item) {
      return -this.getHeight(item) / 2;
   }

   @Override
   public final void onStateChanged(TokenReader reader) {
      int index = 0;
      this.state = reader;
      if(reader != null) {
         this.host.setScreen(this);
         this.refresh();
         this.resetState();
         this.maxLabelWidth = this.getMaxLabelWidth();
         ListEntry[] entries;
         if(this.isWaypoint()) {
            Waypoint2 waypoint = (Waypoint2)this.state;
            if(waypoint != null) {
               int count = waypoint.available();
               entries = new ListEntry[count - 1];

               for(; index < count - 1; ++index) {
                  entries[index] = new Outline(waypoint, Outline.frameOf(waypoint.getBlock(index)), index, index + 1);
                  ((Outline)entries[index]).type = Outline.typeOf(waypoint.getBlock(index));
               }
            } else {
               entries = null;
            }
         } else if(!(this.state instanceof StatusPacket)) {
            RouteDirections directions = (RouteDirections)this.state;
            entries = new ListEntry[]{new Settings2(directions)};
         } else {
            StatusPacket status = (StatusPacket)this.state;
            Settings2 settings = new Settings2(status);
            settings.type = 1;
            settings.tag = -1475408113;
            entries = new ListEntry[]{settings};
         }

         MapOverlay.setEntries(entries);
         if(((Route2)reader).departure == -1) {
            this.stop();
         }
      }
   }

   @Override
   public final boolean handleCommand(KeyEvent2 key) {
      boolean handled = true;
      if(key.getKeyChar() == '#') {
         if(this.state.readByte() != 3) {
            logValue("l", "#");
            this.stop();
            int position = this.state.getPosition();
            int row = position + (this.isStatusVisible()?1:0);
            int selectable = ((this.asRoute().currentLeg > 0)?1:0) + row;

            // expandable steps before the current one add extra rows for their buttons
            for(int index = 0; index <= position; ++index) {
               Outline step = (Outline)this.asRoute().getBlock(index);
               if(step.isJustified() && step.type == 1 && (index != position || !step.dirty)) {
                  ++selectable;
                  if(!step.dirty) {
                     ++selectable;
                  }
               }
            }

            this.activeRoute.selectChild(DetailScreen.findNthSelectable((ComponentGroup)this.activeRoute, selectable));
         } else {
            logValue("m", "#");
            if(!this.setVisible(false)) {
               this.stepBack();
               this.refresh();
            }
         }
      } else {
         if(key.getKeyChar() != '8') {
            if(!(this.state != null && this.state.readByte() == 3) && this.findClosest(this.projection.currentMapPoint()) >= 0 && key.gameAction == 7) {
               return handled;
            }
         } else {
            if(this.state.readByte() != 3) {
               return this.serializeSteps();
            }

            if(this.setVisible(true)) {
               return this.serializeSteps();
            }
         }

         if(this.state.readByte() != 3) {
            int keyCode = key.keyCode;
            if(keyCode == this.nextKeyCode || keyCode == this.prevKeyCode) {
               int position = this.state.getPosition();
               if(this.isNavigating()) {
                  if(keyCode == this.nextKeyCode) {
                     position = Math.min(position + 1, this.state.available() - 1);
                  } else {
                     position = Math.max(position - 1, 0);
                  }
               }

               this.selectStep(position, true, true);
               return handled;
            }
         }

         handled = false;
      }

      return handled;
   }

   @Override
   public final int getOffsetX(LocationProvider2 item) {
      return -this.getWidth(item) / 2;
   }

   public final void updateRoute(TokenReader reader) {
      if(reader == this.state && this.host.getActiveMode() != null) {
         this.refresh();
      } else {
         this.host.statusMessage = null;
         Route2 route = (Route2)reader;
         if(reader.available() != 0) {
            boolean recenter;
            if(this.state instanceof RouteDirections) {
               recenter = ((RouteDirections)this.state).isDrivable();
            } else {
               recenter = true;
            }

            this.setState(reader);
            int closest;
            if(!recenter) {
               closest = this.findClosest(this.projection.currentMapPoint());
            } else {
               closest = 0;
            }

            MapSource source = (MapSource)reader;
            ZoomLevel zoom = source.getTiles(this.projection);
            boolean zoomedOut = this.projection.currentZoomData().level < 14;
            if(zoom.isFinerThan(this.projection.currentZoomData()) || zoomedOut) {
               this.projection.setZoomLevel(zoom);
            }

            int departure = ((Route2)source).departure;
            if(departure != -1) {
               this.stepBack();
               this.selectStep(departure, recenter, false);
            } else if(closest >= 0) {
               this.selectStep(closest, recenter, true);
            }

            route.departure = -1;
         }
      }
   }

   @Override
   public final int getWidth(LocationProvider2 item) {
      return this.screenMetrics.iconWidth(item.getRadioType());
   }

   @Override
   public final String getTitle() {
      if(!LocationReporter.isTouchMode()) {
         StringBuffer buffer = new StringBuffer();
         if(this.state.readByte() != 0) {
            if(this.state.readByte() == 3) {
               return null;
            }

            this.appendStepSeparator(buffer, this.state.getPosition());
         } else {
            buffer.append(message);
         }

         appendSeparator(buffer);
         return buffer.toString();
      } else {
         return null;
      }
   }

   @Override
   public final void paintRoute(ScreenGraphics graphics) {
      LocationProvider2 item = this.state.getBuffer();
      if(item != null && this.state.readByte() == 1 && item.getRadioType() != 0) {
         this.paintItem(graphics, item);
      }
   }

   @Override
   public final int getHeight(LocationProvider2 item) {
      return this.screenMetrics.iconHeight(item.getRadioType());
   }

   /** Called for state 3 with no cached layer (refreshRoute): the step list is built anew. */
   @Override
   public final void stopSession() {
      this.startSession();
   }

   @Override
   public final void startSession() {
      String durationText = null;
      this.maxLabelWidth = this.getMaxLabelWidth();
      this.activeLayer = this.screenMetrics.createLayer(false, true, LocationReporter.isLargeScreen());
      this.activeRoute = (ScrollPanel)this.activeLayer.getContent();
      Route2 route = (Route2)this.state;
      this.titlePanel = this.createLabel(TextStyles.createBoldStyle(), this.getTitle2(), this.activeRoute);
      this.addText(StringUtil.format(distLabel, AddressFormat.format(route.startPoint)), this.activeRoute);
      this.addText(StringUtil.format(header, AddressFormat.format(route.endPoint)), this.activeRoute);
      ScrollPanel panel = this.activeRoute;
      if(!this.isWaypoint()) {
         Route2 summary = this.asRoute();
         String distanceText;
         if(summary.hasTolls()) {
            distanceText = DistanceFormatter.formatDistance(summary.getLegDistance(), summary.unitSystem);
         } else {
            distanceText = null;
         }

         if(summary.hasInstructions()) {
            durationText = StringUtil.format(alertLabel, TimeFormat.formatDuration(summary.getLegDuration()));
         }

         if(distanceText != null) {
            if(durationText != null) {
               this.addText(StringUtil.format(alertTitle, distanceText, durationText), panel);
            } else {
               this.addText(distanceText, panel);
            }
         } else if(durationText != null) {
            this.addText(durationText, panel);
         }

         if(summary.hasInstructions() && this.isDirections()) {
            this.distInMeters = this.clearState().getLength();
            if(this.distInMeters != -1) {
               if(this.distInMeters >= 60) {
                  int total = this.distInMeters + summary.getLegDuration();
                  this.addText(StringUtil.format(alertMessage, TimeFormat.formatDuration(total)), panel);
               }
            } else {
               this.addText(StringUtil.format(alertMessage, StringUtil.format(alertHeader, "...")), panel);
            }
         }
      } else {
         Waypoint2 waypoint = this.asWaypoint();
         this.addText(waypoint.buildSummary(), panel);
         Message2 meta = waypoint.getLegMeta();
         if(meta != null && TimeFormat.isDifferentDay(meta)) {
            this.createLabel(this.boxFont, StringUtil.format(debugMessage, TimeFormat.formatDateOf(meta)), panel);
         }
      }

      if(this.isStatusVisible()) {
         TextRenderer font = LayerWrapper.createFontFor(TextStyles.createBorderedStyle(true), statusButtonLabel, 1, 1);
         WrappedLabel button = DetailScreen.addButton(this.activeRoute, statusButtonLabel, false, font, this.screenMetrics.buttonStyle);
         button.selected = true;
         button.setNormalColor(-5636096, -5636096);
         button.setLeftPad(4);
      }

      if((this.asRoute().currentLeg > 0)) {
         WrappedLabel button = this.addInputField(stepHeader, this.activeRoute);
         button.setNormalColor(-5636096, -5636096);
         button.setLeftPad(4);
      }

      ScrollPanel list = this.activeRoute;
      int buttonIndent = this.maxLabelWidth + 8;

      for(int index = 0; index < this.state.available(); ++index) {
         Outline step = (Outline)this.state.getBlock(index);
         if(index != 0) {
            this.state.getBlock(index - 1);
         }

         if(step.type == 1 && this.state instanceof Waypoint2) {
            boolean active = step.dirty;
            step.markDirty();
            this.addEntry(this.getLocation(index, DetailScreen.widthOf(list), false), list);
            if(!active) {
               step.markClean();
            }

            if(!step.dirty) {
               this.addInputFieldAt(removeButtonText, list, buttonIndent);
               this.addEntry(this.getLocation(index, DetailScreen.widthOf(list), false), list);
            } else {
               this.addInputFieldAt(addButtonLabel, list, buttonIndent);
            }
         } else {
            this.addEntry(this.getLocation(index, DetailScreen.widthOf(list), false), list);
         }
      }

      if(route.hasStepWithId()) {
         this.addInputField(reverse, this.activeRoute);
      }

      this.addInputField(warningMessage2, this.activeRoute);
      this.headerPanel = this.addInputField(((Node)this.state).getLabel(), this.activeRoute);
      this.activeRoute.focusFirst();
      this.activeRoute.scrollToLast();
   }

   @Override
   public final void paintOverlay(ScreenGraphics graphics) {
   }

   @Override
   public final void detach() {
      if(this.state instanceof Waypoint2) {
         ((Route2)this.state).seek(-1);
      }

      this.host.clearRoute((MapSource)this.state);
      this.host.setScreen((NavigationScreen)null);
      this.state = null;
   }

   @Override
   public final void onItemSelected() {
      String key = this.getActiveLabel();
      if(stepHeader.equals(key)) {
         logValue("m", "#");
         this.stepBack();
         this.refresh();
      } else if(addButtonLabel.equals(key)) {
         int step = this.getSelectedStep();
         ((Outline)this.asWaypoint().getBlock(step)).markClean();
         int index = this.findIndex();
         this.dirty = true;
         this.refresh();
         this.activeRoute.selectChild(DetailScreen.findNthSelectable((ComponentGroup)this.activeRoute, index));
      } else if(removeButtonText.equals(key)) {
         int step = this.getSelectedStep();
         this.asWaypoint().adjustStep(step);
         this.dirty = true;
         int index = this.findIndex();
         this.refresh();
         this.activeRoute.selectChild(DetailScreen.findNthSelectable((ComponentGroup)this.activeRoute, index));
      } else if(reverse.equals(key)) {
         logAction("av");
         this.host.saveRoute((Route2)this.state);
      } else if(statusButtonLabel.equals(key)) {
         logAlert("va");
         this.host.setMapRoute((Route2)this.state);
      } else if(warningMessage2.equals(key)) {
         logAction("r");
         Route2 current = (Route2)this.state;
         DateEditor endpoints = new DateEditor(current.endPoint, current.startPoint, current.metaMessage);
         Route2 reversed;
         if(current instanceof Waypoint2) {
            reversed = new Waypoint2(endpoints, this.screenMetrics.style);
            reversed.timestamp = current.timestamp;
            reversed.flags = current.flags;
         } else if(!(current instanceof StatusPacket)) {
            reversed = new RouteDirections(endpoints);
         } else {
            reversed = new StatusPacket(endpoints);
         }

         this.host.setScreen((NavigationScreen)null);
         this.state = null;
         this.host.setRoute(reversed, true);
      } else {
         this.setVisible(false);
         super.onItemSelected();
      }
   }

   @Override
   public final void syncSelection() {
      if(this.state != null) {
         int closest = this.findClosest(this.projection.currentMapPoint());
         if(closest < 0) {
            this.state.writeByte((byte)0);
         } else {
            this.selectStep(closest, false, false);
         }
      }
   }

   @Override
   public final boolean updateHeader() {
      if(this.state != null && this.headerPanel != null) {
         Node node = (Node)this.state;
         if(!node.getLabel().equals(this.headerPanel.getText()) || !this.getTitle2().equals(this.titlePanel.lines)) {
            this.headerPanel.setText(node.getLabel());
            this.titlePanel.setText(this.getTitle2());
         }
      }

      if(!this.dirty) {
         if(!(this.state instanceof RouteDirections) || this.clearState().getLength() == this.distInMeters) {
            return false;
         }
      } else {
         this.dirty = false;
      }

      return true;
   }

   @Override
   public final TokenReader getState() {
      return this.state;
   }

   @Override
   public final CommandSpec getMenuType() {
      return this.state.readByte() == 3?MenuCommands.searchCommand:null;
   }

   @Override
   public final CommandSpec getAltMenuType() {
      return LocationReporter.isTouchMode() && !LocationReporter.isLargeScreen()?(!(this.state != null && this.state.readByte() == 3)?MenuCommands.cancelCommand:MenuCommands.okCommand):super.getAltMenuType();
   }

   @Override
   public final ScrollBar createInfoPanel() {
      String shared = LayoutBox.getSharedText();
      LayoutBox.setSharedText(errorHeader);
      this.state.getBuffer();
      ScrollBar panel = this.screenMetrics.createScrollBar(this.getLocation(this.state.getPosition(), this.screenMetrics.getAvailableWidth(false), true));
      LayoutBox.setSharedText(shared);
      return panel;
   }

   @Override
   public final boolean stepAndRefresh() {
      if(LocationReporter.isTouchMode()) {
         this.postEvent(new KeyEvent2(56, 56, 13, false));
      } else {
         this.postEvent(new KeyEvent2(35, 35, 13, false));
      }

      return true;
   }
}
