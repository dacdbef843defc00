package unnamed;

/**
 * Small text values that must survive a change of storage backend (kept in the record store
 * itself, not in the key-value store they describe), and the screens that give back their
 * resources when memory is recovered.
 */
public final class Recovery {
    private static final String STORE_PREFIX = "Recovery_";

    private Recovery() {
    }

    /** The screen's refresh runs whenever memory is recovered. */
    public static void register(final SessionListener screen) {
        Preferences.register(new Refreshable() {
            public void refresh() {
                screen.refresh();
            }
        });
    }

    public static void save(String key, String value) {
        javax.microedition.rms.RecordStore rs = null;
        try {
            byte[] data = Message2.encodeUtf8(value == null ? "" : value);
            rs = javax.microedition.rms.RecordStore.openRecordStore(STORE_PREFIX + key, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            Log2.warn("Recovery", e);
        } finally {
            close(rs);
        }
    }

    /** The saved text, or null when nothing was saved. */
    public static String load(String key) {
        javax.microedition.rms.RecordStore rs = null;
        try {
            rs = javax.microedition.rms.RecordStore.openRecordStore(STORE_PREFIX + key, false);
            if (rs.getNumRecords() == 0) {
                return null;
            }
            byte[] data = rs.getRecord(1);
            return data == null ? "" : Message2.decodeUtf8(data);
        } catch (Exception e) {
            return null;
        } finally {
            close(rs);
        }
    }

    private static void close(javax.microedition.rms.RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
