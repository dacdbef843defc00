/*
 * Route2 holds one directions request and its parsed response: the start and end waypoints, the
 * request options, and an array of Settings2 legs, where currentLeg picks the leg that most
 * accessors delegate to. toMessage builds the outgoing request, and readFrom/parseFrom fill the
 * legs, alternates, alerts, notices, icons and tags from the reply. getDetailFormat/writeTo2 save
 * the route, and read/parseHeader restore it through the same parseFrom path. Many accessors call
 * getCurrentLeg() without checking for null, so legs must be parsed first. Subclasses supply
 * countSteps and initialLeg, and each constructor draws a unique id from a shared counter.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Route2 extends Node implements TokenReader, Persistable, MapSource
{
    /**
     * Guards idCounter so that constructors running at the same time each get a distinct id.
     */
    private static final Object lock;
    /**
     * Starts at 1 in the static block and is pre-incremented, so the first route gets id 2.
     */
    private static int idCounter;

    /**
     * Format strings from LocationReporter's table, used by buildSummary: the title takes a time
     * and a date, and the detail takes that title and a duration.
     */
    private static final String titleFormat;
    private static final String detailFormat;

    private static final String summaryText;
    private static final String detailText;

    public IconCache cache;
    /**
     * Starts at -1 and is set from response field 1. parseFrom forces it to 4 when the legs are
     * cut short or missing, and 3 enables the start and end restriction checks; isDrivable accepts
     * 1, 3, 4, 5 and 6.
     */
    public int status;
    /**
     * Starts at -1 and is set from the first value of response field 2. It is saved back as field
     * 2, where read uses it to pick the subclass.
     */
    private int kind2;
    public int rank;
    /**
     * Set to true at the end of each successful parseFrom; only pause and resume change it
     * otherwise.
     */
    public boolean paused;
    public boolean dirty;
    /**
     * The value 1 marks a refresh: parseFrom then updates only legs[0], and isLocked returns
     * false. It is sent as request field 7.
     */
    public int state;

    public Waypoint startPoint;
    public Waypoint endPoint;

    /**
     * Kept in parallel with tags: both are filled from response field 14 in the same order.
     */
    public Message2[] tagMessages;
    public Message2[] notices;
    public LocationReporter[] alerts;

    /**
     * Response field 3; its field 1 holds seconds, which parseHeader turns into timestamp.
     */
    public Message2 timeMessage;
    /**
     * Restrictions only matter while status is 3; parseFrom sets these flags from each endpoint
     * group's field 6.
     */
    private boolean endAllowed;
    private boolean startAllowed;
    /**
     * Read from response field 4, but only when field 3 (the time message) is present.
     */
    public int option;
    public Message2 metaMessage;
    /**
     * Stay null unless decodeAlternates found more than one candidate for that end.
     */
    public Waypoint[] endAlternates;
    public Waypoint[] startAlternates;

    /**
     * Response field 13, passed to DistanceFormatter by buildSummary.
     */
    public int unitSystem;
    public int flags;
    /**
     * Read and written through readByte/writeByte. seek moves it from 0 to 1 on a non-negative
     * step and back to 0 on a negative one. At 3, getDetailFormat leaves currentStep out of the
     * saved form.
     */
    public byte mode;
    public int currentStep;
    /** The step range of the route shown on the map; -1 shows every point. */
    public int pointStart = -1;
    public int pointEnd = -1;
    /**
     * Index into legs. getCurrentLeg does not range-check it, so it must stay below legs.length.
     */
    public int currentLeg;
    /**
     * Number of legs parsed, capped by countSteps(). getDetailFormat writes only legs[0] through
     * legs[legCount - 1].
     */
    public int legCount;
    /**
     * True only when every parsed leg had a non-empty name; buildSummary then appends the current
     * leg's name.
     */
    private boolean hasAllNames;
    public String label;
    public final int id;
    public int[] tags;
    private int progress;

    public Settings2[] legs;

    /**
     * Milliseconds derived from timeMessage's seconds; for example, 1000 seconds becomes 1,000,000
     * ms.
     */
    public Date timestamp;
    /**
     * Stays -1 until parseHeader reads saved field 5.
     */
    public int departure;
    /**
     * Reset by each constructor; readFrom logs the milliseconds elapsed since this moment.
     */
    private long createdAt;
    private Waypoint savedStart;
    private Waypoint savedEnd;

    /**
     * Hands the legs and notices of this reroute result to the route it replaces, which is shown
     * again.
     */
    public final void attachNode(Route2 original)
    {
        // The arrays are assigned by reference, so the original route and this result share the
        // same legs and notices afterwards.
        original.legs = this.legs;
        original.notices = this.notices;
        original.status = this.status;
        original.dirty = true;
    }

    /**
     * Returns 1 when field 13 is absent and 4 when it is present.
     */
    public static int classify(Message2 message)
    {
        if (!message.has(13))
        {
            return 1;
        }

        return 4;
    }

    public abstract int countSteps();

    public abstract int initialLeg();

    /**
     * Only the last item index, available() - 1, gets the 'e' label; every other index gets 't'.
     * With three items, index 2 gets 'e' and indexes 0 and 1 get 't'.
     */
    public String formatLegLabel(
            int index, IconCache iconCache)
    {
        if (index == this.available() - 1)
        {
            return App.getLabel('e');
        }

        return App.getLabel('t');
    }

    public Route2(Waypoint start, Waypoint end, Message2 meta, IconCache cache)
    {
        // The chained constructor sets the id and the empty arrays first; this one then sets the
        // endpoints and leaves legs null until a response is parsed.
        this(cache);
        startPoint = start;
        endPoint = end;
        metaMessage = meta;
        this.legs = null;
        departure = -1;
        createdAt = System.currentTimeMillis();
    }

    public Route2(IconCache cache)
    {
        // Empty arrays rather than null let the length-based loops in toMessage, getDetailFormat
        // and getAlertCount run before any parse.
        kind2 = -1;
        status = -1;
        alerts = new LocationReporter[0];
        notices = new Message2[0];
        tags = new int[0];
        tagMessages = new Message2[0];
        this.cache = cache;
        synchronized (Route2.lock)
        {
            // Pre-increment inside the lock, so the increment and the read happen as one step.
            id = ++Route2.idCounter;
        }
        createdAt = System.currentTimeMillis();
    }

    public Route2(
        MapSource loc, IconCache cache)
    {
        // Copies the start, end and options from another MapSource; for a Route2 these are its
        // startPoint, endPoint and metaMessage.
        this(loc.getCenter(), loc.getBounds(), loc.getOverlay(), cache);
    }

    @Override
    public final void seek(int step)
    {
        currentStep = step;

        if (step >= 0)
        {
            if (mode == 0)
            {
                mode = 1;
            }
        }
        else
        {
            mode = 0;
        }
    }

    public static int getProgress(Route2 route)
    {
        return route.progress;
    }

    /**
     * Returns the value it stored, so a call can be used inside an expression.
     */
    public static int setProgress(
            Route2 route, int step)
    {
        route.progress = step;
        return step;
    }

    /**
     * Delegates to the current leg, so legs must already be parsed.
     */
    final public void adjustStep(int step)
    {
        getCurrentLeg().adjustStep(step);
    }

    @Override
    final public void addLayer(Waypoint mark)
    {
        startPoint = mark;
    }

    final public void adjustLeg(int index)
    {
        getCurrentLeg().adjustLeg(index);
    }

    @Override
    final public void removeLayer(Waypoint item)
    {
        endPoint = item;
    }

    @Override
    final public int available()
    {
        Settings2 leg = getCurrentLeg();

        if (leg != null)
        {
            return leg.getItemCount();
        }
        return 0;
    }

    @Override
    final public LocationProvider2 getBuffer()
    {
        return getBlock(currentStep);
    }

    @Override
    final public int getPosition()
    {
        return currentStep;
    }

    final public LocationReporter getAlert(int index)
    {
        if (index < 0
            || index >= alerts.length)
        {
            return null;
        }
        return alerts[index];
    }

    final public GeoPoint2[] getLegPoints()
    {
        return getCurrentLeg().legPoints;
    }

    final public boolean needsRefresh()
    {
        if ((startPoint != null
                && !StringUtil.isEmpty(startPoint.streetViewPanoramaId))
            || (endPoint != null
                && !StringUtil.isEmpty(endPoint.streetViewPanoramaId)))
        {
            return true;
        }

        return getCurrentLeg().needsRefresh();
    }

    public static boolean backgroundUnsupported()
    {
        return !LocationReporter
            .supportsBackground();
    }

    final public boolean isKindZero()
    {
        return kind2 == 0;
    }

    final public boolean hasFlag(int level)
    {
        return getCurrentLeg().hasFlag(level);
    }

    final public int getStepCount()
    {
        Settings2 leg = getCurrentLeg();

        if (leg != null)
        {
            return leg.getStepCount();
        }
        return 0;
    }

    final public GeoPoint2[] getPointsRange(
            int start, int end)
    {
        Settings2 leg = getCurrentLeg();

        if (leg != null)
        {
            if ((start >= 0) && (end >= 0))
            {
                start = leg.getPointIndex(start);
                end = leg.getPointIndex(end);
                GeoPoint2[] arr = 
                    new GeoPoint2[end - start + 1];
                int i = start;
                while (i <= end)
                {
                    arr[(i - start)] = 
                        leg.points[i++];
                }
                return arr;
            }
            return leg.points;
        }
        return null;
    }

    @Override
    final public LocationProvider2 getBlock(int index)
    {
        return getCurrentLeg().getBlock(index);
    }

    @Override
    final public byte readByte()
    {
        return mode;
    }

    @Override
    final public int skip(int rank)
    {
        return rank;
    }

    final public void setCurrentLeg(int index)
    {
        currentLeg = index;
        currentStep = 0;
    }

    final public int getAlertCount()
    {
        return alerts.length;
    }

    @Override
    final public int getZoomScale(int id)
    {
        return getCurrentLeg().getZoomScale(id);
    }

    @Override
    final public void writeByte(byte action)
    {
        mode = action;
    }

    public final boolean isStartRestricted()
    {
        if (status != 3 || startAllowed)
        {
            return false;
        }

        return true;
    }

    public final boolean isEndRestricted()
    {
        if (status != 3 || endAllowed)
        {
            return false;
        }

        return true;
    }

    final public boolean hasEndpoints()
    {
        return
            (startPoint != null
                    && startPoint
                        .isFromCoordinatesOnly())
            || (endPoint != null && endPoint
                .isFromCoordinatesOnly());
    }

    @Override
    final public Waypoint getCenter()
    {
        return startPoint;
    }

    @Override
    final public Waypoint getBounds()
    {
        return endPoint;
    }

    @Override
    final public ZoomLevel getTiles(
            MapService loader)
    {
        if (currentLeg < 0
            || currentLeg >= legs.length)
        {
            return null;
        }

        final Settings2 leg = legs[currentLeg];
        GeoPoint2[] arr = new GeoPoint2[]
                {
                    leg.start, leg.end
                };

        return loader.fitZoom(arr,
                Settings2.getZoomHint(leg));
    }

    /** The route options the request carries, as handed in by the MapSource it was built from. */
    public final Message2 getOverlay()
    {
        return metaMessage;
    }

    final public boolean hasNotices()
    {
        return notices.length > 0;
    }

    private static Message2 encodeAlternates(
            Waypoint target, Waypoint[] options)
    {
        final Message2 dest = new Message2(MessageType.ROUTE_DATA).createChild(5);
        dest.add(6, options != null ? 1 : 0);

        dest.add(7, Settings2.encodeWaypoint(
                target));

        if (options != null)
        {
            int i = 0;

            while (i < options.length)
            {
                final Waypoint current = options[i++];

                if (current.equals(target))
                {
                    continue;
                }

                dest.add(7, Settings2.encodeWaypoint(
                        current));
            }
        }

        return dest;
    }

    public static Message2 encodeLeg(
            GeoPoint2 fallback, int hint)
    {
        Message2 message;
        if (hint != 1)
        {
            message = new Message2(MessageType.WAYPOINT_QUERY);
            message.put(13, Settings2.encodePoint(fallback));
            message.add(1, 4);
        }
        else
        {
            message = Settings2.encodeLocation(fallback);
        }
        return message;
    }

    public final Message2 getNotice(int index)
    {
        return notices[index];
    }

    public static Message2 wrapWithBytes(
            Message2 source, byte[] rawData)
    {
        final Message2 result = new Message2(null);
        result.put(8, source);

        if (rawData != null)
        {
            result.put(9, rawData);
        }

        return result;
    }

    public final DateEditor toSnapshot()
    {
        return new DateEditor(
                startPoint,
                endPoint,
                metaMessage);
    }

    public final void saveEndpoints()
    {
        savedStart = startPoint;
        savedEnd = endPoint;
    }

    public final void restoreEndpoints()
    {
        startPoint = savedStart;
        endPoint = savedEnd;
    }

    public final int getGlobalIndex()
    {
        return id + currentLeg;
    }

    public static Route2 read(
            DataInput input, IconCache iconContext)
        throws IOException
    {
        Message2 packet = new Message2(
                MessageType.SAVED_ROUTE);

        int size = input.readInt();
        packet.readFrom(
                (InputStream) input, size);
        Route2 result = null;

        switch (packet.getMessage(2)
            .getInt(2))
        {
            case 1:
                result = new Waypoint2(iconContext);
                break;

            case 2:
                result = new StatusPacket(iconContext);
                break;

            default:
                result = new RouteDirections(iconContext);
        }

        if (!result.parseHeader(packet))
        {
            throw new IOException(
                    "Malformed directions stream.");
        }

        return result;
    }

    public final boolean parseHeader(Message2 packet)
    {
        Message2[] details = new Message2[packet.getCount(3)];
        for (int i = 0; i < details.length; i++)
        {
            details[i] = packet.getMessageAt(3, i);
        }

        if (packet.has(1))
        {
            setText(packet.getString(1));
        }

        departure = (int) Codec.getLong(packet, 5);
        boolean parsed = parseFrom(packet.getMessage(2), details);

        // The time message carries seconds.
        if (timeMessage != null)
        {
            timestamp = new Date(timeMessage.getLong(1) * 1000);
        }

        if (parsed)
        {
            setCurrentLeg((int) Codec.getLong(packet, 4));
        }

        return parsed;
    }

    final public Message2 toMessage(int seq)
    {
        Message2 result = new Message2(MessageType.DIRECTIONS_REQUEST);
        result.setInt(1, seq);
        putPoint(result, startPoint);
        putPoint(result, endPoint);
        result.add(5, countSteps());

        result.add(7, state);
        
        if (metaMessage != null)
        {
            result.put(9, metaMessage);
        }

        result.put(11, true);
        int i = 0;

        while (i < tagMessages.length)
        {
            result.add(10, tagMessages[i++]);
        }

        return result;
    }

    public final void markDirty()
    {
        state = 1;
        dirty = true;
    }

    public static Waypoint mergePoint(
                Waypoint existing, Waypoint incoming)
    {
        return 
            (existing != null && !existing.isFromQuery())
                ? Waypoint.withNameAndPanorama(
                        existing, 
                        (existing.source == 4 
                            || existing.source == 3)
                            ? existing.name
                            : (StringUtil
                                    .isEmpty(incoming.name) ? incoming.query
                                            : incoming.name), 
                        incoming.streetViewPanoramaId)
                : incoming;
    }

    public final void pause()
    {
        paused = true;
    }

    public final void resume()
    {
        paused = false;
    }

    public final long getStepCount(int level)
    {
        return getCurrentLeg()
            .getStepValue(level);
    }

    public final boolean hasStepWithId()
    {
        int i = 0;
        boolean found = false;

        while (i < getStepCount())
        {
            if (getLeg(i).getStepId() >= 0)
            {
                found = true;
                break;
            }
            i++;
        }

        return found;
    }

    final public Settings2 getLeg(int index)
    {
        return getCurrentLeg().getChild(index);
    }

    public final boolean hasLegNames()
    {
        int i = 0;
        boolean found = false;

        while (i < legs.length)
        {
            if (legs[i] != null && legs[i].meta != null)
            {
                found = true;
                break;
            }
            i++;
        }

        return found;
    }

    @Override
    final public GeoPoint2[] getStyles()
    {
        return getPointsRange(-1, -1);
    }

    public final boolean hasInstructions()
    {
        return getCurrentLeg().hasInstructions;
    }

    public final boolean isStateOne()
    {
        return state == 1;
    }

    public final Message2 getLegMeta()
    {
        return getCurrentLeg().meta;
    }

    public final String buildSummary()
    {
        StringBuffer status = new StringBuffer();
        String timeText = TimeFormat
            .formatTime(getLegMeta());

        String dateText = TimeFormat
            .formatDate(getCurrentLeg().date);
        String title = "";

        if (!StringUtil.isEmpty(timeText)
            && !StringUtil.isEmpty(dateText))
        {
            title = StringUtil.format(
                    titleFormat, timeText, dateText);
        }

        if (hasInstructions())
        {
            timeText = TimeFormat.formatDuration(
                    getLegDuration());

            if (!StringUtil.isEmpty(title))
            {
                status.append(StringUtil
                    .format(
                        detailFormat, title, timeText));
            }
            else
            {
                status.append(timeText);
            }
        }

        if (status.length() == 0
                && getLegDistance() > 0)
        {
            status.append(DistanceFormatter
                .formatDistance(
                        getLegDistance(), unitSystem));
        }

        if (hasAllNames)
        {
            if (status.length() > 0)
            {
                status.append(" ");
            }

            status.append(getCurrentLeg().name); 
        }

        return status.toString();
    }

    public final Message2 toProto()
    {
        Message2 source = new Message2(
                MessageType.CLIENT_STATE);

        if (cache != null)
        {
            source.add(2, cache.version);
            long[] keys = cache.getStoredKeys();

            int i = 0;
            while (i < keys.length)
            {
                source.put(3, keys[i++]);
            }
        }

        Message2 header = new Message2(null);
        header.setInt(16, 0);
        source.put(1, header);

        return source;
    }

    public final int getLegDistance()
    {
        return getCurrentLeg().distance;
    }

    public final boolean isKindOne()
    {
        return kind2 == 1;
    }

    public final int getLegDuration()
    {
        return getCurrentLeg().duration;
    }

    public final boolean hasAlternates()
    {
        return (startAlternates != null)
            || (endAlternates != null);
    }

    public final boolean hasTolls()
    {
        return getCurrentLeg().hasTolls;
    }

    @Override
    public final boolean isEmpty()
    {
        return false;
    }

    @Override
    public final boolean hasSubItems()
    {
        return index != Node.UNDEFINED;
    }

    public static int pointCount(Message2 message)
    {
        byte[] data = message.getBytes(9);

        if (data != null)
        {
            return data.length / 4 + 1;
        }
        return 1;
    }

    public final boolean isDrivable()
    {
        boolean result = false;

        switch (status)
        {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                result = true;
        }

        return result;
    }

    public static int setCurrentStep(
            Route2 route, int step)
    {
        route.currentStep = step;
        return step;
    }

    public static Waypoint getEndPoint(
                Route2 route)
    {
        return route.endPoint;
    }

    public static Waypoint[] decodeAlternates(
                    Message2 source)
    {
        int kind = source.getInt(6);
        final int count = source.getCount(7);

        if (kind == 2 || kind == 1)
        {
            Waypoint[] result =
                new Waypoint[count];
            int i = 0;

            while (i < count)
            {
                result[i] =
                    Waypoint.parseFromRecord(
                            source.getMessageAt(7, i),
                            source);
                i++;
            }

            if (result.length > 1)
            {
                return result;
            }
        }

        return null;
    }

    private static boolean isStartMode(
            Message2 source)
    {
        final int mode = source.getInt(6);

        return (mode == 0 || mode == 1);
    }

    public final Settings2 getCurrentLeg()
    {
        return legs != null ? legs[currentLeg] : null;
    }

    private static Hashtable collectTimestamps(
                Message2 packet)
    {
        final Hashtable result = new Hashtable();
        final int count = packet.getCount(8);

        for (int i = 0; i < count; i++)
        {
            final Message2 group =
                packet.getMessageAt(8, i);
            final int size = group.getCount(9);

            for (int j = 0; j < size; j++)
            {
                final Message2 entry =
                    group.getMessageAt(9, j);
                final int section = entry.getCount(10);

                for (int k = 0; k < section; k++)
                {
                    final Message2 item =
                        entry.getMessageAt(10, k);

                    if (item.has(12))
                    {
                        Long wrapped =
                            new Long(
                                    item.getLong(12));
                        result.put(
                                wrapped, wrapped);
                    }
                }
            }
        }

        return result;
    }

    public final boolean parseFrom(
                Message2 packet,
                Message2[] details)
    {
        // Refresh path: a route that is missing legs gets one empty leg, flagged so that
        // Settings2.update treats it as new.
        if (isStateOne())
        {
            // Only the first leg is refreshed in this state.
            dirty = false;

            boolean empty = false;

            if (legs == null
                || legs.length == 0)
            {
                legs =
                    new Settings2[]
                    {
                        new Settings2(
                                this, false)
                    };
                empty = true;
            }

            // A status of 0 with at least one leg group updates legs[0] from that group's field 9;
            // any other reply applies status 0 to the leg instead.
            if (packet.getInt(1) == 0
                && packet.getCount(8) > 0)
            {
                Message2 firstLeg = 
                    packet.getMessageAt(8, 0);
                Settings2.update(
                        legs[0],
                        firstLeg.getMessage(9), empty);
            }
            else
            {
                Settings2.applyStatus(
                        legs[0], 0);
            }
            paused = true;
        }
        else
        {
            // Full parse: old legs are dropped first. If field 2 is missing, status becomes 4 and
            // legs stay null.
            legs = null;
            legCount = 0;

            unitSystem = packet.getInt(13);

            if (packet.getCount(2) > 0)
            {
                kind2 = packet.getIntAt(2, 0);
                currentLeg = initialLeg();

                status = packet.getInt(1);
                // Defaults that hold unless there are exactly two endpoint groups, in which case
                // each group overwrites its flag.
                startAllowed = (status != 3);
                endAllowed = (status != 3);

                if (packet.has(3))
                {
                    timeMessage = packet.getMessage(3);
                    option = 
                        Codec.getInt(packet, 4);
                }

                label = packet.getString(11);

                // Requires exactly a start group and an end group. With any other count, the legs
                // stay null and the endpoints, alerts, notices, tags and paused keep their old
                // values.
                if (packet.getCount(5) == 2)
                {
                    final Message2 startGroup = 
                        packet.getMessageAt(5, 0);
                    final Message2 startRecord = 
                        startGroup.getMessageAt(7, 0);

                    // For kinds 0 and 1, saved details from parseHeader take precedence. A live
                    // reply has no details, so mergePoint keeps a point the user entered and
                    // updates only its name and panorama.
                    startAllowed = isStartMode(startGroup);
                    if (startAllowed)
                    {
                        if (details == null 
                            || details.length < 1)
                        {
                            startPoint =
                                mergePoint(
                                        startPoint,
                                        Waypoint.parseFromRecord(
                                        startRecord, startGroup));
                        }
                        else
                        {
                            startPoint =
                                Waypoint.parseFromProto(
                                        details[0], startRecord);
                        }
                    }

                    startAlternates = 
                        Route2.decodeAlternates(startGroup);
                    // Kind 2 also counts as allowed, which keeps isStartRestricted false, but it
                    // leaves startPoint unchanged; only its alternates are decoded.
                    startAllowed |= 
                        (startGroup.getInt(6) == 2);

                    final Message2 endGroup = 
                        packet.getMessageAt(5, 1);
                    final Message2 endRecord = 
                        endGroup.getMessageAt(7, 0);

                    endAllowed = isStartMode(endGroup);
                    if (endAllowed)
                    {
                        if (details == null
                            || details.length < 2)
                        {
                            endPoint =
                                mergePoint(
                                        endPoint,
                                        Waypoint.parseFromRecord(
                                        endRecord, endGroup));
                        }
                        else
                        {
                            endPoint =
                                Waypoint.parseFromProto(
                                        details[1], endRecord);
                        }
                    }

                    endAlternates = 
                        Route2.decodeAlternates(endGroup);
                    endAllowed |= 
                        (endGroup.getInt(6) == 2);

                    legCount = packet.getCount(8);

                    // More leg groups than countSteps() allows are cut, and the cut is marked with
                    // status 4; for example, 5 groups with countSteps() returning 3 keep 3 legs.
                    if (legCount > countSteps())
                    {
                        legCount = countSteps();
                        status = 4;
                    }

                    legs =
                        new Settings2[legCount];
                    hasAllNames = true;
                    int legIndex = 0;
                    try
                    {
                        for (; legIndex < legCount; legIndex++)
                        {
                            Message2 legGroup =
                                packet.getMessageAt(8, legIndex);
                            Settings2 leg = new Settings2(
                                    this,
                                    legGroup
                                        .getMessage(9));
                            legs[legIndex] =
                                leg.valid ? leg : null;

                            // The name is checked on every parsed leg, including invalid legs that
                            // were stored as null.
                            if (StringUtil.isEmpty(
                                    leg.name))
                            {
                                hasAllNames = false;
                            }
                        }
                    }
                    catch (OutOfMemoryError error)
                    {
                        // Keep the legs read so far.
                        legCount = legIndex;
                        // legIndex is the leg that failed, so this slot is below the array length.
                        // The array keeps its size, with null from legCount onwards.
                        legs[legCount] = null;
                        if (legCount == 0)
                        {
                            status = 4;
                        }
                    }

                    alerts =
                        new LocationReporter[packet.getCount(12)];
                    for (int i = 0; i < alerts.length; i++)
                    {
                        Message2 alert =
                            packet.getMessageAt(12, i);
                        alerts[i] =
                            new LocationReporter(
                                    this,
                                    alert.getString(1),
                                    alert.getString(2),
                                    Codec.getString(
                                            alert, 3));
                    }

                    notices =
                        new Message2[packet.getCount(16)];
                    for (int i = 0; i < notices.length; i++)
                    {
                        notices[i] = packet.getMessageAt(16, i);
                    }

                    // Sets the version from field 10's field 17, then hands updateKeys the keys
                    // referenced by the legs. An icon whose key appears in the returned table is
                    // not stored; when the table is null, every icon with a key is stored.
                    if (cache != null)
                    {
                        Message2 iconData =
                            packet.getMessage(10);
                        if (iconData != null)
                        {
                            cache.setVersion(
                                    iconData.getInt(17));
                        }
                        Hashtable lookup =
                            cache.updateKeys(collectTimestamps(packet));

                        if (iconData != null)
                        {
                            for (int i = 0; i < iconData.getCount(1); i++)
                            {
                                final Message2 entry =
                                    iconData.getMessageAt(1, i);
                                if (entry != null)
                                {
                                    final long key = entry.getLong(2);
                                    if (lookup == null
                                        || !lookup.containsKey(
                                            new Long(key)))
                                    {
                                        cache.putIcon(
                                                entry.getBytes(3), key);
                                    }
                                }
                            }
                        }
                    }

                    // tags holds each tag's field 1, at the same index as its message.
                    tags =
                        new int[packet.getCount(14)];
                    tagMessages =
                        new Message2[packet.getCount(14)];

                    for (int i = 0; i < tags.length; i++)
                    {
                        Message2 tag =
                            packet.getMessageAt(14, i);
                        tags[i] = tag.getInt(1);
                        tagMessages[i] = tag;
                    }

                    paused = true;
                }
            }
            else
            {
                this.status = 4;
            }
        }

        return true;
    }

    @Override
    final public boolean readFrom(DataInput arg)
    {
        // No details are passed, so the endpoints go through mergePoint. The elapsed time is
        // logged under "T" after a refresh and "r" after a full parse; parseFrom does not change
        // state, so the tag matches the path that ran.
        boolean f = parseFrom(
                Codec.readMessage(MessageType.DIRECTIONS_RESPONSE, arg), null);

        long elapsed =
            System.currentTimeMillis() - createdAt;

        if (isStateOne())
        {
            Log2.log((short) 22, "T", new StringBuffer()
                .append(
                    "").append(
                        elapsed).toString());
        }
        else
        {
            Log2
                .log((short) 22, "r",
                    new StringBuffer().append("")
                        .append(elapsed)
                        .toString());
        }

        return f;
    }

    final public void writeTo2(
            DataOutput writer) throws IOException
    {
        // Writes the length and then the bytes, which is the framing read expects. The output is
        // cast to OutputStream, so it must be one.
        Message2 msg = getDetailFormat();
        writer.writeInt(msg.getSize());
        msg.writeTo((OutputStream) writer);
    }

    /** The route in its saved form, as parseHeader reads it back. */
    final public Message2 getDetailFormat()
    {
        Message2 msg = new Message2(MessageType.SAVED_ROUTE);
        Message2 update =
            new Message2(MessageType.DIRECTIONS_RESPONSE);

        // The same field numbers as a directions response, so that parseFrom can read the saved
        // copy.
        update.add(1, status);
        update.add(2, kind2);

        if (timestamp != null)
        {
            update.put(
                    3,
                    TimeFormat
                        .toMessage(timestamp));
        }

        update.add(4, flags);
        update.add(13, unitSystem);
        // Start before end, matching parseFrom's getMessageAt(5, 0) and getMessageAt(5, 1).
        update.add(5, encodeAlternates(startPoint, startAlternates));
        update.add(5, encodeAlternates(endPoint, endAlternates));

        for (int i = 0; i < legCount; i++)
        {
            Message2 section =
                update.createChild(8);
            Message2 leg =
                new Message2(MessageType.LEG);

            legs[i].writeTo(leg);
            section.add(9, leg);
            update.add(8, section);
        }

        for (int i = 0; i < alerts.length; i++)
        {
            update.add(12, alerts[i].toBundle());
        }

        for (int i = 0; i < notices.length; i++)
        {
            update.add(16, notices[i]);
        }

        if (cache != null)
        {
            // Keys are collected from the leg data just written, so only icons referenced by the
            // saved legs are stored, and keys with missing or empty data are skipped.
            Hashtable timestamps =
                collectTimestamps(update);
            Message2 iconData =
                new Message2(MessageType.ROUTE_DATA);
            iconData.add(17, cache.version);

            Enumeration keys =
                timestamps.keys();
            while (keys.hasMoreElements())
            {
                final long key =
                    ((Long) keys.nextElement()).longValue();
                byte[] data = cache.getIconData(key);

                if (data != null
                    && data.length != 0)
                {
                    Message2 section =
                        iconData.createChild(1);
                    section.add(2, key);
                    section.put(3, data);
                    iconData.add(1, section);
                }
            }

            update.put(10, iconData);
        }

        for (int i = 0; i < tagMessages.length; i++)
        {
            update.add(14, tagMessages[i]);
        }

        msg.put(2, update);
        // Start then end, which parseHeader passes to parseFrom as details[0] and details[1].
        msg.add(3, startPoint.toProto());
        msg.add(3, endPoint.toProto());

        if (!StringUtil.isEmpty(getText()))
        {
            msg.put(1, getText());
        }

        if (mode != 3)
        {
            msg.add(5, currentStep);
        }

        // Field 4 is read back by parseHeader and applied through setCurrentLeg.
        msg.add(4, currentLeg);
        return msg;
    }

    @Override
    public final boolean isLocked()
    {
        return !isStateOne();
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    @Override
    public final int getCount()
    {
        return 28;
    }

    public static void putPoint(Message2 message, Waypoint point)
    {
        message.add(2, Settings2.encodeWaypoint(point));
    }

    public static String getSummaryText()
    {
        return summaryText;
    }

    public static String getDetailText()
    {
        return detailText;
    }

    static 
    {
        // Set before any constructor can run, because every constructor synchronizes on lock.
        lock = new Object();
        idCounter = 1;
        titleFormat = LocationReporter.getString(521);
        detailFormat = LocationReporter.getString(354);
        summaryText = LocationReporter.getString(266);
        detailText = LocationReporter.getString(371);
    }
}
