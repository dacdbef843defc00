/*
 * Shows a route's directions on a scrolling screen in one of two built views: mode 1 lists start,
 * end and one row per leg with its summary and a joined line of step durations, followed by action
 * rows; mode 2 lists the route's options as toggles and choice groups. setDirections installs a
 * route and its option descriptors. rebuildView recreates the content for the current mode.
 * handleEvent turns keys and activated rows into mode changes, leg selection, reroutes or
 * committed options. Modes 0, 3, 4 and 5 build no content here and are reported as modal. The
 * route is saved to and loaded from the settings store under one key.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

final public class DirectionsView extends BaseScreen {
    public static final String HEADER_TEXT
            = LocationReporter.getString(306);

    public static final String TITLE_TEXT
            = LocationReporter.getString(35);
    public static final String NORTH_LABEL;
    public static final String SOUTH_LABEL;
    public static final String DONE_LABEL;
    public static final String BACK_LABEL;
    static {
        // The two reroute row labels each pick one of two strings, depending on
        // LocationReporter.isAvailable().
        NORTH_LABEL = LocationReporter.isAvailable()
            ? LocationReporter.getString(549)
            : LocationReporter.getString(537);
        SOUTH_LABEL = LocationReporter.isAvailable()
            ? LocationReporter.getString(550)
            : LocationReporter.getString(538);
        DONE_LABEL
            = LocationReporter.getString(560);
        BACK_LABEL = LocationReporter.getString(38);
    }

    private static final String DISTANCE_FORMAT
            = LocationReporter.getString(479);
    private static final String TIME_FORMAT
            = LocationReporter.getString(90);
    private static final String REROUTE_NOTICE
            = LocationReporter.getString(331);
    private static final String OFF_ROUTE_NOTICE
            = LocationReporter.getString(328);
    private static final String ARRIVED_NOTICE
            = LocationReporter.getString(391);

    private ScrollPanel screen;
    private WrappedText statusLabel;

    /**
     * Route being shown; after startReroute it is the working copy, and pendingDirections holds
     * the route it was copied from.
     */
    public Route2 directions;
    /**
      * The directions being rerouted, while {@link #directions}
      * holds their copy.
      */
    private Route2 pendingDirections;

    /**
     * View state: 1 is the summary and 2 the options list; 3 is set by startReroute, 4 by
     * selectStep, 5 by activating the alternates row, and 0 by going back from mode 1.
     */
    public int mode;
    /**
     * Host opened by every rebuild; its content becomes screen, and it receives pointer events and
     * painting.
     */
    private ScrollBar host2;
    private final NavigationController listener;
    final private DirectionsPanel owner;

    /**
      * Saved scroll positions of the first and the second
      * directions screen
      */
    private int scrollTopFirst;
    private int scrollTopSecond;
    /**
     * Time the clock status row was last written; restoreState rewrites the row after more than 10
     * seconds.
     */
    private long lastUpdateTime;

    private static LocationReporter config = LocationReporter.getInstance();

    /**
     * Key codes read from settings, defaulting to the characters '6' and '4'; in handleEvent they
     * start a reroute with rank 1 or -1 when the route has leg names.
     */
    private final int nextKeyCode;
    private final int prevKeyCode;

	private final TextRenderer bodyFont;
	private final TextRenderer titleFont;
	private final TextRenderer stepFont;

	/**
	 * Selectable rows counted by the last mode 2 build; handleEvent treats a scroll offset equal
	 * to this count as activating the row that follows the options.
	 */
	private int itemCount;
	/**
	 * Holds one entry per stepList descriptor at the same index; entries are built in mode 2 and
	 * read back by commitChanges.
	 */
	private ScreenGraphics[] stepItems;
	private final LocationReporter messages;
	/**
	 * Option descriptors made from the route's tags in setDirections; while this is empty, mode 1
	 * adds no options row.
	 */
	private Vector stepList = new Vector(0);

	public DirectionsView(final MapController2 owner,
	                      final DirectionsPanel directions,
	                      final LocationReporter messages,
	                      final NavigationController listener)
    {
        super(owner, null);
        this.itemCount = 0;
        this.stepItems = null;
        this.messages = messages;
        this.listener = listener;
        this.nextKeyCode = DirectionsView.config.getIntSetting("NextKey", '6');
        this.prevKeyCode = DirectionsView.config.getIntSetting("PrevKey", '4');
        this.owner = directions;
        this.bodyFont = TextStyles.createPlainBorderStyle(false);
        this.titleFont = TextStyles.createBoldStyle();
        this.stepFont = TextStyles.createBorderedStyle(false);
        // Starts in the summary mode; no content is built until rebuildView runs while the view is
        // active.
        this.mode = 1;
    }

	/**
	 * Every mode change goes through here so the content is rebuilt; when the view is inactive,
	 * rebuildView returns at once and only the mode is stored.
	 */
	private int setMode(final int value) {
		this.mode = value;
		this.rebuildView();
		return value;
	}

	private WrappedLabel addLabel(final String text,
	                              final boolean selectable)
    {
        return DetailScreen.addButton(
                this.screen, text, selectable, this.display.textSource);
    }

	/**
	 * Reads the route written by saveDirections. Returns null when nothing is stored, or when
	 * reading fails, in which case the IOException is logged. RouteDirections results are marked
	 * dirty before they are returned.
	 */
	public static Route2 loadSavedDirections(final IconCache imageCache)
    {
		final KeyValueStore settings = DirectionsView.config.getStore();

        // Remove the legacy directions entries
        if (Settings2.current().isPersistent()) {
            settings.store("SAVED_DIRECTIONS", null);
		    settings.tryDelete("SAVED_DIRECTIONS_DB");
        }

		final DataInput savedDirections =
            Preferences.openInput(settings, "PROTO_SAVED_DIRECTIONS_DB");
		if (savedDirections != null) {
			try {
				final Route2 r = Route2.read(savedDirections, imageCache);
				if (r instanceof RouteDirections) {
					r.markDirty();
				}
				return r;				
			} catch (IOException e) {
				Log2.warn("UI-TDW", e);
			}
		}
		return null;
    }

	private static void logEvent(final String action) {
		Log2.log((short) 56, "ir", action);
	}

	/**
	 * Logs one record from the three values prefixed with a=, o= and v=; for example
	 * ("c","12","1") becomes a=c, o=12, v=1, joined by Log2.join.
	 */
	private static void logDetails(final String action,
	                               final String option,
	                               final String detail)
    {
        final String[] details = new String[3];
        details[0] = "a=" + action;
        details[1] = "o=" + option;
        details[2] = "v=" + detail;
        Log2.log((short) 4, "o",
                 Log2.join(details));
    }

	/**
	 * True once summed kind-2 steps exceed 480 sub-steps or a length of 666; the duration line
	 * builder uses it to force an extra entry.
	 */
	private static boolean isOverLimit(final int stepCount,
	                                   final int distance)
    {
        return (stepCount > 480) || (distance > 666);
    }

	/**
	 * Switches to mode 4 first, then moves the route to the given leg and hands the route to the
	 * owning panel.
	 */
	private void selectStep(final int leg) {
        this.setMode(0x4);
        this.directions.setCurrentLeg(leg);
        this.owner.updateRoute(this.directions);
    }

	private static void logWarning(final String action) {
		Log2.log((short) 4, "sa", action);
	}

	/**
	 * Keeps the current route as pendingDirections and continues on a copy with the same endpoints
	 * and the given rank. The cast requires the route to be a Waypoint2, otherwise a
	 * ClassCastException is thrown. setDirections later attaches the result to the kept route.
	 */
	private void startReroute(final int rank) {
        this.pendingDirections = this.directions;
        this.directions = ((Waypoint2) this.pendingDirections).copy();
        this.directions.pointStart = this.pendingDirections.pointStart;
        this.directions.pointEnd = this.pendingDirections.pointEnd;
        this.directions.rank = rank;
        this.setMode(0x3);
    }

	/**
	 * Index 0 focuses the first child; any other value selects the index-th selectable child, as
	 * counted by DetailScreen.findNthSelectable.
	 */
	private void scrollToIndex(final int index) {
        if (index == 0) {
            this.screen.focusFirst();
        } else {
            this.screen.selectChild(
                DetailScreen.findNthSelectable((ComponentGroup) this.screen, index));
        }
    }

	/**
	 * Shifts a leg index by one when the alternates notice row comes before the legs; for example,
	 * leg 2 becomes 3.
	 */
	private int adjustIndex(final int i) {
        return i + (this.directions.hasAlternates() ? 1 : 0);
    }

	private int getListHeight() {
        return this.screen.getViewportSpan();
    }

	private int getScrollOffset() {
        return App.scrollOffset(this.screen,
                                this.screen.getRootTarget());
    }

	/**
	 * Status row text: BACK_LABEL formatted with the current time.
	 */
	private static String getStatusText() {
		return StringUtil.format(BACK_LABEL, TimeFormat.now());
    }

	/**
	 * Reads each option widget back into a message and compares it by id (field 1) with the
	 * current tag values (field 2). Each new or changed pair is logged as "c", or "nc" is logged
	 * when none differ. The route's tags are then replaced and the route resumed. Ids that were
	 * dropped are not logged. Example: old {3:0} and new {3:1, 5:0} log c 3 1 and c 5 0.
	 */
	private void commitChanges() {
        boolean hasChanges = false;

        final Message2[] newMessages =
                new Message2[this.stepItems.length];

        for (int i = 0; i < newMessages.length; i++) {
            newMessages[i] = this.stepItems[i].buildMessage();
        }

        final Message2[] tags = this.directions.tagMessages;
        final Hashtable itemList = new Hashtable();
        for (int i = 0; i < tags.length; i++) {
            final Message2 tag = tags[i];
            itemList.put(new Integer(tag.getInt(1)),
                         new Integer(tag.getInt(2)));
        }

        for (int i = 0; i < newMessages.length; i++) {
            final Message2 tag = newMessages[i];
            final Integer key = new Integer(tag.getInt(1));
            final Integer value = new Integer(tag.getInt(2));
            if (!itemList.containsKey(key) ||
                   !itemList.get(key).equals(value)) {
                logDetails("c", key.toString(), value.toString());
                hasChanges = true;
            }
        }

        if (!hasChanges) {
            logDetails("nc", "", "");
        }

        this.directions.tagMessages = newMessages;
        this.directions.resume();
    }

	/**
	 * Opens a fresh host every time, so earlier components are discarded. It then fills the host
	 * for mode 1 or 2 and restores the saved scroll index; other modes leave it empty.
	 */
	private void rebuildView() {
		if (!this.active) {
			return;
		}
		this.host2 = this.display.openHost(false, true);
		this.screen = (ScrollPanel) this.host2.getContent();
		switch (this.mode) {
			case 1: {
                DetailScreen.addIndentedText(
                    this.screen, TITLE_TEXT, 0xFF000000, this.titleFont);

				DetailScreen.addCheckItem(
                    this.screen,
                    StringUtil.format(
                        DISTANCE_FORMAT,
                        DirectionsWizard.pointLabel(this.directions.startPoint)),
					0xFF000000,
                    this.bodyFont,
                    true);
                
                DetailScreen.addCheckItem(
                    this.screen,
                    StringUtil.format(
                        TIME_FORMAT,
                        DirectionsWizard.pointLabel(this.directions.endPoint)),
					0xFF000000,
                    this.bodyFont,
                    true);
                
				// The alternates notice is added before the leg rows, which is why leg offsets are
				// shifted by one elsewhere.
				if (this.directions.hasAlternates()) {
				    this.addLabel(ARRIVED_NOTICE, false);
				}
				this.statusLabel = DetailScreen.addIndentedText(
                    this.screen, DirectionsView.getStatusText(), 0xFF8C8C8C, this.bodyFont);
				// Stamps the status time so restoreState knows when to refresh the row.
				this.lastUpdateTime = System.currentTimeMillis();
				final String label = this.directions.label;
				if (!StringUtil.isEmpty(label)) {
					DetailScreen.addIndentedText(
                        this.screen, label, 0xFFFF0000, this.bodyFont);
				}

			    // Leg rows are built only while the route status is 0.
			    if (this.directions.status == 0)
                {
                    for (int leg = 0; leg < this.directions.legCount; leg++) {
                        // The route's current leg is moved to build each row and set back at the
                        // end of that row, so the caller's selection survives the loop.
                        final int originalLeg = this.directions.currentLeg;

	                    final BoxLayout row =
                            new BoxLayout(false, 4);

                        this.directions.setCurrentLeg(leg);

					    final String stepLabel = this.directions.buildSummary();

					    // Text width is the viewport span minus 12.
					    final int width = this.getListHeight() - 12;

                        final String stepText;

                        if (this.directions.getCurrentLeg().isTransit()) {
					        stepText = App.iconText('\uED3F') + " " + stepLabel;
                        } else {
                            stepText = stepLabel;
                        }

					    final WrappedText stepTextComp =
                            new WrappedText(
                                0,
                                0,
                                width,
                                this.stepFont,
                                stepText);
                        
                        stepTextComp.color = 0xFF2A4568;
                            
                        // An empty summary adds no text, so the row holds only the durations line.
                        if (!StringUtil.isEmpty(stepTextComp.text)) {
					        row.addChild(stepTextComp);
					    }

					    // Join the timed steps of the leg into one line
					    final StringBuffer buf = new StringBuffer();
					    this.directions.setCurrentLeg(leg);
					    long transitTime = 0;

					    int stepCount = 0;
                        // The last step is never visited, since numSteps is one less than the step
                        // count.
                        final int numSteps = this.directions.getStepCount() - 1;

                        int distanceSum = 0;

                        boolean markerWritten = false;

                        int currentStep = 0;

                        // Kind-2 steps are not written; they add their length and sub-step count
                        // to running sums, and the first one's time is kept as transitTime. Any
                        // other step writes its time and name and resets the sums. If the sums are
                        // over the limit, transitTime is written instead and the same step is read
                        // again on the next pass. Past the end, transitTime is written if nothing
                        // was written yet or the sums are still over. Example: kind-2 lengths 400
                        // and 300 (first time 120), then a normal step: the sum 700 exceeds 666,
                        // so 120 is written before the normal step.
                        do {
                            String roadName;
                            long time;
                            if (currentStep < numSteps) {
                                final Settings2 step =
                                        this.directions.getLeg(currentStep);

                                if (step.getKind() != 2) {
                                    if (!isOverLimit(stepCount, distanceSum)) {
                                        time = step.getTime();
                                        roadName = step.getName();
                                        currentStep++;
                                    } else {
                                        roadName = null;
                                        time = transitTime;
                                    }
                                    distanceSum = 0;
                                    stepCount = 0;
                                } else {
                                    if (transitTime == 0) {
                                        transitTime = step.getTime();
                                    }
                                    currentStep++;
                                    distanceSum += step.getLength();
                                    stepCount += step.getStepCount();
                                    roadName = null;
                                    time = 0;
                                }
                            } else {
                                stepCount = 0;
                                distanceSum = 0;
                                roadName = null;
                                time = transitTime;
                            }

                            // A zero time writes nothing; every entry after the first is preceded
                            // by a spaced icon separator.
                            if (time != 0) {
                                if (markerWritten) {
                                    buf.append(" ");
                                    buf.append(App.iconText('\uED17'));
                                    buf.append(" ");
                                } else {
                                    markerWritten = true;
                                }
                                buf.append(
                                    App.formatName(
                                        this.display.formatter.getDuration((int) time)));
                                
                                if (!StringUtil.isEmpty(roadName)) {
                                    buf.append(" ");
                                    buf.append(roadName);
                                }
                            }

                        } while ((currentStep < numSteps) || 
                                 (!markerWritten && transitTime != 0) || 
                                 isOverLimit(stepCount, distanceSum));

					    final String line = buf.toString();
					    final TextRenderer stepFont2 =
					        LayerWrapper.measure(this.bodyFont, line, 1, 1);
					    final WrappedText durationTextComp =
                            new WrappedText(
                                0,
                                0,
                                width,
                                stepFont2,
                                line);
                        
                        durationTextComp.color = 0xFF307BC1;

					    row.addChild(durationTextComp);
					    DetailScreen.addSpacer(this.screen, row);
                        DetailScreen.addDivider(this.screen);

                        // Restores the leg that was current when this row started.
                        this.directions.setCurrentLeg(originalLeg);
                    }
                }

				// Action rows follow the legs in this order: the two reroute rows, then the
				// options row. handleEvent maps offsets count, count+1 and count+2 (plus one with
				// alternates) onto these rows.
				if (this.directions.hasLegNames()) {
			        this.addLabel(NORTH_LABEL, false);
			        this.addLabel(SOUTH_LABEL, false);
				}
				if (!this.stepList.isEmpty()) {
					this.addLabel(HEADER_TEXT, false);
				}
				this.screen.scrollToLast();
				break;
			}
			case 2: {
				DetailScreen.addIndentedText(
                    this.screen, HEADER_TEXT, 0xFF000000, this.titleFont);

				final Message2[] tags = this.directions.tagMessages;
				this.stepItems = new ScreenGraphics[this.stepList.size()];
				int index = 0;
				boolean needsGap = false;
				for (int i = 0; i < this.stepList.size(); i++) {
					final Message2 desc = (Message2) this.stepList.elementAt(i);
					final int type = desc.getInt(3);
					final int id = desc.getInt(1);
					final String name = desc.getString(2);
					final int defaultValue = desc.getInt(7);
					int value = defaultValue;
					// The tag with the same id supplies the current value; when there is none, the
					// descriptor's default is used.
					for (int j = 0; j < tags.length; j++) {
						if (tags[j].getInt(1) == id) {
							value = tags[j].getInt(2);
							break;
						}
					}
					switch (type) {
                        case 0: {
					        // A gap is added before a toggle only when a choice group came right
					        // before it.
					        if (needsGap) {
					        	DetailScreen.addGap(this.screen, 4);
                            }
					        final ToggleItem toggle =
                                DetailScreen.addToggle(this.screen, name);
					        needsGap = false;
					        // index counts every selectable row, one per toggle and one per
					        // option, and becomes itemCount.
					        index++;
					        toggle.setChecked(value != 0);
					        this.stepItems[i] = ScreenGraphics.forToggle(id, toggle);
					        break;
					    }
                        case 1: {
					        DetailScreen.addGap(this.screen, 4);
					        DetailScreen.addIndentedText(
                                this.screen, name, 0xFF000000, this.stepFont);
					        final SyncSession group =
                                new SyncSession(false);
					        this.stepItems[i] =
                               ScreenGraphics.forSession(id, group);
					        final int count2 = desc.getCount(4);
					        for (int j = 0; j < count2; j++) {
					            index++;

					            final Message2
                                    child = desc.getChild(4, j);
					            final String optName = child.getString(6);
					            DetailScreen.addSelectableText(
                                    this.screen, optName, group, this.bodyFont);
					        }
					        // Activates the stored option, falling back to the default when the
					        // value lies outside 0 to count2-1; for example, value 5 with 3
					        // options selects the default.
					        group.getItem(
                                value < count2 && value >= 0 ? value : defaultValue).onActivate();
					        needsGap = true;
							break;
                        }
					}
				}
				DetailScreen.addGap(this.screen, 4);
				DetailScreen.addLabel(this.screen, DONE_LABEL);
				this.itemCount = index;
				this.screen.scrollToLast();
				break;
			}
		}
		// Restores the selection index that handleEvent saved for this mode, or the value
		// setDirections reset.
		switch (this.mode) {
		    case 1:
		        this.scrollToIndex(this.scrollTopFirst);
		        break;
		    case 2:
		        this.scrollToIndex(this.scrollTopSecond);
		        break;
		}
	}

	/**
	 * Maps pointer results: -3 (activation) is replayed as a key event of type 7, -2 gives 3, and
	 * anything else gives 4.
	 */
	@Override
	public final int handleKey(final PointerEvent e) {
        int action;
		switch (this.host2.dispatchPointer(e)) {
            case -3:
                action = this.handleEvent(KeyEvent2.create(7));
                break;
            case -2:
                action = 3;
                break;
            default: 
                action = 4;
                break;
		}
		return action;
	}

	@Override
	public final int handleEvent(final KeyEvent2 event) {
        // alert off
		this.messages.setSecondaryUrl(null);
		// The scroll offset is saved before the event is handled, so a rebuild of the same mode
		// returns to it.
		final int scrollOffset =
            App.scrollOffset(this.screen, this.screen.getRootTarget());

		switch (this.mode) {
			case 1: {
				this.scrollTopFirst = scrollOffset;
				break;
			}
			case 2: {
				this.scrollTopSecond = scrollOffset;
				break;
			}
		}
		  
		// Type 8 leaves mode 1 for 0 and returns 1, and leaves any other mode for 1. In mode 2
		// this is logged as no change, and the options are not committed.
		if (event.type == 8) {
            if (this.mode == 2) {
                logDetails("nc", "", "");
            } else {
		      DirectionsView.logWarning("b");
            }
            this.setMode(
                this.mode == 1
                ? 0
                : 1);
			if (this.mode == 0) {
				return 1;
            }
		}
        // Type 6 in mode 2 commits the options without leaving the mode.
        if ((event.type == 6)
              && (this.mode == 2))
        {
		    this.commitChanges();
        }
        else {
		    final int eventKeyCode = event.keyCode;
		    // The next and previous keys reroute only when the route has leg names; otherwise they
		    // fall through to the list.
		    if ((eventKeyCode == this.nextKeyCode) ||
                (eventKeyCode == this.prevKeyCode))
            {
				if (this.directions.hasLegNames()) {
					DirectionsView.logWarning(
                        (eventKeyCode == this.nextKeyCode) ? "l" : "e");
					this.startReroute((eventKeyCode == this.nextKeyCode) ? 1 : -1);
					return 1;
				}
			}
			final int action = this.screen.handleKey(event);
			// -3 means a row was activated, and its offset decides the action.
			if (action == -3) {
				final int offset = this.getScrollOffset();
                switch (this.mode) {
                    case 1: {
                        final int count = this.directions.legCount;
                        final int altOffset = this.directions.hasAlternates() ? 1 : 0;

                        // With alternates, offset 0 is the notice row and opens mode 5.
                        if (this.directions.hasAlternates()) {
                            if (offset == 0) {
                                    DirectionsView.logEvent("o");
                                    this.setMode(0x5);
                                    return 1;
                            }
                        }

                        // Example with alternates and 3 legs: offsets 1 to 3 select legs 0 to 2, 4
                        // reroutes with rank -1, 5 reroutes with rank 1, and 6 opens the options.
                        if (offset - altOffset >= count) {
                            if (offset == (count + altOffset) + 0) {
                                this.startReroute(-1);
                                return 1;
                            } else if (offset == (count + altOffset) + 1) {
                                this.startReroute(1);
                                return 1;
                            } else if (offset == (count + altOffset) + 2) {
                                DirectionsView.logDetails("od", "", "");
                                this.setMode(2);
                            }
                        } else {
                            DirectionsView.logWarning(Integer.toString(offset - altOffset));
                            this.selectStep(offset - altOffset);
                            return 1;
                        }

                        break;
                    }
                    case 2: {
                        // Activating the row after the last option commits the options.
                        if (this.getScrollOffset() == this.itemCount) {
                            this.commitChanges();
                            return 1;
                        }
                        break;
                    }
                    default: break;
				}
			}
			return 3;
		}
		return 1;
	}

	@Override
	public final CommandSpec getLeftMenu() {
		CommandSpec menu = null;
		switch (this.mode) {
			case 1:
			case 2:
                menu = MenuCommands.searchCommand;
			    break;
		}
		return menu;
	}

	@Override
	public final void paint(final ScreenGraphics g) {
        this.host2.paint(g, 0, 0);
        this.messages.openUrlView(g);
	}

	/**
	 * Installs a new route. For status 6 with a pending reroute, the result is attached to the
	 * kept route, which stays the one shown. The notice then depends on rank: a negative rank
	 * gives the off-route notice, any other the reroute notice. pendingDirections is cleared in
	 * every case, the options are rebuilt from the tags, and the saved scroll indexes are reset.
	 * The view itself is not rebuilt here.
	 */
	public final void setDirections(Route2 d) {
        if (d.paused) {
		    this.listener.setStatusMessage(null);
		}

        switch (d.status) {
		    case 6: {
			    if (this.pendingDirections != null) {
				    d.attachNode(this.pendingDirections);
                    d = this.pendingDirections;
			    }

			    if (d.rank < 0) {
				  this.messages.setSecondaryUrl(OFF_ROUTE_NOTICE);
                } else {
                  this.messages.setSecondaryUrl(REROUTE_NOTICE);
                }
                break;
            }
        }

		this.pendingDirections = null;

		this.directions = d;
		if (d.hasNotices()) {
			DirectionsPanel.logAlert("ha");
        }

		if (d.startAlternates != null) {
			DirectionsView.logEvent("sa");
        }

		if (d.endAlternates != null) {
			DirectionsView.logEvent("ea");
        }
        if (d.tags.length > 0) {
			DirectionsView.logDetails("a", "", "");
        }

		this.stepList = Settings2.forTags().toVector(d.tags);
		this.scrollTopFirst = this.adjustIndex(0);
		this.scrollTopSecond = 0;
	}

	/**
	 * In mode 1, rewrites the clock row once more than 10 seconds have passed in either direction
	 * (Math.abs also covers a clock set back), then defers to advance on the host.
	 */
	@Override
	public final boolean restoreState(final boolean saving) {
        if (this.mode == 1
         && this.statusLabel != null
         && (Math.abs(System.currentTimeMillis() - this.lastUpdateTime)) > 10000)
        {
			this.lastUpdateTime = System.currentTimeMillis();
			this.statusLabel.setText(DirectionsView.getStatusText());
		}
		return this.advance(this.host2);
	}

	@Override
	public final CommandSpec getRightMenu() {
		final CommandSpec menu;
		switch (this.mode) {
            case 2:
			    menu = MenuCommands.panRightCommand;
			    break;

            default:
                // Outside mode 2, the right command is panLeft only when LocationReporter is
                // unavailable.
                menu = LocationReporter.isAvailable()
                    ? null : MenuCommands.panLeftCommand;
		}
		return menu;
	}

	@Override
	public final boolean isModal() {
		return (this.mode == 0) ||
                   (this.mode == 3) ||
                   (this.mode == 4) ||
                   (this.mode == 5);
	}

	@Override
	public final void start3() {
        // Rebuilds while keeping the child at the same position selected; index stays -1 when
        // there was no screen or no active child.
        if (this.active) {
		    int index = -1;
		    if (this.screen != null) {
		    	index = this.screen.indexOfChild(this.screen.getActiveChild());
            }
		    this.rebuildView();
		    if (index != -1) {
		    	this.screen.selectChild(this.screen.getChild(index));
            }
        }
	}

	@Override
	public final void onShow2() {
		// A route with a current leg opens that leg directly in mode 4 and saves that leg's row as
		// the summary selection, after the view is deactivated. Other routes open the summary if
		// they are not RouteDirections, and leg 0 otherwise.
		final int leg = this.directions.currentLeg;
        if (leg != -1) {
            this.scrollTopFirst = this.adjustIndex(leg);
            this.deactivate();
            this.selectStep(leg);
        } else if (!(this.directions instanceof RouteDirections)) {
			this.setMode(1);
        } else {
            this.deactivate();
            this.selectStep(0);
        }
    }

	public final boolean isRerouting() {
        return (this.mode == 2) || (this.mode == 3);
    }

	@Override
	public final void reset() {
        // Drops the built host and screen; the next rebuildView opens new ones.
        this.host2 = null;
        this.screen = null;
    }

	/**
	 * While the view is active or the panel has state, writes the route with writeTo2 to the key
	 * that loadSavedDirections reads; otherwise deletes that key. A failure in writeTo2 happens
	 * before update is called, so the stored bytes stay unchanged. An IOException is ignored and
	 * an OutOfMemoryError is logged.
	 */
	public final void saveDirections() {
		final KeyValueStore settings = DirectionsView.config.getStore();
        if (this.active || owner.hasState()) {
            try {
                final ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
                final DataOutputStream zipOut = new DataOutputStream(arrayOut);
                this.directions.writeTo2(zipOut);
                settings.update(arrayOut.toByteArray(),
                                "PROTO_SAVED_DIRECTIONS_DB");
            }
            catch (IOException e) { }
            catch (OutOfMemoryError e) {
                Log2.log("UI-DL save", e);
            }

        } else {
		    settings.tryDelete("PROTO_SAVED_DIRECTIONS_DB");
        }
    }
}
