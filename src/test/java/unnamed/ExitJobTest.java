package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit from the menu: the settings, the map view, the session id and the stored tiles
 * stay in the device's record stores for the next start.
 */
public class ExitJobTest extends MidletTestBase {

    private static byte[] record(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return records.getRecord(1);
        } finally {
            records.closeRecordStore();
        }
    }

    private static boolean hasTileStore() throws Exception {
        String[] names = RecordStore.listRecordStores();
        return names != null && Arrays.stream(names).anyMatch(n -> n.startsWith("Tiles"));
    }

    @Test
    public void exitKeepsSettingsSessionAndTiles() throws Exception {
        MapService map = mapView();
        waitFor("a session id", () -> dispatcher().sessionId != 0L);
        long session = dispatcher().sessionId;
        // Browsing loads tiles until a batch is worth a flash record.
        for (int key : new int[] {'1', -4, -4, -2, -2, '1'}) {
            press(key);
            waitFor("the tile at the map centre", () -> map.hasTileAt(map.currentMapPoint(), true));
        }
        waitFor("tiles stored", ExitJobTest::hasTileStore);
        int zoom = map.currentZoomData().level;

        controller().applyMode(CommandMenu.exitCommand);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);

        assertEquals(session, new DataInputStream(new ByteArrayInputStream(record("SessionID"))).readLong());
        assertTrue(hasTileStore());
        DataInputStream view = new DataInputStream(new ByteArrayInputStream(record("Map info")));
        assertEquals(2, view.readShort());
        view.readInt();
        view.readInt();
        assertEquals(zoom, view.readInt());
        assertTrue(record("Preferences").length > 0);
    }
}
