/*
 * Recent-string form of the store. Entries are trimmed, lower-cased strings, saved as an unsigned
 * short count followed by UTF strings instead of the message format. getOrCreateHistory casts
 * whatever find returns, so its category key must not already belong to a plain RecentItemStore.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StringHistory extends RecentItemStore {
	private StringHistory(String keyPrefix, int maxEntries) {
		super(keyPrefix, maxEntries);
	}

	public static StringHistory getOrCreateHistory(String category) {
		StringHistory history = (StringHistory) find(category);
		if (history == null) {
			history = new StringHistory(category, 20);
		}

		return history;
	}

	@Override
	public final void load(DataInputStream input) throws IOException {
		int count = input.readUnsignedShort();

		for (int i = 0; i < count; ++i) {
			String s = input.readUTF();
			// Keeps only the last maxSize stored strings and skips duplicates; with maxSize 20 and
			// 25 stored, entries 5 to 24 are considered.
			if (i >= count - super.maxSize && !super.items.contains(s)) {
				super.items.addElement(s);
			}
		}

	}

	@Override
	public final void save(DataOutputStream output) throws IOException {
		int count = super.items.size();
		output.writeShort(count);

		for (int i = 0; i < count; ++i) {
			output.writeUTF((String) super.items.elementAt(i));
		}

	}

	@Override
	public final String getLabel(int index) {
		return (String) super.items.elementAt(index);
	}

	public final void removeString(String raw) {
		if (raw != null) {
			this.ensureLoaded();
			raw = raw.trim().toLowerCase();
			if (super.items.removeElement(raw)) {
				this.persist();
			}

		}
	}

	public final boolean addString(String raw) {
		boolean added = false;
		// Same newest-last rule as addItem, applied to the normalised string; returns true for any
		// non-blank input, even when nothing changes.
		if (!StringUtil.isBlank(raw) && !StringUtil.isBlank(raw.trim())) {
			added = true;
			String value = raw.trim().toLowerCase();
			this.ensureLoaded();
			if (super.items.size() <= 0 || !super.items.lastElement().equals(value)) {
				super.items.removeElement(value);
				if (super.items.size() >= super.maxSize) {
					super.items.removeElementAt(0);
				}

				super.items.addElement(value);
				this.persist();
			}
		}

		return added;
	}
}
