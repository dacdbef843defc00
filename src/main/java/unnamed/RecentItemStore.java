/*
 * Keeps a most-recently-used list of waypoints per category, persisted under a key prefixed with
 * "MRUMemory_". ensureLoaded reads the items lazily on first access, and persist writes the whole
 * list back after each change. refresh drops the cached list so that the next access reloads it.
 * Newest items sit at the end of the vector; getAllLabels and reverseIndex present them newest
 * first. Each constructed store is recorded in a static table by key, which find and getOrCreate
 * consult.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class RecentItemStore implements Refreshable {
	public final Vector items = new Vector();
	private boolean loaded;
	private final String storageKey;
	/**
	 * Shared by all categories; a second store built with the same key replaces the first one in
	 * this table.
	 */
	private static final Hashtable instances = new Hashtable();
	public final int maxSize;

	public RecentItemStore(String key, int maxItems) {
		if (maxItems < 1) {
			// A maxSize of at least 1 keeps addItem's evict step from removing index 0 of an empty
			// list.
			throw new IllegalArgumentException("maxSize < 1: " + maxItems);
		} else {
			storageKey = "MRUMemory_" + key;
			maxSize = maxItems;
			Preferences.register(this);
			instances.put(key, this);
		}
	}

	// Variant used by the factory method; the flag is ignored.
	private RecentItemStore(String key, int maxItems, boolean internal) {
		this(key, maxItems);
	}

	public static RecentItemStore getOrCreate(String categoryKey) {
		RecentItemStore store = find(categoryKey);
		if (store == null) {
			store = new RecentItemStore(categoryKey, 20, false);
		}

		return store;
	}

	public static RecentItemStore find(String categoryKey) {
		return (RecentItemStore) instances.get(categoryKey);
	}

	/**
	 * Maps a newest-first index to a vector position: with 5 items, 0 gives 4 and 4 gives 0.
	 */
	public final int reverseIndex(int logicalIndex) {
		return this.size() - logicalIndex - 1;
	}

	public void removeItem(Waypoint item) {
		this.ensureLoaded();
		if (this.items.removeElement(item)) {
			this.persist();
		}
	}

	public void load(DataInputStream store) throws IOException {
		// The data is a length-prefixed message; each repeated entry in field 1 holds fields 2 and
		// 3, which together rebuild one waypoint.
		int len = store.readInt();
		Message2 packet = new Message2(MessageType.RECENT_ITEMS);
		packet.read(store, len);
		int count = packet.count(1);
		// Clears first, so loading replaces the list rather than adding to it.
		this.items.removeAllElements();

		for (int i = 0; i < count; ++i) {
			Message2 entry = packet.getMessage(1, i);
			Waypoint waypoint = Waypoint.parseFromProto(entry.getMessage(3), entry.getMessage(2));
			this.items.addElement(waypoint);
		}

	}

	public void save(DataOutputStream output) throws IOException {
		Message2 packet = new Message2(MessageType.RECENT_ITEMS);
		int i = 0;

		for (int itemCount = this.size(); i < itemCount; ++i) {
			Message2 entry = packet.newMessage(1);
			Waypoint waypoint = (Waypoint) this.items.elementAt(i);
			entry.setField(2, Settings2.encodeWaypoint(waypoint));
			entry.setField(3, waypoint.toProto());
			packet.addMessage(1, entry);
		}

		// The length is written before the body, matching the readInt in load.
		output.writeInt(packet.getLength());
		packet.writeTo(output);
	}

	public final String[] getAllLabels() {
		int count = this.size();
		String[] labels = new String[count];

		for (int i = 0; i < count; ++i) {
			labels[i] = this.getLabel(this.reverseIndex(i));
		}

		return labels;
	}

	@Override
	public final void refresh() {
		this.loaded = false;
		this.items.removeAllElements();
	}

	public final int size() {
		this.ensureLoaded();
		return this.items.size();
	}

	public String getLabel(int itemPosition) {
		return DirectionsWizard.pointLabel((Waypoint) this.items.elementAt(itemPosition));
	}

	public boolean addItem(Waypoint item) {
		boolean result = false;
		if (item != null) {
			result = true;
			this.ensureLoaded();
			// Re-adding the newest item changes nothing. Otherwise any older copy is removed, the
			// oldest entry is evicted when full, and the item is appended. Example with maxSize 3
			// and [A,B,C]: adding D gives [B,C,D]; adding A gives [B,C,A]. Any non-null item
			// returns true.
			if (this.items.size() <= 0 || !this.items.lastElement().equals(item)) {
				this.items.removeElement(item);
				if (this.items.size() >= this.maxSize) {
					this.items.removeElementAt(0);
				}

				this.items.addElement(item);
				this.persist();
			}
		}

		return result;
	}

	/**
	 * Takes a vector position (oldest first) and does not trigger loading; an out-of-range index
	 * gives null.
	 */
	public Waypoint getItem(int index) {
		return index >= 0 && index < this.items.size() ? (Waypoint) this.items.elementAt(index) : null;
	}

	public final void persist() {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			this.save(new DataOutputStream(buffer));
			byte[] data = buffer.toByteArray();
			LocationReporter.getInstance().getStore().store(this.storageKey, data);
		} catch (IOException e) {
			Log2.error("MEMORY", e);
		}

	}

	public final void ensureLoaded() {
		if (!this.loaded) {
			// Set before reading so that a failed load is not retried. On IOException the stored
			// entry is overwritten with null and the list is emptied.
			this.loaded = true;

			try {
				DataInputStream input = Preferences.read(this.storageKey);
				if (input != null) {
					this.load(input);
				}
			} catch (IOException e) {
				Log2.error("MEMORY", e);
				this.loaded = true;
				LocationReporter.getInstance().getStore().store(this.storageKey, null);
				this.items.removeAllElements();
			}

		}
	}
}
