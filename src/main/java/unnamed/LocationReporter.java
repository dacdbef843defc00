/*
 * Combines several roles, each chosen by the constructor used. One is a singleton that reads
 * MIDlet attributes into static key codes and display flags. One is a record-store key-value store
 * that keeps one record per store, named by the key. One picks the best of several location
 * providers and relays their locations and codes to listeners. One is a throttled location
 * reporter governed by a persisted privacy setting of 0, 1 or 2. One is a resource request that
 * sends a URL and feeds the response into an HtmlPage or a ByteSink. create(MIDlet) must run
 * first, because the static helpers, the settings reads and the provider constructor go through
 * the instance and carrier it sets. In the reporting role, lock guards running, workerThread and
 * lastReportTime, and dataLock keeps the pending location, its source and radius consistent
 * between handleItem() and reportNow().
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class LocationReporter
    implements InputHandler, ActionCallback, KeyValueStore, Persistable,
        LifecycleListener, Runnable {
    /**
     * Set once the /test.jpg probe in isImageSupported() has run; its result stays in
     * imageSupported and is shared by every instance.
     */
    private static boolean imageTested;
    private static LocationReporter instance;
    /**
     * Twelve key codes from the AltNumberKeys attribute: indexes 0 to 9 stand for the digits, 10
     * for '*' and 11 for '#'. It stays null unless the attribute holds exactly twelve integers.
     */
    private static int[] altNumberKeys;
    private static String distributionChannel;
    private static boolean imageSupported;
    private static String carrier;
    public static boolean useNativeMenus;
    public static boolean altArrowKeysEnabled;
    public static boolean useNativeCommands;
    public static boolean reverseSoftkeys;
    public static boolean qwertyKeyboard;
    /**
     * -9999 is the value these key codes keep when their attribute is absent or not a number.
     * leftSoftKey and rightSoftKey get -6 and -7 from the MIDlet constructor before their
     * attributes are read.
     */
    public static int backKey = -9999;
    public static int leftSoftKey = -9999;
    public static int middleSoftKey = -9999;
    public static int rightSoftKey = -9999;
    public static int starKey = '*';
    public static int poundKey = '#';
    public static int menuKey = -9999;
    public static int selectKey = -9999;
    public static int talkKey = -9999;
    public static int voiceSearchKey = -9999;
    public static int clearKey = -9999;
    public static int altLeftKey = -9999;
    public static int altRightKey = -9999;
    public static int altUpKey = -9999;
    public static int altDownKey = -9999;
    public ActionCallback listener;
    /**
     * 0 lets handleItem() report locations automatically; onSelect() and setManualEnabled() set 1,
     * and setVisible() sets 2. It is persisted as LOCATION_REPORTER_PRIVACY_SETTING. setUrl() also
     * stores its mode here.
     */
    public int privacySetting;
    /**
     * Position of the last automatic report, used by handleItem() as the reference point for its
     * movement test.
     */
    private volatile GeoPoint2 lastLocation;
    /**
     * Newest location seen by handleItem(). It is written together with primaryUrl (its source)
     * and status (its radius) under dataLock, and reportNow() reads the three as one unit.
     */
    private volatile GeoPoint2 pendingLocation;
    /**
     * In the reporting role, the time of the last report. After open() it becomes a deadline 3 s
     * ahead, and 0 means no deadline is running.
     */
    private long lastReportTime;
    /**
     * Time of the last automatic report, from which handleItem() measures its intervals. After
     * open() it becomes a second deadline 10 s ahead.
     */
    private long nextReportTime;
    private Thread workerThread;
    /**
     * InputHandlers that receive locations and codes. setUrl() also adds URL strings here for
     * modes 1 and 3, so that a repeated URL is ignored.
     */
    private Vector listeners;
    /**
     * Guards running, workerThread and lastReportTime. notifyAll() on it wakes the worker thread
     * after running changes.
     */
    private Object lock;
    private Object dataLock;
    private GameCanvas dispatcher;
    private LocationReporter parent;
    public LocationReporter peer;
    public String primaryUrl;
    public String secondaryUrl;
    public String fragment;
    private Message2 request;
    private HtmlPage page;
    /**
     * Load mode of a resource request, where 1 loads the first HTML entry into the page. In the
     * reporting role it holds the radius of the pending location.
     */
    private volatile int status;
    /**
     * Receives the first response entry's body, or null when that entry's status code isn't 200.
     */
    private ByteSink callback;
    private MIDlet midlet;
    private Settings2 config;
    public boolean enabled;
    public KeyValueStore store;
    public Settings2 defaults;
    public FontProvider renderer;
    public NetworkRequest fallbackProvider;
    public LocationReporter child;
    /**
     * Location sources, in the order the (boolean, String) constructor added them; that
     * constructor leaves an empty array when none apply.
     */
    public NetworkRequest[] providers;
    /**
     * Set by stopProviders() and stopIdleProviders(), so that a delayed start scheduled by
     * resumeProviders() is skipped.
     */
    public boolean paused;
    public boolean running;

    static {
        new Object();
    }

    public LocationReporter() {
        this.listeners = new Vector();
    }

    /**
     * Reporting instance. dispatcher and parent are kept to build the SyncRequest and RouteOverlay
     * requests sent out; controller isn't stored.
     */
    public LocationReporter(NavigationController controller, GameCanvas dispatcher, LocationReporter parent) {
        this.lock = new Object();
        this.dataLock = new Object();
        this.listeners = new Vector();
        this.dispatcher = dispatcher;
        this.parent = parent;
    }

    /**
     * Wraps another reporter. reportLocation() sends one of these, holding the sender, along with
     * each report.
     */
    public LocationReporter(LocationReporter peer) {
        this.peer = peer;
    }

    /**
     * Holds URLs for open() and toBundle(); route isn't stored.
     */
    public LocationReporter(Route2 route, String primaryUrl, String secondaryUrl, String fragment) {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
        this.fragment = fragment;
    }

    /**
     * Builds a RESOURCE_REQUEST for url. primaryUrl keeps the full URL, while field 4 gets it
     * without its anchor: "a.html#top" sends "a.html" and stores "top" in fragment, which
     * readFrom() scrolls to after loading. status decides how readFrom() treats the first entry.
     */
    public LocationReporter(HtmlPage page, String url, int status) {
        this.request = new Message2(MessageTypes.RESOURCE_REQUEST);
        this.page = page;
        this.status = status;
        this.primaryUrl = url;
        // split off the "#anchor" part of the url
        int hashIndex = url.indexOf(35);
        if (hashIndex != -1) {
            this.fragment = url.substring(hashIndex + 1);
            url = url.substring(0, hashIndex);
        }

        this.request.addString(4, url);
    }

    /**
     * Request whose response only feeds callback: with page null and status -1, readFrom() binds
     * nothing into a page.
     */
    public LocationReporter(String url, ByteSink callback) {
        this(null, url, -1);
        this.callback = callback;
    }

    /**
     * Singleton setup: records the MIDlet and the static instance, then reads MIDlet attributes
     * into the static key codes and flags. Order matters here. The soft keys get their -6/-7
     * defaults before their attributes are read, and the ReverseSoftkeys swap must follow both
     * reads.
     */
    private LocationReporter(MIDlet midlet) {
        this(false, false);
        this.midlet = midlet;
        instance = this;
        leftSoftKey = -6;
        rightSoftKey = -7;
        "j2me".equals(System.getProperty("microedition.platform"));
        this.config = Settings2.forLocale(this.getAppProperty("DownloadLocale"));
        // A missing platform property becomes "", so the startsWith tests below give false instead
        // of throwing.
        String property = System.getProperty("microedition.platform");
        String platform;
        if (property != null) {
            platform = property.toLowerCase();
        } else {
            platform = "";
        }

        // distributionChannel and carrier fall back to "unknown". carrier must not be null,
        // because the provider constructor calls equalsIgnoreCase on it.
        distributionChannel = this.getAppProperty("DistributionChannel");
        if (distributionChannel == null) {
            distributionChannel = "unknown";
        }

        carrier = this.getAppProperty("Carrier");
        if (carrier == null) {
            carrier = "unknown";
        }

        backKey = this.getIntSetting("BackKey", backKey);
        leftSoftKey = this.getIntSetting("LeftSoftKey", leftSoftKey);
        middleSoftKey = this.getIntSetting("MiddleSoftKey", middleSoftKey);
        rightSoftKey = this.getIntSetting("RightSoftKey", rightSoftKey);
        // Defaults to true on platforms matching the first prefix tested here.
        reverseSoftkeys = this.getBooleanSetting("ReverseSoftkeys", platform.startsWith("nokia"));
        this.getBooleanSetting("SoftkeysOnSideInLandscape", false);
        qwertyKeyboard = this.getBooleanSetting("QwertyKeyboard", false);
        // The swap runs after both attributes are read, so configured codes are swapped too: left
        // -6 and right -7 become left -7 and right -6.
        if (reverseSoftkeys) {
            int left = leftSoftKey;
            leftSoftKey = rightSoftKey;
            rightSoftKey = left;
        }

        menuKey = this.getIntSetting("MenuKey", menuKey);
        selectKey = this.getIntSetting("SelectKey", selectKey);
        talkKey = this.getIntSetting("TalkKey", talkKey);
        voiceSearchKey = this.getIntSetting("VoiceSearchKey", voiceSearchKey);
        clearKey = this.getIntSetting("ClearKey", clearKey);
        // Native commands default to on, except on platforms whose name starts with either prefix
        // tested here.
        useNativeCommands = this.getBooleanSetting("UseNativeCommands", !platform.startsWith("nokia") && !platform.startsWith("sony"));
        useNativeMenus = this.getBooleanSetting("UseNativeMenus", false);
        this.getIntSetting("SoftkeyHeight", 0);
        // parseIntList returns null unless the attribute holds exactly the requested count, so a
        // malformed list leaves the alternative keys off.
        altNumberKeys = parseIntList(12, this.getAppProperty("AltNumberKeys"));
        // The four values are taken in the order left, up, right, down.
        int[] arrowKeys = parseIntList(4, this.getAppProperty("AltArrowKeys"));
        if (arrowKeys != null) {
            altArrowKeysEnabled = true;
            altLeftKey = arrowKeys[0];
            altUpKey = arrowKeys[1];
            altRightKey = arrowKeys[2];
            altDownKey = arrowKeys[3];
        }

        // native menus need native commands
        if (useNativeMenus && !useNativeCommands) {
            useNativeCommands = true;
        }

        // enabled is true only when the display reports more than two alpha levels.
        this.enabled = Display.getDisplay(midlet).numAlphaLevels() > 2;
        // The store is a LocationReporter built through this(false). Its store() and readBytes()
        // therefore go to a Settings2 wrapping it, while insert(), readCopy() and delete() work on
        // record stores.
        this.store = new LocationReporter(false, false, false);
        this.defaults = new Settings2(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        this.renderer = new LayerWrapper(new ScreenGraphics());
        this.fallbackProvider = new NetworkRequest();
        // child and peer keep only the MIDlet, which createSyncEditor(), createEditor() and
        // getAppProperty() need.
        this.child = new LocationReporter(this.midlet, false);
        this.peer = new LocationReporter(this.midlet, false, false);
    }

    public LocationReporter(MIDlet midlet, boolean unused) {
        this.midlet = midlet;
    }

    public LocationReporter(MIDlet midlet, boolean unused, boolean unused2) {
        this.midlet = midlet;
    }

    public LocationReporter(boolean unused) {
        this.config = new Settings2(this);
    }

    /**
     * Provider aggregator. Candidates are added only when force is set or the MapService check
     * passes, in this order: an HttpPollTask when pollUrl is given; a JSR 179 provider when
     * Settings2 reports it available (GpsLocationProvider for one carrier value, GpsTracker
     * otherwise); and a CellLocationTask unless UseCellid is "false". The order matters because
     * bestProvider() walks the array from the front. This constructor relies on carrier and
     * instance set by create().
     */
    public LocationReporter(boolean force, String pollUrl) {
        this.listeners = new Vector(2);
        this.providers = new NetworkRequest[0];
        this.enabled = true;
        this.paused = false;
        this.running = false;
        if (force || "foo".equals(MapService.getInstance())) {
            Vector candidates = new Vector();
            if (pollUrl != null) {
                candidates.addElement(new HttpPollTask(this, pollUrl));
            }

            if (Settings2.current().isJsr179Available()) {
                if (!carrier.equalsIgnoreCase("sprint")) {
                    candidates.addElement(new GpsTracker(this));
                } else {
                    candidates.addElement(new GpsLocationProvider(this));
                }

                Log2.logEvent((short) 58, "jsr179", "c");
            }

            if (instance.getBooleanSetting("UseCellid", true)) {
                candidates.addElement(new CellLocationTask(this));
            }

            if (candidates.size() > 0) {
                this.providers = new NetworkRequest[candidates.size()];
                candidates.copyInto(this.providers);
            }
        }
    }

    public LocationReporter(boolean unused, boolean unused2) {
    }

    public LocationReporter(boolean unused, boolean unused2, boolean unused3) {
        this(false);
    }

    /**
     * Clears running and wakes the worker so it sees the change. workerThread stays set, so a
     * later startWorker() reuses that thread.
     */
    private void stopWorker() {
        synchronized (this.lock) {
            this.running = false;
            this.lock.notifyAll();
        }
    }

    /**
     * Starts a KeepAliveThread only when workerThread is null. Later calls just set running and
     * wake the existing thread.
     */
    private void startWorker() {
        synchronized (this.lock) {
            this.running = true;
            if (this.workerThread == null) {
                this.workerThread = new KeepAliveThread(this, this);
                this.workerThread.start();
            }

            this.lock.notifyAll();
        }
    }

    /**
     * Walks providers in order and skips null entries. The first provider whose isValid2() is true
     * becomes best. After that, a candidate whose onlineTime is more than 11000 ms after best's
     * replaces it outright; one within that window replaces it only if its getTtl() is smaller.
     * For a best at onlineTime 100000, a candidate at 105000 is compared by getTtl(), while one at
     * 112000 wins. Candidates after the first choice are not tested with isValid2(). Returns null
     * when no provider reports isValid2().
     */
    private NetworkRequest bestProvider() {
        NetworkRequest best = null;

        for (int i = 0; i < this.providers.length; ++i) {
            NetworkRequest candidate = this.providers[i];
            boolean better;
            if (candidate == null) {
                better = false;
            } else if (best == null) {
                // the first provider that has a fix
                better = candidate.isValid2();
            } else if (candidate.onlineTime <= best.onlineTime + 11000) {
                // fixes less than 11 s apart are compared by getTtl(), else the later one wins
                better = candidate.getTtl() < best.getTtl();
            } else {
                better = true;
            }

            if (better) {
                best = this.providers[i];
            }
        }

        return best;
    }

    public static long getLastReportTime(LocationReporter reporter) {
        return reporter.lastReportTime;
    }

    public static long setLastReportTime(LocationReporter reporter, long time) {
        reporter.lastReportTime = time;
        return time;
    }

    public static LocationReporter create(MIDlet midlet) {
        return new LocationReporter(midlet);
    }

    public static String getString(int id) {
        return instance.config.getString(id);
    }

    /**
     * Setting null lets the next startWorker() create a fresh KeepAliveThread.
     */
    public static Thread setWorkerThread(LocationReporter reporter, Thread thread) {
        reporter.workerThread = thread;
        return thread;
    }

    /**
     * Stamps lastReportTime under lock before forwarding the request. The RouteOverlay carries the
     * location, its source label and radius, the three flags, this reporter, the dispatcher and a
     * new wrapper around this.
     */
    private void reportLocation(GeoPoint2 location, String source, int radius, boolean restricted, boolean flag1, boolean flag2) {
        long now = System.currentTimeMillis();
        synchronized (this.lock) {
            this.lastReportTime = now;
        }

        MapService.getInstance().forwardRequest((Persistable) new RouteOverlay(location, source, radius, restricted, flag1, flag2, this, this.dispatcher, new LocationReporter(this)));
    }

    /**
     * Store errors become CodedIOException with code -2 for a full store, -1 otherwise. It is
     * thrown unchecked, so callers that must not fail catch it explicitly, as update() and
     * tryDelete() do.
     */
    private static void throwStoreError(RecordStoreException e) {
        throw LocationReporter.<RuntimeException>sneakyThrow(new CodedIOException(e.getMessage(), e instanceof RecordStoreFullException ? -2 : -1));
    }

    /**
     * Parses a comma-separated list of exactly count integers. "1,2,3,4" with count 4 gives
     * {1,2,3,4}. Three values return null through the index check. Five values overrun the array
     * and are logged. A value such as " 2" makes parseInt throw and is logged. Null or empty text
     * returns null without logging.
     */
    private static int[] parseIntList(int count, String text) {
        int start = 0;
        int[] result = null;
        if (text != null && text.length() != 0) {
            try {
                int[] values = new int[count];
                int index = 0;

                while (true) {
                    int comma = text.indexOf(",", start);
                    if (comma == -1) {
                        break;
                    }

                    values[index] = Integer.parseInt(text.substring(start, comma));
                    start = comma + 1;
                    ++index;
                }

                values[index] = Integer.parseInt(text.substring(start));
                if (index + 1 != count) {
                    return result;
                }

                return values;
            } catch (NumberFormatException e) {
                Log2.logConfig("CONFIG", e);
            } catch (ArrayIndexOutOfBoundsException e) {
                Log2.logConfig("CONFIG", e);
            }
        }

        return result;
    }

    /** Maps a key from the AltNumberKeys list to '0'..'9', '*' or '#'. */
    public static int mapAltNumberKey(int key) {
        // Positive key codes are lowercased first, so an uppercase letter matches a lowercase
        // entry. A key that matches nothing comes back in that lowercased form. A match at index 3
        // returns 51, the code of '3'.
        if (altNumberKeys != null) {
            if (key > 0) {
                key = Character.toLowerCase((char) key);
            }

            for (int index = 0; index < altNumberKeys.length; ++index) {
                if (key == altNumberKeys[index]) {
                    if (index == 10) {
                        return starKey;
                    }

                    if (index == 11) {
                        return poundKey;
                    }

                    return index + 48;
                }
            }
        }

        return key;
    }

    public static LocationReporter getSecondary(LocationReporter reporter) {
        return reporter.peer;
    }

    /**
     * Reads a four-byte big-endian int from the shared store: {0,0,0,2} gives 2. Missing data, or
     * data of any other length, returns defaultValue; this is how an unset privacy setting reads
     * as 0.
     */
    private static int readIntSetting(String key, int defaultValue) {
        byte[] bytes = instance.store.readBytes(key);
        return bytes != null && bytes.length == 4
                ? (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff : defaultValue;
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isRunning(LocationReporter reporter) {
        return reporter.running;
    }

    public static Object getLock(LocationReporter reporter) {
        return reporter.lock;
    }

    /**
     * Writes the four-byte big-endian layout that readIntSetting() expects.
     */
    private static void writeIntSetting(String key, int value) {
        instance.store.store(key, new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    public static boolean isSupported() {
        return true;
    }

    public static GameCanvas getHost(LocationReporter reporter) {
        return reporter.dispatcher;
    }

    public static boolean hasSoftKeys() {
        return false;
    }

    public static boolean isBlocked() {
        return false;
    }

    public static boolean supportsMultiTouch() {
        return false;
    }

    public static boolean supportsBackground() {
        return false;
    }

    /**
     * Saves the directory, or the "JSR 75 NOT SUPPORTED" marker, that checkJsr75Support() reads on
     * its next call.
     */
    private static void logDirectoryStatus(String directory) {
        Recovery.save("Jsr75Directory", directory);
    }

    public static LocationReporter getInstance() {
        return instance;
    }

    public static String getDistributionChannel() {
        return distributionChannel;
    }

    public static synchronized String getDownloadLocale() {
        return instance.config.downloadLocale;
    }

    public boolean isProviderLoaded() {
        NetworkRequest best = this.bestProvider();
        return best != null && best.isValid2();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Like isProviderLoaded(), but asks the chosen provider isReady().
     */
    public boolean isProviderHealthy() {
        NetworkRequest best = this.bestProvider();
        return best != null && best.isReady();
    }

    public boolean isPrivacyRestricted() {
        return this.privacySetting == 1;
    }

    public boolean isPrivacyDenied() {
        return this.privacySetting == 2;
    }

    public boolean hasProvider() {
        return this.bestProvider() != null;
    }

    public boolean isPrivacyAllowed() {
        return this.privacySetting == 0;
    }

    public boolean hasUrl() {
        return this.fragment != null;
    }

    /**
     * Clears a URL opened through open() once its deadline passes: the 3 s deadline in
     * lastReportTime while enabled, otherwise the 10 s one in nextReportTime. A lastReportTime of
     * 0 means open() hasn't started the deadlines, so nothing expires. For a URL opened at t=0
     * with enabled true, a call at t=3001 clears fragment and both times and returns true.
     */
    public boolean expireUrlIfStale() {
        if (this.fragment != null && this.lastReportTime != 0L && (this.enabled && System.currentTimeMillis() > this.lastReportTime || !this.enabled && System.currentTimeMillis() > this.nextReportTime)) {
            this.fragment = null;
            this.nextReportTime = 0L;
            this.lastReportTime = 0L;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only once open() has set a deadline. Forcing enabled makes the shorter 3 s deadline
     * apply.
     */
    public void refreshIfDue() {
        if (this.lastReportTime > 0L) {
            this.enabled = true;
            this.expireUrlIfStale();
        }
    }

    /**
     * Returns the first GpsTracker in providers. Returns null when JSR 179 isn't available or no
     * GpsTracker was added.
     */
    public GpsTracker getCellidProvider() {
        if (Settings2.current().isJsr179Available()) {
            for (int i = 0; i < this.providers.length; ++i) {
                NetworkRequest provider = this.providers[i];
                if (provider instanceof GpsTracker) {
                    return (GpsTracker) provider;
                }
            }
        }

        return null;
    }

    /**
     * If the chosen provider's isValid2() is true, returns its forced flag. If it is false,
     * returns true when any provider is forced. With no chosen provider, returns false.
     */
    public boolean anyProviderFlagged() {
        boolean result = false;
        NetworkRequest best = this.bestProvider();
        if (best != null) {
            if (!best.isValid2()) {
                for (int i = 0; i < this.providers.length; ++i) {
                    if (this.providers[i].forced) {
                        return true;
                    }
                }

                return result;
            }

            result = best.forced;
        }

        return result;
    }

    /**
     * Same selection as anyProviderFlagged(), but tests isLoaded() instead of forced.
     */
    public boolean anyProviderReady() {
        boolean result = false;
        NetworkRequest best = this.bestProvider();
        if (best != null) {
            if (!best.isValid2()) {
                for (int i = 0; i < this.providers.length; ++i) {
                    if (this.providers[i].isLoaded()) {
                        return true;
                    }
                }

                return result;
            }

            result = best.isLoaded();
        }

        return result;
    }

    /**
     * If enabled is false, starts every provider at once. Otherwise it clears enabled and starts a
     * thread whose run() waits 2 s before starting them, so a stop arriving in between cancels the
     * start. run() restores enabled only on that cancelled path, so after a delayed start, further
     * calls start the providers immediately.
     */
    public synchronized void resumeProviders() {
        this.paused = false;
        if (!this.enabled) {
            for (int i = 0; i < this.providers.length; ++i) {
                this.providers[i].start2();
            }
        } else {
            // restart the providers from run() after a short delay
            this.enabled = false;
            new Thread(this).start();
        }
    }

    /**
     * Finishes every provider and sets paused, which also cancels a start still waiting in run().
     */
    public synchronized void stopProviders() {
        this.paused = true;

        for (int i = 0; i < this.providers.length; ++i) {
            this.providers[i].finish();
        }
    }

    /**
     * Finishes only providers whose isRetry() is true. Any other provider clears paused, so paused
     * stays true only when every provider was finished or there are none.
     */
    public synchronized void stopIdleProviders() {
        this.paused = true;

        for (int i = 0; i < this.providers.length; ++i) {
            if (this.providers[i].isRetry()) {
                this.providers[i].finish();
            } else {
                this.paused = false;
            }
        }
    }

    /**
     * Switches the store to a FileStorage when the FileConnection API and file access are present.
     * The Recovery marker decides the path: null means a first run that creates the
     * "ExampleAppsData" directory, "JSR 75 NOT SUPPORTED" skips everything, and any other value is
     * the directory to reuse. A failing probe, a permission result other than 1, a
     * SecurityException or a CodedIOException writes the marker and restores the previous store.
     * Returns true only when the file store is kept.
     */
    public boolean checkJsr75Support() {
        boolean result = false;
        if (System.getProperty("microedition.io.file.FileConnection.version") != null && FileStorage.hasFileAccess(this.midlet)) {
            KeyValueStore previous = this.store;
            String directory = Recovery.load("Jsr75Directory");
            if (!"JSR 75 NOT SUPPORTED".equals(directory)) {
                boolean firstRun = directory == null;

                try {
                    // lets the compiler accept the catch below; the store methods throw it undeclared
                    if (false) {
                        throw (CodedIOException) null;
                    }

                    if (firstRun) {
                        directory = FileStorage.createStorageDir(this.midlet, "ExampleAppsData");
                        if (directory == null) {
                            logDirectoryStatus("JSR 75 NOT SUPPORTED");
                            return result;
                        }

                        logDirectoryStatus(directory);
                    }

                    // The previous store is handed to FileStorage together with the directory.
                    this.store = new FileStorage(directory, this.store);
                    KeyValueStore fileStore = this.store;
                    // A write, read and delete under a throwaway key prove the directory works
                    // before any real data moves. Errors from these calls land in the catch blocks
                    // below.
                    byte[] probe = new byte[]{1, 2, 3};
                    fileStore.insert(probe, "TEST_STORE");
                    this.store.readCopy("TEST_STORE");
                    this.store.delete("TEST_STORE");
                    if (FileStorage.checkFilePermission(this.midlet) != 1) {
                        this.store = previous;
                        logDirectoryStatus("JSR 75 NOT SUPPORTED");
                        return result;
                    }

                    // move the old records into the file store
                    if (firstRun && this.store != previous) {
                        // Runs only on the first run after the file store was accepted.
                        // "Preferences" stays in the previous store. With the record-store
                        // backend, tryDelete() deletes the key, so each record is moved rather than
                        // copied.
                        String[] keys = previous.listKeys("");

                        for (int i = 0; i < keys.length; ++i) {
                            String key = keys[i];
                            if (!key.equals("Preferences")) {
                                byte[] data = previous.readCopy(key);
                                this.store.insert(data, key);
                                previous.tryDelete(key);
                            }
                        }
                    }

                    return true;
                } catch (SecurityException e) {
                    Log2.logError("Jsr75 Permission Denied", e);
                } catch (CodedIOException e) {
                    Log2.logError("Jsr75 Write Error", e);
                }

                logDirectoryStatus("JSR 75 NOT SUPPORTED");
                this.store = previous;
            }
        }

        return result;
    }

    /**
     * Size of record 1 in the record store named by key, or -1. A missing store returns -1 and is
     * left alone; a store that exists but is empty or fails to read is deleted. The
     * RecordStoreNotFoundException catch is nested inside, because that exception is a
     * RecordStoreException subclass and would otherwise reach the outer handler.
     */
    @Override
    public int getLength(String key) {
        int size = -1;
        boolean exists = true;

        try {
            try {
                RecordStore recordStore = RecordStore.openRecordStore(key, false);

                try {
                    if (recordStore.getNumRecords() > 0) {
                        size = recordStore.getRecordSize(1);
                    }
                } finally {
                    recordStore.closeRecordStore();
                }
            } catch (RecordStoreNotFoundException e) {
                exists = false;
            }
        } catch (RecordStoreException e) {
            Log2.logError(key, e);
            size = -1;
        }

        if (size == -1 && exists) {
            this.tryDelete(key);
        }

        return size;
    }

    /**
     * Replaces the record store named by key with a single record holding data; null stores an
     * empty record. Deleting first means the new store holds only this record, as record 1, which
     * is the record readCopy() and getLength() read. Returns the store's total size from
     * getSize(), not data.length. If adding fails, size stays -1, and the finally block removes
     * the half-made store before throwStoreError() rethrows the error unchecked.
     */
    @Override
    public synchronized int insert(byte[] data, String key) {
        int size = -1;
        if (data == null) {
            data = new byte[0];
        }

        this.delete(key);

        try {
            RecordStore recordStore = RecordStore.openRecordStore(key, true);

            try {
                try {
                    recordStore.addRecord(data, 0, data.length);
                    size = recordStore.getSize();
                } finally {
                    recordStore.closeRecordStore();
                }
            } finally {
                if (size < 0) {
                    this.tryDelete(key);
                }
            }
        } catch (RecordStoreException e) {
            throwStoreError(e);
        }

        return size;
    }

    /**
     * Editors are shown on the MIDlet's Display, so midlet must be set. The create methods further
     * down all return one of these editors.
     */
    public SyncSession createSyncEditor(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return new SyncSession(Display.getDisplay(this.midlet), handler, title, first, second);
    }

    @Override
    public void clear() {
        this.config.reset();
    }

    /**
     * Relays a code to every listener. The count is taken before the loop, so a listener added
     * during dispatch isn't called this time.
     */
    @Override
    public void handleCode(int code, LocationReporter reporter) {
        int count = this.listeners.size();

        for (int i = 0; i < count; ++i) {
            ((InputHandler) this.listeners.elementAt(i)).handleCode(code, reporter);
        }
    }

    /**
     * Forwards the code, with this reporter as the source, only when provider is the one
     * bestProvider() chooses or when no provider is chosen.
     */
    public void notifyProviderChanged(int code, NetworkRequest provider) {
        NetworkRequest best = this.bestProvider();
        if (best == null || best == provider) {
            synchronized (this.listeners) {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    ((InputHandler) this.listeners.elementAt(i)).handleCode(code, this);
                }
            }
        }
    }

    public void registerListener(InputHandler handler) {
        this.listeners.addElement(handler);
    }

    /**
     * Picks the URL to open: fragment when set, then secondaryUrl, then primaryUrl. For fragment,
     * privacy values 0 and 1 open it restricted, and the first open starts the 3 s and 10 s
     * deadlines that expireUrlIfStale() checks. A null URL opens nothing.
     */
    public void open(SyncRequest syncRequest) {
        boolean restricted = false;
        String url;
        if (this.fragment != null) {
            url = this.fragment;
            if (this.privacySetting == 0 || this.privacySetting == 1) {
                restricted = true;
            }

            if (this.lastReportTime == 0L) {
                this.lastReportTime = System.currentTimeMillis() + 3000;
                this.nextReportTime = System.currentTimeMillis() + 10000;
            }
        } else if (this.secondaryUrl == null) {
            url = this.primaryUrl;
        } else {
            url = this.secondaryUrl;
        }

        if (url != null) {
            App.current().drawUrl(syncRequest, url, restricted);
        }
    }

    /**
     * Relays the location to every listener. Then, when enabled with privacy 0, it stores the
     * location as pending for reportNow() and decides whether to send an automatic report.
     */
    @Override
    public void handleItem(GeoPoint2 location, LocationReporter reporter) {
        int count = this.listeners.size();

        for (int i = 0; i < count; ++i) {
            ((InputHandler) this.listeners.elementAt(i)).handleItem(location, reporter);
        }

        if (this.enabled && this.privacySetting == 0) {
            long now = System.currentTimeMillis();
            synchronized (this.dataLock) {
                this.pendingLocation = reporter.getLastLocation();
                this.primaryUrl = reporter.getLastSource();
                this.status = reporter.getLastLocationAge();
            }

            // Nothing is reported within 60 s of the last automatic report; a nextReportTime of 0
            // passes this test at once. timeoutFor() gives a minimum and a maximum interval, and
            // -1 from either turns automatic reporting off.
            if (now - this.nextReportTime >= 60000L) {
                long minInterval = Settings2.timeoutFor(true);
                long maxInterval = Settings2.timeoutFor(false);
                if (minInterval != -1 && maxInterval != -1 && now - this.nextReportTime >= minInterval) {
                    GeoPoint2 current = reporter.getLastLocation();
                    long radius = reporter.getLastLocationAge();
                    GeoPoint2 previous = this.lastLocation;
                    // report early when the position moved further than the radius (at least 50)
                    boolean moved = false;
                    // 99999 is what getLastLocationAge() returns without a provider, so that
                    // value, like a negative radius, skips the movement test. distance() is
                    // compared with the squared radius: a radius of 30 is raised to 50, and the
                    // threshold becomes 2500.
                    if (previous != null && current != null && radius >= 0L && radius != 99999L) {
                        if (radius < 50) {
                            radius = 50;
                        }

                        moved = previous.distance(current) > radius * radius;
                    }

                    // Reports when the position moved or the maximum interval has passed.
                    // nextReportTime and lastLocation are updated first, so the next location is
                    // measured from this report.
                    if (moved || now - this.nextReportTime >= maxInterval) {
                        this.nextReportTime = now;
                        this.lastLocation = reporter.getLastLocation();
                        this.reportLocation(reporter.getLastLocation(), reporter.getLastSource(), reporter.getLastLocationAge(), false, true, false);
                    }
                }
            }
        }
    }

    /**
     * Relays a location only when it comes from the provider bestProvider() currently chooses.
     */
    public void notifyLocationChanged(GeoPoint2 location, NetworkRequest provider) {
        if (this.bestProvider() == provider) {
            synchronized (this.listeners) {
                for (int i = 0; i < this.listeners.size(); ++i) {
                    ((InputHandler) this.listeners.elementAt(i)).handleItem(location, this);
                }
            }
        }
    }

    /**
     * Manual choice. It optionally tells the server with code 1, switches privacy to 1 and
     * persists it only on a change, and always passes the call to listener, which must be set. A
     * given location is then reported with source "manual", restricted set, and radius 0 when none
     * is given; a radius beyond the int range is cut by the cast.
     */
    @Override
    public void onSelect(GeoPoint2 location, Long radius, boolean notify) {
        if (notify) {
            MapService.getInstance().forwardRequest(new ScreenGraphics(1, this.dispatcher, new SyncRequest(this.dispatcher, this.parent)));
        }

        if (this.privacySetting != 1) {
            this.privacySetting = 1;
            writeIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", this.privacySetting);
        }

        this.listener.onSelect(location, radius, notify);
        if (location != null) {
            this.reportLocation(location, "manual", radius != null ? (int) radius.longValue() : 0, true, true, true);
        }
    }

    /**
     * Writes the request as an int length followed by its bytes.
     */
    @Override
    public void writeTo(DataOutput output) throws IOException {
        byte[] bytes = this.request.toBytes();
        output.writeInt(bytes.length);
        output.write(bytes);
    }

    /**
     * Empty URLs are ignored. For modes 1 and 3 each URL is taken only once, so calling
     * setUrl("a", 1) twice applies only the first call. The URL becomes fragment for open() and
     * the mode becomes privacySetting. Clearing lastReportTime makes the next open() start new
     * deadlines, and clearing enabled makes expireUrlIfStale() use the 10 s one.
     */
    public void setUrl(String url, int mode) {
        if (!StringUtil.isEmpty(url)) {
            if (mode == 3 || mode == 1) {
                if (this.listeners.contains(url)) {
                    return;
                }

                this.listeners.addElement(url);
            }

            this.lastReportTime = 0L;
            this.fragment = url;
            this.privacySetting = mode;
            this.enabled = false;
        }
    }

    /**
     * Switches privacy to 2. Unlike onSelect(), this tells listener only when the value changes.
     */
    @Override
    public void setVisible(boolean notify) {
        if (notify) {
            MapService.getInstance().forwardRequest(new ScreenGraphics(2, this.dispatcher, new SyncRequest(this.dispatcher, this.parent)));
        }

        if (this.privacySetting != 2) {
            this.privacySetting = 2;
            writeIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", this.privacySetting);
            this.listener.setVisible(notify);
        }
    }

    /**
     * Sends the pending location. The location, source and radius are copied under dataLock, so
     * all three come from the same handleItem() call; with no pending location nothing happens.
     * When automatic reporting is off (not enabled, or privacy other than 0), it stamps
     * lastReportTime and sends a LocationTask instead.
     */
    public void reportNow(boolean flag1, boolean flag2) {
        GeoPoint2 location;
        String source;
        int radius;
        synchronized (this.dataLock) {
            if (this.pendingLocation == null) {
                return;
            }

            location = this.pendingLocation;
            source = this.primaryUrl;
            radius = this.status;
        }

        if (this.enabled && this.privacySetting == 0) {
            this.reportLocation(location, source, radius, this.isPrivacyRestricted(), flag1, flag2);
        } else {
            synchronized (this.lock) {
                this.lastReportTime = System.currentTimeMillis();
                MapService.getInstance().forwardRequest(new LocationTask(this, this.dispatcher, false));
            }
        }
    }

    /**
     * Reads the RESOURCE_RESPONSE and walks its entries (field 2 name, 6 body, 3 status code, 7
     * content type); the first entry goes to callback. With a page and status 1, a first entry
     * whose type contains "html" is loaded as UTF-8 even when its status isn't 200, then scrolled
     * to fragment or shown with showAt(2). Other entries with status 200 are bound by name:
     * text/css as a UTF-8 string, image/ types as decoded images, anything else as raw bytes.
     * Always returns true.
     */
    @Override
    public boolean readFrom(DataInput input) throws IOException {
        Message2 response = Codec.readMessage(MessageTypes.RESOURCE_RESPONSE, input);
        int count = response.countOf(1);

        for (int i = 0; i < count; ++i) {
            Message2 entry = response.getSubMessage(1, i);
            String name = entry.getString(2);
            byte[] body = entry.getBytes(6);
            boolean failed = entry.getStatusCode(3) != 200;
            if (i == 0 && this.callback != null) {
                this.callback.accept(this.primaryUrl, failed ? null : body);
            }

            if (this.page != null) {
                String contentType = entry.getString(7);
                if (contentType != null) {
                    String type = contentType.toLowerCase();
                    if (this.status == 1 && i == 0 && type.indexOf("html") != -1) {
                        this.page.loadDocument(new ByteArrayInputStream(body), "UTF-8");
                        if (this.fragment == null) {
                            this.page.scroller.showAt(2);
                        } else {
                            this.page.scrollToAnchor(this.fragment);
                        }
                    } else if (!failed) {
                        if (!type.equals("text/css")) {
                            if (type.startsWith("image/")) {
                                this.page.bindValue(name, instance.defaults.decodeImage(body, 0, body.length));
                            } else {
                                this.page.bindValue(name, body);
                            }
                        } else {
                            this.page.bindValue(name, new String(body, "UTF-8"));
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * 8 is Canvas.FIRE, which getGameActionFor() also returns for selectKey.
     */
    public boolean isSoftKey(Object canvas, int key) {
        return key == selectKey || this.getGameActionFor(canvas, key) == 8;
    }

    /**
     * Only the exact strings "true" and "false" count; "TRUE" or "yes" keep defaultValue.
     */
    public boolean getBooleanSetting(String name, boolean defaultValue) {
        String value = this.getAppProperty(name);
        if (value != null) {
            if ("true".equals(value)) {
                defaultValue = true;
            } else if ("false".equals(value)) {
                defaultValue = false;
            }
        }

        return defaultValue;
    }

    @Override
    public boolean store(String key, byte[] data) {
        return this.config.storeBytes(key, data);
    }

    /**
     * The alternative arrows map to Canvas.LEFT (2), RIGHT (5), UP (1) and DOWN (6). They are
     * checked first, so they win over a soft key with the same code. Soft keys and '0'..'9' return
     * 0 and so never act as directions, and selectKey gives FIRE (8). Other keys go to
     * Canvas.getGameAction(); a code it rejects gives 0. canvas must be a Canvas.
     */
    public int getGameActionFor(Object canvas, int key) {
        if (altArrowKeysEnabled) {
            if (key == altLeftKey) {
                return 2;
            }

            if (key == altRightKey) {
                return 5;
            }

            if (key == altUpKey) {
                return 1;
            }

            if (key == altDownKey) {
                return 6;
            }
        }

        if (key != leftSoftKey && key != rightSoftKey) {
            boolean digit = key >= 48 && key <= 57;
            if (!digit) {
                if (key == selectKey) {
                    return 8;
                }

                try {
                    return ((Canvas) canvas).getGameAction(key);
                } catch (IllegalArgumentException e) {
                }
            }
        }

        return 0;
    }

    /**
     * An attribute that isn't a valid int keeps defaultValue.
     */
    public int getIntSetting(String name, int defaultValue) {
        String value = this.getAppProperty(name);
        if (value != null) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }

        return defaultValue;
    }

    /**
     * Like insert(), but reports failure as a return value: the store size on success, or the
     * CodedIOException code, which is -2 for a full store and -1 otherwise.
     */
    @Override
    public int update(byte[] data, String key) {
        int result;

        try {
            // lets the compiler accept the catch below; insert throws it undeclared
            if (false) {
                throw (CodedIOException) null;
            }

            result = this.insert(data, key);
        } catch (CodedIOException e) {
            result = e.code;
            Log2.logError(key, e);
        }

        return result;
    }

    public DateEditor createEditor(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return new DateEditor(Display.getDisplay(this.midlet), handler, title, first, second);
    }

    @Override
    public void flush() {
        this.config.flushAll();
    }

    public void addListener(InputHandler handler) {
        this.listeners.addElement(handler);
    }

    /**
     * Deletes every record store whose name starts with prefix, and "" matches all of them.
     * tryDelete() logs each failure and the loop goes on.
     */
    @Override
    public synchronized void remove(String prefix) {
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                String name = names[i];
                if (name.startsWith(prefix)) {
                    this.tryDelete(name);
                }
            }
        }
    }

    /**
     * Switches privacy to 0. On a change it persists the value, tells listener and sends the
     * pending location at once through reportNow().
     */
    @Override
    public void setEnabled(boolean notify) {
        if (notify) {
            MapService.getInstance().forwardRequest(new ScreenGraphics(0, this.dispatcher, new SyncRequest(this.dispatcher, this.parent)));
        }

        if (this.privacySetting != 0) {
            this.privacySetting = 0;
            writeIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", this.privacySetting);
            this.listener.setEnabled(notify);
            this.reportNow(true, true);
        }
    }

    public final void checkPeerProvider(boolean check) {
        if (check) {
            NetworkRequest provider = this.peer.fallbackProvider;
        }
    }

    @Override
    public byte[] readBytes(String key) {
        return this.config.readBytes(key);
    }

    /**
     * Returns record 1 of the store named by key, or null. As in getLength(), a missing store is
     * left alone, while an existing store that is empty or fails to read is deleted.
     */
    @Override
    public synchronized byte[] readCopy(String key) {
        byte[] data = null;
        boolean exists = true;

        try {
            try {
                RecordStore recordStore = RecordStore.openRecordStore(key, false);

                try {
                    if (recordStore.getNumRecords() > 0) {
                        data = recordStore.getRecord(1);
                    }
                } finally {
                    recordStore.closeRecordStore();
                }
            } catch (RecordStoreNotFoundException e) {
                exists = false;
            }
        } catch (RecordStoreException e) {
            Log2.logError(key, e);
            data = null;
        }

        if (data == null && exists) {
            this.tryDelete(key);
        }

        return data;
    }

    /**
     * Names of record stores that start with prefix. "" returns all of them, and when there are no
     * stores the result is an empty array.
     */
    @Override
    public synchronized String[] listKeys(String prefix) {
        Vector matches = new Vector();
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                String name = names[i];
                if (name.startsWith(prefix)) {
                    matches.addElement(name);
                }
            }
        }

        String[] result = new String[matches.size()];
        matches.copyInto(result);
        return result;
    }

    /**
     * A store that doesn't exist counts as deleted. Other failures are rethrown unchecked as
     * CodedIOException.
     */
    @Override
    public synchronized void delete(String key) {
        try {
            RecordStore.deleteRecordStore(key);
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
            throwStoreError(e);
        }
    }

    /**
     * Also returns true when the store didn't exist. Failures are logged and give false.
     */
    @Override
    public boolean tryDelete(String key) {
        boolean deleted;

        try {
            // lets the compiler accept the catch below; delete throws it undeclared
            if (false) {
                throw (CodedIOException) null;
            }

            this.delete(key);
            deleted = true;
        } catch (CodedIOException e) {
            Log2.logError(key, e);
            deleted = false;
        }

        return deleted;
    }

    /**
     * Returns the JAD or manifest attribute, or null when it is absent. Needs midlet, which only
     * the MIDlet constructors set.
     */
    public String getAppProperty(String name) {
        return this.midlet.getAppProperty(name);
    }

    /**
     * Without accepted terms, the worker is stopped. Otherwise reporting is enabled, the persisted
     * privacy setting is loaded (0 when never stored) and the worker is started.
     */
    @Override
    public synchronized void onShow() {
        if (!NavigationScreen.termsAccepted()) {
            this.stopWorker();
        } else {
            this.enabled = true;
            this.privacySetting = readIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", 0);
            this.startWorker();
        }
    }

    public String getVersion() {
        return this.getAppProperty("MIDlet-Version");
    }

    public void setPrimaryUrl(String url) {
        this.primaryUrl = StringUtil.isEmpty(url) ? null : url;
    }

    @Override
    public void onHide() {
    }

    public void setSecondaryUrl(String url) {
        this.secondaryUrl = StringUtil.isEmpty(url) ? null : url;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Same as onShow() with accepted terms.
     */
    @Override
    public synchronized void onSignIn() {
        this.enabled = true;
        this.privacySetting = readIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", 0);
        this.startWorker();
    }

    public KeyValueStore getStore() {
        return this.store;
    }

    @Override
    public void onSignOut() {
        this.stopWorker();
    }

    public FontProvider getRenderer() {
        return this.renderer;
    }

    public NetworkRequest getFallbackProvider() {
        return this.fallbackProvider;
    }

    public Settings2 getDefaults() {
        return this.defaults;
    }

    public LocationReporter getChild() {
        return this.child;
    }

    /**
     * Delayed start scheduled by resumeProviders(). The 2 s sleep gives stopProviders() time to
     * set paused, and an interrupt just ends the wait early. paused is checked again in a second
     * block because a stop can run between the two blocks.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }

        synchronized (this) {
            if (this.paused) {
                this.enabled = true;
                return;
            }
        }

        synchronized (this) {
            if (!this.paused) {
                for (int i = 0; i < this.providers.length; ++i) {
                    this.providers[i].start2();
                }
            }
        }
    }

    /**
     * Decodes /test.jpg once and caches the outcome in static fields shared by all instances. Any
     * exception counts as not supported.
     */
    public boolean isImageSupported() {
        if (!imageTested) {
            boolean supported = false;

            try {
                Image.createImage(ResourceLoader.load("/test.jpg"));
                supported = true;
            } catch (Exception e) {
            }

            imageSupported = supported;
            imageTested = true;
        }

        return imageSupported;
    }

    /**
     * Turns reporting off and stops the worker.
     */
    @Override
    public synchronized void onResume() {
        this.enabled = false;
        this.stopWorker();
    }

    /**
     * Packs the URLs into a URL_BUNDLE: field 1 is primaryUrl, field 2 is secondaryUrl, and field
     * 3 is the fragment, set only when it isn't empty.
     */
    public Message2 toBundle() {
        Message2 bundle = new Message2(MessageTypes.URL_BUNDLE);
        bundle.setString(1, this.primaryUrl);
        bundle.setString(2, this.secondaryUrl);
        if (!StringUtil.isEmpty(this.fragment)) {
            bundle.setString(3, this.fragment);
        }

        return bundle;
    }

    /** The image and string factory of the configured locale. */
    public Settings2 getConfig() {
        return this.config;
    }

    public GeoPoint2 getLocation() {
        return getLastLocation();
    }

    public GeoPoint2 getCurrentLocation() {
        return getLastLocation();
    }

    /** The accuracy of the best fix, in metres. */
    public int getAge() {
        return getLastLocationAge();
    }

    /** The speed of the best fix. */
    public int getAltitude() {
        return getLastAltitude();
    }

    /** The heading of the best fix, in degrees. */
    public int getAccuracyLevel() {
        return getLastStatus();
    }

    /**
     * These getters read the provider bestProvider() chooses and return a fallback when there is
     * none. The fallbacks are -1 for state and mode, null for the location, "none" for the label
     * and 99999 for getTtl(). handleItem() treats 99999 as having no radius.
     */
    public int getLastStatus() {
        NetworkRequest best = this.bestProvider();
        return best != null ? best.state : -1;
    }

    public int getLastAltitude() {
        NetworkRequest best = this.bestProvider();
        return best != null ? best.mode : -1;
    }

    public GeoPoint2 getLastLocation() {
        NetworkRequest best = this.bestProvider();
        return best != null ? best.location : null;
    }

    public String getLastSource() {
        NetworkRequest best = this.bestProvider();
        return best != null ? best.getLabel() : "none";
    }

    public int getLastLocationAge() {
        NetworkRequest best = this.bestProvider();
        return best != null ? best.getTtl() : 99999;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getCount() {
        return 39;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    // ---- display and text settings (callers of the former AppConfig / Main names) ----------

    /** Touch wording: the screen is always treated as a touch screen (see isAvailable). */
    public static boolean useAltText() {
        return isAvailable();
    }

    public static boolean isTouchMode() {
        return isAvailable();
    }

    /** A screen at least 320 pixels wide. */
    public static boolean isLargeScreen() {
        // Returns false when no App instance exists yet.
        App skin = App.getInstance();
        return skin != null && skin.screenWidth >= 320;
    }

    /** A large screen in landscape shows the list beside the map. */
    public static boolean hasSideBar() {
        App skin = App.getInstance();
        return isLargeScreen() && skin.screenWidth > skin.screenHeight;
    }

    /** Without native commands the soft key bar is drawn by the application. */
    public static boolean hasSoftkeyBar() {
        return !useNativeCommands;
    }

    public static String getLocale() {
        return getDownloadLocale();
    }

    public static String getText(int id) {
        return getString(id);
    }

    /** The stored privacy setting is 1 (location shared only when sent by hand). */
    public static boolean isRestricted() {
        // Reads the persisted value rather than privacySetting, so it reflects the last stored
        // change even before onShow() loads it.
        return readIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", 0) == 1;
    }

    /** The stored privacy setting is 2 (location hidden). */
    public static boolean isDisabled() {
        return readIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", 0) == 2;
    }

    // ---- privacy of the location reporter ----------------------------------------------

    public boolean isAutoEnabled() {
        return this.isPrivacyAllowed();
    }

    public void setAutoEnabled(boolean notify) {
        this.setEnabled(notify);
    }

    public boolean isManualEnabled() {
        return this.isPrivacyRestricted();
    }

    /** Switches to privacy 1 (manual), telling the server when notify is set. */
    public void setManualEnabled(boolean notify) {
        if (notify) {
            MapService.getInstance().forwardRequest(new ScreenGraphics(1, this.dispatcher, new SyncRequest(this.dispatcher, this.parent)));
        }

        if (this.privacySetting != 1) {
            this.privacySetting = 1;
            writeIntSetting("LOCATION_REPORTER_PRIVACY_SETTING", this.privacySetting);
        }
    }

    public boolean showsOwnLocation() {
        return !this.isPrivacyDenied();
    }

    public boolean isLocationSupported() {
        return this.hasProvider();
    }

    public boolean isLocationEnabled() {
        return this.isProviderHealthy();
    }

    /** The tracker hears every fix (onResponse) and every failure code (onFailure). */
    public void register(final TrafficService tracker) {
        this.addListener(new InputHandler() {
            public void handleCode(int code, LocationReporter reporter) {
                tracker.onFailure(code, reporter);
            }

            public void handleItem(GeoPoint2 item, LocationReporter reporter) {
                tracker.onResponse(item, reporter);
            }
        });
    }

    /** Forgets the page URLs (unless kept) so the next open() asks again. */
    public void reset(boolean keepPrimary, boolean keepSecondary) {
        // Clearing lastReportTime along with fragment ends any running deadline; nextReportTime is
        // left untouched.
        if (!keepPrimary) {
            this.primaryUrl = null;
        }
        if (!keepSecondary) {
            this.secondaryUrl = null;
        }
        this.fragment = null;
        this.lastReportTime = 0L;
    }

    // ---- editor factories ---------------------------------------------------------------

    public Settings2 getImageDecoder() {
        return this.defaults;
    }

    public LocationReporter getForms() {
        return this.child;
    }

    public LocationReporter getInputManager() {
        return this.child;
    }

    /**
     * All these factories return createSyncEditor()'s result.
     */
    public SyncSession createInput(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createSyncEditor(handler, title, first, second);
    }

    public SyncSession createSession(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createSyncEditor(handler, title, first, second);
    }

    public SyncSession createEntry(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createSyncEditor(handler, title, first, second);
    }

    public SyncSession createField(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createSyncEditor(handler, title, first, second);
    }

    public SyncSession createTextField(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createSyncEditor(handler, title, first, second);
    }

    public SyncSession createInputDialog(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createSyncEditor(handler, title, first, second);
    }

    public DateEditor createDateEditor(ActionHandler handler, String title, CommandSpec first, CommandSpec second) {
        return this.createEditor(handler, title, first, second);
    }

    // ---- status line --------------------------------------------------------------------

    private String statusText;

    /** The hint shown at the bottom of the screen; null removes it. */
    public void setStatus(String text) {
        this.statusText = text;
    }

    /**
     * Draws a bar one text line plus 4 pixels high along the bottom of the clip area and writes
     * the text 2 pixels in from its top-left corner. Nothing is drawn when no text is set.
     */
    public void paintStatus(ScreenGraphics g) {
        if (this.statusText == null) {
            return;
        }
        TextRenderer font = TextStyles.createDefaultStyle();
        int h = font.getLineHeight() + 4;
        int top = g.getClipY() + g.getClipHeight() - h;
        g.setColor(-16777216);
        g.fillRect(g.getClipX(), top, g.getClipWidth(), h);
        g.setColor(-1);
        g.setTextRenderer(font);
        g.drawString(this.statusText, g.getClipX() + 2, top + 2);
    }

    public void openUrlView(ScreenGraphics g) {
        this.paintStatus(g);
    }

    /**
     * The cast to T is erased at run time, so the given Throwable, checked or not, is rethrown
     * unchanged, while the compiler sees only the unchecked T. The RuntimeException return type
     * lets callers write "throw sneakyThrow(...)", so the compiler treats the call as ending the
     * method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
