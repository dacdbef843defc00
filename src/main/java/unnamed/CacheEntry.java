/*
 * Holds a width and height pair with a depth, a map position and a creation time, serialized as
 * three ints, a point and a long. read consumes the fields in exactly the order write emits them,
 * so the two methods must change together. Equality and hashing look only at width and height, so
 * entries that differ in depth, position or time act as the same key. Expiry compares the stored
 * timestamp with the current clock.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CacheEntry {
   public final int width;
   public final int height;
   public final int depth;
   public final GeoPoint2 position;
   private final long timestamp;

   public static CacheEntry read(DataInput input) throws IOException {
      int width = input.readInt();
      int height = input.readInt();
      int depth = input.readInt();
      GeoPoint2 position = GeoPoint2.readFrom(input);
      long timestamp = input.readLong();
      return new CacheEntry(width, height, depth, position, timestamp);
   }

   @Override
   public final int hashCode() {
      // Uses the same two fields as equals, so equal entries always hash alike; for example, width
      // 2 and height 5 give 2*31+5 = 67.
      return this.width * 31 + this.height;
   }

   public static CacheEntry create(int width, int height) {
      // Depth -1 makes hasDepth false, the position is the origin, and the timestamp is now, so a
      // new entry starts unexpired.
      return new CacheEntry(width, height, -1, new GeoPoint2(0, 0), System.currentTimeMillis());
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         CacheEntry entry = (CacheEntry)other;
         return this.width == entry.width && this.height == entry.height;
      } else {
         return false;
      }
   }

   // Entries expire four hours after their timestamp.
   public final boolean isExpired() {
      // The comparison is strict: an entry stamped at 0 counts as expired only once the clock
      // passes 14400000.
      return this.timestamp + 14400000L < System.currentTimeMillis();
   }

   public final void write(DataOutput output) throws IOException {
      output.writeInt(this.width);
      output.writeInt(this.height);
      output.writeInt(this.depth);
      this.position.writeTo(output);
      output.writeLong(this.timestamp);
   }

   public final boolean hasDepth() {
      // Both zero and the -1 that create stores count as having no depth.
      return this.depth > 0;
   }

   public CacheEntry(int width, int height, int depth, GeoPoint2 position, long timestamp) {
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.timestamp = timestamp;
      this.position = position;
   }
}
