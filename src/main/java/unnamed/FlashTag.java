/*
 * Describes a stored tile body by its key, a second-resolution timestamp and a body length, and
 * reads or writes that header in a fixed binary layout. A TileRecord may be attached once.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FlashTag {
  public TileRecord record;
  private int timeStamp;  // seconds, stored relative to an offset of 1112219496
  public final TileKey body;
  private final int length;

  public FlashTag(Handle handle) {
    this(handle.key, handle.timestamp, handle.getSize());
  }

  private FlashTag(TileKey key, long timeMillis, int bodySize) {
    body = key;
    setTimeMillis(timeMillis);
    length = bodySize;
  }

  public static FlashTag read(DataInput dataInput) throws IOException {
    // Stored seconds are added to the offset and scaled to milliseconds, the same way
    // getTimeMillis does it.
    long timestamp = (1112219496L + dataInput.readInt()) * 1000;
    int bodySize = dataInput.readUnsignedShort();
    TileKey key = TileKey.readFrom(dataInput);
    return new FlashTag(key, timestamp, bodySize);
  }

  public final long getTimeMillis() {
    return (1112219496L + timeStamp) * 1000;
  }

  public final void setTimeMillis(long millis) {
    // Sub-second precision is dropped. Example: 1112219496500 ms stores 0 and reads back as
    // 1112219496000.
    timeStamp = (int) (millis / 1000 - 1112219496L);
  }

  public final void setRecord(TileRecord r) {
    if (record != null) {
      throw new IllegalStateException("FlashRecord already set");
    } else {
      record = r;
      return;
    }
  }

  /**
   * The field order must match read: int seconds, then unsigned short length, then the key.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(timeStamp);
    dataOutput.writeShort(length);
    body.writeTo(dataOutput);
  }

  public final int getTotalSize() {
    return length + 12;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
		if (obj instanceof FlashTag) {
		  FlashTag flashTag = (FlashTag) obj;
		  if (length == flashTag.length) {
			if (body != null) {
			  return body.equals(flashTag.body);
			} else if (flashTag.body == null) {
			  return true;
			}
		  }
		}
		return false;
	}
    return true;
  }

  @Override
  public final int hashCode() {
    // Matches equals, which compares only length and key and never the timestamp or the record.
    return (body != null ? body.hash : 0) * 29 + length;
  }

  @Override
  public final String toString() {
    return new StringBuffer().append(body.toString()).append("B").append(getTotalSize()).toString();
  }
}
