/*
 * A kind-26 LayerWrapper that batches child layers: writeTo sends only their keys. loadEntry turns
 * each returned entry into a LayerWrapper, stores it in the owner's cache and removes its key from
 * the owner's getKeyByValue map.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class RecordBatch extends LayerWrapper {
	private final TrafficService owner;
	private final Vector children;

	public RecordBatch(TrafficService parent) {
		super(26);
		this.owner = parent;
		this.children = new Vector();
	}

	@Override
	public final void onBegin(int tileCount) {
	}

	public final void addChild(LayerWrapper child) {
		this.children.addElement(child);
	}

	@Override
	public final void writeTo(DataOutput output) throws IOException {
		TileKey keys[] = new TileKey[this.children.size()];
		for (int i = 0; i < this.children.size(); i++) {
			keys[i] = ((LayerWrapper) this.children.elementAt(i)).key;
		}
		writeKeys(keys, output);
	}

	@Override
	public final boolean loadEntry(int index, TileKey key, byte data[]) throws IOException {
		// An existing entry is reused unless it is an empty layer; an empty or missing entry is
		// replaced by a new LayerWrapper for the key.
		LayerWrapper entry = (LayerWrapper) TrafficService.getKeyByValue(this.owner).get(key);

		if (entry != null) {
			if (entry.isEmptyLayer()) {
				entry = new LayerWrapper(key);
			}
		} else {
			entry = new LayerWrapper(key);
		}

		// A zero-length payload stores no route variants, stamped with the current time.
		if (data.length != 0) {
			entry.readFrom(new DataInputStream(new ByteArrayInputStream(data)));
		} else {
			RouteSegment variants[][] = new RouteSegment[0][];
			entry.update(System.currentTimeMillis(), variants);
		}

		// The cache insert and the map removal happen under this object's lock, so other code
		// synchronized on it sees both changes together.
		synchronized (this) {
			Hashtable cache = TrafficService.getCacheByKey(this.owner);
			cache.put(key, entry);

			Hashtable marker = TrafficService.getKeyByValue(this.owner);
			marker.remove(key);
		}

		// Returns false for every entry.
		return false;
	}

	@Override
	public final void onFinish(int taskId) {
	}

	@Override
	public final boolean isValid() {
		return true;
	}

	@Override
	public final boolean isLocked() {
		return true;
	}
}
