/*
 * Defines 22 fixed zoom levels, where level n spans 256·2^(n-1) pixels, so level 1 is 256 and
 * level 3 is 1024. convert shifts by the level difference, so level 10 to 12 is value << 2. Below
 * level 7, stepping moves two levels: next from 5 gives 7 and previous from 7 gives 5. forLevel
 * returns null outside 1 to 22, so stepping off either end yields null.
 */
package unnamed;

public final class ZoomLevel {
   private static final ZoomLevel[] levels = new ZoomLevel[22];
   public final int level;
   public final int pixelSize;

   private ZoomLevel(int level, int pixelSize) {
      this.level = level;
      this.pixelSize = pixelSize;
   }

   public static ZoomLevel forLevel(int level) {
      return level >= 1 && level <= 22 ? levels[level - 1] : null;
   }

   public final int convert(int value, int otherLevel) {
      return this.level >= otherLevel ? value >> this.level - otherLevel : value << otherLevel - this.level;
   }

   public final ZoomLevel previous() {
      return this.level > 7 ? forLevel(this.level - 1) : forLevel(this.level - 2);
   }

   public final ZoomLevel next() {
      return this.level < 7 ? forLevel(this.level + 2) : forLevel(this.level + 1);
   }

   // 40076000: the Earth's circumference in metres
   public final int toPixels(int distance) {
      // Long math is needed because level 22 has 2^29 pixels and any distance above 3 would
      // overflow an int. The result is at least 1.
      return Math.max((int)((long)distance * (long)this.pixelSize / 40076000L), 1);
   }

   public final boolean isFinerThan(ZoomLevel other) {
      return this.level > other.level;
   }

   public final int ratioTo(ZoomLevel other) {
      // Level 3 against level 5 gives 4096 / 1024 = 4.
      return other.pixelSize / this.pixelSize;
   }

   @Override
   public final String toString() {
      return super.toString();
   }

   static {
      int pixels = 256;

      for(int i = 0; i < 22; ++i) {
         levels[i] = new ZoomLevel(i + 1, pixels);
         pixels *= 2;
      }

   }
}
