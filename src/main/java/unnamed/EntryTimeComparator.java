/*
 * Orders entries by elapsed time and registers the ordering under the key "ts".
 */
package unnamed;

public final class EntryTimeComparator extends SyncRequest {
   @Override
   public final int compareEntries(TrafficService first, TrafficService second) {
      // Uses compareLongs on the two getElapsed values.
      return compareLongs(first.getElapsed(), second.getElapsed());
   }

   public EntryTimeComparator(String name, LocationHistoryScreen screen) {
      super(name, screen, "ts");
   }
}
