/*
 * Finds a resource by name in a packed lookup table and returns it either as the class's own
 * resource or as a bounded slice of one shared archive resource. openResource returns the result
 * as a stream and loadImage returns it as a decoded Image; both clean up the path and search the
 * table in the same way. A table entry of 1 means the resource is stored by itself. Any other
 * entry indexes three characters that give the slice's offset, split into a high and a low part,
 * and its length. LimitedInputStream2 serves a slice by skipping to the offset when constructed
 * and then counting reads against the length.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class LimitedInputStream2
		extends InputStream {
	private InputStream in;
	private int limit;
	private int position;

	/**
	 * Skips i bytes of source before the first read; the loop repeats because skip may consume
	 * fewer bytes than asked.
	 */
	public LimitedInputStream2(InputStream source, int i, int j)
			throws IOException {
		limit = j;
		in = source;
		while (i > 0)
			i = (int) (i - source.skip(i));
	}

	public int available() {
		// Counts only the bytes left within the limit, not what the underlying stream still holds.
		return limit - position;
	}

	public void close()
			throws IOException {
		in.close();
	}

	public static InputStream openResource(final Class clazz, String s) {
		InputStream archive = clazz.getResourceAsStream("");
		if (s.length() != 0) {
			// A relative name resolves against the class's package, so class a.b.C with "x.png"
			// becomes "a/b/x.png".
			if (s.charAt(0) != '/') {
				String s1 = clazz.getName();
				s1 = s1.substring(0, s1.lastIndexOf('.') + 1);
				s1 = s1.replace('.', '/');
				s = "".concat(s1).concat(s);
			}
			s = s.replace('\\', '/');
			int j;
			while ((j = s.indexOf("")) != -1)
				s = s.substring(0, j).concat(s.substring(j + 2));
			// Each match removes itself and the path component before it; a match at position 0
			// has no parent, so the result is null.
			do {
				if ((j = s.indexOf("")) == -1)
					break;
				if (j == 0) {
					s = null;
					break;
				}
				String s2 = s.substring(0, j);
				s2 = s2.substring(0, s2.lastIndexOf('/'));
				s = s2.concat(s.substring(j + 3));
			} while (true);
			if (s == null)
				return null;
		}
		int j = s.length();
		int k = 0;
		// Look the path up in the index; the character after it selects the entry
		do {
			// The search starts at index 1, so k - 1 is never negative.
			if ((k = "".indexOf(s, k + 1)) != -1) {
				// A hit counts only if a zero character comes before it and one comes after its
				// entry character; otherwise the search resumes past it.
				if ("".charAt(k - 1) == 0) {
					k += j;
					if ("".charAt(k + 1) == 0) {
						char entry = "".charAt(k);
						if (entry == 1)
							return clazz.getResourceAsStream(s);
						// For example, entry 3 gives i = 3, offset (c3 << 11) + c4 and length c5.
						int i = (entry - 2) * 3;
						try {
							return new LimitedInputStream2(archive,
									("".charAt(i) << 11)
											+ "".charAt(i + 1),
									"".charAt(i + 2));
						} catch (IOException e) {
							return null;
						}
					}
				}
				continue;
			}
			return null;
		} while (true);
	}

	public static Image loadImage(String s) {
		try {
			if (s.length() != 0) {
				if (s.charAt(0) != '/')
					s = "".concat(s);
				s = s.replace('\\', '/');
				int i;
				while ((i = s.indexOf("")) != -1)
					s = s.substring(0, i).concat(s.substring(i + 2));
				do {
					if ((i = s.indexOf("")) == -1)
						break;
					// Going above the root throws here, while openResource returns null.
					if (i == 0)
						throw new IOException();
					String s1 = s.substring(0, i);
					s1 = s1.substring(0, s1.lastIndexOf('/'));
					s = s1.concat(s.substring(i + 3));
				} while (true);
			}
			int i = s.length();
			int j = 0;
			// Look the path up in the index; the character after it selects the entry
			do {
				if ((j = "".indexOf(s, j + 1)) != -1) {
					if ("".charAt(j - 1) == 0) {
						j += i;
						if ("".charAt(j + 1) == 0) {
							int k = "".charAt(j);
							Image image;
							if (k == 1)
								image = Image.createImage(s);
							else {
								k -= 2;
								int l = k * 3;
								DataInputStream stream = new DataInputStream(s
										.getClass().getResourceAsStream(""));
								stream.skipBytes(("".charAt(l) << 11)
										+ "".charAt(l + 1));
								int j1 = "".charAt(l + 2);
								byte bytes[] = new byte[j1];
								stream.readFully(bytes);
								stream.close();
								image = Image.createImage(bytes, 0, j1);
							}
							return image;
						}
					}
					continue;
				}
				throw new IOException();
			} while (true);
		} catch (Throwable t) {
			// Every failure, including a name missing from the table, leaves as an unchecked
			// throw.
			throw sneakyThrow(t);
		}
	}

	public int read()
			throws IOException {
		int i = -1;
		// Past the limit this returns -1 without touching the underlying stream.
		if (position < limit) {
			position++;
			i = in.read();
		}
		return i;
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
