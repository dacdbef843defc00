package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import stubs.mapserver.MapServer;

/**
 * Version check (record 4, sent with the first batch): when the server has a newer
 * version, an alert offers the upgrade; accepting it opens the download address on the device
 * and ends the MIDlet.
 */
public class VersionCheckJobTest extends MidletTestBase {

    @Test
    public void newerVersionIsOfferedAndItsDownloadOpened() throws Exception {
        // The server now has a newer version than the MIDlet's (JAD MIDlet-Version 1.0.0).
        Field settings = MapServer.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(server)).setProperty("version.latest", "1.2.0");
        List<String> requests = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> requests.add(text));

        // The check waits for a batch: it goes out with the tiles of the zoomed-in map.
        dispatcher().submit(new RouteCanvas(midlet, controller()));
        press('1');
        waitFor("the upgrade alert", () -> current() instanceof Alert);
        Alert alert = (Alert) current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command accept = null;
        int cancel = 0;
        for (Object c : (Vector<?>) commands.invoke(alert)) {
            if (((Command) c).getCommandType() == CommandSpec.ACCEPT_TYPE) {
                accept = (Command) c;
            } else if (((Command) c).getCommandType() == CommandSpec.CANCEL_TYPE) {
                cancel++;
            }
        }
        // Offered, not required: it may be declined.
        assertEquals(1, cancel);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(accept, alert);
        String download = server.url() + "/download/1.2.0";
        waitFor("the download to open", () -> requests.stream().anyMatch(r -> r.endsWith(download)));
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(1, requests.stream().filter(r -> r.endsWith(download)).count());
    }
}
