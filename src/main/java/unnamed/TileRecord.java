package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One record of the flash tile store: the encoded images of several tiles, stored one after the
 * other under the record's name. The tags (key, time and length of each tile) are kept in the
 * store's catalog, written by writeTo and read back by readFrom. The last record read is cached
 * until flushCache, so that the tiles of one record drawn together read the store once.
 */
public final class TileRecord {
    /** Bytes a record costs in the catalog besides its tags: id and count. */
    private static final int HEADER_SIZE = 6;

    private static String cachedName;
    private static byte[] cachedData;

    /** The record's number in the store; -1 until persisted. */
    public int id = -1;
    private final Vector items = new Vector();
    private boolean complete;

    public TileRecord() {
    }

    public static synchronized void flushCache() {
        cachedName = null;
        cachedData = null;
    }

    private static synchronized byte[] readCached(String name) {
        if (!name.equals(cachedName)) {
            cachedData = LocationReporter.getInstance().getStore().readCopy(name);
            cachedName = cachedData != null ? name : null;
        }
        return cachedData;
    }

    /**
     * Reads a catalog entry: the id, an unsigned short count, then the tags.
     */
    public static TileRecord readFrom(DataInputStream in) throws IOException {
        TileRecord record = new TileRecord();
        record.id = in.readInt();
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            FlashTag tag = FlashTag.read(in);
            tag.setRecord(record);
            record.items.addElement(tag);
        }
        record.complete = true;
        return record;
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(this.id);
        out.writeShort(this.items.size());
        for (int i = 0; i < this.items.size(); i++) {
            itemAt(i).write(out);
        }
    }

    /**
     * Adds a tile's tag unless the record already holds it.
     */
    public final boolean add(FlashTag tag) {
        if (this.complete || this.items.contains(tag)) {
            return false;
        }
        this.items.addElement(tag);
        return true;
    }

    public final int count() {
        return this.items.size();
    }

    public final FlashTag itemAt(int index) {
        return (FlashTag) this.items.elementAt(index);
    }

    public final FlashTag find(TileKey key) {
        for (int i = 0; i < this.items.size(); i++) {
            FlashTag tag = itemAt(i);
            if (tag.body.equals(key)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * The bytes the record takes: the catalog entry and the stored tiles.
     */
    public final int totalSize() {
        int total = HEADER_SIZE;
        for (int i = 0; i < this.items.size(); i++) {
            total += itemAt(i).getTotalSize();
        }
        return total;
    }

    /**
     * How long before now its newest tile was last used.
     */
    public final long ageAt(long now) {
        long newest = 0L;
        for (int i = 0; i < this.items.size(); i++) {
            newest = Math.max(newest, itemAt(i).getTimeMillis());
        }
        return now - newest;
    }

    /**
     * Whether the record is stored and its tiles can be read.
     */
    public final boolean isComplete() {
        return this.complete;
    }

    /**
     * Marks the record as no longer stored; its tags stay for the caller's clean-up.
     */
    public final void clearItems() {
        this.complete = false;
        synchronized (TileRecord.class) {
            if (cachedName != null && this.id >= 0 && cachedName.endsWith("_" + this.id)) {
                flushCache();
            }
        }
    }

    /**
     * The record's body: the bytes of each tile in tag order, taken from the loaded tiles.
     */
    public final byte[] encode(Hashtable loaded) {
        int size = 0;
        for (int i = 0; i < this.items.size(); i++) {
            size += lengthOf(itemAt(i));
        }
        byte[] body = new byte[size];
        int offset = 0;
        for (int i = 0; i < this.items.size(); i++) {
            FlashTag tag = itemAt(i);
            int length = lengthOf(tag);
            Handle handle = (Handle) loaded.get(tag.body);
            byte[] data = handle != null ? handle.getBytes() : null;
            if (data != null) {
                System.arraycopy(data, 0, body, offset, Math.min(length, data.length));
            }
            offset += length;
        }
        return body;
    }

    private static int lengthOf(FlashTag tag) {
        return tag.getTotalSize() - 12;
    }

    /**
     * Stores the body under name; from then on the record has the given id and its tags point to
     * it.
     */
    public final void persist(String name, int recordId, byte[] body) throws CodedIOException {
        if (this.complete) {
            throw new IllegalStateException("Record " + this.id + " already stored");
        }
        LocationReporter.getInstance().getStore().insert(body, name);
        this.id = recordId;
        for (int i = 0; i < this.items.size(); i++) {
            itemAt(i).setRecord(this);
        }
        this.complete = true;
        synchronized (TileRecord.class) {
            if (name.equals(cachedName)) {
                flushCache();
            }
        }
    }

    /**
     * Reads one tile of the record stored under name; null if the record is missing or shorter
     * than its tags say.
     */
    public final Handle read(String name, TileKey key) {
        byte[] body = readCached(name);
        if (body == null) {
            return null;
        }
        int offset = 0;
        for (int i = 0; i < this.items.size(); i++) {
            FlashTag tag = itemAt(i);
            int length = lengthOf(tag);
            if (tag.body.equals(key)) {
                if (offset + length > body.length) {
                    return null;
                }
                byte[] data = new byte[length];
                System.arraycopy(body, offset, data, 0, length);
                return new Handle(key, data);
            }
            offset += length;
        }
        return null;
    }

    public final String toString() {
        return "TileRecord" + this.id + this.items;
    }
}
