package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Caches, persists and retrieves map tiles, and keeps the state of the map view. The same class also
 * serves as the flash tile store behind a map and as the session which dispatches requests over the
 * network.
 */
public final class MapService implements Persistable, Refreshable, Runnable, InputController
{
  /** The dispatcher instance, created by {@link #create}. */
  private static volatile MapService instance;

  /** Persisted record ID. */
  private static final byte ID = 15;

  /**
   * Factors used to increase the refresh cooldown.
   * @see #tick
   */
  public static final int  GROWTH_NUM             = 5;
  public static final int  GROWTH_DEN             = 4;
  public static final long IDLE_TIMEOUT           = 200;
  private static final int FAILURE_LIMIT          = 3;
  public static final int  LOAD_THRESHOLD         = 6000;
  public static final int  TARGET_BYTES           = 18000;

  // Entry count, then sin(0..90 degrees) * 250, one char each (values over 127 stored as 383 - v).
  private static final String SIN_DATA = "\133\000\004\011\015\021\026\032\036\043\047\053"
        + "\060\064\070\074\101\105\111\115\121\126\132\136"
        + "\142\146\152\156\161\165\171\175\376\373\367\363"
        + "\360\354\351\345\342\336\333\330\325\321\316\313"
        + "\310\305\302\277\275\272\267\265\262\260\255\253"
        + "\251\246\244\242\240\236\234\233\231\227\226\224"
        + "\223\221\220\217\216\214\213\212\212\211\210\207"
        + "\207\206\206\206\205\205\205\205";

  // Quarter-wave sine table used by sin() and cos().
  private static final byte[] SIN_TABLE;

  static {
    final char length = SIN_DATA
        .charAt(0);
    final byte[] table = new byte[length];
    int pos = 1;
    for (int c = 0; c < length; c++) {
      int value = SIN_DATA
          .charAt(pos);
      pos++;
      if (value > 127) {
        value = 127 - value;
      }
      table[c] = (byte) value;
    }
    SIN_TABLE = table;
  }

  // View information.
  /** The anchor point of the last recorded view. */
  private GeoPoint2                  currentMap;
  /** The zoom level of the last recorded view. */
  private ZoomLevel                  currentZoom;
  /** The anchor point of the view recorded before the current one. */
  public GeoPoint2                   previousMap;
  /** The zoom level of the view recorded before the current one. */
  private ZoomLevel                  previousZoom;
  /** The top-left tile of the current view. */
  private TileKey                  viewport;
  /** Receives the records read from network responses and network state changes. */
  public NavigationScreen                  listener;
  /** The tile keys covering the current view, column by column. */
  public TileKey[]                  tiles;
  /** Notified about loaded tiles while rendering. */
  public TrafficService                  tileListener;
  public NavigationController                 cacheListener;
  /** Lock used to wake up the background thread. */
  private Object                   lock;
  /** Whether the background thread is stopped. */
  public boolean               paused;
  /** The number of bytes used by the stored catalog. */
  private int                      bytesUsed;
  /** The stored tile records. */
  public Vector                    entries;
  /** Associates tile keys with their stored record, or with scaled images. */
  private Hashtable                tileCache;
  /** The maximum number of entries. */
  public int                  entryLimit;
  /** The tile source behind this service. */
  public InputController         backend;
  /** Associates currently loaded TileKey objects with a Handle. */
  public Hashtable                  loadedTiles;
  /** Whether the cache is currently being modified. */
  public volatile boolean          busy;
  public int        lastCount;
  /** Storage for persisted records. */
  private KeyValueStore           store;
  private Settings2[]                 sizes;
  /** The cache capacity in bytes. */
  public int                  capacity;
  /** Session used for requests that no other session accepts. */
  public SyncSession                   fallback;
  public int                   offsetY;
  public int                   mapHeight;
  /** The current view. */
  public RouteOverlay                     view;
  /** Whether the cache capacity is computed from the available memory. */
  private boolean              sizeAuto;
  private long                     nextRefresh;
  private long                     lastTouch;
  private int                  offsetX;
  public TrafficService                tileLocator;
  /** The service which holds the loaded tiles. */
  private MapService                   parent;
  /**
   * The session ID of this device. A value of zero indicates that the session still needs to be
   * registered.
   */
  public long                  sessionId;
  public String                   title;
  public String                   label;
  public String                   name;
  public String                   key;
  public NetworkRequest                    network;
  private int                      freeBudget;
  private int                      pinCount;
  private boolean                  parametersLocked;

  /**
   * Returns the highest zoom level available at a given point.
   */
  public int tileTypeFor(final GeoPoint2 point) {
    return !isEditable() ? !LocationReporter.supportsBackground() ? !isInRegion(point) ? 19 : 20 : 18 : 22;
  }

  private byte currentTileType() {
    return this.view.animating ? TileKey.defaultZoom() : (byte) 2;
  }

  private synchronized void resetTimer() {
        this.lastTouch = 0L;
        this.paused = false;
        this.nextRefresh = 0L;
  }

  private synchronized void clearAll() {
    this.tileCache.clear();
    this.entries.removeAllElements();
    this.bytesUsed = 0;
    this.pinCount = 0;
    this.busy = false;
    this.store.remove(this.name);
  }

  private void updateCapacity() {
    this.entryLimit = this.capacity * 4 / 5;
  }

  public static NavigationController getListener(MapService mapService) {
    return mapService.cacheListener;
  }

  private int entryCount() {
    return this.entries.size();
  }

  /**
   * Starts the background thread, if it is stopped.
   */
  private void startThread() {
    if (this.paused) {
      this.paused = false;
      final Thread backgroundThread = new Thread(this);
      backgroundThread.setPriority(Thread.MIN_PRIORITY);
      backgroundThread.start();
    }
  }

  /**
   * Drops entries whose record is missing from the store, and deletes stored records that no entry
   * refers to.
   */
  private synchronized boolean syncEntries() {
    boolean catalogSavedOk = true;
    final String[] names = this.store.listKeys(this.name);
    boolean hasCatalog = false;
    for (int c = entryCount() - 1; c >= 0; c--) {
      final TileRecord entry = (TileRecord) this.entries.elementAt(c);
      if (!removeName(keyFor(entry), names)) {
        removeEntry(entry, c);
        catalogSavedOk = false;
      }
    }

    if (removeName(this.name, names)) {
      hasCatalog = true;
    }

    for (int c = 0; c < names.length; c++) {
      if (names[c] != null) {
        this.store.tryDelete(names[c]);
        catalogSavedOk = false;
      }
    }

    if (entryCount() <= 0 || hasCatalog) {
      return catalogSavedOk;
    }
      return false;

  }

  private synchronized int computeSize() {
    int total = 0;
    final int count = this.entries.size();
    for (int i = 0; i < count; i++) {
      total += entryAt(i).totalSize();
    }
    return total;
  }

  /**
   * Stops the background thread.
   */
 private void wake() {
    if (!this.paused) {
      this.paused = true;
      synchronized (this.lock) {
        this.lock.notifyAll();
      }
    }
  }

  private void releaseLoaded() {
    synchronized (this.loadedTiles) {
      this.busy = true;
      this.tileCache.clear();

      final Enumeration enumeration = this.loadedTiles.elements();
      while (enumeration.hasMoreElements()) {
        final Handle ready = (Handle) enumeration.nextElement();
        ready.dispose();
      }
      this.busy = false;
    }
  }

  private synchronized void loadEntries() {

    try {
      this.busy = true;
      final byte[] body = this.store.readCopy(this.name);
      if (body != null) {
        final ByteArrayInputStream byteStream = new ByteArrayInputStream(body);
        final DataInputStream stream = new DataInputStream(byteStream);

        if (stream.readInt() == 7) {
          stream.readBoolean(); // This value is not used
          this.capacity = stream.readShort();
          final int count = stream.readInt();

          for (int c = 0; c < count; c++) {
            final TileRecord record = TileRecord.readFrom(stream) ;
            addEntry(record);
          }

          this.bytesUsed = body.length;
          this.busy = false;
        }
      }
    } catch (final IOException ioe) {
      Log2.logError("FLASH", ioe);
    }

    if (this.busy) {
      clearAll();
    }
  }

  private synchronized boolean saveEntries() throws IOException {
    boolean saveOk = true;
    if (this.busy) { // Only do a save if the catalog was modified
      final int size = this.entries.size();
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      final DataOutputStream stream = new DataOutputStream(baos);

      stream.writeInt(7);
      stream.writeBoolean(false);
      stream.writeShort(this.capacity);
      stream.writeInt(size);

      for (int c = 0; c < size; c++) {
        final TileRecord record = entryAt(c);
        record.writeTo(stream);
      }

      baos.close();
      final byte[] body = baos.toByteArray();
      try {
        this.store.insert(body, this.name);
      } catch (final CodedIOException e) {
        reportFailure(e, true);
        saveOk = false;
      }
      this.bytesUsed = body.length;
      this.busy = false;
    }
    return saveOk;
  }

  /**
   * Trims the loaded tiles if they use more than the capacity. If the capacity is computed
   * automatically, it is first recomputed from the free and total heap memory.
   */
  private void trimTiles() {
    int loadedBytes = sumSize();

    if (loadedBytes >  this.capacity) {

      // Adjust capacity if auto-sized.
      if (this.sizeAuto) {
        System.gc();
        final int sizePlanned = (int) (Runtime.getRuntime().freeMemory() + loadedBytes - 40000L) / 2;
        final int maxPossible = (int) Runtime.getRuntime().totalMemory() / 3;
        this.capacity = Math.max(25000, Math.min(sizePlanned, maxPossible));
        updateCapacity();

        // No trimming needed for now.
        if (loadedBytes < this.capacity) {
          return;
        }
      }

      synchronized (this.loadedTiles) {
        try {
          this.busy = true;
          final TileKey[] keys = sortedTiles();
          for (int c = 0; c < keys.length && loadedBytes > this.entryLimit; c++) {
            final TileKey key = keys[c];
            final Handle ready = (Handle) this.loadedTiles.get(key);
            if (ready.isExpired()) {
              this.loadedTiles.remove(key);
              loadedBytes -= ready.getSize();
            }
          }
        } finally {
          this.busy = false;
        }
      }
    }
  }

  /**
   * Returns the difference between two values.
   *
   * @param aValue the first operand
   * @param aTwo the second operand
   * @return {@code aValue - aTwo}
   */
  public static long difference(final long aValue, final long aTwo) {
    return aValue - aTwo;
  }

  /**
   * Returns the integer square root of {@code value}, searched between {@code low} and {@code high}.
   */
  public static long sqrtBounded(final long value, long low, final long high) {
    if (value <= 9223372030926249001L) {
      long upper = Math.min(high, 3037000499L);
      long mid = low + upper >> 1;
      while (upper - low > 1L) {
        final long diff = value - mid * mid;
        if (diff > 0L) {
          low = mid;
          mid = mid + upper + 1L >> 1;
          continue;
        }
        if (diff >= 0L) {
          break;
        }
        upper = mid;
        mid = mid + low >> 1;
      }
      if (mid * mid != value) {
        return low;
      }
      return mid;
    }
    return 3037000499L;
  }

  public static long getNextRefresh(final MapService mapService) {
    return mapService.nextRefresh;
  }

  /**
   * Creates the dispatcher instance.
   *
   * @throws RuntimeException if the instance already exists
   */
  public static synchronized MapService create(final String key, final String title, final String name, final String label) {
    if (MapService.instance != null) {
      throw new RuntimeException("Attempting to create multiple DataRequestDispatchers");
    }
    MapService.instance = new MapService(key, title, name, label);
    return MapService.instance;
  }

  /**
   * Scales the quarter of {@code source} which covers {@code aTile} up to a full tile. Returns
   * {@code null} if drawing fails.
   */
  private static ImageBuffer blendTile(final TileKey aTile, final TileKey fallback, final ImageBuffer source) {

    // Figure out which part of the tile will be used.
    final int localX = aTile.tileX == fallback.tileX * 2 ? 0 : 64;
    final int startY = aTile.tileY == fallback.tileY * 2 ? 0 : 64;

    // Scale what's necessary.
    final Settings2 nextLevel = LocationReporter.getInstance().getConfig();
    final ImageBuffer scaledTile = nextLevel.createBuffer(128, 128);
    final ScreenGraphics decoder = scaledTile.graphics();
    final boolean swapped = decoder.drawDoubled(source, 0, 0, 128, 128, localX, startY, 64, 64);

    return swapped ? scaledTile : null;
  }

  /**
   * Returns the persisted record key used by a given record.
   *
   * @param description a persisted record object
   * @return the persisted record key used by the object
   */
  private String keyFor(final TileRecord description) {
    return tileName(description.id);
  }

  /**
   * Updates the refresh cooldown of a service and, if it has been idle for long enough, notifies its
   * listener of the given network state.
   *
   * @param svc the service to update
   * @param state the state to report
   */
  public static void tick(final MapService svc, final int state) {
    boolean show = false;
    synchronized (svc) {
      svc.network.toggleMode();

      if (svc.paused) {
        if (svc.nextRefresh >= 2000) {
          svc.nextRefresh = svc.nextRefresh * MapService.GROWTH_NUM / MapService.GROWTH_DEN;
        } else {
          svc.nextRefresh = 2000;
        }

        // Wait for a maximum of 300s.
        if (svc.nextRefresh > 300000L) {
          svc.nextRefresh = 300000L;
        }

      } else {
        svc.nextRefresh = MapService.IDLE_TIMEOUT;
        if (svc.lastTouch != 0L) {
          if (svc.lastTouch + 15000 < System.currentTimeMillis()) {
            show = true;
          }
        } else {
          svc.lastTouch = System.currentTimeMillis();
        }
      }
    }

    if (show) {
      final boolean networkError = state == 3 && svc.network.isSecure() && !svc.network.checkCache();
      svc.notifyState(networkError ? 4 : state);
    }
  }

  /**
   * Logs a store failure and, if the store ran out of space, lowers the entry limit or the free
   * budget.
   *
   * @param e the store failure
   * @param metadata {@code true} if the catalog failed to save, otherwise a tile record failed
   */
  private void reportFailure(final CodedIOException e, final boolean metadata) {
    final int errorDetailsA = getState();
    final int errorDetailsB = entryCount();
    final String source = !metadata ? "" : " catalog";
    Log2.logFailure("FLASH " + errorDetailsA + "" + errorDetailsB + "" + source, e);

    if (e.code == -2) {
      final String testEntry = this.name + "_Test";
      boolean enoughTilesRemaining = false;
      try {
        this.store.insert(new byte[0], testEntry);
        this.store.tryDelete(testEntry);
        enoughTilesRemaining = true;
      } catch (final CodedIOException e2) {
        // The store still has no room
      }

      // Lower the entry limit
      if (!enoughTilesRemaining) {
        this.entryLimit = errorDetailsB;

      // Lower the budget
      } else {
        this.freeBudget = errorDetailsA - 1000;
      }
    }
  }

  /**
   * Adds a tile to the loaded tiles.
   *
   * @param tile the tile to add
   */
  private void storeTile(final Handle tile) {
    final TileKey attribute = tile.key;
    this.loadedTiles.put(attribute, tile);
  }

  /**
   * Records a new view position and sends it as a request.
   *
   * @param center the new map central position
   * @param actualPosition sent with the request
   * @param verifyOrigin sent with the request
   */
  private void setView(final GeoPoint2 center, final boolean actualPosition, final boolean verifyOrigin) {
    this.previousMap = this.currentMap;
    this.previousZoom = this.currentZoom;
    this.currentMap = center;
    this.currentZoom = this.view.projection;

    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    final DataOutputStream stream = new DataOutputStream(baos);
    try {
      GeoPoint2.writeTo(center, stream);
      GeoPoint2.writeTo(this.view.anchorPoint, stream);
      stream.writeShort(this.view.projection.level);
      stream.writeInt(zoomScale(this.view));
      stream.writeInt(viewSpan(this.view));
      stream.writeBoolean(actualPosition);
      stream.writeBoolean(verifyOrigin);
    } catch (final IOException ioe) {
      throw new RuntimeException(ioe.toString()); // Never occurs for ByteArrayOutputStream
    }

    MapService.instance.enqueueWrite(7, baos.toByteArray(), false, false);
    NetworkRequest.sendLocation(this.view.anchorPoint, this.view.projection.level);

  }

  private void removeEntry(final TileRecord entry, final int position) {
    if (entry.isComplete()) {
      final int tileCount = entry.count();
      this.busy = true;
      entry.clearItems();
      this.entries.removeElementAt(position);

      // Remove tiles from cache
      for (int c = 0; c < tileCount; c++) {
        final FlashTag tile = entry.itemAt(c);
        this.tileCache.remove(tile.body);
      }
    }
  }

  /**
   * Writes a tile record to the store.
   *
   * @param record the record to write
   * @param data the encoded tiles
   * @param loadedBytes the ID under which the record is stored
   */
  private synchronized void writeEntry(final TileRecord record, final byte[] data, final int loadedBytes) {
    // Create a placeholder catalog before the first record.
    if (this.bytesUsed == 0) {
      this.store.update(new byte[0], this.name);
    }
    try {
      record.persist(tileName(loadedBytes), loadedBytes, data);
      addEntry(record);
    } catch (final CodedIOException eef) {
      reportFailure(eef, false);
    } catch (final IllegalStateException isf) {
      Log2.logError("FLASH", isf);
    }
  }

  /**
   * Swaps two elements of the arrays sorted by {@link MapService#sortedTiles}.
   *
   * @param timeout the timeout array to swap elements between
   * @param tiles the tile array to swap elements between
   * @param a the first element to swap
   * @param b the second element to swap
   */
  private static void swapEntries(final long[] timeout, final TileKey[] tiles, final int a, final int b) {
    final TileKey tile = tiles[b];
    tiles[b] = tiles[a];
    tiles[a] = tile;

    final long timeoutValue = timeout[b];
    timeout[b] = timeout[a];
    timeout[a] = timeoutValue;
  }

  /**
   * Returns whether more than 500 ms have passed since a given time.
   *
   * @param end the time to test
   * @return {@code true} if the time has passed
   */
  private static boolean isStale(final long end) {
    return (System.currentTimeMillis() - end) > 500;
  }

  /**
   * Renders the tiles of the current view.
   *
   * @param g a graphics context to paint to, or {@code null} to only load the tiles
   * @param dirty whether missing tiles may be requested
   * @param overlay whether tiles are drawn even if they are not ready
   * @return whether rendering took at most 500 ms
   */
  private boolean render(final ScreenGraphics g, final boolean dirty, final boolean overlay) {
    int left = this.offsetX + this.viewport.pixelX() - this.view.anchorPoint.pixelX(this.view.projection);
    final int top = this.offsetY + this.viewport.pixelY() - this.view.anchorPoint.pixelY(this.view.projection);
    while (left > 0) {
      left -= this.view.projection.pixelSize;
    }
    final long now = System.currentTimeMillis();
    int drawn = 0;
    int index = 0;
    this.lastTouch = Long.MAX_VALUE;
    for (int column = 0; column < this.pinCount; column++) {
      for (int row = 0; row < this.freeBudget; row++) {
        final int y = top + row * 128;
        final TileKey key = this.tiles[index];
        index++;
        final int x = left + column * 128;
        boolean shown;
        if (!key.isOutOfBounds()) {
          // Squared distance of the tile centre from the view centre
          final int dx = this.offsetX - (x + 64);
          final int dy = this.offsetY - (y + 64);
          final int distance = dy * dy + dx * dx;
          final boolean scale = !isStale(now);
          final Handle tile = this.parent.fetchTile(key, distance, dirty, scale);
          if (this.tileListener != null && !isStale(now)) {
            this.tileListener.renderOverlay(tile, dirty);
          }
          shown = false;
          if (g != null && (tile.isReady() || overlay)) {
            g.drawImage(tile.getImage(), x, y);
            tile.markDrawn(now, this.nextRefresh);
            if (tile.drawState > 0) {
              if (tile.drawState == 1) {
                this.lastTouch = Math.min(tile.requestTime, this.lastTouch);
              }
              shown = true;
            }
          }
        } else if (g != null) {
          g.setColor(16777215);
          g.fillRect(x, y, 128, 128);
          shown = true;
        } else {
          shown = false;
        }
        drawn += shown ? 1 : 0;
      }
    }

    if (g != null) {
      if (this.lastTouch != Long.MAX_VALUE) {
        String type;
        switch (currentTileType()) {
          case 2:
            type = "";
            break;
          case 3:
            type = "";
            break;
          case 6:
            type = "";
            break;
          default:
            type = null;
            break;
        }
        if (type != null) {
          final long elapsed = System.currentTimeMillis() - this.lastTouch;
          if (this.lastCount == 0) {
            Log2.logEvent((short) 22, "" + type, "" + elapsed);
            this.paused = true;
          }
          if (this.lastCount < drawn && drawn == this.pinCount * this.freeBudget) {
            final String prefix = !this.paused ? "" : "";
            Log2.logEvent((short) 22, prefix + type, "" + elapsed);
          }
          this.lastCount = drawn;
        }
      } else {
        this.lastCount = drawn;
      }
    }

    // Send the tile requests collected while rendering.
    if (dirty) {
      final MapService tileService = this.parent;
      if (tileService.pendingTask != null) {
        final TileRequest task = tileService.pendingTask;
        task.complete = true;
        tileService.pendingTask = null;
        MapService.instance.forwardRequest(task);
      }
    }
    if (this.tileListener != null) {
      this.tileListener.stopService();
    }
    TileRecord.flushCache();
    this.nextRefresh = now;
    return !isStale(now);
  }

  /**
   * Returns whether an exception reports that the network is not accessible.
   */
  public static boolean isNetworkError(final IOException e) {
    final String message = e.getMessage();
    return message != null && (message.equals("Network can't access")
        || message.equals("Network unavailable due to Network Guard setting")
        || message.equals("Network unavailable due to Data Roam Guard setting"));
  }

  /**
   * Clears the first occurrence of a name in an array.
   *
   * @return whether the name was found
   */
  private static boolean removeName(final String name, final String[] names) {
    boolean found = false;
    for (int c = 0; c < names.length; c++) {
      if (name.equals(names[c])) {
        names[c] = null;
        found = true;
        break;
      }
    }
    return found;
  }

  private synchronized ZoomLevel findZoom(final int wideWidth, final int wideHeight) {
    ZoomLevel spare = ZoomLevel.forLevel(tileTypeFor(this.view.anchorPoint));
    while (spare.previous() != null && (MapService.this.zoomScale(this.view.withZoom(spare)) < wideWidth || viewSpan(this.view.withZoom(spare)) < wideHeight)) {
      spare = spare.previous();
    }
    return spare;
  }

  public static MapService getInstance() {
    return MapService.instance;
  }

  /**
   * Computes a sine from the lookup table.
   *
   * @param angle the angle in degrees
   * @return the table value for the angle, negated for angles from 180 to 359
   */
  public static int sin(int angle) {
    angle = MapService.mod(angle, 360);

    int sign;
    int result;
    if (angle < 90) {
      result = MapService.SIN_TABLE[angle] & 0xFF;
      sign = 1;
    } else
      if (angle < 180) {
        result = MapService.SIN_TABLE[180 - angle] & 0xFF;
        sign = 1;
      } else
        if (angle < 270) {
          result = MapService.SIN_TABLE[angle - 180] & 0xFF;
          sign = -1;
        } else {
          result = MapService.SIN_TABLE[360 - angle] & 0xFF;
          sign = -1;
        }
    return sign * result;
  }

  /**
   * Computes a cosine from the lookup table.
   *
   * @param angle the angle in degrees
   * @return the table value for the angle, negated for angles from 90 to 269
   */
  public static int cos(int angle) {
    angle = MapService.mod(angle, 360);

    int result;
    if (angle >= 90) {
      if (angle < 180) {
        result = -(MapService.SIN_TABLE[angle - 90] & 0xFF);
      } else if (angle < 270) {
        result = -(MapService.SIN_TABLE[270 - angle] & 0xFF);
      } else {
        result = MapService.SIN_TABLE[angle - 270] & 0xFF;
      }
    } else {
      result = MapService.SIN_TABLE[90 - angle] & 0xFF;
    }
    return result;
  }

  /**
   * Returns the integer square root of a positive value, or 0.
   */
  public static int sqrt(final int value) {
    int root = 0;
    if (value > 0) {
      root = (value >> 15) + 2;
      // Newton iteration
      for (int c = 0; c < 32; c++) {
        final int next = value / root + root >> 1;
        if (root == next) {
          return root;
        }
        root = next;
      }
      while (true) {
        if (root <= value / root) {
          if (root * root <= value - root * 2 - 1) {
            root++;
            continue;
          }
          return root;
        }
        root--;
      }
    }
    return root;
  }

  public static void clearInstance() {
    MapService.instance = null;
  }

  /**
   * Divides, rounding away from zero.
   *
   * @param dividend the dividend
   * @param divisor the divisor, which should be positive
   * @return the quotient, rounded up for positive and down for negative dividends
   */
  public static int ceilDiv(final int dividend, final int divisor) {
    return dividend < 0 ? (dividend - (divisor - 1)) / divisor : (divisor - 1 + dividend) / divisor;
  }

  /**
   * Calculates the latitude span of a view.
   *
   * @param view the view to compute the span for
   * @return the latitude span of the view
   */
  private int zoomScale(final RouteOverlay view) {
    final GeoPoint2 position = view.anchorPoint;
    final ZoomLevel scale = view.projection;
    final GeoPoint2 high = position.offset(this.offsetX, this.offsetY, scale);
    final GeoPoint2 low = position.offset(-this.offsetX, -this.offsetY, scale);
    return Math.abs(high.lat - low.lat);
  }

  /**
   * Retrieves a tile, from the loaded tiles, from the backend, or as a new placeholder.
   *
   * @param attribute the key of the tile
   * @param value the priority of a request for the tile
   * @param overlay whether the tile may be requested
   * @param viewport whether a scaled image of a parent tile may be used
   * @return a handle to the tile
   */
  private Handle loadTile(final TileKey attribute, final int value, boolean overlay, final boolean viewport) {

    Handle ready = (Handle) this.loadedTiles.get(attribute);
    long stateTime = System.currentTimeMillis();
    if (ready == null) {
      if (!this.busy) {
        synchronized (this.loadedTiles) {
          this.busy = true;

        try {
            ready = this.backend.handleEvent(attribute);
            if (ready == null) {
              ImageBuffer source = null;

              if (viewport) {

                // Check if the cache contains this tile.
                source = (ImageBuffer) this.tileCache.get(attribute);

                // Otherwise, build a tile.
                if (source == null) {
                  final long startTime = System.currentTimeMillis();

                  // Scaling is skipped for 10 s after the last refresh.
                  if (startTime >= this.nextRefresh + 10000) {
                    try {
                      final TileKey broader = attribute.parent(false);
                      if (broader != null) {
                        final int nestingLevel = broader.scale.ratioTo(attribute.scale);
                        final Handle mipmap = loadTile(broader, 0, false, false);

                        // Use the lower resolution tile.
                        if (nestingLevel == 2 && mipmap.isReady()) {
                          source = blendTile(attribute, broader, mipmap.getImage());

                        // Collect parent tiles until a ready one is found.
                        } else
                          if (nestingLevel == 4 || nestingLevel == 2 && !mipmap.isReady()) {
                            Vector broaderTiles = new Vector();
                            broaderTiles.addElement(attribute);

                            TileKey larger = attribute;
                            while (true) {
                              // Don't collect more than 6 tiles.
                              if (broaderTiles.size() > 6) {
                                broaderTiles = null;
                                break;
                              }

                              if (loadTile(larger, 0, false, false).isReady()) {
                                if (broaderTiles.size() > 6) {
                                  broaderTiles = null;
                                }
                                break;
                              }

                              larger = larger.parent(true);
                              if (larger == null) {
                                broaderTiles = null;
                                break;
                              }

                              broaderTiles.addElement(larger);
                            }

                            // Scale the collected tiles down from the top.
                            if (broaderTiles != null) {
                              final int depth = broaderTiles.size();
                              for (int b = depth - 1; b > 0; b--) {
                                final TileKey higher = (TileKey) broaderTiles.elementAt(b);
                                final TileKey lower = (TileKey) broaderTiles.elementAt(b - 1);
                                final Handle rasterReader = loadTile(higher, 0, false, false);
                                ImageBuffer data;

                                // Reuse an already scaled image.
                                if (this.tileCache.containsKey(lower)) {
                                  source = (ImageBuffer) this.tileCache.get(lower);

                                  // Use the ready image or the scaled one.
                                } else {
                                  if (!rasterReader.isReady()) {
                                    data = (ImageBuffer) this.tileCache.get(higher);
                                  } else {
                                    data = rasterReader.getImage();
                                  }
                                  if (data == null) { source = null; break; }

                                  // Scale up and store.
                                  source = blendTile(lower, higher, data);
                                  this.tileCache.put(lower, source);
                                }
                              }
                            }
                          }
                      }

                    } catch (final OutOfMemoryError e) {
                      // Don't scale this tile.
                      releaseLoaded();
                      this.nextRefresh = startTime;
                      Log2.logFailure("Map Service image scaling", e);
                      source = null;
                    }
                  }

                  // Cache the entry, if anything was done.
                  if (source != null) {
                    this.tileCache.put(attribute, source);
                  }
                }
              }

              // Request the tile, if possible.
              if (overlay && MapService.instance.hasSpace()) {
                ready = new Handle(attribute, source);
                if (this.pendingTask == null) {
                  this.pendingTask = new TileRequest(this);
                }
                this.pendingTask.addRequest(ready, value);
                storeTile(ready);
                Settings2.getInstance().requestUpdate();

              } else {
                ready = new Handle(attribute, source, true);
              }
            } else {
              if (!overlay) {
                stateTime -= 20000;
              }

              storeTile(ready);
              Settings2.getInstance().notifyUpdate();
            }
          } finally { this.busy = false; }
        }
      } else {
        ready = new Handle(attribute, (ImageBuffer) null, true);
      }
    }

    ready.timestamp = stateTime;
    return ready;

  }

  /**
   * Returns the modulus of two integers, never negative for a positive divisor.
   *
   * @param a the dividend
   * @param b the divisor
   * @return the value remaining from the division
   * @throws ArithmeticException if {@code b} is equal to 0
   */
  private static int mod(final int a, final int b) {
    final int aux = a % b;
    return aux < 0 ? aux + b : aux;
  }

  public static Hashtable getTileCache(final MapService mapService) {
    return mapService.tileCache;
  }

  public static Object getLock(final MapService mapService) {
    return mapService.lock;
  }

  public static int getBytesUsed(final MapService mapService) {
    return mapService.bytesUsed;
  }

  public static int incrementEntryLimit(final MapService mapService) {
    return mapService.entryLimit++;
  }

  public static int decrementEntryLimit(final MapService mapService) {
    return mapService.entryLimit--;
  }

  public static int decrementFreeBudget(final MapService mapService) {
    return mapService.freeBudget--;
  }

  public static int incrementFreeBudget(final MapService mapService) {
    return mapService.freeBudget++;
  }

  public static int incrementBytesUsed(final MapService mapService) {
    return mapService.bytesUsed++;
  }

  public static int decrementBytesUsed(final MapService mapService) {
    return mapService.bytesUsed--;
  }

  /**
   * Resets the timers of a map service.
   */
  public static void resetTimers(final MapService mapService) {
    mapService.resetTimer();
  }

  /**
   * Calculates the pixel offset of a point from the view's anchor, wrapped to the nearest copy of
   * the world horizontally.
   *
   * @param GeoPosition the point to compute the offset for
   * @param result the point to update
   * @see #offsetBy
   * @see #setSize
   */
  private void computeOffset(final GeoPoint2 GeoPosition, final Point result) {
    result.x = GeoPosition.pixelX(this.view.projection) - this.entryLimit;

    final int span = this.view.projection.pixelSize;
    if (result.x < -(span / 2)) {
      result.x += span;
    } else if (result.x > span / 2) {
      result.x -= span;
    }

    result.y = GeoPosition.pixelY(this.view.projection) - this.bytesUsed;
  }

  /**
   * Adds a tile record to the entries.
   *
   * @param record the tile record to add
   */
  private void addEntry(final TileRecord record) {
    final int tileCount = record.count();
    this.busy = true;

    this.pinCount = Math.max(this.pinCount, record.id);
    this.entries.addElement(record);
    for (int c = 0; c < tileCount; c++) {
      final FlashTag tag = record.itemAt(c);
      this.tileCache.put(tag.body, record);
    }
  }

  /**
   * Recomputes the top-left tile of the view and, if it changed, the keys of all tiles in the view.
   *
   * @param expiring whether the tile keys are rebuilt even if the top-left tile didn't change
   */
  private void updateViewport(final boolean expiring) {
    final TileKey inaccessible = this.viewport;
    final GeoPoint2 GeoPosition = this.view.anchorPoint;
    final ZoomLevel resolution = this.view.projection;
    final int xAnchor = TileKey.tileXOf(GeoPosition, resolution) - this.pinCount / 2;
    final int yAnchor = TileKey.tileYOf(GeoPosition, resolution) - this.freeBudget / 2;

    final TileKey anchor = new TileKey(currentTileType(), GeoPosition, resolution);
    // With an even tile count, shift by one tile when the anchor lies in the second half.
    final boolean oddX = this.pinCount % 2 != 0;
    final int anchorX = this.entryLimit - anchor.pixelX();
    final int correctedX = oddX || anchorX <= 64 ? xAnchor : xAnchor + 1;

    final boolean oddY = this.freeBudget % 2 != 0;
    final int anchorY = this.bytesUsed - anchor.pixelY();
    final int correctedY = oddY || anchorY <= 64 ? yAnchor : yAnchor + 1;

    this.viewport = new TileKey(currentTileType(), correctedX, correctedY, resolution);

    // Generate tile keys
    if (expiring || inaccessible == null || !inaccessible.equals(this.viewport)) {
      if (this.tiles != null) {
        final byte type = currentTileType();
        for (int r = 0, c = 0; r < this.pinCount; r++) {
          for (int cc = 0; cc < this.freeBudget; cc++) {
            this.tiles[c++] = new TileKey(type, this.viewport.tileX + r, this.viewport.tileY + cc, this.view.projection);
          }
        }
      }
    }
  }

  /**
   * Sorts the tiles by the time since their last access, longest first.
   *
   * @param timeout the times since the last access of each tile
   * @param tiles the tiles
   * @param left the left border of the range to sort
   * @param right the right border of the range to sort
   */
  private void quickSort(final long[] timeout, final TileKey[] tiles, final int left, final int right) {
    if (right > left) {
      final long pivot = timeout[left];
      swapEntries(timeout, tiles, left, right);
      int store = left;

      for (int c = left; c < right; c++) {
        if (timeout[c] >= pivot) {
          swapEntries(timeout, tiles, c, store);
          store++;
        }
      }
      // Put pivot to its store position.
      if (timeout[right] > timeout[store]) {
        swapEntries(timeout, tiles, right, store);
      } else {
        store = right;
      }
      quickSort(timeout, tiles, left, store - 1);
      quickSort(timeout, tiles, store + 1, right);
    }
  }

  /**
   * Returns whether any contained object is empty.
   *
   * @see Persistable#isEmpty()
   */
   public static boolean anyEmpty(final Vector LIST) {
      boolean r = false;
      for (int i = 0; i < LIST.size(); i++) {
         if (((Persistable) LIST.elementAt(i)).isEmpty()) {
            r = true;
            break;
         }
      }
      return r;
   }

  /**
   * Returns whether any contained object is locked.
   *
   * @see Persistable#isLocked()
   */
   public static boolean anyLocked(final Vector LIST) {
      boolean r = false;
      for (int i = 0; i < LIST.size(); i++) {
         if (((Persistable) LIST.elementAt(i)).isLocked()) {
            r = true;
            break;
         }
      }
      return r;
   }

  /**
   * Calculates the longitude span of a view, wrapped to a positive value.
   *
   * @param view the view to compute the span for
   * @return the longitude span of the view
   */
  private int viewSpan(final RouteOverlay view) {
    final GeoPoint2 GeoPosition = view.anchorPoint;
    final ZoomLevel resolution = view.projection;
    final GeoPoint2 leftEdge = GeoPosition.offset(this.offsetX, this.offsetY, resolution);
    final GeoPoint2 rightEdge = GeoPosition.offset(-this.offsetX, -this.offsetY, resolution);
    final int distance = leftEdge.lon - rightEdge.lon;
    return distance < 0 ? distance + 360000000 : distance;
  }

  /**
   * Evicts the loaded tiles that were not accessed recently.
   *
   * @param aggressive whether the shorter timeout is used
   */
  private void evictStale(final boolean aggressive) {
    final long timeout = aggressive ? (long) 2000 : 12000;
    synchronized (this.loadedTiles) {
      this.busy = true;
      try {
        final long now = System.currentTimeMillis();
        final Enumeration enumeration = this.loadedTiles.keys();
        while (enumeration.hasMoreElements()) {
          final TileKey key = (TileKey) enumeration.nextElement();
          final Handle ready = (Handle) this.loadedTiles.get(key);
          if (ready.timestamp + timeout < now) {
            ready.release();
          }
        }
      } finally {
        this.busy = false;
      }
    }
  }

  /**
   * Returns whether a point lies in the region which has an extra zoom level.
   */
  public static boolean isInRegion(final GeoPoint2 point) {
    if (point != null) {
      final int lat = point.lat;
      final int lon = point.lon;
      if (lat > 23883332 && lat < 46072278 && lon > 123748627 && lon < 143789063) {
        return true;
      }
    }
    return false;
  }

  private static int zoomTier(final GeoPoint2 point) {
    return !isInRegion(point) ? 15 : 16;
  }

  public MapService(final int cacheSize, final int cacheOffset, final int buffer, final int overlay, final String name) {
    this.lock = new Object();
    this.paused = true;
    this.bytesUsed = 26;

    if (cacheSize == -1) {
      this.sizeAuto = true;
      this.capacity = 25000;
      updateCapacity();
    } else {
      this.capacity = cacheSize;
      if (cacheOffset == -1) {
        updateCapacity();
      } else {
        this.entryLimit = cacheOffset;

      }
    }
    this.tileCache = new Hashtable();
    this.loadedTiles = new Hashtable();
    this.busy = false;

    // Use a flash store if it has a budget.
    if (buffer > 0) {
      this.backend = new MapService(this, name, buffer, overlay);
    } else {
      this.backend = new Settings2();
    }
    startThread();
    Preferences.register(this);
  }

  /**
   * Creates the service for map display, restoring the saved view if there is one.
   */
  public MapService(final int cacheSize, final int cacheOffset, final int buffer, final GeoPoint2 icon, final ZoomLevel baseGeoPoint, final int zoom) {
    this.parent = new MapService(cacheSize, cacheOffset, buffer, zoom, "Tiles");
    this.view = new RouteOverlay(icon, ZoomLevel.forLevel(3), false);

    boolean hasPosition = false;
    GeoPoint2 position = null;
    int saveZoom = 0;
    int flags = 0;
    final byte[] data = LocationReporter.getInstance().getStore().readBytes("Map info");
    if (data != null) {
      try {
        final DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        final int header = stream.readUnsignedShort();
        if (header == 2) {
          position = GeoPoint2.readFrom(stream);
          saveZoom = stream.readInt();
          flags = stream.readUnsignedByte();
          hasPosition = true;
        }
      } catch (final IOException ioe) {
        Log2.logError("MAP", ioe);
        LocationReporter.getInstance().getStore().tryDelete("Map info");
      }
    }

    if (hasPosition) { // Set up persisted location
      final boolean onScreen = (flags & 1) != 0;

      // Bound the zoom level by the position.
      applyView(new RouteOverlay(position, ZoomLevel.forLevel(Math.min(saveZoom, zoomTier(position))), onScreen));
    } else { // Set up from default position
      applyView(new RouteOverlay(icon, baseGeoPoint, false));
    }
    this.busy = true;
  }

  public MapService(final MapService parent, final String name, final int memoryBuffer, final int overlay) {
    this.store = LocationReporter.getInstance().getStore();
    this.capacity = -1;
    this.entries = new Vector();

    this.tileCache = new Hashtable();
    this.pinCount = 0;
    this.bytesUsed = 0;
    this.parent = parent;

    this.name = name;
    this.freeBudget = memoryBuffer - 2000;
    this.lastTouch = System.currentTimeMillis();
    this.nextRefresh = System.currentTimeMillis() + 2113;
    this.entryLimit = overlay - 1;
    this.busy = true;
    loadEntries();
    syncEntries();
  }

  /** Tile requests collected while rendering. */
  private TileRequest                     pendingTask;

  /**
   * Creates a map from a message.
   */
  public MapService(final Message2 message) {
    final Message2 layout1 = message.child(1);
    final Message2 layout2 = message.child(33);
    final Message2 layout3 = message.child(49);

    this.paused = layout1.getBoolean(2);
    this.offsetX = layout1.getInt(3);
    this.offsetY = layout1.getInt(17);

    this.capacity = layout1.getInt(4);
    this.freeBudget = layout1.getInt(5);
    layout1.getInt(6);
    layout1.getInt(7);
    this.title = layout1.getString(8);
    this.previousMap = GeoPoint2.fromMessage(layout1.child(10));

    layout1.getString(11);
    this.name = layout1.getString(12);
    this.label = layout1.getString(13);

    this.entryLimit = layout1.getInt(14);
    this.bytesUsed = layout1.getInt(15);
    this.mapHeight = Settings2.normalizeDegrees(layout2.getInt(34));
    layout2.getInt(35);
    layout2.getInt(36);

    final int count = layout3.childCount(52);
    this.sizes = new Settings2[count];
    for (int c = 0; c < count; c++) {
      this.sizes[c] = new Settings2(layout3.childAt(52, c));
    }

    this.tileLocator = new TrafficService(this);
  }

  /**
   * Creates the request dispatcher session.
   *
   * @param key the key of the session, passed to the fallback session
   * @param title sent with each request
   * @param name sent with each request
   * @param label sent with each request
   * @throws IllegalArgumentException if {@code key} is {@code null} or empty
   */
  private MapService(final String key, final String title, final String name, final String label) {
    long deviceId = 0L;
    this.entries = new Vector();
    this.busy = false;
    this.nextRefresh = 0L;
    this.lastTouch = 0L;
    this.entryLimit = 0;
    this.bytesUsed = 0;
    this.freeBudget = 0;
    this.lock = new Object();
    this.offsetY = -1;

    if (key == null || key.length() == 0) {
      throw new IllegalArgumentException();
    }

    this.key = key;
    this.name = name;
    this.title = title;
    this.label = label;
    this.network = LocationReporter.getInstance().getFallbackProvider();
    this.lastCount = 0;

    this.capacity = 0;
    this.fallback = new SyncSession(this, this.key, new Vector(), (byte) 0);

    // Retrieve the session ID.
    final DataInput stream = Preferences.openReader("SessionID");
    boolean restored = false;
    if (stream != null) {
      try {
        deviceId = stream.readLong();
        restored = true;
      } catch (final IOException ioe) {
        LocationReporter.getInstance().getStore().store("SessionID", null);
      }
    }

    // Without a stored session ID, register this session.
    if (!restored) {
      forwardRequest((Persistable) this);
    }

    this.sessionId = deviceId;
    this.tileCache = new Hashtable();
  }

    public final int shiftX(final int zoomLevel) { return capacity >> entryLimit - zoomLevel; }
    public final int shiftY(final int zoomLevel) { return freeBudget >> entryLimit - zoomLevel; }
    public final int scaleBytes(final int zoomLevel){ return bytesUsed >> entryLimit - zoomLevel; }
    public final int tileCountX(final int zoomLevel) { return ceilDiv(shiftX(zoomLevel), 64); }
    public final int tileCountY(final int zoomLevel) { return ceilDiv(shiftY(zoomLevel), 64); }
    public final String fullTitle() {
        final StringBuffer crumb = new StringBuffer(label);
        if (crumb.length() > 0 && name.length() > 0) {
            crumb.append(' ');
        }
        crumb.append(this.name);
        return crumb.toString();
    }
    public final int bottomOffset() { return ((offsetX & 2) != 0 && (offsetY > 0)) ? offsetY : 0; }

    /**
     * Returns the total size of the loaded tiles.
     */
  public int sumSize() {
    synchronized (this.loadedTiles) {
      final Enumeration enumeration = this.loadedTiles.elements();
      int total = 0;
      while (enumeration.hasMoreElements()) {
        final Handle ready = (Handle) enumeration.nextElement();
        total += ready.getSize();
      }
      return total;
    }
  }

  /**
   * Sorts the loaded tiles by the time since their last access, longest first.
   *
   * @return an array of tiles, sorted by access time
   */
  public TileKey[] sortedTiles() {
    // Generate an array of the loaded tiles and their access times.
    final long now = System.currentTimeMillis();
    final TileKey[] localKeys = new TileKey[this.loadedTiles.size()];
    final long[] accessTimes = new long[this.loadedTiles.size()];
    final Enumeration enumeration = this.loadedTiles.keys();
    int index = 0;
    while (enumeration.hasMoreElements()) {
      localKeys[index] = (TileKey) enumeration.nextElement();
      final TileKey key = localKeys[index];
      final Handle ready = (Handle) this.loadedTiles.get(key);

      accessTimes[index] = now - ready.timestamp;
      index++;
    }

    quickSort(accessTimes, localKeys, 0, localKeys.length - 1);
    return localKeys;
  }

  /**
   * Saves the view position, zoom level and mode to the store.
   */
  public synchronized void saveInfo() {
    try {
      final ByteArrayOutputStream baos = new ByteArrayOutputStream(14);
      final DataOutputStream stream = new DataOutputStream(baos);
      stream.writeShort(2);
      GeoPoint2.writeTo(this.view.anchorPoint, stream);
      stream.writeInt(this.view.projection.level);

      stream.writeByte(!this.view.animating? 0 : (byte) 1);

      final byte[] data = baos.toByteArray();
      LocationReporter.getInstance().getStore().store("Map info", data);
    } catch (final IOException ioe) {
      Log2.logError("MAP", ioe);
    }
  }

  /**
   * Pauses the sessions.
   */
  public void pauseAll() {
    this.busy = true;
    for (int c = 0; c < this.entries.size(); c++) {
      ((SyncSession) this.entries.elementAt(c)).refresh();
    }

    this.fallback.refresh();
  }

  /**
   * Releases one pin and resumes the sessions once no pins are left.
   */
  public void resumeAll() {
    synchronized (this) {
      this.pinCount--;
      if (isPinned()) {
        return;
      }
    }

    for (int c = 0; c < this.entries.size(); c++) {
      ((SyncSession) this.entries.elementAt(c)).flushIfNeeded();
    }

    this.fallback.flushIfNeeded();
  }

  /**
   * Returns the estimated time to finish loading the current map.
   */
  public int remainingTime() {
    final int zoomLevelPotential = tileTypeFor(currentMapPoint());
    final int zoomLevelDelta = zoomLevelPotential - currentZoomData().level;
    return 5000 / zoomLevelPotential * zoomLevelDelta;
  }

  /**
   * Calculates the zoom level needed to show all given points, with an optional centre. If a centre
   * is given, the view is moved to it.
   *
   * @param marks the points to show
   * @param anchor the centre, or {@code null}
   * @return the zoom level needed to show the points
   * @throws IllegalArgumentException if fewer than two points are passed
   */

  public synchronized ZoomLevel fitZoom(final GeoPoint2[] marks, final GeoPoint2 anchor) {
    if (marks.length < 2) {
      throw new IllegalArgumentException();
    }

    int top = marks[0].lat;
    int bottom = top;
    int left = marks[0].lon;
    int right = left;

    // Calculate the bounds of the points
    for (int c = 0; c < marks.length; c++) {
      final int lat = marks[c].lat;
      final int lon = marks[c].lon;

      if (lat < top) {
        top = lat;
      }

      if (lat > bottom) {
        bottom = lat;
      }

      if (lon < left) {
        left = lon;
      }

      if (lon > right) {
        right = lon;
      }
    }

    int yZoom = bottom - top;
    int xZoom = right - left;

    // Widen the spans so that the anchor becomes the centre
    if (anchor != null) {
      int low = (top + bottom) / 2;
      yZoom += Math.abs(anchor.lat - low) * 2;
      low = (left + right) / 2;
      xZoom += Math.abs(anchor.lon - low) * 2;

      this.view = this.view.recenter(anchor);
    }

    return findZoom(yZoom, xZoom);
  }

  /**
   * Returns a stored tile if it is available.
   *
   * @param attribute the tile key of the requested tile
   * @return the tile, or {@code null} if it is not stored
   */
   public Handle handleEvent(final TileKey attribute) {
      final TileRecord set = (TileRecord) this.tileCache.get(attribute);
      FlashTag tag;
      if (set != null) {
         tag = set.find(attribute);
      } else {
         tag = null;
      }
      Handle content;
      if (tag != null) {
         final TileRecord record = tag.record;
         content = record.read(keyFor(record), attribute);

         // If the record can't be read, drop it.
         if (content == null) {
            synchronized (this) {
               final int id = record.id;
               int position = -1;
               for (int c = 0, count = this.entries.size(); c < count; c++) {
                  final TileRecord entry = (TileRecord) this.entries.elementAt(c);
                  if (entry.id == id) {
                     position = c;
                     break;
                  }
               }
               removeEntry(record, position);
               this.store.tryDelete(tileName(id));
            }
         }

         if (content != null) {
            tag.setTimeMillis(System.currentTimeMillis());
         }
      } else {
         content = null;
      }
      return content;
   }

  /**
   * Retrieves a tile.
   *
   * @param tile the key of the tile
   * @param displayQueued the priority of a request for the tile
   * @param rendering whether the tile may be requested
   * @param viewport whether a scaled image of a parent tile may be used
   * @return a handle to the tile
   */
  public Handle fetchTile(final TileKey tile, final int displayQueued, final boolean rendering, final boolean viewport) {
    return loadTile(tile, displayQueued, rendering, viewport);
  }

  /**
   * Returns the pixel offset of a point from the top-left corner of the view.
   *
   * @param GeoPoint the point whose offset is to be returned
   * @return the offset from the top-left corner of the view
   * @see #offsetBy
   */
  public Point offsetFrom(final GeoPoint2 GeoPoint) {
    final Point offset = new Point();
    offsetBy(GeoPoint, offset);
    return offset;
  }

  /** Sets a request parameter, until lockUpdates fixes the set sent with each batch. */
  public void setParameter(final String key, final String value) {
    if (!this.parametersLocked) {
      replaceEntry(key, value);
    }
  }

  public void lockUpdates() {
    this.parametersLocked = true;
  }

  public void submit(final Persistable request) {
    forwardRequest(request);
  }

  public void enqueue(final Persistable request) {
    forwardRequest(request);
  }

  public RouteOverlay getMapView() {
    return this.view;
  }

  public String replaceEntry(final String key, final String entry) {
    if (entry != null) {
      return (String) this.tileCache.put(key, entry);
    } else {
      return (String) this.tileCache.remove(key);
    }
  }

  /**
   * Zooms to fit given spans.
   */
   public synchronized void zoomTo(final int width, final int height) {
      final ZoomLevel svc = findZoom(width, height);
      setZoomLevel(svc);
   }

  /**
   * Forwards a write request to the session which accepts it.
   */
  public void enqueueWrite(final int rid, final byte[] data, final boolean inviolate, final boolean isMapXml) {
    forwardRequest(new WriteRequest(rid, data, inviolate, isMapXml));
  }

  /**
   * Sets the zoom level of the view.
   *
   * @param scale the new zoom level
   */
   public synchronized void setZoomLevel(final ZoomLevel scale) {
      if (scale != null) {
         applyView(this.view.withZoom(scale));
      }
   }

   /**
   * Applies a view to the map.
   *
   * @param position the new view
   */
   public synchronized void applyView(final RouteOverlay position) {
     if (position != null) {
        this.view = position;

        // Limit the zoom level to the maximum for the position.
        final int maxZoomLevel = tileTypeFor(currentMapPoint());
        if (position.projection.level > maxZoomLevel) {
           this.view = position.withZoom(ZoomLevel.forLevel(maxZoomLevel));
        }

        this.entryLimit = this.view.anchorPoint.pixelX(this.view.projection);
        this.bytesUsed = this.view.anchorPoint.pixelY(this.view.projection);

        updateViewport(false);
        this.parent.refreshView();
        this.lastCount = 0;
        this.paused = false;
      }
    }

  /**
   * Sets the listener of the tiles and of the tile service.
   */
  public void setCacheListener(final NavigationController listener) {
    Handle.setListener(listener);
    this.parent.cacheListener = listener;
  }

  /**
   * Translates a point to its position on screen.
   *
   * @param GeoPoint the point to translate
   * @param result the Point object to update
   */
  public void offsetBy(final GeoPoint2 GeoPoint, final Point result) {
    computeOffset(GeoPoint, result);
    result.x += this.offsetX;
    result.y += this.offsetY;
  }

  /**
   * Forwards a request to the first session which accepts its type, or to the fallback session.
   *
   * @param request the request to be forwarded
   */
  public void forwardRequest(final Persistable request) {
    for (int c = 0; c < this.entries.size(); c++) {
      final SyncSession service = (SyncSession) this.entries.elementAt(c);
      if (service.acceptsType(request.getCount())) {
        service.addTask(request);
        return;
      }
    }
    this.fallback.addTask(request);
  }

  @Override
  public void writeTo(final DataOutput data) {
  }

  /**
   * Sends a batch of records and reads their responses.
   *
   * @param pending the records to send
   * @param holder the session that sends the records
   * @throws IOException whenever there's a stream error
   */
  public void sendBatch(final Vector pending, final SyncSession holder) throws IOException {
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    String itemSuffix = "?";
    boolean networkError = false;
    final StringBuffer buffer = new StringBuffer();
    NetworkRequest manager2 = null;

    // The request suffix lists the names of the contained applications.
    for (int c = 0; c < pending.size(); c++) {
      final Persistable record = (Persistable) pending.elementAt(c);
      if (record instanceof App) {
        final String credentialId = ((App) record).getName();
        if (!StringUtil.isEmpty(credentialId)) {
          buffer.append(itemSuffix);
          itemSuffix = "&";
          buffer.append(credentialId);
        }
      }
    }
    final String suffix = buffer.toString();
    StringUtil.isEmpty(suffix);

    final DataOutputStream dataStream = new DataOutputStream(baos);

    if (this.tileCache.size() > 0 && holder.acceptsType(25)) {
      final TileTable tiles = new TileTable(this.tileCache);
      if (pending.size() > 0) {
        final Persistable existingManifest = (Persistable) pending.elementAt(0);
        if (existingManifest instanceof TileTable) {
          pending.setElementAt(tiles, 0);
        } else {
          pending.insertElementAt(tiles, 0);
        }
      } else {
        pending.insertElementAt(tiles, 0);
      }
    }

    // Write the header
    if (holder.filterMode != 0) {
      if (holder.filterMode == 1) {
        dataStream.writeShort(23);
        dataStream.writeLong(this.sessionId);
        dataStream.writeUTF("");
        dataStream.writeUTF("");
        dataStream.writeUTF("");
        dataStream.writeUTF("");
      }
    } else {
      dataStream.writeShort(23);
      dataStream.writeLong(this.sessionId);
      dataStream.writeUTF(LocationReporter.getDownloadLocale());
      dataStream.writeUTF(this.title);
      dataStream.writeUTF(this.name);
      dataStream.writeUTF(this.label);
    }

    // Write batched records
    for (int c = 0; c < pending.size(); c++) {
      final Persistable pendingTile = (Persistable) pending.elementAt(c);
      dataStream.writeByte(pendingTile.getCount());
      pendingTile.writeTo(dataStream);
    }
    dataStream.flush();
    final byte[] wrapper = baos.toByteArray();

    DataInputStream stream3 = null;
    DataOutputStream stream4 = null;
    try {
      long startTime;
      int code;
      String responseMime;
      long stopTime;
      try {
        startTime = System.currentTimeMillis();
        manager2 = this.network.open(holder.title + suffix, true);
        manager2.setRequestProperty("Content-Type", "application/binary");
        manager2.setRequestProperty("Content-Length", "" + wrapper.length);
        stream4 = manager2.openOutput();
        stream4.write(wrapper);
        this.lastCount += wrapper.length;
        stream3 = manager2.openInput();
        code = manager2.getResponseCode();
        responseMime = manager2.getContentType();
        stopTime = System.currentTimeMillis();
      } catch (final IOException ioe) {
        networkError = MapService.isNetworkError(ioe);
        throw ioe;
      } catch (final SecurityException e1) {
        throw e1;
      }

      final long latency = stopTime - startTime;

      // HTTP responses
      if (code == 501) {
        notifyState(2);
        return;
      }
      if (code != 200) {
        throw new IOException();
      }
      if (!"application/binary".equals(responseMime)) {
        throw new IOException();
      }

      final int respondConsumed = (int) manager2.getLength();
      this.capacity += respondConsumed;

      if (stream3.readUnsignedShort() != 23) {
        notifyState(1);
        return;
      }

      int responseIdx = 0;
      while (responseIdx < pending.size()) {
        try {
          final Persistable record = (Persistable) pending.elementAt(responseIdx);
          final int responseId = stream3.readUnsignedByte();
          if (responseId != record.getCount()) {
            throw new IOException("" + responseId + " != " + record.getCount());
          }
          final NavigationScreen networkListener = this.listener;
          if (record.readFrom(stream3)) {
            if (networkListener != null && record != this) {
              networkListener.queueDataRequest(record);
            }
          } else {
            holder.pending.insertElementAt(record, 0);
          }
          responseIdx++;
        } catch (final IOException eof) {
          // Drop the records whose responses were already read
          for (int c = 0; c < responseIdx; c++) {
            pending.removeElementAt(0);
          }
          throw eof;
        }
      }

      final int totalTime = (int) (System.currentTimeMillis() - startTime);
      Log2.logEvent((short)22, "", "" + latency);
      Log2.logEvent((short)22, "", "" + totalTime);

      // Measure the throughput on large enough responses.
      if (respondConsumed >= 8192 && totalTime <= 60000) {
        this.offsetY = respondConsumed * 1000 / totalTime;
      }
      pending.removeAllElements();
    } finally {
      if (stream3 != null) {
        try {
          stream3.close();
        } catch (final IOException e) {
          // Ignore
        }
      }

      if (stream4 != null && !networkError) {
        try {
          stream4.close();
        } catch (final IOException e) {
          // Ignore
        }
      }

      if (manager2 != null) {
        try {
          manager2.close();
        } catch (final IOException e) {
          // Ignore
        }
      }
    }
  }

  /**
   * Stops the tile service, saving the view first if requested.
   *
   * @param save whether the view and the tiles are saved
   */
  public void stop(final boolean save) {
    if (save) {
      saveInfo();
    }
    final MapService tileService = this.parent;
    final String tileLabel = tileService.label;
    Preferences.unregister(tileService);
    tileService.wake();
    tileService.backend.setEnabled(save);
  }

    /**
     * Persists the loaded tiles that are not stored yet to the flash store, replacing the oldest
     * records if needed.
     *
     * @see #fetchTile
     */
    @Override
   public void save() throws IOException {
      final long now = System.currentTimeMillis();
      final Hashtable loaded = this.parent.loadedTiles;

      // Check if it's too soon.
      if (this.nextRefresh >= now || this.lastTouch + 1500 >= now) {
         // Return immediately
      } else {

         try {
            final int[] selections = new int[] { -1, -1 };
            final TileRecord[] victims = new TileRecord[] { null, null };
            final long startTime = System.currentTimeMillis();
            int available;
            synchronized (this) {
               int rest = this.freeBudget - getState();
               if (rest >= MapService.TARGET_BYTES && entryCount() < this.entryLimit) {
                  available = MapService.TARGET_BYTES;
               } else {
                  // Find the two oldest entries as candidates for replacement.
                  final int count = entryCount();
                  long secondAge = Long.MIN_VALUE;
                  long oldestAge = Long.MIN_VALUE;
                  int oldest = -1;
                  int second = -1;
                  for (int c = 0; c < count; c++) {
                     final long age = entryAt(c).ageAt(startTime);
                     if (second != -1 && age <= secondAge) {
                        // Neither changes
                     } else if (oldest != -1 && age <= oldestAge) {
                        secondAge = age;
                        second = c;
                     } else {
                        secondAge = oldestAge;
                        oldestAge = age;
                        second = oldest;
                        oldest = c;
                     }
                  }
                  if (oldest != -1) {
                     selections[0] = oldest;
                     victims[0] = entryAt(oldest);
                     rest = victims[0].totalSize() + rest;
                  }
                  if (rest < MapService.TARGET_BYTES && second != -1) {
                     selections[1] = second;
                     victims[1] = entryAt(second);
                     rest += victims[1].totalSize();
                  }
                  available = Math.min(rest, MapService.TARGET_BYTES);
               }
            }

            if (available >= MapService.LOAD_THRESHOLD) {
               new TileRecord();
               TileRecord set;
               synchronized (loaded) {
                  try {
                     this.parent.busy = true;
                     set = new TileRecord();
                     final TileKey[] keys = this.parent.sortedTiles();
                     int used = 1;
                     // Most recently used tiles first
                     for (int c = keys.length - 1; c >= 0; c--) {
                        final TileKey key = keys[c];
                        if (this.tileCache.get(key) == null) {
                           final Handle ready = (Handle) loaded.get(key);
                           if (ready.isExpired()) {
                              final FlashTag tag = new FlashTag(ready);
                              final int size = tag.getTotalSize();
                              if (used + size <= available && set.add(tag)) {
                                 used = size + used;
                              }
                           }
                        }
                     }
                  } finally {
                     this.parent.busy = false;
                  }
               }

               final int encodedSaveSize = set.totalSize();
               if (encodedSaveSize >= MapService.LOAD_THRESHOLD) {
                  int allocatedSpace;
                  synchronized (this) {
                     allocatedSpace = -1;
                     final int rest = this.freeBudget - getState();
                     final boolean[] victimsFound = new boolean[] { false, false };
                     int growth = 0;

                     // Only replace victims that are older than the new record.
                     for (int c = 0; c < 2; c++) {
                        if (victims[c] != null && victims[c].isComplete()
                              && victims[c].ageAt(startTime) > set.ageAt(startTime)) {
                           victimsFound[c] = true;
                           growth += victims[c].totalSize();
                        }

                        if (encodedSaveSize <= rest + growth) {
                           break;
                        }
                     }

                     final int core = entryCount();
                     if (encodedSaveSize <= growth + rest) {
                        if (victimsFound[0] && (encodedSaveSize > rest || core >= this.entryLimit)) {
                           allocatedSpace = victims[0].id;
                           removeEntry(victims[0], selections[0]);
                           if (victimsFound[1]) {
                              // The second index shifts after the first removal.
                              if (selections[0] < selections[1]) {
                                 selections[1]--;
                              }

                              this.store.tryDelete(keyFor(victims[1]));
                              removeEntry(victims[1], selections[1]);
                           }
                        } else if (core < this.entryLimit) {
                           allocatedSpace = this.pinCount + 1;
                           this.pinCount = allocatedSpace;
                        }
                     }
                  }

                  if (allocatedSpace >= 0) {
                     writeEntry(set, set.encode(loaded), allocatedSpace);
                     System.gc();
                  }
               }
               // Save list of entries
               saveEntries();
            } else if (victims[0] != null) {
               this.store.tryDelete(keyFor(victims[0]));
               removeEntry(victims[0], selections[0]);
            }
         } finally {
            this.nextRefresh = System.currentTimeMillis() + 2113;
         }
      }
   }

  @Override
  public boolean isEmpty() {
    return false;
  }

  /**
   * Returns whether tiles may be requested.
   */
   public synchronized boolean hasSpace() {
      return this.busy && this.entryLimit < MapService.FAILURE_LIMIT && (this.network.isForced() || this.entryLimit == 0);
   }

  @Override
  public boolean isValid() {
    return false;
  }

  /**
   * Returns the persisted record ID.
   */
  @Override
  public int getCount() {
    return ID;
  }

  @Override
  public boolean isLocked() {
    return true;
  }

  /**
   * Sets the capacity. If it changed from a set value, the entries are cleared.
   *
   * @param value the new capacity
   * @return whether the entries were cleared
   */
  @Override
  public boolean accepts(final int value) {
    boolean update;
    if (value != this.capacity && this.capacity != -1) {
      update = true;
    } else {
      update = false;
    }
    this.capacity = value;

    if (update) {
      clearAll();
      this.busy = true;
    }
    return update;
  }

  /**
   * Moves the recorded view if needed and renders the map.
   *
   * @param g a graphics context to paint to, or {@code null}
   * @param dirty whether missing tiles may be requested
   * @param actualPosition sent with a new view
   * @param verifyOrigin sent with a new view
   * @param overlayEnabled whether tiles are drawn even if they are not ready
   */
  public boolean renderWithUpdate(final ScreenGraphics g, final boolean dirty, final boolean actualPosition, final boolean verifyOrigin, final boolean overlayEnabled) {
    int tilesY = 0;

    if (this.mapHeight == 0 || this.capacity == 0) {
      throw new IllegalStateException("Map has zero size");
    }

    if (g != null && (!isEditable() || TileKey.defaultZoom() == 6)) {

      // No view recorded at this zoom level: record the current one
      if (this.currentMap == null || this.currentZoom != this.view.projection) {
        setView(this.view.anchorPoint, actualPosition, verifyOrigin);

      } else {
        // Move the recorded view if it is too far off
        Point offset = offsetFor(this.currentMap);
        GeoPoint2 view;
        if (Math.abs(offset.x) > this.capacity || Math.abs(offset.y) > this.mapHeight) {
          view = this.view.anchorPoint;
        } else {

          int tilesX;
          if (offset.x < -this.offsetX) {
            tilesX = this.capacity;
          } else if (offset.x > this.offsetX) {
            tilesX = -this.capacity;
          } else {
            tilesX = 0;
          }

          if (offset.y < -this.offsetY) {
            tilesY = this.mapHeight;
          } else if (offset.y > this.offsetY) {
            tilesY = -this.mapHeight;
          }

          if (tilesY == 0 && tilesX == 0) {
            view = null;
          } else {
            view = this.currentMap.offset(tilesX, tilesY, this.view.projection);
          }
        }

        if (view != null) {
          if ((this.previousMap == null) || this.previousZoom != this.currentZoom || this.view.anchorPoint.distanceTo(view) < this.view.anchorPoint.distanceTo(this.currentMap)) {
            setView(view, actualPosition, verifyOrigin);
          }
        }
      }
    }

    return this.render(g, dirty, overlayEnabled);

  }

  /**
   * Returns whether the tile at a given point is stored or loaded.
   */
  public boolean hasTileAt(final GeoPoint2 GeoPoint, final boolean overlay) {
    final TileKey attribute = new TileKey(currentTileType(), GeoPoint, this.view.projection);
    final boolean query = overlay;
    final Handle ready = this.parent.fetchTile(attribute, 0, false, query);

    return query && ready.loaded || ready.isExpired();
  }

  /**
   * Reads the session ID from a response and stores it.
   *
   * @param stream the stream to read from
   * @return {@code true}
   * @throws IOException if a failure occurs while reading
   */
   @Override
   public boolean readFrom(final DataInput stream) throws IOException {
      this.sessionId = stream.readLong();
      final long deviceId = this.sessionId;
      try {
         final ByteArrayOutputStream baos = new ByteArrayOutputStream();
         final DataOutputStream dos = new DataOutputStream(baos);
         dos.writeLong(deviceId);

         final KeyValueStore store = LocationReporter.getInstance().getStore();
         store.store("SessionID", baos.toByteArray());
         store.clear();
         return true;
      } catch (final IOException ioe) {
         throw new RuntimeException(ioe.toString());
      }

   }

  /**
   * Frees memory: releases the loaded images, evicts stale tiles and lowers the capacity.
   */
   @Override
   public void refresh() {
      TileRecord.flushCache();
      releaseLoaded();
      synchronized (this.loadedTiles) {
         evictStale(true);
         if (!this.sizeAuto) {
            this.capacity = Math.max(this.capacity - 8000, 25000);
            updateCapacity();
         } else {
            this.capacity = 25000;
            updateCapacity();
         }
         trimTiles();
      }
   }

  /**
   * Returns the pixel offset of a point from the view's anchor.
   *
   * @param GeoPoint the point whose offset is to be returned
   * @see #computeOffset
   */
  public Point offsetFor(final GeoPoint2 GeoPoint) {
    final Point offset = new Point();
    computeOffset(GeoPoint, offset);
    return offset;
  }

  @Override
  public void reset() {
    this.lastTouch = System.currentTimeMillis();
  }

  /**
   * Sets the size of the map and recomputes the tile grid.
   *
   * @param width the new width of the map
   * @param height the new height of the map
   */
   public void setSize(final int width, final int height) {

      this.mapHeight = height;
      this.capacity = width;

      this.offsetX = width / 2;
      this.offsetY = height / 2;

      // Round the dimensions up to whole tiles and add one to cover partial tiles.
      this.pinCount = (width + 128 - 1) / 128 + 1;
      this.freeBudget = (height + 128 - 1) / 128 + 1;

      this.tiles = new TileKey[this.pinCount * this.freeBudget];
      updateViewport(true);
      this.parent.refreshView();
      this.lastCount = 0;
      this.paused = false;
   }

  /**
   * Returns the latitude span of the current view.
   */
  public synchronized int currentZoomLevel() {
    return zoomScale(this.view);
  }

  /**
   * Returns the longitude span of the current view.
   */
  public synchronized int zoomLevel() {
    return viewSpan(this.view);
  }

  /**
   * Moves the view to a new position.
   *
   * @param GeoPosition the new map position
   */
   public synchronized void moveTo(final GeoPoint2 GeoPosition) {
      if (GeoPosition != null) {
         applyView(this.view.recenter(GeoPosition));
      }
   }

  /**
   * Saves the tiles and the catalog if requested.
   *
   * @param toRamOnly whether to save
   */
  @Override
  public void setEnabled(final boolean toRamOnly) {
    if (toRamOnly) {
      try {
        save();
        saveEntries();
      } catch (final IOException ioe) {
        Log2.logError("FLASH", ioe);
      }
    }
  }

  /**
   * Returns the number of bytes used in the store.
   */
  @Override
  public synchronized int getState() {
    return this.bytesUsed + computeSize();
  }

  /**
   * Loads the tiles around a point without drawing them, then restores the view position.
   */
  public synchronized void preload(final GeoPoint2 point) {
    final GeoPoint2 previous = this.view.anchorPoint;
    try {
      moveTo(point);
      render((ScreenGraphics) null, true, false);
    } finally {
      moveTo(previous);
    }
  }

  public synchronized void pin() {
    this.pinCount++;
  }

  public void markIdle() {
    this.busy = false;
  }

  public void applyDefaultView() {
    applyView(this.view.defaultView());
  }

  /**
   * Stops the background thread and notifies the listener of a network state, unless it is already
   * stopped.
   */
  public void notifyState(final int state) {
    final NavigationScreen screen = this.listener;
    boolean changed;
    synchronized (this) {
      if (!this.paused) {
        this.paused = true;
        this.lastTouch = 0L;
        changed = true;
      } else {
        changed = false;
      }
    }
    final boolean cached = this.network.checkCache();
    if (!(state == 3 && cached) && changed && screen != null) {
      screen.showMessage(state, cached);
    }
  }

  /**
   * Returns the setting nearest to a heading, or {@code null} if none is close enough.
   */
  public final Settings2 nearestSetting(final int heading) {
  Settings2 nearest = null;

   if (this.sizes.length != 0) {
    nearest = this.sizes[0];
    int nearestDist = Settings2.angleDistance(heading, nearest.heading);

    for (int c = 1; c < this.sizes.length; c++) {
        final Settings2 set = this.sizes[c];
        final int distance = Settings2.angleDistance(heading, set.heading);
        if (distance < nearestDist) {
          nearest = set;
          nearestDist = distance;
        }
      }

      if (nearestDist >= 5461) {
        nearest = null;
      }
    }
    return nearest;
  }

  public void flushView() {
    this.parent.backend.show();
  }

  public void refreshView() {
    this.backend.reset();

  }

  /**
   * Sets the capacity of the backend and, if it cleared its entries, drops the expired tiles.
   */
  public void dropReady(final int expiry) {
    if (this.backend.accepts(expiry)) {
      synchronized (this.loadedTiles) {
        final Enumeration enumeration = this.loadedTiles.keys();
        final Vector purged = new Vector();
        while (enumeration.hasMoreElements()) {
          final TileKey key = (TileKey) enumeration.nextElement();
          final Handle ready = (Handle) this.loadedTiles.get(key);
          if (ready.isExpired()) {
            purged.addElement(key);
          }
        }

        for (int c = 0; c < purged.size(); c++) {
          this.loadedTiles.remove(purged.elementAt(c));
        }

      }
    }
  }

  /**
   * Returns the total size of the loaded tiles.
   */
  public int tileCount() {
    return this.parent.sumSize();
  }

  /**
   * Retrieves the current map position.
   */
  public GeoPoint2 currentMapPoint() {
    return this.view.anchorPoint;
  }

  /**
   * Retrieves the current zoom level.
   */
  public ZoomLevel currentZoomData() {
    return this.view.projection;
  }

  public boolean isEditable() {
    return this.view.animating;
  }

  public void releaseLock() {
    if (this.busy) {
      this.busy = false;
      this.parent.wake();
      Handle.releaseAll();
    }
  }

  public void acquireLock() {
    if (!this.busy) {
      this.busy = true;
      this.parent.startThread();
    }
  }

  /**
   * Background loop: trims the cache, evicts stale tiles and saves tiles until stopped.
   */
  @Override
  public void run() {
    long maintenanceTime = System.currentTimeMillis();
    long pruneTime = maintenanceTime;
    while (!this.paused) {
      try {
        synchronized (this.lock) {
          try {
            this.lock.wait(250);
          } catch (final InterruptedException ie) {
            // Ignore
          }
        }

        if (!this.paused) {
          if (2101 + maintenanceTime < System.currentTimeMillis()) {
            trimTiles();
            maintenanceTime = System.currentTimeMillis();
          }
          if (3113 + pruneTime < System.currentTimeMillis()) {
            evictStale(false);
            pruneTime = System.currentTimeMillis();
          }

          this.backend.save();
        }
      } catch (final Exception ouch) {
        Log2.logError("MapService BG", ouch);
      } catch (final OutOfMemoryError oom) {
        Preferences.trimMemory();
      }
    }
  }

  /**
   * Returns the number of bytes used by the tile store, or 0 without a backend.
   */
  public int pendingCount() {
    final InputController input = this.parent.backend;
    return input != null ? input.getState() : 0;
  }

  public synchronized boolean hasEntries() {
    return this.bytesUsed > 0;
  }

  public synchronized boolean isPinned() {
    return this.pinCount > 0;
  }

  public synchronized boolean hasFreeBudget() {
    return this.freeBudget > 0;
  }

  public synchronized boolean hasEntryLimit() {
    return this.entryLimit > 0;
  }

  @Override
  public void show() {
    this.lastTouch = System.currentTimeMillis();
  }

  private String tileName(final int id) {
    return this.name + '_' + id;
  }

  private TileRecord entryAt(final int index) {
    return (TileRecord) this.entries.elementAt(index);
  }

}
