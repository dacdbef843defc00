package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class IconCache implements TextSource {

	public static final char MAX_CHAR_CODE = (char) Math.min(60466, 60671);

	/**
	 * Integer character codes not yet assigned; codes are taken from the front and freed ones
	 * appended.
	 */
	private Vector freeSlots;

	/**
	 * charToEntry and keyToEntry index the same entries and must be updated together.
	 */
	private Hashtable charToEntry;

	private Hashtable keyToEntry;

	public int capacity;

	public int version;

	private long[] storedKeys;

	public IconCache(final int capacity) {
		this.capacity = Math.min(capacity, MAX_CHAR_CODE - '\uec00');
		reset();
		final KeyValueStore store = LocationReporter.getInstance().getStore();
		// Without a saved block the cache starts empty with version -1.
		if (Preferences.get(store, "SAVED_REMOTE_ICONS_DATA_BLOCK") == null) {
			return;
		}
		final Message2 m = new Message2(MessageType.REMOTE_ICONS);
		try {
			m.parse(store.readCopy("SAVED_REMOTE_ICONS_DATA_BLOCK"));
		} catch (IOException ioex) {
			return;
		}
		version = m.getInt(17);
		final int entries = m.count(1);
		storedKeys = new long[entries];
		int i = 0;
		while (i < entries) {
			final Message2 e = m.getMessage(1, i);
			final byte[] b = e.getBytes(3);
			storedKeys[i] = e.getLong(2);
			// putIcon returns null once the pool is empty, but the key is still kept in
			// storedKeys.
			putIcon(b, storedKeys[i]);
			++i;
		}
	}

	private DateEditor findEntryByKey(final long key) {
		return (DateEditor) keyToEntry.get(new Long(key));
	}

	private void reset() {
		version = -1;
		charToEntry = new Hashtable();
		keyToEntry = new Hashtable();
		storedKeys = new long[0];
		freeSlots = new Vector(capacity);
		for (char i = '\uec00'; i < '\uec00' + capacity; ++i) {
			freeSlots.addElement(new Integer(i));
		}
	}

	private DateEditor findEntryByChar(final char code) {
		return (DateEditor) charToEntry.get(new Integer(code));
	}

	private static boolean isTemporary(final long key) {
		return key < 0L;
	}

	public final char getCharForKey(final long key) {
		final DateEditor st = findEntryByKey(key);
		return (st != null) ? DateEditor.getMarker(st) : '\uec00';
	}

	/**
	 * Rejects key 0 and null data; a known key gets its data replaced and keeps its character, a
	 * new key takes the first free code, and null is returned when none is left.
	 */
	public final DateEditor putIcon(final byte[] icon, final long key) {
		if (key == 0L || icon == null) {
			return null;
		}
		DateEditor st = findEntryByKey(key);
		if (st != null) {
			st.data = icon;
			return st;
		}
		if (freeSlots.isEmpty()) {
			return null;
		}
		final char ch = (char) ((Integer) freeSlots.firstElement()).intValue();
		freeSlots.removeElementAt(0);
		st = new DateEditor(this, icon, key, ch, null);
		charToEntry.put(new Integer(ch), st);
		keyToEntry.put(new Long(key), st);
		return st;
	}

	/**
	 * Copies nonzero new keys into merged up to capacity and returns the rest (null if none);
	 * Hashtable order decides which keys overflow. Old keys up to the first zero are then kept if
	 * still wanted or, when permanent, while room remains; the rest lose their entry and free
	 * their character. Example: capacity 3, new {A, B}, old [C, -5] give [A, B, C], and -5's
	 * character returns to the pool.
	 */
	public final Hashtable updateKeys(final Hashtable newKeys) {
		final long[] merged = new long[capacity];
		Hashtable overflow = null;
		final Enumeration enm = newKeys.keys();
		int mergedCount = 0;
		while (enm.hasMoreElements()) {
			final Long key = (Long) enm.nextElement();
			if (key.longValue() != 0L) {
				if (mergedCount >= capacity) {
					if (overflow == null) {
						overflow = new Hashtable();
					}
					overflow.put(key, key);
				} else {
					merged[mergedCount++] = key.longValue();
				}
			}
		}

		int i = 0;
		while (i < storedKeys.length) {
			final long key2 = storedKeys[i];
			if (key2 == 0L) {
				break;
			}
			// keys already among the new ones stay; others are kept while there is room
			if (isTemporary(key2) || !newKeys.containsKey(new Long(key2))) {
				if (!isTemporary(key2) && mergedCount < merged.length) {
					merged[mergedCount++] = key2;
				} else {
					final DateEditor st = findEntryByKey(key2);
					if (st != null) {
						final Integer cch = new Integer(st.marker);
						freeSlots.addElement(cch);
						charToEntry.remove(cch);
						keyToEntry.remove(new Long(key2));
					}
				}
			}
			++i;
		}
		storedKeys = merged;
		return overflow;
	}

	/**
	 * A different stamp wipes every entry and returns all characters to the pool.
	 */
	public final void setVersion(final int stamp) {
		if (version != stamp) {
			reset();
			version = stamp;
		}
	}

	@Override
	public final boolean isLetter(final char ch) {
		return findEntryByChar(ch) != null;
	}

	@Override
	public final boolean drawChar(final char ch, final ScreenGraphics g, final int x, final int y) {
		final DateEditor dedit = findEntryByChar(ch);
		if (dedit != null && DateEditor.getCachedBuffer(dedit) != null) {
			g.drawImage(DateEditor.getCachedBuffer(dedit), x, y);
			return true;
		}
		return false;
	}

	public final long[] getStoredKeys() {
		int len = 0;
		// The count stops at the first zero, as storedKeys is zero-terminated when not full.
		for (int k = 0; k < storedKeys.length && storedKeys[k] != 0L; ++k) {
			if (!isTemporary(storedKeys[k])) {
				++len;
			}
		}
		final long[] keys = new long[len];
		int i = 0;
		int j = 0;
		while (i < len) {
			if (!isTemporary(storedKeys[j])) {
				keys[i++] = storedKeys[j];
			}
			++j;
		}
		return keys;
	}

	@Override
	public final int widthOf(final char ch) {
		final DateEditor dedit = findEntryByChar(ch);
		return (dedit != null) ? DateEditor.getCachedBuffer(dedit).width() : 0;
	}

	/**
	 * Writes only permanent keys that still have an entry, stopping at the first zero; an
	 * IOException is swallowed.
	 */
	public final void saveToStorage() {
		try {
			final KeyValueStore store = LocationReporter.getInstance().getStore();
			final Message2 m = new Message2(MessageType.REMOTE_ICONS);
			m.setInt(17, version);
			int i = 0;
			while (i < storedKeys.length) {
				final long key = storedKeys[i];
				if (key == 0L) {
					break;
				}
				if (!isTemporary(key)) {
					final DateEditor st = findEntryByKey(key);
					if (st != null) {
						final Message2 e = m.newMessage(1);
						e.setLong(2, st.lastShown);
						e.setBytes(3, st.data);
						m.addMessage(1, e);
					}
				}
				++i;
			}
			final ByteArrayOutputStream bostream = new ByteArrayOutputStream();
			m.writeTo(bostream);
			store.update(bostream.toByteArray(), "SAVED_REMOTE_ICONS_DATA_BLOCK");
		} catch (IOException ioex) {
		}
	}

	public final byte[] getIconData(final long key) {
		final DateEditor st = findEntryByKey(key);
		return (st != null) ? st.data : null;
	}

	@Override
	public final int heightOf(final char ch) {
		final DateEditor dedit = findEntryByChar(ch);
		return (dedit != null) ? DateEditor.getCachedBuffer(dedit).height() : 0;
	}

	@Override
	public final String getText() {
		final StringBuffer sb = new StringBuffer();
		final Enumeration enm = charToEntry.keys();
		while (enm.hasMoreElements()) {
			sb.append((char) ((Integer) enm.nextElement()).intValue());
		}
		return sb.toString();
	}
}
