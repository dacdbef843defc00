package unnamed;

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
      return ((Route2)this.model).getStatus().isVisible();
   }

   // 0: street view hint for the current step, 1: street view not available, 2: no hint row
   private int getStreetViewHintMode() {
      return ((Route2)this.model).supportsStreetView()?(!this.currentStepHasStreetView()?1:0):2;
   }

   private int getMaxLabelWidth() {
      int max = 0;

      for(int index = 0; index < this.model.available(); ++index) {
         int width = this.labelFont.stringWidth(((Route2)this.model).getStepLabel(index, this.display.style));
         if(width > max) {
            max = width;
         }
      }

      return max;
   }

   // Maps the selected list row to a step index, skipping header rows and expand/collapse buttons.
   private int getSelectedStep() {
      int remaining = this.getSelectedIndex() - (this.isStatusVisible()?1:0) - (this.showsStepHeader()?1:0);
      if(remaining < 0) {
         return -1;
      } else {
         int index;
         for(index = 0; index < this.model.available(); ++index) {
            Outline step = (Outline)this.asRoute().getStep(index);
            if(step.isJustified() && step.type == 1 && remaining > 0) {
               --remaining;
               if(!step.isActive) {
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
      if(this.model instanceof Waypoint2) {
         Waypoint2 waypoint = this.refreshState();
         title = StringUtil.format(locationFormat, waypoint.hasSubItems()?waypoint.getTitleText() + " ":overlayAbbrev, String.valueOf(this.refreshState().currentLeg + 1)).trim();
      } else if(!(this.model instanceof StatusPacket)) {
         RouteDirections directions = this.clearState();
         title = directions.hasSubItems()?directions.getTitleText():noItemsLabel;
      } else {
         StatusPacket status = (StatusPacket)this.model;
         title = status.hasSubItems()?status.getTitleText():noLocationText;
      }

      return title;
   }

   private UiElement getLocation(int index, int width, boolean fitScreen) {
      UiElement element;
      if(this.model instanceof Waypoint2) {
         Waypoint2 waypoint = this.refreshState();
         Outline step = (Outline)waypoint.getStep(index);
         String label = this.refreshState().buildLabel(index, this.display.style, fitScreen);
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
            Message2 notice = waypoint.getMessage(step.frame.extras.getInt(17, 0));
            String noticeText;
            if(notice.hasField(1)) {
               noticeText = symbol + notice.getField(1);
            } else {
               noticeText = symbol + notice.getField(2);
            }

            Font font = LayerWrapper.createFontFor(TextStyles.emphasisStyle(false), noticeText, 1, 1);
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
            int lines = this.display.getHeight() / this.labelFont.getLineHeight();
            hintMode = this.getStreetViewHintMode();
            if(hintMode != 2) {
               --lines;
            }

            details.setWrapWidth(hasNotice?lines - 1:lines);
         } else {
            hintMode = 2;
         }

         details.setMinWidth(details.measureWidth());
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
         Outline step = (Outline)this.model.getStep(index);
         int textWidth = width - 12;
         String label = this.asRoute().getStepLabel(index, this.display.style);
         WrappedText text = new WrappedText(0, 0, textWidth, this.labelFont, label + " " + this.getStepText(step));
         element = text;
         int hintMode;
         if(fitScreen) {
            int lines = this.display.getHeight() / this.labelFont.getLineHeight();
            hintMode = this.getStreetViewHintMode();
            text.setWrapWidth(hintMode != 2?lines - 1:lines);
         } else {
            hintMode = 2;
         }

         text.setMinWidth(text.measureWidth());
         text.color = -14006936;
         if(hintMode != 2) {
            element = this.wrapRow(element, textWidth, hintMode);
         }
      }

      return element;
   }

   private UiElement wrapRow(UiElement element, int width, int hintMode) {
      GridLayout grid = GridLayout.withSpacing(0);
      grid.addChild(element);
      grid.addChild(hintMode == 0?new WrappedText(0, 0, width, this.labelFont, LocationReporter.isTouchMode()?LocationReporter.getString(542):LocationReporter.getString(125)):new WrappedText(0, 0, width, TextStyles.smallStyle(false), LocationReporter.getString(506)));
      grid.onPosition(width, Integer.MAX_VALUE);
      return grid;
   }

   private GeoPoint2 getListener(int index) {
      return this.model.getStep(index).getLocation();
   }

   private static String getDisplayName(Settings2 settings) {
      String date = TimeFormat.toMessage(settings.getDate());
      return StringUtil.isBlank(date) && settings.hasAltDate()?StringUtil.format(statusLine, TimeFormat.toMessage(settings.getAltDate())):date;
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
         if(!step.isActive) {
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
                        buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.refreshState().unitSystem));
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
                        buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.refreshState().unitSystem));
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
                     buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.refreshState().unitSystem));
                  }
                  break;
               default:
                  if(showDistance) {
                     if(!details.hasAltTimeOfDay()) {
                        if(details.getDuration() > 0) {
                           buffer.append('\n');
                           buffer.append(DistanceFormatter.formatDistance(details.getDuration(), this.refreshState().unitSystem));
                        }
                        break;
                     }

                     buffer.append('\n');
                     buffer.append(TimeFormat.toMessage(details.getAltTimeOfDay()));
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
            if(step.duration <= 0) {
               if(step.distance > 0) {
                  text = text + '\n' + DistanceFormatter.formatDistance(step.distance, this.refreshState().unitSystem);
               }
            } else {
               text = text + '\n' + TimeFormat.toMessage(step.duration);
            }
         }
      } else {
         text = "";
      }

      return text;
   }

   private void selectStep(int index, boolean recenter, boolean animate) {
      int fromScale = 0;
      MapSource source = (MapSource)this.model;
      if(index >= 0 && index < this.model.available() && recenter) {
         if(animate) {
            int previous = this.model.getPosition();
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

      this.model.setPosition(index);
      this.refreshList();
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
      boolean last = index == this.model.available() - 1;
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
      if(this.model != null) {
         int count = this.model.available();
         if(index >= 0 && index < count && (!actionableOnly || ((Outline)this.model.getStep(index)).frame.isActionable())) {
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
         buffer.append("" + this.model.getPosition());
         GeoPoint2[] points = ((Route2)this.model).getPoints();
         int count = this.model.available();

         for(int index = 0; index < count; ++index) {
            buffer.append('\u0003');
            Outline step = (Outline)this.model.getStep(index);
            GeoPoint2 next = step.pointIndex + 1 < points.length?points[step.pointIndex + 1]:null;
            GeoPoint2 previous = step.pointIndex - 1 >= 0?points[step.pointIndex - 1]:null;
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
      String time = TimeFormat.toMessage(settings.getTimeOfDay());
      return StringUtil.isBlank(time) && settings.hasAltTimeOfDay()?StringUtil.format(warningMessage, TimeFormat.toMessage(settings.getAltTimeOfDay())):time;
   }

   private boolean currentStepHasStreetView() {
      return ((Outline)this.model.getBuffer()).hasStreetView();
   }

   private Waypoint2 refreshState() {
      return (Waypoint2)this.model;
   }

   private Route2 asRoute() {
      return (Route2)this.model;
   }

   private RouteDirections clearState() {
      return (RouteDirections)this.model;
   }

   private boolean isWaypoint() {
      return this.model instanceof Waypoint2;
   }

   private boolean isDirections() {
      return this.model instanceof RouteDirections;
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final String getFavoriteKey() {
      String key = this.getCurrentKey();
      Node node = (Node)this.model;
      return node != null && node.getLabel().equals(key)?"favorite:" + node.getTitleText():null;
   }

   @Override
   public final int getIconOffsetY(LocationProvider2 item) {
      return -this.getIconHeight(item) / 2;
   }

   @Override
   public final void attach(TokenReader reader) {
      int index = 0;
      this.model = reader;
      if(reader != null) {
         this.host.setScreen(this);
         this.refreshList();
         this.resetScroll();
         this.maxLabelWidth = this.getMaxLabelWidth();
         ListEntry[] entries;
         if(this.isWaypoint()) {
            Waypoint2 waypoint = (Waypoint2)this.model;
            if(waypoint != null) {
               int count = waypoint.getSegmentCount();
               entries = new ListEntry[count - 1];

               for(; index < count - 1; ++index) {
                  entries[index] = new Outline(waypoint, Outline.frameOf(waypoint.getSegment(index)), index, index + 1);
                  ((Outline)entries[index]).type = Outline.typeOf(waypoint.getSegment(index));
               }
            } else {
               entries = null;
            }
         } else if(!(this.model instanceof StatusPacket)) {
            RouteDirections directions = (RouteDirections)this.model;
            entries = new ListEntry[]{new Settings2(directions)};
         } else {
            StatusPacket status = (StatusPacket)this.model;
            Settings2 settings = new Settings2(status);
            settings.type = 1;
            settings.tag = -1475408113;
            entries = new ListEntry[]{settings};
         }

         MapOverlay.setEntries(entries);
         if(((Route2)reader).departure == -1) {
            this.enterListMode();
         }
      }
   }

   @Override
   public final boolean keyPressed(MessagePacketHelper key) {
      boolean handled = true;
      if(key.getKeyChar() == '#') {
         if(this.model.readByte() != 3) {
            logValue("l", "#");
            this.enterListMode();
            int position = this.model.getPosition();
            int row = position + (this.isStatusVisible()?1:0);
            int selectable = (this.showsStepHeader()?1:0) + row;

            // expandable steps before the current one add extra rows for their buttons
            for(int index = 0; index <= position; ++index) {
               Outline step = (Outline)this.asRoute().getStep(index);
               if(step.isJustified() && step.type == 1 && (index != position || !step.isActive)) {
                  ++selectable;
                  if(!step.isActive) {
                     ++selectable;
                  }
               }
            }

            this.target.selectChild(ComponentGroup.findNthSelectable((SelectableContainer)this.target, selectable));
         } else {
            logValue("m", "#");
            if(!this.setVisible(false)) {
               this.stepBack();
               this.refreshList();
            }
         }
      } else {
         if(key.getKeyChar() != '8') {
            if(!this.isListVisible() && this.findClosest(this.projection.getCenter()) >= 0 && key.gameAction == 7) {
               return handled;
            }
         } else {
            if(this.model.readByte() != 3) {
               return this.serializeSteps();
            }

            if(this.setVisible(true)) {
               return this.serializeSteps();
            }
         }

         if(this.model.readByte() != 3) {
            int keyCode = key.keyCode;
            if(keyCode == this.nextKeyCode || keyCode == this.prevKeyCode) {
               int position = this.model.getPosition();
               if(this.isNavigating()) {
                  if(keyCode == this.nextKeyCode) {
                     position = Math.min(position + 1, this.model.available() - 1);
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
   public final int getIconOffsetX(LocationProvider2 item) {
      return this.getIconWidth(item) / 3;
   }

   public final void updateRoute(TokenReader reader) {
      if(reader == this.model && this.host.getActiveMode() != null) {
         this.refreshList();
      } else {
         this.host.statusMessage = null;
         Route2 route = (Route2)reader;
         if(reader.available() != 0) {
            boolean recenter;
            if(this.model instanceof RouteDirections) {
               recenter = ((RouteDirections)this.model).isDrivable();
            } else {
               recenter = true;
            }

            this.setState(reader);
            int closest;
            if(!recenter) {
               closest = this.findClosest(this.projection.getCenter());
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
   public final int getIconWidth(LocationProvider2 item) {
      return this.display.iconWidth(item.getRadioType());
   }

   @Override
   public final String getTitle() {
      if(!LocationReporter.isTouchMode()) {
         StringBuffer buffer = new StringBuffer();
         if(this.model.readByte() != 0) {
            if(this.model.readByte() == 3) {
               return null;
            }

            this.appendStepSeparator(buffer, this.model.getPosition());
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
   public final void addInfoEntry(Graphics2 graphics) {
      LocationProvider2 item = this.model.getBuffer();
      if(item != null && this.model.readByte() == 1 && item.getRadioType() != 0) {
         this.paintItem(graphics, item);
      }
   }

   @Override
   public final int getIconHeight(LocationProvider2 item) {
      return this.display.iconHeight(item.getRadioType());
   }

   @Override
   public final void startSession() {
      String durationText = null;
      this.maxLabelWidth = this.getMaxLabelWidth();
      this.app = this.display.createLayer(false, true, LocationReporter.isLargeScreen());
      this.target = (ScrollPanel)this.app.getRoot();
      Route2 route = (Route2)this.model;
      this.titlePanel = this.addStyledText(TextStyles.titleStyle(), this.getTitle2(), this.target);
      this.addText(StringUtil.format(distLabel, AddressFormat.format(route.startPoint)), this.target);
      this.addText(StringUtil.format(header, AddressFormat.format(route.endPoint)), this.target);
      ScrollPanel panel = this.target;
      if(!this.isWaypoint()) {
         Route2 summary = this.asRoute();
         String distanceText;
         if(summary.hasTolls()) {
            distanceText = DistanceFormatter.formatDistance(summary.getLegDistance(), summary.unitSystem);
         } else {
            distanceText = null;
         }

         if(summary.hasInstructions()) {
            durationText = StringUtil.format(alertLabel, TimeFormat.toMessage(summary.getLegDuration()));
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
                  this.addText(StringUtil.format(alertMessage, TimeFormat.toMessage(total)), panel);
               }
            } else {
               this.addText(StringUtil.format(alertMessage, StringUtil.format(alertHeader, "...")), panel);
            }
         }
      } else {
         Waypoint2 waypoint = this.refreshState();
         this.addText(waypoint.getHeaderText(), panel);
         Message2 meta = waypoint.getLegMeta();
         if(meta != null && TimeFormat.isDifferentDay(meta)) {
            this.addStyledText(this.noteFont, StringUtil.format(debugMessage, TimeFormat.formatDateOf(meta)), panel);
         }
      }

      if(this.isStatusVisible()) {
         Font font = LayerWrapper.createFontFor(TextStyles.emphasisStyle(true), statusButtonLabel, 1, 1);
         WrappedLabel button = ComponentGroup.addStyledButton(this.target, statusButtonLabel, false, font, this.display.buttonStyle);
         button.highlighted = true;
         button.setNormalColor(-5636096, -5636096);
         button.setSpacing(4);
      }

      if(this.showsStepHeader()) {
         WrappedLabel button = this.addInputField(stepHeader, this.target);
         button.setNormalColor(-5636096, -5636096);
         button.setSpacing(4);
      }

      ScrollPanel list = this.target;
      int buttonIndent = this.maxLabelWidth + 8;

      for(int index = 0; index < this.model.available(); ++index) {
         Outline step = (Outline)this.model.getStep(index);
         if(index != 0) {
            this.model.getStep(index - 1);
         }

         if(step.type == 1 && this.model instanceof Waypoint2) {
            boolean active = step.isActive;
            step.markDirty();
            this.addEntry(this.getLocation(index, ComponentGroup.widthOf(list), false), list);
            if(!active) {
               step.markClean();
            }

            if(!step.isActive) {
               this.addTextAt(removeButtonText, list, buttonIndent);
               this.addEntry(this.getLocation(index, ComponentGroup.widthOf(list), false), list);
            } else {
               this.addTextAt(addButtonLabel, list, buttonIndent);
            }
         } else {
            this.addEntry(this.getLocation(index, ComponentGroup.widthOf(list), false), list);
         }
      }

      if(route.hasStepWithId()) {
         this.addInputField(reverse, this.target);
      }

      this.addInputField(warningMessage2, this.target);
      this.headerPanel = this.addInputField(((Node)this.model).getLabel(), this.target);
      this.target.focusFirst();
      this.target.scrollToLast();
   }

   @Override
   public final void paintOverlays(Graphics2 graphics) {
   }

   @Override
   public final void detach() {
      if(this.model instanceof Waypoint2) {
         ((Route2)this.model).setActiveStep(-1);
      }

      this.host.clearRoute((MapSource)this.model);
      this.host.setScreen((NavigationScreen)null);
      this.model = null;
   }

   @Override
   public final void onItemSelected() {
      String key = this.getCurrentKey();
      if(stepHeader.equals(key)) {
         logValue("m", "#");
         this.stepBack();
         this.refreshList();
      } else if(addButtonLabel.equals(key)) {
         int step = this.getSelectedStep();
         this.refreshState().revertStep(step);
         int index = this.getSelectedIndex();
         this.dirty = true;
         this.refreshList();
         this.target.selectChild(ComponentGroup.findNthSelectable((SelectableContainer)this.target, index));
      } else if(removeButtonText.equals(key)) {
         int step = this.getSelectedStep();
         this.refreshState().adjustStep(step);
         this.dirty = true;
         int index = this.getSelectedIndex();
         this.refreshList();
         this.target.selectChild(ComponentGroup.findNthSelectable((SelectableContainer)this.target, index));
      } else if(reverse.equals(key)) {
         logAction("av");
         this.host.saveRoute((Route2)this.model);
      } else if(statusButtonLabel.equals(key)) {
         logAlert("va");
         this.host.setMapRoute((Route2)this.model);
      } else if(warningMessage2.equals(key)) {
         logAction("r");
         Route2 current = (Route2)this.model;
         RaggedLabel endpoints = new RaggedLabel(current.endPoint, current.startPoint, current.routeOptions);
         Route2 reversed;
         if(current instanceof Waypoint2) {
            reversed = new Waypoint2(endpoints, this.display.style);
            reversed.timestamp = current.timestamp;
            reversed.flags = current.flags;
         } else if(!(current instanceof StatusPacket)) {
            reversed = new RouteDirections(endpoints);
         } else {
            reversed = new StatusPacket(endpoints);
         }

         this.host.setScreen((NavigationScreen)null);
         this.model = null;
         this.host.setRoute(reversed, true);
      } else {
         this.setVisible(false);
         super.onItemSelected();
      }
   }

   @Override
   public final void syncSelection() {
      if(this.model != null) {
         int closest = this.findClosest(this.projection.getCenter());
         if(closest < 0) {
            this.model.writeByte((byte)0);
         } else {
            this.selectStep(closest, false, false);
         }
      }
   }

   @Override
   public final boolean updateHeader() {
      if(this.model != null && this.headerPanel != null) {
         Node node = (Node)this.model;
         if(!node.getLabel().equals(this.headerPanel.getText()) || !this.getTitle2().equals(this.titlePanel.lines)) {
            this.headerPanel.setText(node.getLabel());
            this.titlePanel.setText(this.getTitle2());
         }
      }

      if(!this.dirty) {
         if(!(this.model instanceof RouteDirections) || this.clearState().getLength() == this.distInMeters) {
            return false;
         }
      } else {
         this.dirty = false;
      }

      return true;
   }

   @Override
   public final TokenReader getState() {
      return this.model;
   }

   @Override
   public final Alignment getMenuType() {
      return this.model.readByte() == 3?MenuCommands.searchCommand:null;
   }

   @Override
   public final Alignment getAltMenuType() {
      return LocationReporter.isTouchMode() && !LocationReporter.isLargeScreen()?(!this.isListVisible()?MenuCommands.cancelCommand:MenuCommands.okCommand):super.getAltMenuType();
   }

   @Override
   public final ScrollBar createInfoPanel() {
      String shared = LayoutBox.getSharedText();
      LayoutBox.setSharedText(errorHeader);
      this.model.getBuffer();
      ScrollBar panel = this.display.createScrollBar(this.getLocation(this.model.getPosition(), this.display.getAvailableHeight(), true));
      LayoutBox.setSharedText(shared);
      return panel;
   }

   @Override
   public final boolean stepAndRefresh() {
      if(LocationReporter.isTouchMode()) {
         this.postKey(new MessagePacketHelper(56, 56, 13, false));
      } else {
         this.postKey(new MessagePacketHelper(35, 35, 13, false));
      }

      return true;
   }
}
