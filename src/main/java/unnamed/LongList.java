/*
 * Growable list of primitive longs with serialization to and from a big-endian byte array of 8
 * bytes per value.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LongList {

  /**
   * Backing array; slots at or past size hold stale or zero values and are never read.
   */
  private long[] data;
  /**
   * Number of live values; public, so writers should go through setSize to keep it within the
   * array.
   */
  public int size;

  public LongList() {
    this.data = new long[16];
  }

  public LongList(int capacity) {
    this.data = new long[capacity];
  }

  /**
   * Reads big-endian longs; for example 24 bytes give 3 values. An empty array gives an empty list
   * with capacity 0, which add still grows.
   */
  public static LongList fromBytes(final byte[] bytes)
      throws IOException {
    if (bytes.length % 8 != 0) {
      throw new IOException("Buffer length not divisible by 8.");
    }
    final int size = bytes.length / 8;
    final LongList longList = new LongList(size);
    final ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
    final DataInputStream din = new DataInputStream(bin);

    for (int i = 0; i < size; i++) {
      longList.add(din.readLong());
    }

    return longList;
  }

  /**
   * Grows by 16 slots or straight to the requested capacity, whichever is larger. Example: length
   * 16 and need 17 gives 32; need 50 gives 50.
   */
  private void ensureCapacity(final int capacity) {
    if (capacity > data.length) {
      long[] newData;
      int newCapacity;

      newCapacity = this.data.length + 16;
      newData = new long[newCapacity >= capacity ? newCapacity : capacity];
      System.arraycopy(this.data, 0, newData, 0, this.size);
      this.data = newData;
    }
  }

  /**
   * Only the upper bound is checked here; a negative index fails on the array access itself.
   */
  public final long get(final int index) {
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return data[index];
  }

  public final void set(final long item, final int index) {
    if (index >= size) {
      throw new ArrayIndexOutOfBoundsException();
    }
    this.data[index] = item;
  }

  /**
   * Removes only the first match, shifting the tail left. Example: [5, 7, 5] minus 5 becomes [7,
   * 5].
   */
  public final boolean remove(long item) {
    boolean found = false;

    for (int i = 0; i < size; i++) {
      if (data[i] == item) {
        found = true;
        size--;
        System.arraycopy(data, i + 1, data, i, size - i);
        break;
      }
    }

    return found;
  }

  /**
   * Inverse of fromBytes: writes size * 8 bytes in list order.
   */
  public final byte[] toBytes()
      throws IOException {
    final ByteArrayOutputStream bos = new ByteArrayOutputStream(size * 8);
    final DataOutputStream dos = new DataOutputStream(bos);

    for (int i = 0; i < size; i++) {
      dos.writeLong(data[i]);
    }

    return bos.toByteArray();
  }

  public final void setSize(final int size) {
    if (size < 0) {
      throw new ArrayIndexOutOfBoundsException();
    }
    ensureCapacity(size);

    // Slots exposed by growing are zeroed, so values hidden by an earlier shrink do not come back.
    for (int i = this.size; i < size; i++) {
      data[i] = 0;
    }

    this.size = size;
  }

  public final boolean isEmpty() {
    return size == 0;
  }

  /**
   * Searches from the end.
   */
  public final boolean contains(long item) {
    for (int i = size - 1; i >= 0; i--) {
      if (data[i] == item) {
        return true;
      }
    }
    return false;
  }

  public final void add(long item) {
    ensureCapacity(size + 1);
    data[size++] = item;
  }

  @Override
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append('[');
    for (int i = 0; i < size; i++) {
      sb.append(data[i]);
      if (i < size - 1) {
        sb.append(", ");
      }
    }
    sb.append(']');
    return sb.toString();
  }
}
