/*
 * Declares a byte store addressed by string keys, with reading, writing, updating, deleting, key
 * listing, clearing and flushing.
 */
package unnamed;

public interface KeyValueStore {
    int getLength(String key);

    int insert(byte[] data, String key) throws CodedIOException;

    void clear();

    boolean store(String key, byte[] data);

    void flush();

    void remove(String key);

    int update(byte[] data, String key);

    byte[] readBytes(String key);

    byte[] readCopy(String key);

    String[] listKeys(String key);

    void delete(String key);

    boolean tryDelete(String key);
}
