/*
 * Runs a MIDP navigation app whose heavy startup happens off the UI thread. The first onResume
 * shows a splash screen and starts this object as a background thread. With mode 0, run builds the
 * map service, settings, providers, map canvas and NavigationController, then swaps the splash for
 * the map view and polls until the terms are accepted. Later threads run with a nonzero mode
 * instead, to launch a pending URL or finish after a delay. They wait on launchLock for the loader
 * flags. releaseResources shuts everything down under shutdownLock and is shared by quit, exitApp,
 * destroyApp and the URL paths.
 */
package com.google.googlenav;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.App;
import unnamed.CommandSource;
import unnamed.Device;
import unnamed.GameCanvas;
import unnamed.HandlerUIIFace;
import unnamed.KeyValueStore;
import unnamed.LargeFontLayout;
import unnamed.LayerWrapper;
import unnamed.LayoutBox;
import unnamed.LoadState;
import unnamed.Log2;
import unnamed.LocationReporter;
import unnamed.MapCanvas;
import unnamed.MapService;
import unnamed.NavigationController;
import unnamed.NavigationScreen;
import unnamed.NetworkRequest;
import unnamed.RouteOverlay;
import unnamed.ScreenGraphics;
import unnamed.SessionInfo;
import unnamed.SourceProvider;
import unnamed.Settings2;
import unnamed.StringUtil;
import unnamed.SyncSession;
import unnamed.TrafficService;

public class GoogleNav extends MIDlet implements HandlerUIIFace, CommandSource, Runnable {
    /**
     * Shown until startup replaces it with the map view. It is set to null at that point, so the
     * startup error handler can tell whether it can still show an error.
     */
    private MapCanvas splash;
    /**
     * Set in initialize and read at the end of startup to log how many milliseconds startup took.
     */
    private static volatile long startTime;

    AppController app;
    /**
     * Makes onResume run initialize only once; later resumes reactivate the controller instead.
     */
    private boolean started = false;
    /**
     * Set only by quit. It changes the argument given to navView.shutdown and makes
     * releaseResources clear the store without saving settings.
     */
    private boolean exiting = false;
    /**
     * Selects what run does: 0 is full startup, 1 is a deferred link launch (set by openLink), and
     * 2 is a deferred finish (set by launchUrl).
     */
    private int mode = 0;
    private final Object shutdownLock = new Object();
    private final Object launchLock = new Object();
    /**
     * Set by openLink when a launch is deferred, and reset to null by launchUrl when the platform
     * request is refused. When it is null, launchUrl finishes at once instead of starting a mode 2
     * thread.
     */
    private LoadState loader;
    private LocationReporter appState;
    private GameCanvas mapView;
    private NavigationController navView;
    /**
     * URL stored by openLink for the mode 1 thread, which clears it after launching.
     */
    private String pendingUrl;
    /**
     * Cached by getPlatformId after the first lookup.
     */
    private String platformId;

    @Override
    public void onResume() {
        if (!started) {
            initialize();
        } else if (navView != null) {
            navView.activate();
        }

    }

    @Override
    public void onPause() {
    }

    private void initialize() {
        started = true;
        startTime = System.currentTimeMillis();
        LocationReporter.create(this);
        LocationReporter.getInstance().checkJsr75Support();
        Settings2.setInstance(new Settings2(false, false, false, false));
        splash = new MapCanvas();
        Display.getDisplay(this).setCurrent(splash);
        // asynchronously do the main app initialization.
        Thread thread = new Thread(this);

        // With the standard constants (MIN 1, NORM 5) this gives min(2, 5) = 2, so startup runs
        // just above minimum priority.
        thread.setPriority(Math.min(Thread.MIN_PRIORITY + 1, Thread.NORM_PRIORITY));
        thread.start();
    }

    /**
     * Resources are always released, but the MIDlet is destroyed only when exited is true.
     * finish(false) keeps the app alive while a deferred thread is pending.
     */
    private void finish(boolean exited) {
        releaseResources(exited);
        if (exited) {
            notifyDestroyed();
        }
    }

    private void releaseResources(boolean saveState) {
        // Serializes shutdown between lifecycle calls and the helper threads. A second caller
        // finds navView already null and skips the controller teardown.
        synchronized (shutdownLock) {
            if (navView != null) {
                try {
                    // Passes true except when the user quit.
                    navView.shutdown(!exiting);
                    if (appState != null) {
                        appState.stopProviders();
                    }
                    MapService mapService = MapService.getInstance();
                    if (mapService != null) {
                        Settings2 settings = Settings2.getCurrent();
                        settings.setLastCount(mapService.lastCount);
                        settings.setCapacity(mapService.capacity);
                    }
                    KeyValueStore store = LocationReporter.getInstance().getStore();
                    // Quitting clears the store's contents without saving settings. Other paths
                    // save the settings and then clear the store.
                    if (exiting) {
                        store.remove("");
                        store.flush();
                        store.clear();
                    } else {
                        Settings2.getCurrent().save();
                        store.clear();
                    }
                } finally {
                    appState = null;
                    navView = null;
                }
            }
            // saveState is true from destroyApp and finish(true). It idles and drops the map
            // service singleton.
            if (MapService.getInstance() != null && saveState) {
                MapService.getInstance().markIdle();
                MapService.clearInstance();
            }
        }
    }

    public final void quit() {
        exiting = true;
        finish(true);
    }

    public void pauseApp() {
        if (navView != null) {
            navView.resume();
        }
    }

    public final void exitApp() {
        finish(true);
    }

    public final void hideSplash() {
        splash.onShowView();
    }

    /**
     * Decides whether to defer a launch. A tel: URL is deferred if the controller handles key
     * action 30, an http URL if it handles 32. Anything else launches immediately. A deferred
     * launch starts a load indicator tied to launchLock, sets mode 1 and hands the URL to a new
     * thread.
     */
    public final void openLink(String url) {
        boolean supports;
        if (url.startsWith("tel:")) {
            supports = navView.hasKeyAction((short) 30);
        } else {
            if (url.startsWith("http")) {
                supports = navView.hasKeyAction((short) 32);
            } else {
                supports = false;
            }
        }
        if (supports) {
            loader = Log2.startLoad(true, launchLock);
            this.mode = 1;
            pendingUrl = url;
            new Thread(this).start();
        } else {
            launchUrl(url);
        }
    }

    public final void openUrl(String url) {
        launchUrl(url);
    }

    private void launchUrl(String url) {
        try {
            if (url.startsWith("tel:")) {
                url.substring("tel:".length());
            }
            // Per MIDP, platformRequest returns true when the MIDlet must exit before the request
            // is handled. With a loader present, a mode 2 thread waits before finishing. Meanwhile
            // finish(false) releases resources now without destroying.
            if (platformRequest(url)) {
                if (loader == null) {
                    finish(true);
                } else {
                    mode = 2;
                    new Thread(this).start();
                    finish(false);
                }
            } else {
                loader = null;
            }
        } catch (Exception e) {
            // Any failure, including the platform rejecting the URL, is only logged.
            Log2.logError("Platform Request", e);
        }
    }

    /**
     * Lazily resolves the id: the app property first, then microedition.platform, then a fixed
     * default. One specific id value is rebuilt from microedition.profile, keeping the text
     * between a vendor marker and the first '/'. For example, with the marker at index 0 and '/'
     * at 20, characters 12 through 19 are kept. If either is missing, the raw profile is used.
     */
    public final synchronized String getPlatformId() {
        if (platformId == null) {
            platformId = LocationReporter.getInstance().getAppProperty("PlatformID");
            if (StringUtil.isEmpty(platformId)) {
                platformId = System.getProperty("microedition.platform");
            }
            if (StringUtil.isEmpty(platformId)) {
                platformId = "Generic-Advanced MIDP2";
            }
            if (platformId.equals("Sony_Ericsson-photomap")) {
                platformId = System.getProperty("microedition.profile");
                String s = platformId;
                int start = s.indexOf("SonyEricsson");

                int end = s.indexOf("/");
                if (start > -1 && end > -1) {
                    s = s.substring(start + "SonyEricsson".length(), end);
                    platformId = (new StringBuffer()).append("Sony_Ericsson-").append(s).toString();
                } else {
                    platformId = s;
                }
            }
        }
        return platformId;
    }

    public void destroyApp(boolean flag) {
        releaseResources(true);
    }

    @Override
    public void run() {
        // A nonzero mode marks a helper thread started by openLink or launchUrl. These helpers
        // return here and never repeat startup.
        if (mode != 0) {
            int currentMode = mode;
            synchronized (launchLock) {
                // The wait is skipped if the loader has already reached the needed state
                // (confirmed for a link, paused for a finish). Otherwise the thread waits on
                // launchLock for up to 3500 ms or until notified.
                if ((currentMode == 1 && !loader.confirmed) || (currentMode == 2 && !loader.paused)) {
                    try {
                        launchLock.wait(3500);
                    } catch (InterruptedException interruptedexception) {
                    }
                }
            }
            switch (currentMode) {
            case 1:
                try {
                    // Adds one more second before the deferred URL is launched.
                    Thread.sleep(1000);
                } catch (InterruptedException interruptedexception1) {
                }
                launchUrl(pendingUrl);
                pendingUrl = null;
                break;
            default:
                finish(true);
                break;
            }
            return;
        }
        try {
            hideSplash();
            LocationReporter reporter = LocationReporter.getInstance();
            // Builds a comma-separated tag list. With no property it starts empty, so the tags
            // begin with a comma, for example ",NO_SATELLITE,FRIENDS".
            String helpTags = reporter.getAppProperty("HelpTags");
            if (helpTags == null) {
                helpTags = "";
            }
            if (!Settings2.hasDrivingDirections()) {
                helpTags = (new StringBuffer()).append(helpTags).append(",NO_DRIVING_DIRECTIONS").toString();
            }
            if (!Settings2.hasSatellite()) {
                helpTags = (new StringBuffer()).append(helpTags).append(",NO_SATELLITE").toString();
            }
            if (LocationReporter.isAvailable()) {
                helpTags = (new StringBuffer()).append(helpTags).append(",TOUCHSCREEN").toString();
            }
            // Without traffic support, one TRAFFIC tag is removed. A leading "TRAFFIC,X" becomes
            // ",X", and "A,TRAFFIC,B" becomes "A,B".
            if (!Settings2.hasTraffic()) {
                if (!helpTags.startsWith("TRAFFIC")) {
                    int index = helpTags.indexOf(",TRAFFIC");
                    if (index >= 0) {
                        helpTags = (new StringBuffer()).append(helpTags.substring(0, index)).append(helpTags.substring(index + ",TRAFFIC"
                                .length())).toString();
                    }
                } else {
                    helpTags = helpTags.substring("TRAFFIC".length());
                }
            }
            helpTags = (new StringBuffer()).append(helpTags).append(",FRIENDS").toString();
            hideSplash();
            // The created service is configured with request parameters and locked. The local
            // variable is later reassigned to a new instance, and that instance is the one given
            // to the controller and used as the cache source.
            MapService mapService = MapService.create(Settings2.getInstance().getServerUrl(), getPlatformId(), reporter.getVersion(), LocationReporter
                    .getDistributionChannel());
            mapService.pauseAll();
            if (LocationReporter.supportsBackground()) {
                mapService.setParameter("cn", "true");
            }
            mapService.setParameter("gzip", "true");
            if (LocationReporter.isAvailable()) {
                mapService.setParameter("touchscreen", "true");
            }
            mapService.lockUpdates();
            Log2.startLoad(false, null);
            Log2.logEvent((short) 11);
            Settings2 settings = Settings2.getInstance();
            // Set/create the SessionInfo provider
            SourceProvider syncSession = null;
            // The session provider is chosen by platform-id prefix only when the device has
            // platform extensions. Otherwise, or for an unmatched prefix, a null provider is set.
            if (Device.hasPlatformExtensions()) {
                if (getPlatformId().startsWith("Sony_Ericsson")) {
                    syncSession = new Settings2(false, false, false, false, false, false, false, false, false, false, false, false);
                } else if (getPlatformId().startsWith("Motorola")) {
                    syncSession = new SyncSession(false, false);
                } else if (getPlatformId().startsWith("Samsung")) {
                    syncSession = new NavigationScreen();
                } else if (getPlatformId().startsWith("LG")) {
                    syncSession = new NetworkRequest(false, false);
                }
            }
            SessionInfo.setProvider(syncSession);
            appState = new LocationReporter(Device.hasPlatformExtensions(), settings.getReportingMode());
            appState.resumeProviders();
            RouteOverlay.readFrom(appState);
            mapService = new MapService(-1, -1, 0x400000, Settings2.getCacheLimit(),
                    Settings2.getRecordLimit(), 400);
            hideSplash();
            mapView = new GameCanvas(this);

            // The large-font layout is sized from the canvas height, so the canvas must exist
            // first.
            ScreenGraphics largeFont = new LargeFontLayout(mapView.getHeight());
            LocationReporter.getInstance().renderer = new LayerWrapper(largeFont);
            if (settings.needsUpgrade()) {
                settings.upgrade();
            }
            // The app strip is one pixel taller than a controller row.
            int appstripHeight = 1 + NavigationController.rowHeight();
            App.setInstance(new App(0, 0, appstripHeight));
            hideSplash();
            // This must run after App.setInstance, because it reads the new instance's icon glyphs.
            largeFont.shadow = App.getInstance().iconFont;
            navView = new NavigationController(this, mapService, appState, mapView, helpTags,
                    new LocationReporter(), new TrafficService(false, false, false));
            // The canvas listener is attached before the map is reset, so canvas events reach the
            // controller.
            mapView.setListener(navView);
            navView.resetMap();
            hideSplash();
            mapService.setCacheListener(navView);
            LayoutBox.setBevelColors(-1, -4860423);
            navView.flushCanvas();
            // From here on, the error handler can only log.
            splash = null;
            Display.getDisplay(this).setCurrent(mapView);
            Settings2 settings1 = new Settings2(navView);
            // Polls every 200 ms until the terms are accepted. navView becomes null if
            // releaseResources runs meanwhile, which ends the loop and skips the rest.
            while (navView != null && !navView.ensureTermsAccepted()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interruptedexception) {
                }
            }
            if (navView != null) {
                if (!settings1.sessionChecked) {
                    navView.checkSessionExpiry();
                }
                Settings2.setInstance(settings1.settings);
                long now = System.currentTimeMillis();
                // Logs the elapsed milliseconds since initialize as a decimal string.
                Log2.logEventValue((short) 22, "guis",
                        (new StringBuffer()).append("").append(now - startTime).toString());
                Settings2.getInstance().onStartupComplete();
            }
        } catch (RuntimeException runtimeexception) {
            // After the map screen is shown the splash is gone, so the error is only logged.
            if (splash != null) {
                splash.showError(runtimeexception);
            }
            Log2.logError("GNav", runtimeexception);
            KeyValueStore cache = LocationReporter.getInstance().getStore();
            if (cache != null) {
                cache.remove("");
            }
        }
    }

    /**
     * Called when starting actually the app
     */
    public void startApp() {
        // Creates the controller once; later startApp calls keep it.
        if (app == null) {
            app = new AppController(this);
        }
    }
}
