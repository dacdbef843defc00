package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Stored preferences and records read from the application's key-value store, and the registry
 * of memory holders that are asked to let go of what they cache when memory runs short.
 */
public final class Preferences {
    private static final Vector holders = new Vector();

    private Preferences() {
    }

    // ---- memory holders -----------------------------------------------------------------

    public static void register(Refreshable holder) {
        synchronized (holders) {
            if (!holders.contains(holder)) {
                holders.addElement(holder);
            }
        }
    }

    public static void addListener(Refreshable holder) {
        register(holder);
    }

    public static void unregister(Refreshable holder) {
        synchronized (holders) {
            holders.removeElement(holder);
        }
    }

    public static void release(Refreshable holder) {
        unregister(holder);
    }

    /** Asks every registered holder to drop its caches, then collects garbage. */
    public static void freeMemory() {
        Refreshable[] all;
        synchronized (holders) {
            all = new Refreshable[holders.size()];
            holders.copyInto(all);
        }
        for (int i = 0; i < all.length; i++) {
            try {
                all[i].refresh();
            } catch (RuntimeException e) {
                Log2.error("Preferences", e);
            }
        }
        System.gc();
    }

    public static void releaseMemory() {
        freeMemory();
    }

    public static void trimMemory() {
        freeMemory();
    }

    public static void recover() {
        freeMemory();
    }

    // ---- stored records -----------------------------------------------------------------

    private static KeyValueStore defaultStore() {
        LocationReporter reporter = LocationReporter.getInstance();
        return reporter == null ? null : reporter.getStore();
    }

    /** The stored bytes, or null when the key holds nothing. */
    public static byte[] get(KeyValueStore store, String key) {
        return store == null ? null : store.readBytes(key);
    }

    /** A stream over the stored bytes, or null when the key holds nothing. */
    public static DataInputStream read(KeyValueStore store, String key) {
        byte[] data = get(store, key);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    public static DataInput openInput(KeyValueStore store, String key) {
        return read(store, key);
    }

    public static DataInputStream read(String key) {
        return read(defaultStore(), key);
    }

    public static DataInput load(String key) {
        return read(defaultStore(), key);
    }

    public static DataInput openReader(String key) {
        return read(defaultStore(), key);
    }

    // ---- settings -----------------------------------------------------------------------

    public static boolean getBoolean(String name, boolean defaultValue) {
        byte[] data = get(defaultStore(), name);
        return data == null || data.length == 0 ? defaultValue : data[0] != 0;
    }

    public static void putBoolean(String name, boolean value) {
        KeyValueStore store = defaultStore();
        if (store != null) {
            store.store(name, new byte[]{(byte) (value ? 1 : 0)});
        }
    }

    /**
     * A stored int (4 bytes, big-endian) under the name, else the platform property of that
     * name, else the default.
     */
    public static int getInt(String name, int defaultValue) {
        byte[] data = get(defaultStore(), name);
        if (data != null && data.length == 4) {
            return (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff);
        }
        String value = System.getProperty(name);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }
}
