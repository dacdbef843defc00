/*
 * Singleton that tracks how deep tile rendering is nested and the deepest level reached. It also
 * keeps a flag that stays set once the map offset gets large, and six timing buckets picked by
 * boolean pairs. enter raises the depth, and only reset lowers it. describe and isIncluded read
 * the sticky flag.
 */
package unnamed;

public final class StateTracker {
   private static final StateTracker instance = new StateTracker();
   private boolean sticky;
   public boolean dirty;
   private int depth;
   private int maxDepth;
   private final TimingStats bothOn = new TimingStats();
   private final TimingStats firstOnly = new TimingStats();
   private final TimingStats secondOnly = new TimingStats();
   private final TimingStats neither = new TimingStats();
   private final TimingStats onFlag = new TimingStats();
   private final TimingStats offFlag = new TimingStats();

   public final boolean isShallow() {
      return this.depth <= 1;
   }

   // Once the offset reaches 16384 the flag stays set until reset.
   private boolean updateFlag() {
      int offsetY = MapService.getInstance().offsetY;
      // The or-assignment keeps the flag true once set.
      this.sticky |= offsetY >= 16384;
      return this.sticky;
   }

   /**
    * Magnification step, in eighths, of the rotated view: doubled while the visible renderer is
    * nested below the first level, else 1:1.
    */
   public final int modeFor(boolean visible) {
      return visible && !this.isShallow() ? 8 : 0;
   }

   public final TimingStats getFlagQueue(boolean flag) {
      return flag?this.onFlag:this.offFlag;
   }

   public final TimingStats getQueue(boolean first, boolean second) {
      return second?(first?this.bothOn:this.secondOnly):(first?this.firstOnly:this.neither);
   }

   public final void enter(TileRenderer renderer) {
      while(true) {
         // Depth 1 logs "t". Depth 2 with a visible renderer logs "f". Depth 2 with a hidden
         // renderer loops again, reaching 3 and marking done, so one call can raise depth by two.
         // Depth 3 or more marks done.
         ++this.depth;
         if(this.depth > this.maxDepth) {
            this.maxDepth = this.depth;
         }

         switch(this.depth) {
         case 1:
            Settings2.log(this.depth, "t");
            break;
         case 2:
            if(renderer.visible) {
               Settings2.log(this.depth, "f");
               break;
            }
            continue;
         default:
            this.markDone();
            break;
         }

         return;
      }
   }

   public final boolean isAtTop() {
      return this.depth <= 0;
   }

   public final boolean isMaxTop() {
      return this.maxDepth <= 0;
   }

   public static int initialIndex() {
      return 0;
   }

   public static boolean alwaysTrue() {
      return true;
   }

   public final int getLevel() {
      // Level 1 once entered, 2 at the top.
      return this.depth > 0?1:2;
   }

   public final String describe() {
      // At depth 2 with the flag unset this gives "1-0,m2,nF,nT,Sn,Fr"; the flag is read twice,
      // once per marker.
      return new StringBuffer().append("").append(this.getLevel()).append("-").append(0).append(",m").append(this.depth).append(",")
            .append(this.isShallow()?"F,":"nF,").append(this.updateFlag()?"T,":"nT,").append(!this.updateFlag()?"Sn,":"Fn,").append("Fr")
            .toString();
   }

   public final void markDone() {
      this.dirty = true;
      Settings2.log(this.depth, "d");
   }

   public final void reset() {
      // maxDepth is not cleared, so isMaxTop stays false after the first enter.
      this.sticky = false;
      this.dirty = false;
      this.depth = 0;
   }

   public final void dumpQueues() {
      Settings2.dumpStats(this.bothOn, this.firstOnly, this.secondOnly, this.neither, this.onFlag, this.offFlag);
   }

   public final boolean isIncluded() {
      return this.updateFlag();
   }

   public static StateTracker getInstance() {
      return instance;
   }

   private StateTracker() {
      this.reset();
   }
}
