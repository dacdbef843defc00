package unnamed;

import static org.junit.Assert.assertTrue;

import com.google.googlenav.GoogleNav;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stubs.mapserver.MapServer;

/**
 * Starts the stand-in map server on a loopback port and the MIDlet in headless MicroEmulator
 * through its own lifecycle (startApp, then the map screen), with its JAD pointed at the server;
 * after the tests the MIDlet exits as from its menu. The classes are loaded by the system class
 * loader, so MicroEmulator rewrites none of them.
 */
public abstract class MidletTestBase {
    /** Longest wait for the MIDlet or the server, in milliseconds. */
    protected static final long TIMEOUT = 30000L;

    protected static MapServer server;
    protected static GoogleNav midlet;

    /**
     * Starts the MIDlet on a phone whose GPS is out of service, so the map stays where a test puts
     * it (StartTest and MyLocationJobTest start with the GPS in service), and which has a clear
     * key (-8), the modes' back key.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("jsr179.state", "3");
        startMidlet("ClearKey: -8\n");
    }

    /** Starts the MIDlet with more application properties, as JAD lines. */
    protected static void startMidlet(String jadLines) throws Exception {
        server = MapServer.start("127.0.0.1", 0, "/mobile", Paths.get(MapServer.DEFAULT_DIR));
        String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/midlet.jad")), StandardCharsets.UTF_8)
                .replaceAll("(?m)^ServerUrl:.*$", "ServerUrl: " + server.url()) + jadLines;
        File jadFile = File.createTempFile("midlet", ".jad");
        jadFile.deleteOnExit();
        Files.write(jadFile.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        Headless.main(new String[] {"--rms", "memory", "--usesystemclassloader",
                GoogleNav.class.getName(), "--propertiesjad", jadFile.getPath()});
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof GoogleNav);
        midlet = (GoogleNav) MIDletBridge.getCurrentMIDlet();
        waitFor("the map screen", () -> current() instanceof GameCanvas);
    }

    @AfterClass
    public static void stopMidlet() throws Exception {
        if (midlet != null) {
            midlet.exitApp();
            midlet = null;
        }
        // On a device the VM ends with the MIDlet; here the next class starts one in this VM, so
        // the sign-in listeners (static in Session) and the saved places (Node.root) of this start
        // go with it.
        ((java.util.Vector<?>) field(Session.class, "listeners").get(null)).removeAllElements();
        field(Node.class, "root").set(null, null);
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("jsr179.state");
    }

    /**
     * Starts the MIDlet again in the same emulator, whose record stores it kept, after it exited.
     * A device starts it in a new VM, so the statics that outlive a run here (the saved-place
     * list, the sign-in listeners of the ended run) are dropped first.
     */
    protected static void restartMidlet() throws Exception {
        final GoogleNav old = midlet;
        field(Node.class, "root").set(null, null);
        ((java.util.Vector<?>) field(Session.class, "listeners").get(null)).clear();
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the MIDlet to start again",
                () -> MIDletBridge.getCurrentMIDlet() instanceof GoogleNav && MIDletBridge.getCurrentMIDlet() != old);
        midlet = (GoogleNav) MIDletBridge.getCurrentMIDlet();
        waitFor("the map screen", () -> current() instanceof GameCanvas);
    }

    /** The screen the MIDlet shows now. */
    protected static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** The hub of the map screen: the listener of the map canvas. */
    protected static NavigationController controller() throws Exception {
        return (NavigationController) field(GameCanvas.class, "listener").get(current());
    }

    /** The map view (tiles, centre, zoom) the hub draws. */
    protected static MapService mapView() throws Exception {
        return (MapService) field(NavigationController.class, "mapService").get(controller());
    }

    /** The dispatcher that sends the records to the server. */
    protected static MapService dispatcher() {
        return MapService.getInstance();
    }

    /**
     * Sends the search for the query around the map centre, as the hub's openPlace does, and waits
     * until its result page holds more than the given number of places.
     */
    protected static App search(String query, int moreThan) throws Exception {
        MapService map = mapView();
        final App page = new App(query, map.currentMapPoint(), current().getWidth(), current().getHeight(),
                map.currentZoomData().level, 0, 0, null);
        dispatcher().submit(page);
        waitFor("the result page", () -> page.available() > moreThan);
        return page;
    }

    /**
     * Sends the request for the driving route between the two places, as the directions form
     * builds it, and waits until the server's answer is read (Route2.parseFrom sets paused last,
     * after the status and the legs).
     */
    protected static Route2 route(String from, String to) throws Exception {
        final Route2 route = new RouteDirections(new DateEditor(Waypoint.fromQuery(from), Waypoint.fromQuery(to)));
        dispatcher().submit(route);
        waitFor("the route", () -> route.paused);
        return route;
    }

    /**
     * Shows the result page as the hub's showPage does once MapController2 has taken it (its
     * property check stops that step in tests).
     */
    protected static SearchResultsPage showResults(final App page) throws Exception {
        final NavigationController hub = controller();
        final SearchResultsPage results = hub.screenStack.routeCard;
        onUiThread(() -> {
            results.addNode(page);
            results.showNode(page, true);
            hub.setScreen(results);
        });
        return results;
    }

    protected static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Presses and releases a key on the current screen, as the device's keypad does, and returns
     * once the MIDlet has handled both (the UI thread takes them in turn with serial calls).
     */
    protected static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        onUiThread(() -> { });
    }

    /** Runs the action on the MIDlet's UI thread (as Display.callSerially does) and waits for it. */
    protected static void onUiThread(final Runnable action) throws Exception {
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(() -> {
            action.run();
            done[0] = true;
        });
        waitFor("the UI thread", () -> done[0]);
    }

    /**
     * Reads the MIDlet's state on its UI thread, between the events that change it, and returns
     * what was read (a failure of the read is thrown here, not on the UI thread).
     */
    protected static <T> T readOnUiThread(final java.util.concurrent.Callable<T> read) throws Exception {
        final Object[] value = new Object[2];
        onUiThread(() -> {
            try {
                value[0] = read.call();
            } catch (Exception | AssertionError e) {
                value[1] = e;
            }
        });
        if (value[1] instanceof Exception) {
            throw (Exception) value[1];
        }
        if (value[1] != null) {
            throw (AssertionError) value[1];
        }
        @SuppressWarnings("unchecked")
        T result = (T) value[0];
        return result;
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds, failing after TIMEOUT. */
    protected static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
