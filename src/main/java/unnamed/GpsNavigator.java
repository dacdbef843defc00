/*
 * Tracks and draws the device's own map position: it decides when to center and zoom the map on a
 * reported location, sends status text to notifier, and paints the position icon, a heading
 * triangle, an optional first-run popup and a badge. updateFix is where a ready provider is first
 * acted on. On the first usable update it may call announceSpeed(true) and showGpsFixPrompt, and
 * once promptShown is set it keeps the map following the position. stage advances from 0 to 1 to
 * stateLocked to stateDone through promptIfReady and announceSpeed, and that decides which
 * messages go out. The GPS_FIX preference, written when the popup is shown, changes how later
 * starts behave in updateFix.
 */
package unnamed;

public final class GpsNavigator
extends Marker2
{
    /**
     * Stage values after 0 and 1; stage only ever holds 0, 1, stateLocked or stateDone.
     */
    private static int stateLocked = 2;
    private static int stateDone = 3;
    /**
     * Set once the map has been centered on a ready position; updateFix only follows the position
     * while this is true, and reset clears it.
     */
    public boolean promptShown;
    private boolean started;
    /**
     * Popup built by showGpsFixPrompt; while non-null, drawMarker paints it and handleKey
     * dismisses it.
     */
    private ScrollBar popup;
    private int stage;
    /**
     * Set when the popup is shown or refreshPrompt is forced with a ready provider; reset uses it
     * to send message 261 once and then clears it.
     */
    private boolean gpsNotified;
    private final LocationReporter nav;
    private final NavigationController tracker;
    private final MapService mapController;
    private final LocationReporter notifier;
    /**
     * Overlay button, created only when LocationReporter.isAvailable() held at construction, so it
     * can be null.
     */
    private ToggleButton gestures;
    
    public GpsNavigator(LocationReporter nav, NavigationController tracker, MapService mapController, LocationReporter notifier)
    {
        this.nav = nav;
        this.tracker = tracker;
        this.mapController = mapController;
        this.notifier = notifier;
        if (LocationReporter.isAvailable())
        {
        	this.gestures = new ToggleButton(computeCenterX(), computeBottomY(), '\ued39', '\ued3a');
        }
    }
    
	/**
	 * Returns the message unchanged unless voice is on and the cell provider has a non-empty
	 * status, in which case the status is appended after a space.
	 */
	private String appendRoadName(String message)
	{
		if (Settings.getSettings().isVoiceOn())
		{
			GpsTracker cell = this.nav.getCellidProvider();
			if ((cell != null) && (!StringUtil.isEmpty(cell.statusMessage))) {
				message = new StringBuffer().append(message).append(" ").append(cell.statusMessage).toString();
			}
		}
		return message;
	}

    /**
     * With a ready provider, marks promptShown, resets the current screen, optionally sets a
     * starting zoom, zooms out until the band fits, recenters and may queue a message built from
     * the rounded age. With a provider that is present but not ready, it either queues message 558
     * or, when flagged, only marks promptShown.
     */
    private void announceSpeed(boolean prompt)
    {
        if (this.nav.anyProviderReady())
        {
        	this.promptShown = true;
            NavigationScreen screen = this.tracker.screenStack.currentView();
            if (screen != null) {
            	screen.resetState();
            }
            if (prompt)
            {
            	// Starting zoom applies only when prompt is true: level 15, or level 19 when the
            	// location is inside MapService's region.
            	this.mapController.setZoomLevel(ZoomLevel.forLevel(15));
                if (MapService.isInRegion(this.nav.getLocation())) {
                	this.mapController.setZoomLevel(ZoomLevel.forLevel(19));
                }
            }
            // zoom out until the speed band fits into half the screen
            while (this.getSpeedBand() > App.getInstance().screenHeight / 2 || this.getSpeedBand() > App.getInstance().screenWidth / 2) {
            	// Each pass steps to the previous zoom level; the loop ends only once the band is
            	// no wider than half of both screen dimensions.
            	this.mapController.setZoomLevel(this.mapController.currentZoomData().previous());
            }
            GeoPoint2 pos = this.getPosition();
            this.tracker.moveToLocation(pos, true);
            // Stages 0, 1 and stateLocked pass directly; at stateDone the two flag terms together
            // cover both flag values.
            if ((this.stage == 0) || (this.stage == 1) || (this.stage == stateLocked) || (this.nav.anyProviderFlagged())
                    || ((this.stage == stateDone) && (!this.nav.anyProviderFlagged())))
            {
                // A negative age queues no message, but stage still becomes stateLocked below.
                int age = this.nav.getAge();
                if (age >= 0)
                {
                    // When positions are snapped but the point is off-road, Settings.speedOffset
                    // is added before rounding.
                    if ((this.isSimplified()) && (!Settings.getRoadMatcher().isOnRoad(pos))) {
                    	age += Settings.speedOffset;
                    }
                    // Rounds down to a multiple of 100 above 100 and to a multiple of 10 above 10:
                    // 257 becomes 200, 47 becomes 40, 100 stays 100 and 7 stays 7.
                    if (age > 100) {
                        age -= age % 100;
                    } else if (age > 10) {
                    	age -= age % 10;
                    }
                    // String 262 is a template filled with the rounded value.
                    String prompt2 = StringUtil.format(LocationReporter.getString(262), String.valueOf(age));
                    if (Settings.getSettings().isVoiceOn()) {
                    	prompt2 = this.appendRoadName(prompt2);
                    }
                    this.notifier.setUrl(prompt2, 2);
                }
                this.stage = stateLocked;
            }
            this.tracker.refreshAll();
        }
        else if (this.nav.hasProvider())
        {
            if (!this.nav.anyProviderFlagged())
            {
                String message = LocationReporter.getString(558);
                if (Settings.getSettings().isVoiceOn()) {
                    message = this.appendRoadName(message);
                }
                this.notifier.setUrl(message, 2);
            }
            else
            {this.promptShown = true;
                NavigationScreen screen = this.tracker.screenStack.currentView();
                if (screen != null) {
                	screen.resetState();
                }
            }
        }
    }
    
    /**
     * Screen height minus the top bar and top inset. Together with computeCenterX (screen width
     * minus the bottom bar), it places the gestures button; layoutGestures recomputes both.
     */
    private static int computeBottomY()
    {
    	App app = App.getInstance();
        int base = app.screenHeight;
        return base - (app.getTopBarHeight() + app.topInset);
    }
    
    private static int computeCenterX()
    {
    	App app = App.getInstance();
        return app.screenWidth - app.getBottomBarHeight();
    }
    
    /**
     * Converts nav.getAge() to pixels at the current zoom; announceSpeed zooms out against it, and
     * isHighway requires it to exceed 8.
     */
    private int getSpeedBand()
    {
        return this.mapController.currentZoomData().toPixels(this.nav.getAge());
    }
    
    /**
     * Snapped by the road matcher when isSimplified, the raw location otherwise; all centering and
     * drawing go through this.
     */
    private GeoPoint2 getPosition()
    {
        return this.isSimplified() ? Settings.getRoadMatcher().snapTo(this.nav.getLocation()) : this.nav.getLocation();
    }
    
    private boolean hasPopup()
    {
        return this.popup != null;
    }
    
    /**
     * True when routing is on and the map is not editable.
     */
    private boolean isSimplified()
    {
        return (Settings.isRoutingOn()) && (!this.mapController.isEditable());
    }
    
    /**
     * Condition for the badge, key, flags and colour: a ready provider, an age above 30 and a band
     * wider than 8 pixels.
     */
    private boolean isHighway()
    {
        return (this.nav.anyProviderReady()) && (this.nav.getAge() > 30) && (this.getSpeedBand() > 8);
    }
    
    /**
     * Builds a screen-centered popup from string 543 or 264 split on newlines, rendering the first
     * line bold and the next two plain. It also records GPS_FIX, so later starts in updateFix take
     * the preference path.
     */
    private void showGpsFixPrompt()
    {
        FontProvider fonts = LocationReporter.getInstance().getRenderer();
        TextRenderer plainFont = fonts.createMetrics(1, false, false, -16777216, false);
        TextRenderer boldFont = fonts.createMetrics(1, true, false, -16777216, false);
        String text = LocationReporter.isAvailable() ? LocationReporter.getString(543) : LocationReporter.getString(264);
        String[] lines = StringUtil.split(text, '\n');
        App app = App.getInstance();
        this.popup = app.createPopup(lines, new TextRenderer[] { boldFont, plainFont, plainFont }, app.screenWidth / 2, app.screenHeight / 2);
        this.gpsNotified = true;
        Preferences.putBoolean("GPS_FIX", true);
    }
    
    @Override
    public final GeoPoint2 getCurrentPosition()
    {
        return this.getPosition();
    }
    
    /**
     * Paints the button only when it exists, a provider is present and the device has a GPS
     * overlay.
     */
    public final void drawOverlay(ScreenGraphics g)
    {
        if ((this.gestures != null) && (this.nav.hasProvider()) && (Device.hasGpsOverlay())) {
            this.gestures.paint(g, 0, 0);
        }
    }
    
    /**
     * When active, draws the icon centered on the position and, if altitude is at least 1, a
     * heading triangle; when inactive, it drops the popup. Any remaining popup is then painted
     * centered horizontally at the top.
     */
    public final void drawMarker(ScreenGraphics g, int key)
    {
        if (this.isActiveNav())
        {
        	App.getInstance();
            if (!App.isReady()) {
                return;
            }
            Point point = this.mapController.offsetFrom(this.getPosition());
            // Wraps key over the icon table, so key 7 with 5 icons picks icon 2.
            ImageBuffer icon = App.icons[key % App.icons.length];
            int size = icon.height();
            g.drawImage(icon, point.x - size / 2, point.y - size / 2);
            if (this.nav.getAltitude() >= 1)
            {
                // Brings the angle into range: an accuracy level of 120 gives -30, which becomes
                // 330.
                int angle = 90 - this.nav.getAccuracyLevel();
                if (angle < 0) {
                    angle += 360;
                }
                // The tip lies 4/3 of the icon size along the angle after MapService's sin and cos
                // are divided by 250 with ceilDiv. dy is negated so a positive sine moves up the
                // screen.
                int rawDy = -size * MapService.sin(angle) * 4 / 3;
                int rawDx = MapService.cos(angle) * size * 4 / 3;
                int tipDy = MapService.ceilDiv(rawDy, 250);
                int tipDx = MapService.ceilDiv(rawDx, 250);
                // The base point is 3/8 of the way to the tip.
                int baseDx = MapService.ceilDiv(tipDx * 3, 8);
                int baseDy = MapService.ceilDiv(tipDy * 3, 8);
                // The side corners are the base plus or minus the tip vector turned 90 degrees and
                // quartered.
                int leftDx = -tipDy / 4 + baseDx;
                int leftDy = tipDx / 4 + baseDy;
                int rightDx = tipDy / 4 + baseDx;
                int rightDy = -tipDx / 4 + baseDy;
                g.setColor(27567);
                g.fillTriangle(point.x + tipDx, point.y + tipDy, point.x + leftDx, point.y + leftDy, point.x + rightDx, point.y + rightDy);
                g.setColor(40191);
                g.drawTriangle(point.x + tipDx, point.y + tipDy, point.x + leftDx, point.y + leftDy, point.x + rightDx, point.y + rightDy);
            }
        }
        else
        {
            this.popup = null;
        }
        if (this.hasPopup())
        {
            // The popup highlight follows the position, offset 3 pixels right and 3 up.
            Point popupPos = this.mapController.offsetFrom(this.getPosition());
            this.popup.setHighlight(popupPos.x + 3, popupPos.y - 3);
            int popupX = (App.getInstance().getViewWidth() - this.popup.width) / 2;
            this.popup.paint(g, popupX, 0);
        }
    }
    
    /**
     * force marks gpsNotified only when a provider is ready; announceSpeed(false) runs either way
     * and never sets the starting zoom.
     */
    public final void refreshPrompt(boolean force)
    {
        if ((force) && (this.nav.anyProviderReady())) {
            this.gpsNotified = true;
        }
        this.announceSpeed(false);
    }
    
    /**
     * Button result 3 re-announces and then counts as handled, -2 counts as handled, and any other
     * result or a missing button is unhandled.
     */
    public final boolean handlePointer(PointerEvent evt)
    {
        boolean handled = false;
        if(gestures != null)
        {
            switch(gestures.dispatchPointer(evt))
            {
            case 3:
                announceSpeed(false);
                // fall through
            case -2:
                handled = true;
                // fall through
            default:
                return handled;
            }
        }
        return false;
    }
    
    /**
     * While navigating with a popup open, any key dismisses it and key code 7 also sends command
     * string 312; otherwise '0' re-announces, and other keys return false.
     */
    public final boolean handleKey(KeyEvent2 evt)
    {
        boolean handled = true;
        if((tracker.isNavigating()) && hasPopup())
        {
            if(evt.code == 7)
                tracker.sendCommand(LocationReporter.getString(312));
            popup = null;
        } else
        if(evt.keyChar() == '0')
            refreshPrompt(false);
        else
            handled = false;
        return handled;
    }
    
    /**
     * Clears the button's pressed state; the button was created only when this same availability
     * check held in the constructor.
     */
    public final void pauseGestures()
    {
        if(LocationReporter.isAvailable())
            gestures.clearPressed();
    }
    
    /**
     * Draws the badge only when isHighway holds and Settings is not busy. It is centered on the
     * position and sized from getHeight and getWidth converted to pixels.
     */
    public final void drawPopup(ScreenGraphics g)
    {
        if(!isHighway() || Settings.isBusy())
            return;
        ZoomLevel zd = mapController.currentZoomData();
        int width = zd.toPixels(getHeight());
        int x = zd.toPixels(getWidth());
        Point p = mapController.offsetFrom(getPosition());
        p.x = p.x - width / 2;
        p.y = p.y - x / 2;
        App.getInstance();
        App.drawBadge(g, p, width, x, getFlags(), getColor());
    }
    
    public final boolean isWaitingForFix()
    {
        // True when a provider is ready and one is flagged, or when a provider exists without an
        // active update.
        return nav.anyProviderReady() && nav.anyProviderFlagged() || !nav.anyProviderReady() && nav.hasProvider();
    }
    
    public final boolean isActiveNav()
    {
        return nav.hasProvider() && nav.anyProviderReady();
    }
    
    /**
     * Twice the age, or 0 without a ready provider; getHeight uses the same formula, so the badge
     * is square.
     */
    @Override
    public final int getWidth()
    {
        return !nav.anyProviderReady() ? 0 : nav.getAge() * 2;
    }
    
    @Override
    public final int getKey()
    {
        // 0 unless isHighway holds; otherwise the position hash times 29 plus the age.
        return !isHighway() ? 0 : getPosition().hashCode() * 29 + nav.getAge();
    }
    
    @Override
    public final int getHeight()
    {
        return !nav.anyProviderReady() ? 0 : nav.getAge() * 2;
    }
    
    @Override
    public final int getFlags()
    {
        // -1 unless isHighway holds; otherwise one of two constants chosen by whether the map is
        // editable.
        return !isHighway() ? -1 : mapController.isEditable() ? 1073742079 : 536871167;
    }
    
    /**
     * Rebuilds an open popup so it recenters for the current screen size, which also sets
     * gpsNotified and GPS_FIX again, then moves the button to the recomputed corner.
     */
    public final void layoutGestures()
    {
        if(hasPopup())
            showGpsFixPrompt();
        if(gestures != null)
        {
        	App app1 = App.getInstance();
        	gestures.setBoundsIfChanged(computeCenterX(), computeBottomY(), app1.getBottomBarHeight(), app1.getTopBarHeight());
        }
    }
    
    /**
     * Clearing promptShown and popup makes the next ready update recenter. Message 261 goes out at
     * most once per pending gpsNotified, and only while navigating with the reporter unavailable.
     */
    public final void reset()
    {
        promptShown = false;
        popup = null;
        if(gpsNotified && tracker.isNavigating() && !LocationReporter.isAvailable())
        {
            notifier.setUrl(LocationReporter.getString(261), 2);
            gpsNotified = false;
        }
    }
    
    @Override
    public final int getColor()
    {
        // -1 unless isHighway holds; otherwise one of two constants chosen by whether the map is
        // editable, as in getFlags.
        return !isHighway() ? -1 : mapController.isEditable() ? 402653439 : 268435711;
    }
    
    /**
     * Acts only after updateFix has seen a ready provider (started). It moves stage 0 to 1 and
     * queues message 261 before any centering has happened. It moves stateLocked to stateDone once
     * a provider is flagged, nothing is queued and navigation runs; message 256 is queued only
     * when the reporter is unavailable, but true is returned either way.
     */
    public final boolean promptIfReady()
    {
        boolean completion = true;
        if(nav.anyProviderReady() && started)
        {
            if(stage == 0 && !promptShown && tracker.isNavigating() && !LocationReporter.isAvailable())
            {
                notifier.setUrl(LocationReporter.getString(261), 2);
                stage = 1;
                return completion;
            }
            if(stage == stateLocked && nav.anyProviderFlagged() && !notifier.hasUrl() && tracker.isNavigating())
            {
                stage = stateDone;
                if(!LocationReporter.isAvailable())
                    notifier.setUrl(LocationReporter.getString(256), 2);
                return completion;
            }
        }
        return false;
    }
    
    /**
     * Returns true only when it moved the map to a changed position.
     */
    public final boolean updateFix()
    {
        if(nav.anyProviderReady())
        {
            GeoPoint2 pos = getPosition();
            boolean move = true;
            // The initial-centering decision runs on the first ready call, and only if the map is
            // usable at that moment.
            if(!started && tracker.canUseMap())
            {
                // With GPS_FIX already set, centering happens only if the app started less than
                // 8000 ms ago and the last session ended more than 10800000 ms (three hours)
                // before that start. For example, 2 seconds into a start that comes four hours
                // after the last session, the map recenters.
                boolean hadFix = Preferences.getBoolean("GPS_FIX", false);
                if(hadFix)
                {
                    long startTime = tracker.startTime;
                    boolean recentStart = startTime + 8000L > System.currentTimeMillis();
                    move = tracker.lastSessionTime + 10800000L < startTime && recentStart;
                }
                if(move)
                {
                    announceSpeed(true);
                    if(!hadFix)
                        showGpsFixPrompt();
                }
            }
            // Set even when the map was not usable, so the initial decision is made at most once.
            started = true;
            // Following starts only after promptShown, and an unchanged point causes no move.
            if(promptShown && !pos.equals(mapController.currentMapPoint()))
            {
                tracker.moveToLocation(pos, true);
                // Time is marked only when altitude exceeds 5.
                if((long)nav.getAltitude() > 5L)
                    tracker.markTime();
                return true;
            }
        }
        return false;
    }
}
