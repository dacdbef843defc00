/*
 * Builds a scrolling screen of text rows and refreshes the statistic rows from memory, session,
 * cache and map-service figures during paint, at most once every five seconds. onShow2, or start3
 * while active, builds the rows and zeroes the refresh deadline so the next paint fills in real
 * values. Placeholder text holds each statistic row until that first refresh overwrites it. reset
 * drops the view, the panel and several labels, so the rows must be built again before paint or
 * input handling. Key input goes to the root panel and pointer input to the scroll view, and the
 * results are translated into screen-level return codes.
 */
package unnamed;

public final class SystemInfoPanel extends BaseScreen {
	private ScrollBar contentView;
	private ScrollPanel rootPanel;
    
	/**
	 * Deadline in milliseconds. At 0 it is already past, so the next paint refreshes.
	 */
	private long nextRefreshTime = 0;
	/**
	 * Stays true until the first key event arrives. It also picks the log tag written when the
	 * screen is shown.
	 */
	private boolean firstPass = true;
    
    private final MapService stats;
    
    private final String productName;
    
    private final String platformId;
    
    private WrappedText memoryLabel, versionLabel, frameLabel, threadsLabel,
            cacheLabel, percentLabel, networkLabel, addressLabel, stateLabel,
            logLabel, debugLabel;
    
    private final TextRenderer labelFont;
    
	public SystemInfoPanel(MapController2 parent, String productName, String platformId, MapService stats) {
		super(parent, null);
		this.stats = stats;
        this.productName = productName;
        this.platformId = platformId;

        // Built once and shared by every row except the heading.
        labelFont = LocationReporter.getInstance().getRenderer().createMetrics(1, false, false, 0, true);
	}
    
    private WrappedText addLine(String content) {
        return addLineWithFont(content, labelFont);
    }

    private WrappedText addLineWithFont(String content, TextRenderer withFont) {
		// Each row starts at x 4 and spans the panel's viewport width. rootPanel must already be
		// set by buildRows.
		WrappedText label = new WrappedText(4, 0, rootPanel.getViewportSpan(), withFont, content);
        label.color = 0xff000000;

        label.focusable = true;
        rootPanel.addChild(label);
        
        return label;
	}
	
	/**
	 * A row of three spaces gives a blank line at the label font's height.
	 */
	private void addSpacer() {
		addLineWithFont("   ", labelFont);
	}
	
	private void buildRows() {
		// The heading font differs from labelFont only in the first argument, 3 instead of 1.
		TextRenderer font = LocationReporter.getInstance().getRenderer().createMetrics(3, false, false, 0, true);

		// Both the view and its panel are fetched from the display on every build, so each rebuild
		// adds its rows to whatever panel comes back.
		contentView = display.getView(false, true);
		rootPanel = (ScrollPanel)contentView.getContent();

		addLineWithFont(LocationReporter.getString(453), font);
		addLineWithFont(Legal.copyrightNotice, labelFont);
		
		// See if there are attribution and image details to show
		Settings2 settings = Settings2.getSession();
		
		if(settings.hasImage()) {
			addSpacer();
			ImageBuffer image = settings.getImage();
			// The settings text is used as the author only when there is no image. With an image,
			// the notice is formatted with an empty string.
			String author = (image == null)? settings.getText() : null;
			String notice = StringUtil.format(Legal.attribution, author == null? "" : author);
			
			// Show image on the right if present, as part of this line
			if(image != null) {
				// The notice and the image go side by side in one box layout row instead of as
				// separate rows.
				BoxLayout canvas = new BoxLayout(true);
				canvas.relayoutOnChange = true;
				WrappedText label = new WrappedText(4, 0, labelFont, notice);

                label.color = 0xff000000;
                label.focusable = true;
                
				canvas.addChild(label);
				canvas.addChild(new Content(0, 0, image));
                
				rootPanel.addChild(canvas);
			}else {
				addLine(notice);
			}
		}
    
		addSpacer();
        
        // Show platform ID
        addLine(StringUtil.format(LocationReporter.getString(576),
                new String[]{platformId, String.valueOf(3037), LocationReporter.getDistributionChannel()}));

        // Show product name
        addLine(StringUtil.format(LocationReporter.getString(365), productName));

        // Show locale
        addLine(StringUtil.format(LocationReporter.getString(296), LocationReporter.getDownloadLocale()));
        
        if (LocationReporter.supportsBackground()) {
            addLine("China");
        }
        
        addSpacer();
        
		// The placeholders give each statistic row a width and height until paint replaces its
		// text.
		memoryLabel = addLine("XXXXXXXXXXXXXXX");
		versionLabel= addLine("XXXXXXXXXXXXXXX");
		
		addSpacer();
		
		frameLabel  = addLine("XXXXXXXXXXXXXXX");
        threadsLabel= addLine("XXXXXXXXXXXXXXX");
		cacheLabel  = addLine("XXXXXXXXXXXXXXX");
		percentLabel= addLine("XXXXXXXXXXXXXXX");

		addSpacer();
		
		networkLabel = addLine("XXXXXXXXXXXXXXX");
		addressLabel= addLine("XXXXXXXXXXXXXXX");
		stateLabel  = addLine("XXXXXXXXXXXXXXX");
		logLabel    = addLine("XXXXXXXXXXXXXXX");
		debugLabel  = addLine("XXXXXXXXXXXXXXX");
	}
	
	public final boolean restoreState(boolean forward) {
		// Returns true when the view advances or when the refresh deadline has passed.
		return advance(contentView) || (nextRefreshTime < System.currentTimeMillis());
	}

	public final void onShow2() {
		buildRows();
		nextRefreshTime = 0;
		
		// Logs "i" before any key event has been seen and "a" after.
		Log2.log((short)8, firstPass? "i" : "a");
	}
    
	public final int handleKey(PointerEvent ev) {
		int result = contentView.dispatchPointer(ev);
		// A view result of -2 maps to 3, and any other result maps to 4.
		return (result == -2)? 3 : 4;
	}
	
	public final int handleEvent(KeyEvent2 ev) {
		// Every key goes to the panel first, even when its result is later ignored.
		int result = rootPanel.handleKey(ev);
		
		// The first key event is judged by whether the panel handled it;
		// later ones by their key code.
		if(!firstPass) {
			// After the first key, codes 7 and 8 return 2 whatever the panel did, and other codes
			// return 3.
			switch(ev.keyCode) {
                case 7:
                case 8:
                    return 2;
            }
        }else {
			firstPass = false;
            
			if(result != -2) {
				return 2;
            }
		}
        
		return 3;
	}

	public final CommandSpec getLeftMenu() {
		return null;
	}
	
	public final CommandSpec getRightMenu() {
		return MenuCommands.layersCommand;
	}
	
	public final void paint(ScreenGraphics graphics) {
		// Text is recomputed only when the deadline has passed. Otherwise paint just redraws the
		// existing rows.
		if(nextRefreshTime < System.currentTimeMillis()) {
			Runtime.getRuntime();
            MapService current = MapService.getInstance();
            
			int freeKb = App.toKilobytes(App.freeMemory());
			int totalKb = App.toKilobytes(App.totalMemory());
            
			frameLabel.setText(StringUtil.format(LocationReporter.getString(126), String.valueOf(freeKb), String.valueOf(totalKb)));
			
            Settings2 session = Settings2.getStatus();

            // Each figure sums a session counter with a map-service field, and the sum is
            // converted to kilobytes for display.
            int serverCapacityBytes = session.usedA + current.lastCount;
            int clientCapacityBytes = session.usedB + current.capacity;
            
            memoryLabel.setText(StringUtil.format(LocationReporter.getString(525), String.valueOf(App.toKilobytes(serverCapacityBytes))));
            
			versionLabel.setText(StringUtil.format(LocationReporter.getString(524), String.valueOf(App.toKilobytes(clientCapacityBytes))));

			threadsLabel.setText(StringUtil.format(LocationReporter.getString(380), String.valueOf(App.toKilobytes(stats.tileCount()))));
			
			int hits = session.hits;
			int misses = session.misses;
			// For example, 30 hits and 10 misses give 100*30/40 = 75. Zero hits give 0, which also
			// avoids dividing by zero when both counts are 0.
			int hitRatio = hits != 0? 100 * hits / (hits + misses) : 0;
            int queueCapacityBytes = stats.pendingCount();
            
			cacheLabel.setText(StringUtil.format(
					LocationReporter.getString(121), String.valueOf(App.toKilobytes(queueCapacityBytes))));
            
			percentLabel.setText(StringUtil.format(LocationReporter.getString(122), String.valueOf(hitRatio)));
            
			networkLabel.setText(StringUtil.format(LocationReporter.getString(300), stats.currentMapPoint().toString()));
			
            addressLabel.setText(StringUtil.format(
					LocationReporter.getString(301), GeoPoint2.format(stats.currentZoomLevel(), stats.zoomLevel())));
			
            stateLabel.setText(StringUtil.format(LocationReporter.getString(303), String.valueOf(stats.currentZoomData().level)));

            SessionInfo ctx = SessionInfo.getCurrent();
            
            // Shows four session fields joined by colons when the session is known, and N/A
            // otherwise.
            if(ctx != null && ctx.isKnown()) {
                logLabel.setText("myl: " + ctx.patch + ":" + ctx.build + ":" + ctx.minor + ":" + ctx.major);
            }else {
                logLabel.setText("myl: N/A");
            }
            
            debugLabel.setText("svp: " + StateTracker.getInstance().describe());
            
			// Schedules the next refresh five seconds from now.
			nextRefreshTime = System.currentTimeMillis() + 5000;

			Log2.log((short)22, "fm", String.valueOf(freeKb));
			Log2.log((short)22, "tm", String.valueOf(totalKb));
		}
		
		contentView.paint(graphics, 0, 0);
	}
	
	public final void start3() {
		// Rebuilds only while the screen is active. Otherwise the rows wait for onShow2.
		if(active) {
			buildRows();
			nextRefreshTime = 0;
		}
	}

	public final void reset() {
		contentView = null;
		rootPanel = null;
        
		memoryLabel = null;
		frameLabel = null;
        
		versionLabel = null;
		threadsLabel = null;
        
		percentLabel = null;
		cacheLabel = null;
	}
}
