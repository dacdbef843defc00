/*
 * Caches a key string read lazily from the reporter's KeyValueStore under "GlsPlatformKey". Both
 * methods are synchronized on the class, so the cache and the store change together.
 */
package unnamed;

public final class PlatformKeyStore {
    private static String key;
    private static KeyValueStore store = LocationReporter.getInstance().getStore();

    public static synchronized String getKey() {
        if (key == null) {
            byte[] byArray = store.readBytes("GlsPlatformKey");
            if (byArray != null) {
                key = new String(byArray);
            } else {
                // Without stored bytes, the cache still becomes non-null, so the store is read at
                // most once.
                key = "";
            }
        }
        return key;
    }

    public static synchronized void setKey(String key) {
        // An empty or unchanged key leaves the store untouched. A new key is written and then
        // clear() is called on the store.
        if (!StringUtil.isEmpty(key) && !key.equals(PlatformKeyStore.key)) {
            store.store("GlsPlatformKey", key.getBytes());
            store.clear();
            PlatformKeyStore.key = key;
        }
    }

}
