/*
 * Runs a polling loop that estimates position from the current cell. Each changed or stale cell is
 * looked up in the locator's cache, a network lookup is requested when the cached entry is missing
 * or expired, and each usable sample goes to recordSample. recordSample keeps up to MAX_SAMPLES
 * recent samples with their times, combines those from the last 30 seconds, and reports a point
 * with a depth through update. doWork and the lookup callback onLocated share busy and lock2:
 * doWork waits on lock2 while busy is set, and onLocated clears busy and notifies it.
 */
package unnamed;

import java.util.Vector;

public final class CellLocationTask extends NetworkRequest implements LoginListener {

  private static int MAX_SAMPLES = 6;

  private SessionInfo lastCell;
  private Vector sampleList;
  private Vector sampleTimes;
  private final Object lock2 = new Object();
  private volatile boolean busy = false;
  private final Settings2 locator;

  public CellLocationTask(LocationReporter reporter) {
    super(reporter, true, false);
    new Settings2(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
    locator = Settings2.getInstance();
  }

  /**
   * Ignores null samples and samples without depth. A usable sample is first reported on its own,
   * then appended to a rolling window that drops its oldest entry once MAX_SAMPLES entries are
   * held.
   */
  private void recordSample(CacheEntry sample) {
    if (sample != null && sample.hasDepth()) {
      update(sample.position, -1, -1, sample.depth);
    }
    if (sample != null && sample.hasDepth()) {
      long ts = System.currentTimeMillis();
      if (sampleList.size() == MAX_SAMPLES) {
        sampleList.removeElementAt(0);
        sampleTimes.removeElementAt(0);
      }
      sampleList.addElement(sample);
      sampleTimes.addElement(new Long(ts));

      // only samples of the last 30 seconds are combined
      long minTs = ts - 30000;
      CacheEntry bestSample = null;
      long averX = 0L, averY = 0L;
      int actualCount = 0;
      int worstDepth = Integer.MAX_VALUE;
      long distSum = 0L;
      int depth, totalSamples = sampleList.size();
      // Walks from newest to oldest and stops at the first sample older than minTs, so actualCount
      // covers a contiguous tail of the window. worstDepth ends as the smallest depth seen, and
      // bestSample is that sample.
      for (int i = totalSamples - 1; i >= 0; i--) {
        CacheEntry entry = (CacheEntry) sampleList.elementAt(i);
        long tse = ((Long) sampleTimes.elementAt(i)).longValue();
        if (tse < minTs) {
          break;
        }
        GeoPoint2 position2 = entry.position;
        averX += position2.x;
        averY += position2.y;
        depth = entry.depth;
        distSum += entry.depth;
        if (depth < worstDepth) {
          worstDepth = depth;
          bestSample = entry;
        }
        actualCount++;
      }

      GeoPoint2 newPos = sample.position;
      int newDepth = sample.depth;
      boolean extrapolate = false;

      if (actualCount != 0) {
        averX /= actualCount;
        averY /= actualCount;
        newPos = new GeoPoint2((int) averX, (int) averY);
        long spreadSum = 0L;

        // Revisits the same tail and compares squared distances. Example: a sample 300 units from
        // the mean with depth 200 gives 90000 > 40000, which sets extrapolate.
        for (int j = totalSamples - actualCount; j < totalSamples; j++) {
          CacheEntry sample2 = (CacheEntry) sampleList.elementAt(j);
          long dist = sample2.position.distanceSquared(newPos);
          int depth2 = sample2.depth;
          spreadSum += dist;
          if (dist > depth2 * depth2) {
            extrapolate = true;
          }
        }
        // When every sample lies within its own depth of the mean, the depth is the larger of the
        // smallest depth and the sqrtBounded result for the best sample's distance. Otherwise the
        // depth is the sqrtBounded result for the summed spread plus the summed depths, divided by
        // actualCount.
        if (!extrapolate) {
          long distExtp = bestSample.position.distanceSquared(newPos);
          newDepth = (int) Math.max(worstDepth, MapService.sqrtBounded(distExtp, 0L, distExtp / 2L));
        } else {
          newDepth = (int) ((MapService.sqrtBounded(spreadSum, 0L, spreadSum / 2L) + distSum) / (long) actualCount);
        }
      }
      update(newPos, -1, -1, newDepth);
    }
  }

  private static boolean isExpired(SessionInfo cell) {
    // A null cell counts as expired, as does a cell whose timestamp is more than 720000 ms (720
    // seconds) old.
    return cell == null || System.currentTimeMillis() - cell.timestamp > 720000L;
  }

  /**
   * Status 2 clears fresh, so the loop re-examines the cell on its next pass. Status 1 is
   * forwarded as state 4, and any other value as state 1.
   */
  private void onStatus(int status) {
    switch (status) {
      case 2:
        fresh = false;
        break;
      case 1:
        notifyState(4);
        break;
      default:
        notifyState(1);
        break;
    }
  }

  /**
   * Wakes doWork whether it is waiting for a lookup answer or sleeping between polls.
   */
  private void lastLocationKey() {
    synchronized (lock2) {
      lock2.notifyAll();
    }
  }

  @Override
  public final void onLocated(TrafficService facts[]) {
    // Only a one-element answer is used. An idle result becomes a timestamped entry for lastCell
    // that is both reported and stored; any other result stores CacheEntry.create for the cell and
    // reports status 1.
    if (facts != null && facts.length == 1) {
      TrafficService result = facts[0];
      if (result.isIdle()) {
        CacheEntry cacheEntry = new CacheEntry(lastCell.major, lastCell.minor, result.dataSize, result.origin, System.currentTimeMillis());
        recordSample(cacheEntry);
        locator.store(cacheEntry);
      } else {
        locator.store(CacheEntry.create(lastCell.major, lastCell.minor));
        onStatus(1);
      }
    } else {
      onStatus(1);
    }
    // busy must be cleared before notifying, otherwise the woken loop would go back to waiting.
    busy = false;
    lastLocationKey();
  }

  @Override
  public final String getLabel() {
    return "cellid";
  }

  @Override
  public final void doWork() {
    SessionInfo.getCurrent();
    if (!SessionInfo.isAvailable()) {
      onStatus(2);
    } else {
      // The sample window is created only here, so recordSample relies on doWork having reached
      // this point.
      sampleList = new Vector(MAX_SAMPLES);
      sampleTimes = new Vector(MAX_SAMPLES);
      while (!closed) {
        SessionInfo cellInfo = SessionInfo.getCurrent();
        // A lookup starts when no cell was seen yet, the cell changed, or the fix is not fresh,
        // and only when the new cell is valid.
        if ((lastCell == null || !lastCell.equals(cellInfo) || !fresh) && cellInfo.isValid()) {
          lastCell = cellInfo;
          if (lastCell == null || !lastCell.isValid()) {
            onStatus(2);
          } else {
            CacheEntry position = locator.lookupSample(lastCell.major, lastCell.minor);
            if (position == null || position.isExpired()) {
              busy = true;
              Settings2.requestLocation(new SessionInfo[]{lastCell}, true, false, this);
            }
            recordSample(position);
          }
          // wait until a pending lookup has answered
          synchronized (lock2) {
            // busy stays false when the cache answered, so this wait returns at once in that case.
            while (busy && !closed) {
              try {
                lock2.wait();
              } catch (InterruptedException ex) {
              }
            }
          }
        } else if (fresh && lastCell.equals(cellInfo) && !isExpired(lastCell)) {
          lastCell = cellInfo;
          CacheEntry entry = locator.lookupSample(lastCell.major, lastCell.minor);
          recordSample(entry);
        } else if (isExpired(lastCell)) {
          reset();
        }
        try {
          synchronized (lock2) {
            // Polls roughly every 5 seconds unless lastLocationKey wakes the loop earlier.
            lock2.wait(5000);
          }
        } catch (InterruptedException ex) {
        }
      }
    }
  }

  @Override
  public final void toggleMode() {
    lastLocationKey();
    // The loop is woken before the locator is stopped.
    locator.stop();
  }

  @Override
  public final boolean isLoaded() {
    return busy;
  }

  @Override
  public final boolean isReady() {
    return false;
  }
}
