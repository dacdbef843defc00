/*
 * Collects tile Handles in ascending priority order, then writes their keys as one MapService
 * request. addRequest keeps requests and priorities as parallel vectors. writeTo closes the
 * request, after which addRequest throws, and writes the keys in list order. fillTile then matches
 * returned data to a handle by its slot position in that list. The static helpers sum, fill and
 * search plain arrays.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public final class TileRequest extends LayerWrapper {
    private final MapService owner;
    private Vector requests;
    private Vector priorities;
    public boolean dirty;
    private boolean closed;

    public TileRequest(MapService owner) {
        super(MapService.getBytesUsed(owner));
        this.owner = owner;
        this.requests = new Vector();
        this.priorities = new Vector();
        this.dirty = true;
        this.closed = false;
    }

    /**
     * Builds a new list without the first count entries and clears the owner's tile cache.
     * Example: with 5 requests and count 2, old entries 2..4 become 0..2. A count of at least the
     * size leaves the list empty.
     */
    public final void removeFirst(int count) {
        Vector retained = new Vector();
        Vector current = this.requests;
        synchronized (retained) {
            for (int i = count; i < current.size(); i++) {
                retained.insertElementAt(current.elementAt(i), i - count);
            }
        }
        this.requests = retained;
        MapService.getTileCache(owner).clear();
    }

    /**
     * Ignores a handle already present, as judged by Vector.indexOf, which uses equals. The loop
     * scans from the end for the last priority not above the new one and inserts right after it,
     * so equal priorities keep arrival order; if no entry qualifies, the handle goes to the front.
     * Example: with priorities [1,3,3], adding 3 lands at index 3, adding 2 at 1, and adding 0 at
     * 0.
     */
    public final synchronized void addRequest(Handle handle, int priority) {
        if (closed) {
            throw new RuntimeException("Adding tiles to closed request!");
        }
        if (this.requests.indexOf(handle) == -1) {
            int size;
            for (size = this.requests.size(); size > 0; size--) {
                if (priority >= ((Integer) this.priorities.elementAt(size - 1)).intValue()) {
                    this.requests.insertElementAt(handle, size);
                    this.priorities.insertElementAt(new Integer(priority), size);
                    break;
                }
            }
            if (size == 0) {
                this.requests.insertElementAt(handle, 0);
                this.priorities.insertElementAt(new Integer(priority), 0);
            }
        }
    }

    public final void writeTo(DataOutput out) throws IOException {
        // closed is set under the same monitor as addRequest, so a concurrent add either finishes
        // first or sees closed and throws.
        synchronized (this) {
            this.closed = true;
        }
        // After closing, addRequest throws before it would touch priorities, so the vector is no
        // longer read.
        this.priorities = null;
        TileKey[] keys = new TileKey[this.requests.size()];
        for (int i = 0; i < this.requests.size(); i++) {
            keys[i] = ((Handle) this.requests.elementAt(i)).key;
        }
        writeKeys(keys, out);
    }

    /**
     * slot must be a valid index into requests. The method returns true when the handle in that
     * slot holds a different key; otherwise it stores the bytes, lowers the handle's offset by
     * slot, notifies the owner's listener when one is set, and returns false.
     */
    public final boolean fillTile(int slot, TileKey key, byte[] data) {
        Handle handle = (Handle) this.requests.elementAt(slot);
        if (handle != null) {
            if (!handle.key.equals(key)) {
                return true;
            }
            handle.setBytes(data);
            handle.offset -= slot;
            if (MapService.getListener(owner) != null) {
                MapService.getListener(owner).onTileLoaded();
            }
        }
        return false;
    }

    public final boolean readRequests(DataInput in) throws IOException {
        super.readRequests(in);
        // Returns true only when the request list is empty once the superclass has read its data.
        return this.requests.size() == 0;
    }

    public final void notifyRemoved(int count) {
        owner.dropReady(count);
    }

    public final boolean isReady() {
        return true;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    /**
     * Performs no bounds checks, and a count of 0 or less returns 0. Example: arr {4,5,6}, offset
     * 1, count 2 gives 11.
     */
    public static int sumRange(int[] arr, int offset, int count) {
        int end = offset + count;
        int sum = 0;
        while (offset < end) {
            sum += arr[offset];
            offset++;
        }
        return sum;
    }

    /**
     * Null-aware comparison that returns the first matching index, or -1 when there is none.
     */
    public static int indexOfObject(Object[] arr, Object value) {
        for (int i = 0; i < arr.length; i++) {
            Object item = arr[i];
            if (value == null ? item == null : value.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public static void fillRange(int[] arr, int value, int offset, int count) {
        int end = offset + count;
        while (offset < end) {
            arr[offset] = value;
            offset++;
        }
    }
}
