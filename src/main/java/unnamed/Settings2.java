package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Application settings and a set of small value types that share this class, each picked by its
 * constructor (as in LocationReporter and MapService):
 * <ul>
 * <li>(boolean x4): the settings singleton (server URL, features, cache sizes, saved state);
 * (NavigationController): the settings loaded at start-up; (LocationReporter): the in-memory
 * cache of small records in front of the record store; forLocale: the string table;
 * (boolean x16): the image factory that LocationReporter.getConfig() hands out.</li>
 * <li>(Route2, Message2) / (Route2, boolean): a leg of a route (LEG message);
 * (RouteDirections) / (StatusPacket): a list entry summing up a route.</li>
 * <li>(int, int): a point, and (boolean x13/x15) a 16.16 affine transform / extent, used by the
 * rasterizer; x and y are also the cursor of an outline.</li>
 * <li>(Message2): a heading-indexed setting of the map view; (): the RAM-only tile backend.</li>
 * <li>(boolean x12): the Sony Ericsson cell-id source; (boolean x14): the cell position sampler.</li>
 * <li>(String, String, Hashtable, String[]): a place attribute; (int, String[]): an outline
 * entry; (int): an info block; (int, boolean): a search end point; (Vector): a lazy node list.</li>
 * </ul>
 */
public class Settings2 implements InputController, SourceProvider, ListEntry, TextSource {

    // =====================================================================================
    // Settings singleton
    // =====================================================================================

    /** Record that keeps the settings between runs (stays in the record store). */
    private static final String SETTINGS_KEY = "Preferences";
    /** Version of the settings record this code writes. */
    private static final int SETTINGS_VERSION = 2;

    private static Settings2 instance;

    /** Settings loaded at start-up ((NavigationController) constructor). */
    public Settings2 settings;
    /** True when the session was checked recently, so start-up need not check it again. */
    public boolean sessionChecked;

    private int version = SETTINGS_VERSION;
    private int lastCount;
    private int capacity;
    private long lastSessionCheck;
    private boolean drivingDirections = true;
    private boolean satellite = true;
    private boolean traffic = true;
    private boolean layers = true;
    private boolean startupDone;

    public Settings2(boolean a, boolean b, boolean c, boolean d) {
    }

    /** Loads the saved settings; the current ones stand in when nothing was saved. */
    public Settings2(NavigationController controller) {
        Settings2 loaded = load();
        this.settings = loaded != null ? loaded : getInstance();
        this.sessionChecked = this.settings.lastSessionCheck != 0
                && System.currentTimeMillis() - this.settings.lastSessionCheck < 24L * 3600 * 1000;
    }

    public static synchronized Settings2 getInstance() {
        if (instance == null) {
            instance = new Settings2(false, false, false, false);
        }
        return instance;
    }

    public static synchronized void setInstance(Settings2 settings) {
        if (settings != null) {
            instance = settings;
        }
    }

    public static Settings2 getCurrent() {
        return getInstance();
    }

    public static Settings2 current() {
        return getInstance();
    }

    private static String property(String name) {
        LocationReporter reporter = LocationReporter.getInstance();
        String value = reporter != null ? reporter.getAppProperty(name) : null;
        if (StringUtil.isEmpty(value)) {
            value = System.getProperty(name);
        }
        return value;
    }

    /** The map server's URL: the "ServerUrl" application (JAD) or system property. */
    public String getServerUrl() {
        String url = property("ServerUrl");
        return url == null ? "" : url.trim();
    }

    /** URL of the operator's position service ("LocationPollUrl"), or null. */
    public String getReportingMode() {
        return property("LocationPollUrl");
    }

    /** Base URL of in-app pages: the server URL up to its path. */
    public String getBaseUrl() {
        String url = getServerUrl();
        int scheme = url.indexOf("://");
        int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return path < 0 ? url : url.substring(0, path);
    }

    /** URL prefix of in-app links ("gmm" + the server address without "http"). */
    public String getPrefix() {
        return getServerUrl();
    }

    public static boolean hasDrivingDirections() {
        return getInstance().drivingDirections;
    }

    public static boolean hasSatellite() {
        return getInstance().satellite;
    }

    public static boolean hasTraffic() {
        return getInstance().traffic;
    }

    public static boolean isLayerEnabled() {
        return getInstance().layers;
    }

    public static boolean directionsEnabled() {
        return hasDrivingDirections();
    }

    public static boolean isWalkEnabled() {
        return hasDrivingDirections();
    }

    public static boolean isTransitEnabled() {
        return hasDrivingDirections();
    }

    public static boolean isBikeEnabled() {
        return hasDrivingDirections();
    }

    public static boolean reviewsEnabled() {
        return getInstance().layers;
    }

    /** True once the saved settings say the feature list was received. */
    public static boolean hasFeature() {
        return getInstance().startupDone;
    }

    public static boolean isAvailable() {
        return getInstance().startupDone;
    }

    public boolean isEnabled() {
        return startupDone;
    }

    public boolean isPersistent() {
        return true;
    }

    /** True when the JAD asks for the test splash ("TestMode" = true). */
    public boolean isTest() {
        return "true".equals(property("TestMode"));
    }

    public boolean isJsr179Available() {
        try {
            Class.forName("javax.microedition.location.LocationProvider");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Shortest and longest interval between location reports, in milliseconds. */
    public static long timeoutFor(boolean shortest) {
        return shortest ? 60000L : 15L * 60000L;
    }

    /** The main menu offers directions (its secondary command) where directions are offered. */
    public static boolean hasOkKey() {
        return hasDrivingDirections();
    }

    public static boolean hasBackKey() {
        return property("BackKey") != null;
    }

    /** Default map centre: "DefaultCenter" (lat,lon in degrees) or 0,0. */
    public static GeoPoint2 getCacheLimit() {
        String center = property("DefaultCenter");
        if (center != null) {
            int comma = center.indexOf(',');
            if (comma > 0) {
                try {
                    return new GeoPoint2(StringUtil.parseFixedPoint(center.substring(0, comma), 6),
                            StringUtil.parseFixedPoint(center.substring(comma + 1), 6));
                } catch (NumberFormatException e) {
                    Log2.logConfig("DefaultCenter", e);
                }
            }
        }
        return new GeoPoint2(0, 0);
    }

    /** Default zoom: "DefaultZoom" (1-22) or 3. */
    public static ZoomLevel getRecordLimit() {
        int level = 3;
        String zoom = property("DefaultZoom");
        if (zoom != null) {
            try {
                level = Integer.parseInt(zoom.trim());
            } catch (NumberFormatException e) {
                Log2.logConfig("DefaultZoom", e);
            }
        }
        return ZoomLevel.forLevel(level);
    }

    public void setLastCount(int count) {
        this.lastCount = count;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean needsUpgrade() {
        return version < SETTINGS_VERSION;
    }

    /** Brings settings saved by an older version to the current record. */
    public void upgrade() {
        version = SETTINGS_VERSION;
        save();
    }

    public void onStartupComplete() {
        startupDone = true;
        lastSessionCheck = System.currentTimeMillis();
        save();
    }

    /** Re-reads the saved settings into this instance. */
    public void refresh() {
        Settings2 loaded = load();
        if (loaded != null) {
            copySettings(loaded, this);
        }
    }

    private static void copySettings(Settings2 from, Settings2 to) {
        to.version = from.version;
        to.lastCount = from.lastCount;
        to.capacity = from.capacity;
        to.lastSessionCheck = from.lastSessionCheck;
        to.drivingDirections = from.drivingDirections;
        to.satellite = from.satellite;
        to.traffic = from.traffic;
        to.layers = from.layers;
        to.startupDone = from.startupDone;
    }

    /** Writes the settings record. */
    public void save() {
        LocationReporter reporter = LocationReporter.getInstance();
        KeyValueStore store = reporter != null ? reporter.getStore() : null;
        if (store == null) {
            return;
        }
        Settings2 s = this.settings != null ? this.settings : getInstance();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(s.version);
            out.writeInt(s.lastCount);
            out.writeInt(s.capacity);
            out.writeLong(s.lastSessionCheck);
            out.writeBoolean(s.drivingDirections);
            out.writeBoolean(s.satellite);
            out.writeBoolean(s.traffic);
            out.writeBoolean(s.layers);
            out.writeBoolean(s.startupDone);
            store.update(bytes.toByteArray(), SETTINGS_KEY);
        } catch (IOException e) {
            Log2.warn("Settings", e);
        }
    }

    public static void saveSettings() {
        getInstance().save();
    }

    private static Settings2 load() {
        DataInput in = Preferences.load(SETTINGS_KEY);
        if (in == null) {
            return null;
        }
        try {
            Settings2 s = new Settings2(false, false, false, false);
            s.version = in.readShort();
            s.lastCount = in.readInt();
            s.capacity = in.readInt();
            s.lastSessionCheck = in.readLong();
            s.drivingDirections = in.readBoolean();
            s.satellite = in.readBoolean();
            s.traffic = in.readBoolean();
            s.layers = in.readBoolean();
            s.startupDone = in.readBoolean();
            return s;
        } catch (IOException e) {
            Log2.warn("Settings", e);
            return null;
        }
    }

    // ---- cache statistics (SystemInfoPanel) ---------------------------------------------

    public int hits;
    public int misses;
    public int usedA;
    public int usedB;

    /** Statistics of the current session: the stored counts of the last run. */
    public static Settings2 getSession() {
        Settings2 s = new Settings2(false, false, false, false);
        Settings2 saved = load();
        if (saved != null) {
            s.usedA = saved.lastCount;
            s.usedB = saved.capacity;
        }
        return s;
    }

    public static Settings2 getStatus() {
        Settings2 s = getSession();
        s.hits = statHits;
        s.misses = statMisses;
        return s;
    }

    private static int statHits;
    private static int statMisses;

    /** Counts a tile request answered from the cache (forward) or not. */
    public static void track(boolean hit, int count) {
        if (hit) {
            statHits += count;
        } else {
            statMisses += count;
        }
    }

    // ---- notice image (splash, about) ---------------------------------------------------

    private ImageBuffer image;
    private String text;

    /** True when a notice image is bundled ("/notice.png"). */
    public boolean hasImage() {
        return getImage() != null;
    }

    public ImageBuffer getImage() {
        if (image == null) {
            try {
                image = loadImage("/notice.png");
            } catch (IOException e) {
                return null;
            }
        }
        return image;
    }

    public String getText() {
        return text != null ? text : LocationReporter.getString(40);
    }

    // =====================================================================================
    // String table (forLocale) and record cache ((LocationReporter))
    // =====================================================================================

    public String downloadLocale;
    private Hashtable strings;
    private LocationReporter owner;
    private Hashtable records;

    /**
     * Loads the string table "/strings_<locale>.txt" (or "/strings.txt"): UTF-8 lines
     * "id=text"; a missing table leaves every string empty.
     */
    public static Settings2 forLocale(String locale) {
        Settings2 s = new Settings2(false, false, false, false);
        s.downloadLocale = StringUtil.isEmpty(locale) ? "en" : locale;
        s.strings = new Hashtable();
        InputStream in = Settings2.class.getResourceAsStream("/strings_" + s.downloadLocale + ".txt");
        if (in == null) {
            in = Settings2.class.getResourceAsStream("/strings.txt");
        }
        if (in != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                String[] lines = StringUtil.split(Message2.decodeUtf8(bytes.toByteArray()), '\n');
                for (int i = 0; i < lines.length; i++) {
                    int eq = lines[i].indexOf('=');
                    if (eq > 0) {
                        try {
                            s.strings.put(new Integer(Integer.parseInt(lines[i].substring(0, eq).trim())),
                                    lines[i].substring(eq + 1).replace('\r', ' ').trim());
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            } catch (IOException e) {
                Log2.warn("Strings", e);
            } finally {
                Codec.closeQuietly(in);
            }
        }
        return s;
    }

    public String getString(int id) {
        Object s = strings == null ? null : strings.get(new Integer(id));
        return s == null ? "" : (String) s;
    }

    /** A cache of small records in front of the reporter's record store. */
    public Settings2(LocationReporter owner) {
        this.owner = owner;
        this.records = new Hashtable();
    }

    public void reset() {
        if (records != null) {
            records.clear();
        }
    }

    public boolean storeBytes(String key, byte[] data) {
        if (owner == null) {
            return false;
        }
        boolean ok = owner.update(data, key) >= 0;
        // Null data clears the record (the store keeps it empty).
        if (ok && data != null) {
            records.put(key, data);
        } else {
            records.remove(key);
        }
        return ok;
    }

    public byte[] readBytes(String key) {
        Object cached = records == null ? null : records.get(key);
        if (cached != null) {
            return (byte[]) cached;
        }
        byte[] data = owner == null ? null : owner.readCopy(key);
        if (data != null && records != null) {
            records.put(key, data);
        }
        return data;
    }

    public void flushAll() {
        reset();
    }

    // =====================================================================================
    // Image factory (LocationReporter.getConfig(), defaults)
    // =====================================================================================

    public Settings2(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g,
            boolean h, boolean i, boolean j, boolean k, boolean l, boolean m, boolean n, boolean o,
            boolean p) {
    }

    public ImageBuffer createImage(int width, int height) {
        return new ImageBuffer(Image.createImage(Math.max(1, width), Math.max(1, height)));
    }

    public ImageBuffer createBuffer(int width, int height) {
        return createImage(width, height);
    }

    public ImageBuffer createPlaceholder(int width, int height) {
        return createImage(width, height);
    }

    public ImageBuffer createImage(int[] argb, int width, int height, boolean alpha) {
        return new ImageBuffer(Image.createRGBImage(argb, width, height, alpha));
    }

    public ImageBuffer createImage(byte[] data, int offset, int length) {
        return new ImageBuffer(Image.createImage(data, offset, length));
    }

    public ImageBuffer decodeImage(byte[] data, int offset, int length) {
        return createImage(data, offset, length);
    }

    /** Decodes the image and scales it to at most maxSize pixels on its longer side. */
    public ImageBuffer decode(byte[] data, int maxSize) {
        ImageBuffer image = createImage(data, 0, data.length);
        int w = image.width();
        int h = image.height();
        if (maxSize > 0 && (w > maxSize || h > maxSize)) {
            if (w >= h) {
                image = image.resize(maxSize, Math.max(1, h * maxSize / w));
            } else {
                image = image.resize(Math.max(1, w * maxSize / h), maxSize);
            }
        }
        return image;
    }

    public ImageBuffer loadImage(String name) throws IOException {
        return new ImageBuffer(Image.createImage(name));
    }

    // ---- icon font (App.getTextSource): the App's glyphs, which FileBrowser draws -------------

    private TextSource glyphs;

    public Settings2(TextSource glyphs) {
        this.glyphs = glyphs;
    }

    public boolean isLetter(char c) {
        return glyphs.isLetter(c);
    }

    public boolean drawChar(char c, ScreenGraphics g, int x, int y) {
        return glyphs.drawChar(c, g, x, y);
    }

    public int widthOf(char c) {
        return glyphs.widthOf(c);
    }

    public int heightOf(char c) {
        return glyphs.heightOf(c);
    }

    /** An image holding the glyph (one character of the icon font) on a transparent ground. */
    public ImageBuffer createImageBuffer(char glyph) {
        TextSource font = App.getInstance().textSource;
        ImageBuffer drawn = createImage(Math.max(1, font.widthOf(glyph)), Math.max(1, font.heightOf(glyph)));
        font.drawChar(glyph, drawn.graphics(), 0, 0);
        return drawn;
    }

    /** Inflates a compressed body (see CompressedInputStream). */
    public static byte[] decode(byte[] compressed) {
        try {
            InputStream in = new CompressedInputStream(new ByteArrayInputStream(compressed));
            ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 2);
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf, 0, buf.length)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    // =====================================================================================
    // Route leg ((Route2, Message2) / (Route2, boolean)); steps are legs too
    // =====================================================================================

    // LEG: 1 name, 2 distance (m), 3 duration (s), 4* point {1 lat, 2 lon}, 5 start, 6 end,
    // 7* step (a LEG), 8 flags, 9 meta, 10 departure (ms), 11 point index of a step, 12 kind,
    // 13 note, 14 short name, 15 label, 16 alternate departure (ms)

    public Message2 meta;
    public String name;
    public GeoPoint2[] points = new GeoPoint2[0];
    public GeoPoint2[] legPoints = new GeoPoint2[0];
    public GeoPoint2 start;
    public GeoPoint2 end;
    public Calendar date;
    public int distance;
    public int duration;
    public boolean hasInstructions;
    public boolean hasTolls;
    public boolean valid;
    public int type;
    public int tag;
    public Message2 extras = new Message2(MessageType.LEG);
    /** The LEG message the leg or step was read from. */
    public Message2 data;
    /** The leg's length in metres. */
    public int length;
    private Outline[] items;

    private Route2 route;
    private Settings2[] steps = new Settings2[0];
    private int flags;
    private int pointIndex;
    public int kind;
    private int currentStep;
    private String note;
    private String shortName;
    public String label;
    private long altDeparture = -1;

    public Settings2(Route2 route, Message2 leg) {
        this.route = route;
        read(this, leg);
    }

    /** An empty leg that a later update fills. */
    public Settings2(Route2 route, boolean valid) {
        this.route = route;
        this.valid = valid;
    }

    private static void read(Settings2 s, Message2 leg) {
        if (leg == null) {
            s.valid = false;
            return;
        }
        s.name = leg.getString(1);
        s.distance = leg.getInt(2);
        s.duration = leg.getInt(3);
        int n = leg.getCount(4);
        s.points = new GeoPoint2[n];
        for (int i = 0; i < n; i++) {
            Message2 p = leg.getMessageAt(4, i);
            s.points[i] = new GeoPoint2(p.getInt(1), p.getInt(2));
        }
        s.legPoints = s.points;
        s.start = leg.has(5) ? GeoPoint2.fromMessage(leg.getMessage(5)) : (n > 0 ? s.points[0] : null);
        s.end = leg.has(6) ? GeoPoint2.fromMessage(leg.getMessage(6)) : (n > 0 ? s.points[n - 1] : null);
        int count = leg.getCount(7);
        s.steps = new Settings2[count];
        for (int i = 0; i < count; i++) {
            s.steps[i] = new Settings2(s.route, leg.getMessageAt(7, i));
        }
        s.flags = leg.getInt(8);
        s.meta = leg.has(9) ? leg.getMessage(9) : null;
        // Field 10 holds the leg's items with their icon keys (Route2.collectTimestamps); the
        // departure time is field 18.
        if (leg.has(18)) {
            s.date = Calendar.getInstance();
            s.date.setTime(new Date(leg.getLong(18)));
        }
        s.pointIndex = leg.getInt(11);
        s.kind = leg.getInt(12);
        s.note = leg.getString(13);
        s.shortName = leg.getString(14);
        s.label = leg.getString(15);
        s.altDeparture = leg.has(16) ? leg.getLong(16) : -1;
        s.hasInstructions = count > 0;
        s.hasTolls = (s.flags & 1) != 0;
        s.extras = leg;
        s.data = leg;
        s.length = s.distance;
        s.items = null;
        s.valid = s.points.length > 0 || count > 0;
    }

    /** Writes the leg as a LEG message. */
    public void writeTo(Message2 leg) {
        if (name != null) {
            leg.setString(1, name);
        }
        leg.setInt(2, distance);
        leg.setInt(3, duration);
        for (int i = 0; i < points.length; i++) {
            leg.addMessage(4, encodeLocation(points[i]));
        }
        if (start != null) {
            leg.setMessage(5, encodeLocation(start));
        }
        if (end != null) {
            leg.setMessage(6, encodeLocation(end));
        }
        for (int i = 0; i < steps.length; i++) {
            Message2 step = new Message2(MessageType.LEG);
            steps[i].writeTo(step);
            leg.addMessage(7, step);
        }
        leg.setInt(8, flags);
        if (meta != null) {
            leg.setMessage(9, meta);
        }
        if (date != null) {
            leg.setLong(18, date.getTime().getTime());
        }
        leg.setInt(11, pointIndex);
        leg.setInt(12, kind);
        if (note != null) {
            leg.setString(13, note);
        }
        if (shortName != null) {
            leg.setString(14, shortName);
        }
        if (label != null) {
            leg.setString(15, label);
        }
        if (altDeparture >= 0) {
            leg.setLong(16, altDeparture);
        }
    }

    /** Replaces the leg's content with the message; an empty leg takes it whole. */
    public static void update(Settings2 leg, Message2 message, boolean wasEmpty) {
        read(leg, message);
        if (wasEmpty) {
            leg.currentStep = 0;
        }
    }

    /** Marks the leg with a route status (0 = ok); a non-zero status makes it invalid. */
    public static void applyStatus(Settings2 leg, int status) {
        leg.valid = status == 0 && (leg.points.length > 0 || leg.steps.length > 0);
    }

    /** Centre of the leg's points, a hint for the zoom that shows the whole leg. */
    public static GeoPoint2 getZoomHint(Settings2 leg) {
        if (leg.points.length == 0) {
            return leg.start;
        }
        long lat = 0;
        long lon = 0;
        for (int i = 0; i < leg.points.length; i++) {
            lat += leg.points[i].lat;
            lon += leg.points[i].lon;
        }
        return new GeoPoint2((int) (lat / leg.points.length), (int) (lon / leg.points.length));
    }

    public int getStepCount() {
        return steps.length;
    }

    public int getItemCount() {
        return steps.length;
    }

    public Settings2 getChild(int index) {
        return steps[index];
    }

    /** The step as a list entry: its kind is the entry's alignment (1 = notice). */
    public Outline getItem(int index) {
        if (items == null || items.length != steps.length) {
            items = new Outline[steps.length];
        }
        if (items[index] == null) {
            Settings2 step = steps[index];
            GeoPoint2 at = step.start != null ? step.start
                    : (step.pointIndex < points.length ? points[step.pointIndex] : start);
            items[index] = new Outline(step, step.distance, step.kind, step.duration, at, step.name);
        }
        return items[index];
    }

    /** The index (in points) at which the step starts. */
    public int getPointIndex(int step) {
        if (step < 0) {
            return 0;
        }
        if (step >= steps.length) {
            return points.length;
        }
        return steps[step].pointIndex;
    }

    public int getStepId() {
        return currentStep;
    }

    /** Distance from the leg start to the start of the step, in metres. */
    public long getStepValue(int step) {
        long sum = 0;
        for (int i = 0; i < step && i < steps.length; i++) {
            sum += steps[i].distance;
        }
        return sum;
    }

    /** Zoom level at which the step's extent (its distance) fills a screen. */
    public int getZoomScale(int step) {
        int meters = step >= 0 && step < steps.length ? steps[step].distance : distance;
        int level = 18;
        while (level > 1 && meters > 200) {
            meters >>= 1;
            level--;
        }
        return level;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** True when the leg is older than ten minutes. */
    public boolean needsRefresh() {
        return date != null && System.currentTimeMillis() - date.getTime().getTime() > 600000L;
    }

    public void adjustLeg(int delta) {
        currentStep = 0;
    }

    public void adjustStep(int delta) {
        currentStep = Math.max(0, Math.min(steps.length - 1, currentStep + delta));
    }

    /** The step's list entry, which also gives its position. */
    public LocationProvider2 getBlock(int step) {
        return step >= 0 && step < steps.length ? getItem(step) : null;
    }

    // ---- step and list-entry accessors (DirectionsPanel, DirectionsView, ResultListScreen) --

    public Settings2(RouteDirections directions) {
        this.route = directions;
        Settings2 leg = directions.getCurrentLeg();
        if (leg != null) {
            copyLeg(leg, this);
        }
    }

    public Settings2(StatusPacket status) {
        this.route = status;
        Settings2 leg = status.getCurrentLeg();
        if (leg != null) {
            copyLeg(leg, this);
        }
    }

    private static void copyLeg(Settings2 from, Settings2 to) {
        to.name = from.name;
        to.distance = from.distance;
        to.duration = from.duration;
        to.points = from.points;
        to.legPoints = from.legPoints;
        to.start = from.start;
        to.end = from.end;
        to.steps = from.steps;
        to.flags = from.flags;
        to.kind = from.kind;
        to.hasTolls = from.hasTolls;
        to.hasInstructions = from.hasInstructions;
        to.pointIndex = from.pointIndex;
        to.meta = from.meta;
        to.date = from.date;
        to.note = from.note;
        to.shortName = from.shortName;
        to.label = from.label;
        to.altDeparture = from.altDeparture;
        to.extras = from.extras;
        to.data = from.data;
        to.length = from.length;
        to.valid = from.valid;
    }

    public int getDuration() {
        return duration;
    }

    public int getTime() {
        return duration;
    }

    public int getLength() {
        return distance;
    }

    public int getKind() {
        return kind;
    }

    public boolean isTransit() {
        return kind == 2;
    }

    public boolean isActionable() {
        return steps.length > 0;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName != null ? shortName : name;
    }

    public String getLabel() {
        return label != null ? label : "";
    }

    public String getNote() {
        return note;
    }

    public String getDescription() {
        return note != null ? note : "";
    }

    public int getNameKey() {
        return getNameIndex();
    }

    public Date getDate() {
        return date != null ? date.getTime() : null;
    }

    public Date getTimeOfDay() {
        return getDate();
    }

    public boolean hasAltDate() {
        return altDeparture >= 0;
    }

    public boolean hasAltTimeOfDay() {
        return altDeparture >= 0;
    }

    public Date getAltDate() {
        return altDeparture >= 0 ? new Date(altDeparture) : null;
    }

    public Date getAltTimeOfDay() {
        return getAltDate();
    }

    /** Steps that carry the given tags, for the step list. */
    public static Settings2 forTags() {
        return new Settings2(false, false, false, false);
    }

    /**
     * A descriptor per route option id: {1 id, 2 name (the string of that id), 3 type 0 (on/off),
     * 7 default 0}.
     */
    public Vector toVector(int[] tags) {
        Vector v = new Vector();
        for (int i = 0; tags != null && i < tags.length; i++) {
            Message2 desc = new Message2(null);
            desc.setInt(1, tags[i]);
            desc.setString(2, LocationReporter.getString(tags[i]));
            desc.setInt(3, 0);
            desc.setInt(7, 0);
            v.addElement(desc);
        }
        return v;
    }

    public static void ensureLoaded() {
        getInstance();
    }

    // =====================================================================================
    // Point codecs (Codec, Route2, Outline, Waypoint, RecentItemStore)
    // =====================================================================================

    /** {1 lat, 2 lon} */
    public static Message2 encodeLocation(GeoPoint2 point) {
        Message2 m = new Message2(null);
        m.setInt(1, point.lat);
        m.setInt(2, point.lon);
        return m;
    }

    public static Message2 encodePoint(GeoPoint2 point) {
        return encodeLocation(point);
    }

    public static Message2 encode(GeoPoint2 point) {
        return encodeLocation(point);
    }

    /** {1 lat, 2 lon} in units of 10 micro-degrees. */
    public static Message2 encodeCompactPoint(GeoPoint2 point) {
        Message2 m = new Message2(null);
        m.setInt(1, point.lat / 10);
        m.setInt(2, point.lon / 10);
        return m;
    }

    /** A point and the rectangle (width, height, alignment) around it. */
    public static Message2 encodeRect(GeoPoint2 point, int width, int height, int alignment) {
        Message2 m = encodeLocation(point);
        m.setInt(3, width);
        m.setInt(4, height);
        m.setInt(5, alignment);
        return m;
    }

    public static HasIcon decodePoint(Message2 m) {
        return new GeoPoint2(m.getInt(1), m.getInt(2));
    }

    public static HasIcon decodeCompactPoint(Message2 m) {
        return new GeoPoint2(m.getInt(1) * 10, m.getInt(2) * 10);
    }

    /** Legacy points carry degrees times 10^5. */
    public static HasIcon decodeLegacyPoint(Message2 m) {
        return new GeoPoint2(m.getInt(1) * 10, m.getInt(2) * 10);
    }

    public static HasIcon readCompactPoint(DataInput in) throws IOException {
        return new GeoPoint2(in.readInt() * 10, in.readInt() * 10);
    }

    /** Eight bytes: lat, lon (big-endian ints). */
    public static GeoPoint2 toGeoPoint(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            return new GeoPoint2(in.readInt(), in.readInt());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The place part of a waypoint, as Waypoint.parseFromProto reads it back: {1 query,
     * 2 point (8 bytes: lat, lon as big-endian ints, see toGeoPoint), 3 fingerprint}.
     */
    public static Message2 encodeWaypoint(Waypoint w) {
        Message2 m = new Message2(MessageType.WAYPOINT);
        if (w.query != null) {
            m.setString(1, w.query);
        }
        if (w.coordinates != null) {
            byte[] point = new byte[8];
            int lat = w.coordinates.lat;
            int lon = w.coordinates.lon;
            for (int i = 0; i < 4; i++) {
                point[i] = (byte) (lat >>> (24 - 8 * i));
                point[4 + i] = (byte) (lon >>> (24 - 8 * i));
            }
            m.setBytes(2, point);
        }
        if (w.fingerprint != null) {
            m.setString(3, w.fingerprint);
        }
        return m;
    }

    // =====================================================================================
    // Place attributes (Codec)
    // =====================================================================================

    private String attrKey;
    private String attrValue;
    private Hashtable attrEntries;
    private String[] attrKeys;

    public Settings2(String key, String value, Hashtable entries, String[] keys) {
        this.attrKey = key;
        this.attrValue = value;
        this.attrEntries = entries;
        this.attrKeys = keys;
    }

    /** {1 key, 2 value, 3* {1 name, 2 value}} */
    public static Settings2 fromMessage(Message2 m) {
        Hashtable entries = new Hashtable();
        int n = m.getCount(3);
        String[] keys = new String[n];
        for (int i = 0; i < n; i++) {
            Message2 e = m.getMessageAt(3, i);
            keys[i] = e.getString(1);
            entries.put(keys[i], e.getString(2) == null ? "" : e.getString(2));
        }
        return new Settings2(m.getString(1), m.getString(2), entries, keys);
    }

    public Message2 toMessage() {
        Message2 m = new Message2(MessageType.ENTRY);
        if (attrKey != null) {
            m.setString(1, attrKey);
        }
        if (attrValue != null) {
            m.setString(2, attrValue);
        }
        for (int i = 0; attrKeys != null && i < attrKeys.length; i++) {
            Message2 e = m.createChild(3);
            e.setString(1, attrKeys[i]);
            e.setString(2, (String) attrEntries.get(attrKeys[i]));
            m.addMessage(3, e);
        }
        return m;
    }

    // =====================================================================================
    // Affine transform, point, extent (ShapeRasterizer, Outline, Group)
    // =====================================================================================

    /** 16.16 matrix entries; b and c are also the x and y of a point. */
    public int a = 0x10000;
    public int b;
    public int c;
    public int d = 0x10000;
    public int x;
    public int y;

    public Settings2(int x, int y) {
        this.a = 0;
        this.d = 0;
        this.b = x;
        this.c = y;
        this.x = x;
        this.y = y;
    }

    public Settings2(Settings2 other) {
        this.a = other.a;
        this.b = other.b;
        this.c = other.c;
        this.d = other.d;
        this.x = other.x;
        this.y = other.y;
    }

    public Settings2(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g,
            boolean h, boolean i, boolean j, boolean k, boolean l, boolean m) {
    }

    public Settings2(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g,
            boolean h, boolean i, boolean j, boolean k, boolean l, boolean m, boolean n, boolean o) {
    }

    /** this = this * other */
    public void multiply(Settings2 o) {
        int na = FixedMath.fixedMul(a, o.a) + FixedMath.fixedMul(b, o.c);
        int nb = FixedMath.fixedMul(a, o.b) + FixedMath.fixedMul(b, o.d);
        int nc = FixedMath.fixedMul(c, o.a) + FixedMath.fixedMul(d, o.c);
        int nd = FixedMath.fixedMul(c, o.b) + FixedMath.fixedMul(d, o.d);
        a = na;
        b = nb;
        c = nc;
        d = nd;
    }

    /** Transforms the point src (b, c) into dst. */
    public void transformPoint(Settings2 src, Settings2 dst) {
        int px = src.b;
        int py = src.c;
        dst.b = FixedMath.fixedMul(a, px) + FixedMath.fixedMul(b, py);
        dst.c = FixedMath.fixedMul(c, px) + FixedMath.fixedMul(d, py);
    }

    /** A length scaled by the transform's mean scale. */
    public int transformDistance(int length) {
        int sx = Math.abs(a) + Math.abs(c);
        int sy = Math.abs(b) + Math.abs(d);
        return FixedMath.fixedMul(length, (sx + sy) / 2);
    }

    /** Transforms the point's x and y in place. */
    public void apply(Settings2 point) {
        int px = point.x;
        int py = point.y;
        point.x = FixedMath.fixedMul(a, px) + FixedMath.fixedMul(b, py);
        point.y = FixedMath.fixedMul(c, px) + FixedMath.fixedMul(d, py);
    }

    // ---- outline entry ((int, String[])) ------------------------------------------------

    /** An entry of an outline's reply: its flags, label and value. */
    public Settings2(int flags, String[] texts) {
        this.flags = flags;
        this.type = flags;
        this.label = texts.length > 0 ? texts[0] : null;
        this.note = texts.length > 1 ? texts[1] : null;
    }

    public int getType() {
        return type;
    }

    // =====================================================================================
    // Map view settings by heading ((Message2)), heading math
    // =====================================================================================

    public int heading;

    /** A link of the view toward a heading: {1 heading in degrees, 2 label}. */
    public Settings2(Message2 setting) {
        this.heading = normalizeDegrees(setting.getInt(1));
        this.label = setting.getString(2);
        this.extras = setting;
    }

    public static int normalizeDegrees(int degrees) {
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    public static int angleDistance(int h1, int h2) {
        int d = Math.abs(normalizeDegrees(h1) - normalizeDegrees(h2));
        return d > 180 ? 360 - d : d;
    }

    /** Bearing in degrees of the vector (dx, dy). */
    public static int angle(int dy, int dx) {
        return (int) (Settings.angleOf(dy, dx) * 360L / 65536L);
    }

    /** A tile had to be requested from the server (a cache miss). */
    public void requestUpdate() {
        track(false, 1);
    }

    /** A tile was served from the store (a cache hit). */
    public void notifyUpdate() {
        track(true, 1);
    }

    // =====================================================================================
    // RAM-only tile backend (())
    // =====================================================================================

    public Settings2() {
    }

    public int getState() {
        return 0;
    }

    /** Nothing is stored, so no tile is found. */
    public Handle handleEvent(TileKey key) {
        return null;
    }

    public boolean accepts(int value) {
        return false;
    }

    public void show() {
    }

    public void setEnabled(boolean enabled) {
    }

    // =====================================================================================
    // Sony Ericsson cell-id source (boolean x12)
    // =====================================================================================

    public Settings2(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g,
            boolean h, boolean i, boolean j, boolean k, boolean l) {
    }

    public SessionInfo getSource() {
        int cellId = PropertyReader.readInt("com.sonyericsson.net.cellid", 16);
        if (cellId == -1) {
            SessionInfo.disable();
            return SessionInfo.getUnknown();
        }
        int lac = PropertyReader.readInt("com.sonyericsson.net.lac", 16);
        int mcc = PropertyReader.readInt("com.sonyericsson.net.cmcc", 10);
        int mnc = PropertyReader.readInt("com.sonyericsson.net.cmnc", 10);
        return SessionInfo.create(null, -1, cellId, lac, -1, mnc, mcc, -1, -1, -1);
    }

    // =====================================================================================
    // Cell position sampler (boolean x14, CellLocationTask)
    // =====================================================================================

    private Vector samples;

    public Settings2(boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g,
            boolean h, boolean i, boolean j, boolean k, boolean l, boolean m, boolean n) {
        this.samples = new Vector();
    }

    public CacheEntry lookupSample(int major, int minor) {
        if (samples == null) {
            return null;
        }
        for (int i = samples.size() - 1; i >= 0; i--) {
            CacheEntry e = (CacheEntry) samples.elementAt(i);
            if (e.width == major && e.height == minor && !e.isExpired()) {
                return e;
            }
        }
        return null;
    }

    public void store(CacheEntry entry) {
        if (samples == null) {
            samples = new Vector();
        }
        samples.removeElement(entry);
        samples.addElement(entry);
        if (samples.size() > 32) {
            samples.removeElementAt(0);
        }
    }

    /** Asks the server for the cells' position; the task hears the answer. */
    public static void requestLocation(SessionInfo[] cells, boolean now, boolean silent, CellLocationTask task) {
        MapService service = MapService.getInstance();
        if (service != null) {
            service.forwardRequest(new TrafficService(cells, null, now, silent, task));
        }
    }

    /** The sampling ended: the cached cell positions are dropped. */
    public void stop() {
        if (samples != null) {
            samples.removeAllElements();
        }
    }

    // =====================================================================================
    // Node list ((Vector)): the children of a Node, which NameEntryScreen edits
    // =====================================================================================

    private Vector nodes;
    private Hashtable listValues;

    /** The record the saved places (the root's place children) are kept in across starts. */
    private static final String PLACES_KEY = "PROTO_SAVED_PLACES_DB";

    public Settings2(Vector source) {
        this.nodes = source != null ? source : new Vector();
        DataInputStream in = Preferences.read(PLACES_KEY);
        try {
            for (int n = in == null ? 0 : in.readInt(); n > 0; n--) {
                nodes.addElement(Codec.fromMessage(Codec.readMessage(MessageType.NODE, in)));
            }
        } catch (IOException e) {
            Log2.error("PLACES", e);
        }
    }

    /** Writes the place children (count, then each as Codec.writeTo) to the record store. */
    private void savePlaces() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int count = 0;
            for (int i = 0; i < size(); i++) {
                count += get(i) instanceof Codec ? 1 : 0;
            }
            out.writeInt(count);
            for (int i = 0; i < size(); i++) {
                if (get(i) instanceof Codec) {
                    ((Codec) get(i)).writeTo(out);
                }
            }
            LocationReporter.getInstance().getStore().store(PLACES_KEY, bytes.toByteArray());
        } catch (IOException e) {
            Log2.error("PLACES", e);
        }
    }

    private Vector nodes() {
        if (nodes == null) {
            nodes = new Vector();
        }
        return nodes;
    }

    public int size() {
        return nodes == null ? 0 : nodes.size();
    }

    public int getSize() {
        return size();
    }

    public Node get(int index) {
        return (Node) nodes().elementAt(index);
    }

    public Node getRaw(int index) {
        return (Node) nodes().elementAt(index);
    }

    public boolean insertAt(Node node, int index) {
        if (index < 0 || index > size()) {
            return false;
        }
        nodes().insertElementAt(node, index);
        savePlaces();
        return true;
    }

    /** Keeps the new name of the node at the index (NameEntryScreen has set it on the node). */
    public boolean addItem(String text, int index) {
        if (index < 0 || index >= size()) {
            return false;
        }
        get(index).setText(text);
        savePlaces();
        return true;
    }

    public boolean deleteAt(int index) {
        if (index < 0 || index >= size()) {
            return false;
        }
        nodes().removeElementAt(index);
        savePlaces();
        return true;
    }

    /** Moves the node at from to index to. */
    public boolean replaceAt(int from, int to) {
        if (from < 0 || from >= size() || to < 0 || to >= size()) {
            return false;
        }
        Object node = nodes().elementAt(from);
        nodes().removeElementAt(from);
        nodes().insertElementAt(node, to);
        savePlaces();
        return true;
    }

    /** Remembers a value of the list (e.g. "v": the index chosen last). */
    public void storeValue(String key, int value) {
        if (listValues == null) {
            listValues = new Hashtable();
        }
        listValues.put(key, new Integer(value));
    }

    // =====================================================================================
    // Info block ((int), RouteOverlayBase), search end point ((int, boolean), RouteCanvas)
    // =====================================================================================

    public String[] keys = new String[0];
    public Hashtable values = new Hashtable();
    public String target;
    public Waypoint[] waypoints = new Waypoint[0];
    public String query;
    public GeoPoint2 point;

    public Settings2(int type) {
        this.type = type;
    }

    /** Adds a line of text in the given font. */
    public void addLine(String line, TextRenderer font) {
        String[] grown = new String[keys.length + 1];
        System.arraycopy(keys, 0, grown, 0, keys.length);
        grown[keys.length] = line;
        keys = grown;
        values.put(line, font);
    }

    /** Logs that a layer was opened from a place page. */
    public static void trackLayer(int layer) {
        Log2.log((short) 43, "layer", String.valueOf(layer));
    }

    public Settings2(int kind, boolean any) {
        this.kind = kind;
    }

    // =====================================================================================
    // Accounts (Session)
    // =====================================================================================

    private static final Hashtable accounts = new Hashtable();

    public static String getAccount(String service) {
        return (String) accounts.get(service);
    }

    public static void clearAccount() {
        accounts.clear();
    }

    /**
     * Signs in to the account service at ServerUrl + "/signin" on a background thread: a form
     * POST (Email, Passwd, service, source, accountType, logintoken, logincaptcha); a 200 reply
     * holds a line "Auth=<token>", which becomes the service's account. Either way the session
     * then ends the attempt, and tells its listeners whether an account exists.
     */
    public static void authenticate(final String email, final String password, final String source,
            final String service, final Session session, final String accountType, final String captcha,
            final String token) {
        accounts.remove(service);
        new Thread() {
            public void run() {
                NetworkRequest connection = null;
                try {
                    StringBuffer form = new StringBuffer();
                    form.append("Email=").append(TextCodec.urlEncode(email));
                    form.append("&Passwd=").append(TextCodec.urlEncode(password));
                    form.append("&service=").append(TextCodec.urlEncode(service));
                    form.append("&source=").append(TextCodec.urlEncode(source));
                    form.append("&accountType=").append(TextCodec.urlEncode(accountType));
                    if (!StringUtil.isEmpty(token)) {
                        form.append("&logintoken=").append(TextCodec.urlEncode(token));
                    }
                    if (!StringUtil.isEmpty(captcha)) {
                        form.append("&logincaptcha=").append(TextCodec.urlEncode(captcha));
                    }
                    byte[] body = Message2.encodeUtf8(form.toString());
                    connection = LocationReporter.getInstance().getFallbackProvider()
                            .open(getInstance().getServerUrl() + "/signin", true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", Integer.toString(body.length));
                    OutputStream out = connection.openOutput();
                    out.write(body);
                    out.close();
                    if (connection.getResponseCode() == 200) {
                        String reply = Message2.decodeUtf8(Codec.readAllBytes(connection.openInput()));
                        String[] lines = StringUtil.split(reply, '\n');
                        for (int i = 0; i < lines.length; i++) {
                            if (lines[i].startsWith("Auth=")) {
                                accounts.put(service, lines[i].substring(5).trim());
                            }
                        }
                    }
                } catch (IOException e) {
                    Log2.warn("SignIn", e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (IOException e) {
                        }
                    }
                    session.signOut();
                }
            }
        }.start();
    }

    /**
     * The sign-in screen's step after its header: the stored account picture and address (none are
     * kept on this device) go to the screen, which then shows the login form.
     */
    public static void schedule(DateEditor editor) {
        editor.postEntry(null, null);
    }

    // =====================================================================================
    // Statistics log (StateTracker, ServerRecord, TileRenderer)
    // =====================================================================================

    public static void log(int depth, String event) {
        Log2.log((short) 40, event, String.valueOf(depth));
    }

    public static void dumpStats(TimingStats a, TimingStats b, TimingStats c, TimingStats d,
            TimingStats e, TimingStats f) {
        Log2.log((short) 40, "stats", Log2.join(new String[]{String.valueOf(a), String.valueOf(b),
            String.valueOf(c), String.valueOf(d), String.valueOf(e), String.valueOf(f)}));
    }

    public static void logTiming(String tag, int total, int write, int wait, int read, int parse, Object extra) {
        Log2.log((short) 41, tag, Log2.join(new String[]{"t=" + total, "w=" + write, "q=" + wait,
            "r=" + read, "p=" + parse}));
    }

    public static void onVisibilityChanged(boolean visible) {
        Log2.log((short) 42, visible ? "show" : "hide");
    }

    public static void stopAll() {
        Log2.log((short) 42, "stop");
    }

    /** Clamps a value to the 0..100 range of a place rating. */
    public static int normalize(int value) {
        return value < 0 ? 0 : value > 100 ? 100 : value;
    }

    /** String id of the step's name (LEG field 18). */
    public int getNameIndex() {
        return data == null ? 0 : Codec.getIntOr(data, 18, 0);
    }

    /** Index of the route alert the step comes from (LEG field 17). */
    public int getSourceIndex() {
        return data == null ? 0 : Codec.getIntOr(data, 17, 0);
    }
}
