/*
 * Combines several roles in one class, and each constructor fills only the fields its role uses.
 * The cache role keeps two Hashtables, flushes queued entries as a RecordBatch through MapService,
 * and runs a low-priority thread that drops entries not touched for a minute. The tile role keeps
 * a lazily allocated grid of TileSlot per zoom level, asks for missing tiles one ServerRecord per
 * level, and cuts absent deeper tiles out of level-0 images. The overlay role strokes traffic
 * segments in colours graded by speed, and then adds the route on top of a note's image. The entry
 * role reads and writes fields of group 110 in info.message and keeps the manager's list in sync;
 * readFrom and writeTo frame a length-prefixed request and response for a location lookup.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Methods expect the fields their role's constructor sets. For example, the tile methods need grid
 * and tiles, the entry accessors need info with group 110, and the list methods need manager.
 */
public final class TrafficService implements
    Cache, TextSource, Persistable, InputListener, ResultListener, ResponseListener, LifecycleListener, Runnable {
    /**
     * Batch of entries that putEntry collects and flushNow hands to MapService; it is created
     * lazily and reset to null after each hand-off.
     */
    private volatile RecordBatch flusher;

    /**
     * Lifetime in milliseconds: getEntry re-queues a cached entry once it is older than half of
     * it, and flushNow delays the next flush by it.
     */
    private long cacheTtl;
    /**
     * Maps a TileKey to its LayerWrapper for getEntry and evictOlder; syncPair uses it as the
     * forward half of a one-to-one map with keyByValue.
     */
    private Hashtable cacheByKey;
    /**
     * Holds entries already queued in the open batch, so getEntry returns them instead of queueing
     * again; syncPair uses it as the reverse half of cacheByKey.
     */
    private Hashtable keyByValue;

    /**
     * Counter raised by incrementBusy; getTileOrLoad hands it to slots, and refreshLoaded
     * refreshes slots whose own generation is behind it.
     */
    private int generation;
    /**
     * For the background loop, true means no loop runs; other roles use it as a plain flag that
     * renderOverlay, isActive and isEnabledFlag test.
     */
    public boolean stopped;
    /**
     * Monitor that the background loop waits on, so notifyStop can wake it at once instead of
     * after the full wait.
     */
    private Object stopLock;

    /**
     * Icon set that was in the records before an upload; onIndexChanged puts it back.
     */
    private FeatureIconSet previousEntry;
    /**
     * Cached copy of field 111 of group 110, set by getUserIdValue on first read or by setUserId.
     */
    private Long userId;

    /**
     * Running total of bytes passed to storeTileData.
     */
    public int dataSize;

    /**
     * Indexed [zoom level][x][y]; a level stays null until getTile first touches it.
     */
    private TileSlot[][][] tiles;

    private MapService grid;
    private LocationReporter config;
    public GeoPoint2 origin;
    private Canvas2 overlay;

    /**
     * Count of level-0 slots in state 3 after refreshTiles, plus one for each storeTileData call.
     */
    private int readyTileCount;

    /**
     * scheduleTimer reads the first delay, 2 × 60000 ms, which is two minutes.
     */
    private static final long[] REFRESH_DELAYS_MS = new long[] {
        2 * 60000L,
        3 * 60000L,
        5 * 60000L,
        10 * 60000L,
        20 * 60000L
    };

    private TimerThread timer;

    private AccountInfo[] sources;

    /**
     * Set by notifyReady and cleared by cancelTimer; scheduleTimer arms a timer only while it is
     * true.
     */
    private volatile boolean ready;
    /**
     * Node whose message holds group 110, which all the field accessors below read and write.
     */
    public Codec info;
    public GeoPoint2 descriptor;

    private SessionInfo[] layers;

    /**
     * Layer that setRoute always appends after the bundle it is given.
     */
    public Measurable pendingLayer;

    public RouteOverlay route;

    private LocationHistoryScreen manager;

    public TrafficService parent;
    public TrafficService child;

    /**
     * One-slot array that readFrom fills and passes to the login listener.
     */
    private TrafficService[] results;

    private LoginListener listener;

    // Start/Stop
    // ----------

    public synchronized void startThread() {
        // The guard keeps a second loop thread from starting while one runs; the constructor sets
        // stopped to true first, so its call starts exactly one thread.
        if (stopped) {
            stopped = false;

            Thread thread = new Thread(this);

            // Minimum priority keeps the periodic eviction from competing with drawing and input
            // threads.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    public synchronized void notifyStop() {
        // The flag is set before the wake-up, so the loop sees it on waking and skips eviction.
        stopped = true;

        // Java requires holding stopLock's monitor to call notifyAll on it; without the block the
        // call throws IllegalMonitorStateException.
        synchronized (stopLock) {
            stopLock.notifyAll();
        }
    }

    public boolean isLocked() {
        return stopped;
    }

    public synchronized void flushNow() {
        if (flusher != null) {
            // Hands over the open batch; the next putEntry then starts a new one.
            MapService.getInstance().enqueue(flusher);

            flusher = null;

            // getEntry refreshes old entries only after this time unless a batch is already open,
            // so one flush holds back further refreshes for cacheTtl.
            nextFlushTime = System.currentTimeMillis() + cacheTtl;
        }
    }

    // Cache
    // -----

    public TrafficService(int cacheSizeMs) {
        // The lock must exist before startThread below, because the new thread waits on it at
        // once.
        stopLock = new Object();

        // Starting as stopped lets startThread's guard pass.
        stopped = true;

        cacheTtl = cacheSizeMs;

        cacheByKey = new Hashtable();
        keyByValue = new Hashtable();

        // Paired with Preferences.release in refreshParent.
        Preferences.register(this);

        // Called last so every field is set before the thread runs.
        startThread();
    }

    public boolean isIdle() {
        return generation == 0;
    }

    private int getState() {
        // Field 128 of group 110, or -1 when it is absent; setMode writes the same field.
        return Codec.getInt(info.message, 110, 128, -1);
    }

    public boolean isEnabled() {
        return true;
    }

    public byte getPriority() {
        return 5;
    }

    public GeoPoint2 getPosition() {
        return null;
    }

    @Override
    public boolean isValid() {
        return ready;
    }

    public RouteOverlay getRoute() {
        return route;
    }

    public void loadFriendsLayer(byte[] pngData) {
        Long friendsId = manager.getOwnEntry().getUserIdValue();
        // Read before the put below replaces it, so the callback object can restore it.
        FeatureIconSet entry = (FeatureIconSet) LocationHistoryScreen.recordsOf(manager).get(friendsId);

        byte[] result = null;

        try {
            if (false) {
                throw (IOException) null;
            }

            // Decoding precedes the BMP conversion, so a decode failure leaves result null and
            // nothing is uploaded.
            ImageBuffer friends = LocationReporter.getInstance().getImageDecoder().decode(pngData, 96);

            result = TileRenderer.toBmpBytes(friends);

            // Each icon size is the width of the same glyph in text styles 2, 1 and 0, so the icon
            // matches that font. Each resize starts from the previous image: large, then medium,
            // then small.
            int largeSize = TextStyles.createStyle(2, false, 0).charWidth('\ued49');
            ImageBuffer largeImage = friends.resize(largeSize, largeSize);

            int mediumSize = TextStyles.createStyle(1, false, 0).charWidth('\ued49');
            ImageBuffer mediumImage = largeImage.resize(mediumSize, mediumSize);

            int smallSize = TextStyles.createStyle(0, false, 0).charWidth('\ued49');
            ImageBuffer smallImage = mediumImage.resize(smallSize, smallSize);

            FeatureIconSet scaled =
                new FeatureIconSet(largeImage, mediumImage, smallImage,
                    manager.getOwnEntry().getUserIdValue());

            // Replaces the own entry's icons at once, before the upload below is even queued.
            LocationHistoryScreen.recordsOf(manager).put(friendsId, scaled);
        }
        catch (IOException ioe) {
            Log2.warn("FriendsLayer", ioe);
        }
        catch (OutOfMemoryError oome) {
            Log2.error("FriendsLayer", oome);
        }

        // The upload depends only on the BMP bytes. If a resize fails after toBmpBytes, the
        // picture is still sent, with the old icons left in the records.
        if (result != null) {
            MapService.getInstance().enqueue(
                new Message3(null, null, null, null, result,
                    LocationHistoryScreen.dispatcherOf(manager),
                    new TrafficService(this, friendsId, entry)));
        }
    }

    // Listener
    // --------

    @Override
    public void onResult(TimerThread finished) {
        // The finished timer is cancelled before the next request, so it cannot fire twice.
        finished.cancel();

        notifyTimer(this);
    }

    @Override
    public void onResponse(GeoPoint2 point, LocationReporter reporter) {
        // The dispatcher runs ResponseTask on the UI thread, so the response is handled there.
        LocationHistoryScreen.dispatcherOf(manager).runOnUiThread(new ResponseTask(this, reporter));
    }

    @Override
    public void onFailure(int code, LocationReporter reporter) { }

    @Override
    public void onIndexChanged(int caller) {
        // Goes through parent.manager because the callback constructor sets only parent, userId
        // and previousEntry.
        parent.manager.host.showMessageLevel(LocationReporter.getText(153), 0);

        // Removes the new icons only while the key is still present, so a repeated call does
        // nothing more.
        if (LocationHistoryScreen.recordsOf(parent.manager).containsKey(userId)) {
            LocationHistoryScreen.recordsOf(parent.manager).remove(userId);

            // Restore the image set that was shown before the upload
            if (previousEntry != null) {
                LocationHistoryScreen.recordsOf(parent.manager).put(userId, previousEntry);
            }
        }
    }

    @Override
    public void onCancel() {
        parent.manager.host.showMessageLevel(LocationReporter.getText(239), 2);
    }

    @Override
    public void onSubmit(String caption) {
        // Any call fails with IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public void onTextChanged(String value) {
        throw new IllegalStateException();
    }

    @Override
    public void onShow() {
        // The refresh starts on show only after the terms are accepted; onSignIn starts it without
        // that check.
        if (NavigationScreen.termsAccepted()) {
            notifyReady();
        }
    }

    @Override
    public void onHide() {
        // Clearing ready as well as cancelling keeps scheduleTimer from re-arming while the screen
        // is hidden.
        cancelTimer();
    }

    @Override
    public void onResume() {
        cancelTimer();
    }

    @Override
    public void onSignOut() { }

    @Override
    public void onSignIn() {
        notifyReady();
    }

    // Methods
    // -------

    public void refreshManager() {
        TrafficService current = manager.getOwnEntry();

        if (current != null) {
            // applyPosition copies the last fix onto the own entry; the list is marked modified
            // only if the point actually moved.
            boolean changed = applyPosition(current);

            if (changed) {
                LocationHistoryScreen.setModified(manager, true);
            }

            // The view updates only when the list is in state 0 or 1 with the own entry (index 0)
            // selected.
            if ((manager.state != null) &&
                (manager.state.readByte() == 1 || manager.state.readByte() == 0) &&
                manager.state.getPosition() == 0) {
                // Recentering is asked for only while the screen follows the own entry; clusters
                // are requested in either case.
                boolean needsRecenter = LocationHistoryScreen.followingOf(manager);

                if (needsRecenter) {
                    LocationHistoryScreen.setRecenter(manager, true);
                }

                LocationHistoryScreen.requestClusters(manager, true);
            }
        }
    }

    public void resetSession() {
        LongList request = new LongList();

        // The id is read before setMode and the status change below alter the parent.
        request.add(parent.getUserIdValue());

        MapService.getInstance().enqueue(new SyncSession(null, null,
            null, null, request, null, null, null,
            LocationHistoryScreen.dispatcherOf(manager), null));

        // Mode -1 and status 0 take the parent out of the active list; removeEntries applies the
        // same pair.
        parent.setMode(-1);
        parent.info.status = 0;

        LocationHistoryScreen.setModified(manager, true);
        LocationHistoryScreen.resetSelection(manager);

        LocationHistoryScreen.requestRefresh(manager);
    }

    public void postMessage(String caption) {
        TrafficService current = manager.getOwnEntry();
        // Prefers the token text from field 136; an empty or absent token falls back to the
        // account name.
        String sender = current.getTokenText();

        if (StringUtil.isEmpty(sender)) {
            sender = current.info.getAccountName();
        }

        MapService.getInstance().enqueue(
            new Message3(null, caption, null, sender, null,
                LocationHistoryScreen.dispatcherOf(manager),
                new SyncRequest(this, current)));

        // Repaints at once so the view shows the sent state without waiting for the reply.
        LocationHistoryScreen.getView(manager).canvas.repaint();
    }

    public Long getUserIdValue() {
        // Computed on first call only; later edits to field 111 made other than through setUserId
        // are not seen.
        if (userId == null) {
            Message2 schema = Codec.getGroup(info.message, 110);

            userId = new Long(schema.getLong(111));
        }

        return userId;
    }

    public String getDisplayName(boolean hash) {
        String result;

        // With hash set, a non-empty nickname wins; otherwise, and for an empty nickname, the name
        // is returned.
        if (hash) {
            result = info.getNickname();

            if (!StringUtil.isEmpty(result)) {
                return result;
            }
        }

        result = info.getName();

        return result;
    }

    public String getSessionKey() {
        return Codec.getString(info.message, 110, 112);
    }

    public String getTokenText() {
        Message2 group = Codec.getGroup(info.message, 110);

        // Returns null when field 136 is absent, so callers can tell a missing token from a
        // present value.
        return group.has(136) ? group.getString(136) : null;
    }

    public String getSessionSecret() {
        return Codec.getString(info.message, 110, 127);
    }

    public long getElapsed() {
        return Codec.getLong(info.message, 110, 121);
    }

    public long getStartTime() {
        return Codec.getLong(info.message, 110, 122);
    }

    /**
     * Field 130, which setLastAccess fills with the current time minus the value it gets, or -1
     * when that value is negative.
     */
    public long getTtl() {
        return Codec.getLong(info.message, 110, 130);
    }

    /** Radius in metres of the friend's last reported position (group field 123), 0 if unknown. */
    public int getAccuracy() {
        return Codec.getInt(info.message, 110, 123, 0);
    }

    /** The entry shows its node's position again, as the constructor takes it. */
    public void update() {
        descriptor = info.getLocation();
    }

    /** The tracker forgets its last fix, so the next fix is applied to the own entry afresh. */
    public void reset() {
        origin = null;
    }

    public void scheduleTimer(boolean focused) {
        // Any earlier timer is cancelled first, so at most one refresh is pending.
        if (timer != null) {
            timer.cancel();
        }

        // A timer is armed only while ready and the caller reports no focus.
        if (ready && !focused) {
            timer = new TimerThread(this);

            long delay;

            // The delay table is read under the shared static lock.
            synchronized (monitorLock) {
                delay = REFRESH_DELAYS_MS[0];
            }

            timer.schedule(delay);
        }
    }

    public void submitService() {
        // Queues this object itself as a MapService job.
        MapService.getInstance().enqueue(this);
    }

    private void notifyReady() {
        // Sets ready before the request, so a timer scheduled from its result is allowed.
        ready = true;

        notifyTimer(this);
    }

    public void paintTiles() {
        // Levels that were never allocated are skipped; every slot of the other levels is cleared.
        for (int i = 0; i <= grid.entryLimit; i++) {
            if (tiles[i] != null) {
                for (int x = 0; x < grid.tileCountX(i); x++) {
                    for (int y = 0; y < grid.tileCountY(i); y++) {
                        tiles[i][x][y].clear();
                    }
                }
            }
        }
    }

    public void clearEntries() {
        Message2 record = info.message;

        // Removes index 0 of repeated field 4 until its count is zero, which empties the field in
        // place.
        while (record.getCount(4) > 0) {
            record.removeAt(4, 0);
        }
    }

    /**
     * Static, so the lock is shared by every instance.
     */
    private static Object monitorLock = new Object();

    /**
     * Synchronized with getEntry and putEntry, so the cache does not change while entries are read
     * or queued.
     */
    private synchronized void evictOlder(long ms) {
        Enumeration keys = cacheByKey.keys();

        while (keys.hasMoreElements()) {
            TileKey key = (TileKey) keys.nextElement();

            LayerWrapper wrapper =
                (LayerWrapper) cacheByKey.get(key);

            // Example: with ms 60000, an entry last accessed 61 s ago is dropped, and one accessed
            // 59 s ago stays. Queued entries in keyByValue are not touched.
            if (System.currentTimeMillis() - wrapper.lastAccess > ms) {
                cacheByKey.remove(key);
            }
        }
    }

    public void notifyTimer(TrafficService listener) {
        // The reporter is reset before each request.
        config.reset(false, false);

        App request = new App(
            "", grid.view, grid.capacity, grid.mapHeight,
            7, 0);

        // The response goes back to the given listener; onResult then chains the next request
        // through notifyTimer.
        request.listener = listener;

        MapService.getInstance().enqueue(request);
    }

    @Override
    public void run() {
        // Checked before each wait, so the loop ends within one wait after notifyStop.
        while (!stopped) {
            try {
                synchronized (stopLock) {
                    try {
                        // Wakes after 20113 ms or as soon as notifyStop notifies; an interrupt
                        // just returns to the loop test.
                        stopLock.wait(20113);
                    }
                    catch (InterruptedException ie) { }
                }

                // Checked again because the wait may have ended through notifyStop.
                if (!stopped) {
                    // Drops entries not accessed for a minute.
                    evictOlder(60000L);
                }
            } catch (Exception ex) {
                Log2.error("TrafficService BG", ex);
            } catch (OutOfMemoryError err) {
                Preferences.freeMemory();
            }
        }
    }

    /**
     * Earliest time getEntry may open a new batch for stale entries; flushNow and setNextFlushTime
     * set it.
     */
    private long nextFlushTime;

    private synchronized void putEntry(TileKey key, LayerWrapper v) {
        // Opens a batch on the first queued entry after a flush.
        if (flusher == null) {
            flusher = new RecordBatch(this);
        }

        flusher.addChild(v);

        // Recording the key here makes getEntry treat it as pending and not queue it again.
        keyByValue.put(key, v);
    }

    public void syncPair(Object k, Object v, boolean swap) {
        // The strict branch adds a pair only if neither side maps elsewhere; a repeated identical
        // pair passes.
        if (!swap) {
            Object o = cacheByKey.get(k);

            // Example: with a→1 stored, syncPair(a, 2, false) throws "Dangling value."
            if (o == null || o.equals(v)) {
                o = keyByValue.get(v);

                if (o == null || o.equals(k)) {
                    cacheByKey.put(k, v);
                    keyByValue.put(v, k);
                }
                else {
                    throw new IllegalStateException("Dangling key.");
                }
            }
            else {
                throw new IllegalStateException("Dangling value.");
            }
        }
        else {
            // The swapping branch overwrites and deletes stale reverse links. Example: a→1 and
            // 1→a, then syncPair(a, 2, true), removes 1 and leaves a→2 and 2→a.
            Object o = cacheByKey.put(k, v);
            if (o != null && !o.equals(v)) {
                keyByValue.remove(o);
            }

            o = keyByValue.put(v, k);
            if (o != null && !o.equals(k)) {
                cacheByKey.remove(o);
            }
        }
    }

    // Rendering
    // ---------

    public void setRoute(Measurable[] bundle) {
        // Counts the bundle plus the pending layer. Example: a bundle of 2 with a pending layer
        // gives an array of 3, with the layer at index 2.
        int n = (bundle != null ? bundle.length : 0);

        if (pendingLayer != null) {
            n++;
        }

        if (n != 0) {
            if (pendingLayer != null) {
                Measurable[] combinedBundle = new Measurable[n];

                if (bundle != null) {
                    System.arraycopy(bundle, 0, combinedBundle, 0,
                        bundle.length);
                }

                combinedBundle[n - 1] = pendingLayer;

                route = new RouteOverlay(combinedBundle);
            }
            else if (bundle != null) {
                route = new RouteOverlay(bundle);
            }
        }
        else {
            // Reached when the bundle is null or empty and no layer is pending, which clears the
            // route.
            route = null;
        }
    }

    public void setLayerFromSource(GpsNavigator layer) {
        if (Settings2.isLayerEnabled()) {
            // Rebuilds the route from the pending layer alone, so any bundle set earlier is
            // dropped.
            pendingLayer = layer;

            setRoute(null);
        }
    }

    public void incrementBusy() {
        generation++;
    }

    public void stopService() {
        // Flushes the parent's queued entries and drops the overlay canvas; renderOverlay
        // allocates a new one on its next draw.
        parent.flushNow();
        overlay = null;
    }

    public void refreshTiles() {
        // Recounted from zero: only level-0 slots are refreshed and counted when in state 3, and
        // deeper levels are reset.
        readyTileCount = 0;

        for (int i = 0; i <= grid.entryLimit; i++) {
            if (tiles[i] != null) {
                for (int x = 0; x < grid.tileCountX(i); x++) {
                    for (int y = 0; y < grid.tileCountY(i); y++) {
                        TileSlot tile = tiles[i][x][y];

                        if (i == 0) {
                            tile.refresh();

                            if (tile.state == 3) {
                                readyTileCount++;
                            }
                        }
                        else {
                            tile.reset();
                        }
                    }
                }
            }
        }
    }

    private TileSlot getTile(int zl, int x, int y) {
        // Allocates a whole level of W×H slots on first access; x and y must lie within that
        // level's tile counts.
        if (tiles[zl] == null) {
            int W = grid.tileCountX(zl);
            int H = grid.tileCountY(zl);

            tiles[zl] = new TileSlot[W][];

            for (int xl = 0; xl < W; xl++) {
                tiles[zl][xl] = new TileSlot[H];

                for (int yl = 0; yl < H; yl++) {
                    tiles[zl][xl][yl] = new TileSlot();
                }
            }
        }

        return tiles[zl][x][y];
    }

    public boolean isTileReady(int zoomLevel, int x, int y, boolean createRecord) {
        TileSlot result = getTile(zoomLevel, x, y);

        // State 3 means the image is present; otherwise a request is made only when createRecord
        // is set, so callers can poll without queueing work.
        if (result.state == 3) {
            return true;
        }

        if (createRecord) {
            result.request();
        }

        return false;
    }

    public void storeTileData(int zoomLevel, int x, int y, byte[] pngData) {
        TileSlot result = getTile(zoomLevel, x, y);

        // Each call adds to the count and the byte total, even for a slot that already held data.
        readyTileCount++;

        dataSize += pngData.length;

        result.setData(pngData);
    }

    @Override
    public void refresh() {
        // Clears only cacheByKey; entries in the open batch stay in keyByValue.
        cacheByKey.clear();
    }

    public ImageBuffer getTileOrLoad(int zoomLevel, int tileX, int tileY, boolean cropAllowed) {
        // Returns the slot's image for the current generation; null sends deeper levels to the
        // level-0 cut-out below.
        ImageBuffer image = getTile(zoomLevel, tileX, tileY).getImage(generation);

        if ((image == null) && (cropAllowed) && (zoomLevel > 0)) {
            TileSlot cropSlot = getTile(zoomLevel, tileX, tileY);

            image = cropSlot.croppedImage;

            if (image == null) {
                // Cut the missing tile out of the matching level-0 tile
                int pixelsPerTile = 64;
                int deltaZoom = zoomLevel;

                // cropAllowed false stops the recursion at level 0.
                ImageBuffer parentImage = getTileOrLoad(0, tileX >> deltaZoom, tileY >> deltaZoom, false);

                if (parentImage != null) {
                    // Example: zoom 2, tile (5,6) uses level-0 tile (1,1); size is 64>>2 = 16,
                    // inner offsets are 5&3 = 1 and 6&3 = 2, so the crop starts at (16,32) and is
                    // 16×16.
                    int size = (pixelsPerTile >> deltaZoom);
                    int innerTileX = tileX & ((1 << deltaZoom) - 1);
                    int innerTileY = tileY & ((1 << deltaZoom) - 1);

                    image = parentImage.crop(innerTileX * size,
                        innerTileY * size, size, size, pixelsPerTile,
                        pixelsPerTile);

                    // Cached in the slot, so later calls skip the cut.
                    cropSlot.croppedImage = image;
                }
                else {
                    image = null;
                }
            }
        }

        return image;
    }

    public boolean removeLayerBlock(ChangeListener returnTo) {
        ServerRecord storageJob = null;
        Vector unloadedZooms = null;

        // Levels are visited from 0 up, so the last job built is for the deepest level that has
        // state-1 tiles.
        for (int i = 0; i <= grid.entryLimit; i++) {
            boolean unloadedTiles = false;

            if (tiles[i] != null) {
                for (int x = 0; x < grid.tileCountX(i); x++) {
                    for (int y = 0; y < grid.tileCountY(i); y++) {
                        if (tiles[i][x][y].state == 1) {
                            unloadedTiles = true;

                            // This break leaves only the y loop; the x loop keeps scanning, which
                            // does not change the result.
                            break;
                        }
                    }
                }

                if (unloadedTiles) {
                    if (unloadedZooms == null) {
                        unloadedZooms = new Vector();
                    }

                    ServerRecord job = new ServerRecord(returnTo, grid.name);
                    job.last = false;
                    job.setLevel(i);

                    int retrieved = 0;

                    for (int x = 0; x < grid.tileCountX(i); x++) {
                        for (int y = 0; y < grid.tileCountY(i); y++) {
                            TileSlot tile = tiles[i][x][y];

                            if (tile.state == 1) {
                                retrieved++;

                                // Marking the tiles as loading keeps a later call from asking for
                                // them again.
                                tile.markLoading();

                                job.addTile(x, y);
                            }
                        }
                    }

                    if (retrieved != 0) {
                        unloadedZooms.addElement(job);

                        storageJob = job;
                    }
                }
            }
        }

        if (storageJob != null) {
            // The flag is set before any job is sent, so the final job already carries it when
            // sendOrRegister runs.
            storageJob.last = true;
        }

        if (unloadedZooms != null) {
            int unloadedCount = unloadedZooms.size();

            if (unloadedCount != 0) {
                for (int j = 0; j < unloadedCount; j++) {
                    storageJob = (ServerRecord)
                        unloadedZooms.elementAt(j);

                    storageJob.sendOrRegister();
                }

                // Returns true when at least one job was sent.
                return true;
            }
        }

        return false;
    }

    private Canvas2 fillLayer(Canvas2 note, RouteSegment url, ZoomLevel zl, boolean center) {
        // The new path starts with a move to the offset point of the first segment.
        Canvas2 c = note.createPath();

        drawTileAt(c, url, zl, false, center);

        return c;
    }

    private static void drawTileAt(Canvas2 t, RouteSegment annotationSegment, ZoomLevel zl, boolean active, boolean relativeToCenter) {
        // Shifting by 8 stores coordinates in 1/256 units, the same scale as the stroke widths.
        int x = (annotationSegment.x << 8);
        int y = (annotationSegment.y << 8);

        // The side offset radius is 4 up to level 10 and 5 above, scaled by 128 before the trig
        // step; at level 12 that is 640.
        int rp = ((zl.level <= 10) ? 4 : 5);

        // Angle
        int angle = annotationSegment.azimuth;

        // Relative
        if (!relativeToCenter) {
            // Adding 180 moves the offset to the other side of the segment, so the two directions
            // draw apart.
            angle += 180;
        }

        int offX = ((rp * 128) * MapService.cos(angle)) / 250;
        int offY = ((rp * 128) * MapService.sin(angle)) / 250;

        x += offX;
        y += offY;

        // Stopped segments only move the pen, which breaks the line there.
        if (active) {
            t.lineTo(x, y);
        }
        else {
            t.moveTo(x, y);
        }
    }

    // Line colour of a segment: white for gaps, otherwise graded by its speed value
    private static int colorFor(RouteSegment s) {
        int color;

        // Example: speed 30 gives 0x60FFE400, speed 60 gives 0x6000BC00, and speed 10 gives
        // 0x30990000; a segment without a speed value gets 0x60D1D1D1.
        if (!s.isStopped()) {
            if (s.hasSpeed()) {
                if (s.speed >= 25) {
                    if (s.speed < 50) {
                        color = 0x60FFE400;
                    }
                    else {
                        color = 0x6000BC00;
                    }
                }
                else {
                    color = 0x30990000;
                }
            }
            else {
                color = 0x60D1D1D1;
            }
        }
        else {
            color = 0xFFFFFF;
        }

        return color;
    }

    private static void blit(Canvas2 target, Canvas2 source, int color, int r) {
        // Two of the colours first get a wider stroke in a companion colour; 384 is 1.5 in the
        // 1/256 width units.
        if ((color == 0x60FFE400) || (color == 0x30990000)) {
            target.stroke(source, (color == 0x60FFE400 ? 0x60FFBA00 : 0xA0480000),
                r + 384);
        }

        target.stroke(source, color, r);
    }

    public boolean renderOverlay(Handle note, boolean fetch) {
        LayerWrapper e = null;

        TileKey a = note.key;

        // Traffic data is fetched only when stopped is set and the level lies within 9..19.
        if (stopped && (a.scale.level >= 9) && (a.scale.level <= 19)) {
            TileKey ik = wrapKey(note.key);
            e = parent.getEntry(ik, fetch);
        }

        int currentChecksum = 0;

        if (stopped) {
            LayerWrapper d = parent.getEntry(wrapKey(note.key), false);

            if ((d != null) && d.isLoaded()) {
                if (!d.isEmpty()) {
                    // The checksum part comes from the parent's entry timestamp; updating
                    // lastAccess keeps the background loop from evicting an entry in view.
                    currentChecksum = (int) d.getTimestamp();
                }

                d.lastAccess = System.currentTimeMillis();
            }
        }

        // Example: a timestamp part of 1000 and a route checksum of 7 give 29007; a change to
        // either changes the total.
        int totalChecksum = (currentChecksum * 29) + (route != null ? route.getChecksum() : 0);

        boolean changed;

        // Nothing is drawn when the note is not ready, is busy, or already shows this data.
        if (!note.isReady() || note.busy || note.checksum == totalChecksum) {
            changed = false;
        }
        else {
            // A note drawn before with other data is invalidated and reloaded, to be drawn afresh
            // on a later call.
            if ((e == null && route == null) || note.checksum != 0) {
                if (note.checksum != 0 && note.checksum != totalChecksum) {
                    note.invalidate();

                    note.getImage();

                    return true;
                }
            }
            else {
                // An entry that has not loaded yet counts as absent.
                if (e != null && !e.isLoaded()) {
                    e = null;
                }

                Rect c = new Rect();

                if (e != null) {
                    Canvas2 canvas =
                        new Canvas2(false, false, false);

                    // child must be set, as the TrafficService(boolean) and
                    // TrafficService(TrafficService, int) constructors do, before traffic can be
                    // drawn.
                    TrafficService owner = child;

                    int ownerSize = owner.dataSize;

                    e.lastAccess = System.currentTimeMillis();

                    RouteSegment[][] polygons = e.segments;

                    TileKey dataUrl = e.key;

                    ZoomLevel zl = dataUrl.scale;

                    boolean q = e.forward;

                    int r;

                    // Outline width by level: 5 up to 9, 6 for 10–11, 8 for 12–13, and 9 above 13.
                    if (zl.level <= 13) {
                        if (zl.level <= 11) {
                            if (zl.level > 9) {
                                r = 6;
                            }
                            else {
                                r = 5;
                            }
                        }
                        else {
                            r = 8;
                        }
                    }
                    else {
                        r = 9;
                    }

                    // White outline under the coloured segments
                    Canvas2 t = canvas.createPath();
                    // Example: at level 12 the outline is 8<<8 = 2048 units wide.
                    int of = r << 8;

                    for (int i = 0; i < polygons.length; i++) {
                        RouteSegment[] segments = polygons[i];

                        // Each polygon starts with a move; each later segment joins with a line
                        // unless it is stopped.
                        drawTileAt(t, segments[0], zl, false, q);

                        for (int j = 1; j < segments.length; j++) {
                            RouteSegment details = segments[j];
                            drawTileAt(t, details, zl, !details.isStopped(), q);
                        }
                    }

                    canvas.stroke(t, 0x80FFFFFF, of);

                    zl = dataUrl.scale;
                    boolean e2 = e.forward;

                    int Y;

                    // Colour width by level: 2 up to 11, 3 for 12–13, and 4 above 13. At level 12
                    // that is 768, with the wider underlay at 1152.
                    if (zl.level <= 13) {
                        if (zl.level <= 11) {
                            Y = 2;
                        }
                        else {
                            Y = 3;
                        }
                    }
                    else {
                        Y = 4;
                    }

                    Y <<= 8;

                    // One stroke per run of segments sharing a colour
                    for (int i = 0; i < polygons.length; i++) {
                        RouteSegment[] areas = polygons[i];

                        RouteSegment sc = areas[0];
                        // Each run of same-coloured segments becomes one path, stroked by blit
                        // when the colour changes or the polygon ends.
                        Canvas2 cs = owner.fillLayer(canvas, sc, zl, e2);

                        int co = colorFor(sc);

                        for (int s = 1; s < areas.length; s++) {
                            RouteSegment ec = areas[s];
                            drawTileAt(cs, ec, zl, !ec.isStopped(), e2);

                            // Stopped segments only move the pen and never start a new colour run.
                            if (!ec.isStopped()) {
                                int no = colorFor(ec);

                                if (no != co) {
                                    blit(canvas, cs, co, Y);

                                    cs = owner.fillLayer(canvas, ec, zl, e2);

                                    co = no;
                                }
                            }
                        }

                        blit(canvas, cs, co, Y);
                    }

                    c.add(canvas.result, 0xFFFFFFFF);
                }

                if (route != null) {
                    Canvas2 sc = Canvas2.forRoute(route, note.key);

                    if (sc != null) {
                        c.add(sc, 0xFFFFFFFF);
                    }
                }

                ImageBuffer image;

                if (Canvas2.hasContent(c)) {
                    // The 128×128 canvas is allocated once and reused until stopService drops it.
                    if (overlay == null) {
                        overlay = new Canvas2(128, 128);

                        boolean u = overlay.initialized;
                    }

                    image = overlay.render(note.getImage(), c);
                }
                else {
                    image = null;
                }

                // With nothing drawn, the current image is kept but the checksum is recorded, so
                // the same data is not drawn again.
                if (image == null) {
                    note.setImage(note.getImage(), totalChecksum);

                    return true;
                }

                note.setImage(image, totalChecksum);
            }

            changed = true;
        }

        return changed;
    }

    public synchronized LayerWrapper getEntry(TileKey key, boolean pack) {
        LayerWrapper e;

        // Levels above 19 are not cached and return null.
        if (key.scale.level <= 19) {
            e = (LayerWrapper) cacheByKey.get(key);
            LayerWrapper pending = (LayerWrapper) keyByValue.get(key);

            if (e != null) {
                long age = (System.currentTimeMillis() - e.getTimestamp());

                // A cached entry is queued for refresh only when pack is set, it is not already
                // queued, it is older than half the lifetime, and a flush is due or a batch is
                // open. Example: with cacheTtl 600000, an entry 400000 ms old qualifies.
                if (pack && (pending == null) &&
                    (age > cacheTtl / 2) &&
                    ((System.currentTimeMillis() > nextFlushTime) || flusher != null)) {
                    putEntry(key, e);
                }
            }
            else {
                if (pending == null) {
                    // Without pack, a miss returns a new wrapper that is stored nowhere.
                    e = new LayerWrapper(key);

                    if (pack) {
                        putEntry(key, e);
                    }
                }
                else {
                    e = pending;
                }
            }
        }
        else {
            e = null;
        }

        return e;
    }

    public Object getValue(Object k) {
        // Looks k up in keyByValue; getKey below looks its argument up in cacheByKey.
        return keyByValue.get(k);
    }

    public Object getKey(Object v) {
        return cacheByKey.get(v);
    }

    private static TileKey wrapKey(TileKey key) {
        // Wraps the key with type 4; renderOverlay and isFullyCached address the parent's cache
        // only through this form.
        return new TileKey((byte) 4, key);
    }

    public boolean isFullyCached(MapService query) {
        TileKey[] locations = query.tiles;

        // A null tile list counts as fully cached.
        if (locations != null) {
            for (int i = 0; i < locations.length; i++) {
                TileKey k = wrapKey(locations[i]);

                LayerWrapper entry = parent.getEntry(k, false);

                // Any missing or unloaded entry, or any non-empty entry with a nonzero timestamp,
                // makes the answer false.
                if ((entry == null) || (!entry.isLoaded())) {
                    return false;
                }

                if (!entry.isEmpty()) {
                    if (entry.getTimestamp() != 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public boolean applyPosition(TrafficService service) {
        GeoPoint2 infoPoint = null;

        // Without a fix nothing is written and the result is false.
        if (origin != null) {
            GeoPoint2 descriptorPoint;

            if (service.descriptor == null) {
                descriptorPoint = null;
            }
            else {
                descriptorPoint = service.descriptor.getPoint();
            }

            // Both old points are read before the writes below replace them, since the comparison
            // needs them.
            if (service.info.getLocation() != null) {
                infoPoint = service.info.getLocation().getPoint();
            }

            service.descriptor = origin;
            service.info.setPosition(origin);
            // Start time and last access are taken from this instance's nextFlushTime and
            // cacheTtl.
            service.setStartTime(nextFlushTime);
            service.setLastAccess(cacheTtl);

            // True when either old point is missing or differs from the fix in x or y.
            if (descriptorPoint == null || infoPoint == null ||
                origin.x != descriptorPoint.x || origin.x != infoPoint.x ||
                origin.y != descriptorPoint.y || origin.y != infoPoint.y) {
                return true;
            }
        }

        return false;
    }

    // Glyphs
    // ------

    @Override
    public boolean isLetter(char ch) {
        // Only the four characters in the glyph string count as letters.
        return "est/".indexOf(ch) >= 0;
    }

    @Override
    public int widthOf(char ch) {
        return 11;
    }

    @Override
    public boolean drawChar(char ch, ScreenGraphics display, int x, int y) {
        int previousColor = display.getColor();

        int color = -1;

        if ('e' == ch) {
            color = 0xFF1E1E;
        }
        else if ('s' == ch) {
            color = 0x02FF1C;
        }
        else if ('t' == ch) {
            color = 0xFFC800;
        }

        // Moves to the centre of the 11×11 cell that widthOf and heightOf report.
        x += 5;
        y += 5;

        boolean letter;

        if (isLetter(ch)) {
            letter = true;

            // The slash is a 5×5 square with a plus shape in colour 0 filled over it.
            if (ch == '/') {
                display.setColor(0x9F261A);

                display.fillRect(x - 2, y - 2, 5, 5);

                display.setColor(0);

                display.fillRect(x - 2, y - 1, 5, 3);
                display.fillRect(x - 1, y - 2, 3, 5);

                // The caller's colour is restored after each glyph.
                display.setColor(previousColor);
            }
            else {
                // The letters are a disc of radius 5 in colour 0 with a disc of radius 3 in the
                // letter's colour on top, which leaves a ring.
                display.setColor(0);

                App.fillCircle(display, x, y, 5);

                display.setColor(color);

                App.fillCircle(display, x, y, 3);

                display.setColor(previousColor);
            }
        }
        else {
            letter = false;
        }

        return letter;
    }

    @Override
    public int heightOf(char ch) {
        return 11;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getText() {
        return "est/";
    }

    public boolean isEnabledFlag() {
        // True only when stopped is false and field 133 is present and true; isActive applies the
        // same rule to field 132.
        if (!stopped) {
            Message2 group = Codec.getGroup(info.message, 110);

            if (group.has(133) && group.getBoolean(133)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasFlag() {
        // Field 129, written by setVisible.
        return Codec.getGroup(info.message, 110).getBoolean(129);
    }

    public boolean isStateZero() {
        return getState() == 0;
    }

    public boolean isStateOne() {
        return getState() == 1;
    }

    public boolean isStateTwo() {
        return getState() == 2;
    }

    public boolean isActive() {
        if (!stopped) {
            Message2 group = Codec.getGroup(info.message, 110);

            if (group.has(132) && group.getBoolean(132)) {
                return true;
            }
        }

        return false;
    }

    public boolean isExpired() {
        // Field 134 counts only while isFresh also holds.
        return Codec.getGroup(info.message, 110).getBoolean(134) && isFresh();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    public boolean isFresh() {
        // A negative value from field 130 means unknown and never counts as fresh.
        long age = getTtl();

        if (age >= 0) {
            long limit = Codec.getLong(info.message, 110, 131);

            // The limit is field 131 minus getElapsed, or 2400000 ms (40 minutes) when field 131
            // is -1. Example: age 100000, limit 600000 and elapsed 300000 give a threshold of
            // 300000, so the entry is fresh.
            if (age < ((limit != -1) ? limit - getElapsed() : 2400000L)) {
                return true;
            }
        }

        return false;
    }

    public boolean isRecent() {
        // Less than 86400000 ms, which is 24 hours; a negative value also counts as recent.
        return getTtl() < 86400000L;
    }

    public void setEnabledFlag(boolean i) {
        // Writes the same field that isStopped and isEnabledFlag test.
        stopped = i;
    }

    public void setMode(int state) {
        // Does nothing when the message or group 110 is absent; getState reads the written field
        // 128.
        if (info.message != null) {
            if (info.message.has(110)) {
                info.message.getMessage(110).setInt(128, state);
            }
        }
    }

    public void setFlag(boolean flag) {
        // Field 132, which isActive reads.
        Codec.getGroup(info.message, 110).setBoolean(132, flag);
    }

    public void setVisible(boolean visible) {
        Codec.getGroup(info.message, 110).setBoolean(129, visible);
    }

    public void setStartTime(long startTime) {
        Message2 schema = info.message.getMessage(110);

        // Any negative start time is stored as -1.
        if (startTime >= 0) {
            schema.setLong(122, startTime);
        }
        else {
            schema.setLong(122, -1L);
        }
    }

    public void setEndpoint(String endpoint) {
        Codec.getGroup(info.message, 110).setString(136, endpoint);
    }

    public void setStatus(String status) {
        if (info.message != null) {
            if (info.message.has(110)) {
                info.message.getMessage(110).setString(113, status);
            }
        }
    }

    public void setToken(String token) {
        Message2 schema = Codec.getGroup(info.message, 110);

        // Writes field 112, which getSessionKey reads.
        if (schema != null) {
            schema.setString(112, token);
        }
    }

    private void setUserId(long userId) {
        // Updates the message and the cache together, so getUserIdValue stays in step.
        Codec.getGroup(info.message, 110).setLong(111, userId);

        this.userId = new Long(userId);
    }

    public void setLastAccess(long lastAccess) {
        Message2 schema = info.message.getMessage(110);

        // Example: 5000 stores 5000 in field 121 and now minus 5000 in field 130; a negative value
        // stores -1 in field 130.
        schema.setLong(121, lastAccess);

        if (lastAccess < 0) {
            schema.setLong(130, -1L);
        }
        else {
            schema.setLong(130, System.currentTimeMillis() - lastAccess);
        }
    }

    public void refreshLoaded() {
        // Starts at level 1; level-0 slots are left alone and only slots behind the current
        // generation are refreshed.
        for (int i = 1; i <= grid.entryLimit; i++) {
            if (tiles[i] != null) {
                for (int x = 0; x < grid.tileCountX(i); x++) {
                    for (int y = 0; y < grid.tileCountY(i); y++) {
                        TileSlot tile = tiles[i][x][y];

                        if (tile.generation < generation) {
                            tile.refresh();
                        }
                    }
                }
            }
        }
    }

    public void refreshParent() {
        TrafficService s = parent;

        int size = s.dataSize;

        // Undoes the parent's registration and stops its loop, the reverse of the cache
        // constructor.
        Preferences.release(s);

        s.notifyStop();
    }

    private void cancelTimer() {
        // ready is cleared before the cancel, so scheduleTimer will not arm again until
        // notifyReady.
        ready = false;

        if (timer != null) {
            timer.cancel();
        }
    }

    public void setParent(TrafficService parentService) {
        parent = parentService;
    }

    public void syncEntries(Vector returnedRecords, Vector deletedTokens) {
        // With both lists empty, the page is not rebuilt.
        if ((returnedRecords.size() > 0) || (deletedTokens.size() > 0)) {
            Vector launchedServices = new Vector();
            LongList existingStations = new LongList();
            Vector existingSessionKeys = new Vector();

            int size = returnedRecords.size();
            int i = 0;

            while (i < size) {
                Message2 m = (Message2) returnedRecords.elementAt(i);

                long stationId = m.getLong(4);

                TrafficService service = manager.findEntryById(stationId);

                // Unknown ids get a new entry named from field 5 with its token from field 6;
                // known entries are only reset to mode 0.
                if (service == null) {
                    long rid = m.getLong(4);
                    String name = m.getString(5);
                    String token = m.getString(6);

                    service = new TrafficService(false, new Codec(null, name, (byte) 0));

                    Codec.addGroup(service.info.message, 110);

                    service.setUserId(rid);
                    service.setToken(token);

                    launchedServices.addElement(service.info);
                }

                i++;

                service.setMode(0);

                existingStations.add(service.getUserIdValue());

                existingSessionKeys.addElement(service.getSessionKey());
            }

            // Entries known only by key get free negative ids
            long localId = -1;

            int count = deletedTokens.size();

            for (int j = 0; j < count; j++) {
                String key = (String) deletedTokens.elementAt(j);

                // Only keys that are neither just returned nor already listed get an entry.
                if (!existingSessionKeys.contains(key) && manager.findEntryByName(key) == null) {
                    // The decrement comes first, so the first id handed out is -2, and ids in use
                    // are skipped; if -2 is taken, the entry gets -3.
                    do {
                        localId -= 1L;
                    }
                    while (existingStations.contains(localId) || manager.findEntryById(localId) != null);

                    TrafficService service = new TrafficService(false, new Codec(null, key, (byte) 0));

                    Codec.addGroup(service.info.message, 110);

                    service.setUserId(localId);
                    service.setToken(key);

                    service.setMode(0);

                    launchedServices.addElement(service.info);
                }
            }

            // Existing blocks keep their order and the new entries follow them.
            Codec[] nodes = new Codec[manager.state.available() + launchedServices.size()];

            for (int index = 0, total = manager.state.available(); index < total; index++) {
                nodes[index] = (Codec) manager.state.getBlock(index);
            }

            for (int index = 0, total = launchedServices.size(); index < total; index++) {
                nodes[index + manager.state.available()] = (Codec) launchedServices.elementAt(index);
            }

            // The new page keeps the view, zoom and selected entry of the page shown now.
            App page = LocationHistoryScreen.dataOf(manager);
            RouteOverlay focus = page.shape;

            int zoom = page.tag;
            int entryId = page.extra;

            App app = new App(nodes, focus, zoom, entryId);

            // Replaces the manager's page with one holding the merged nodes.
            manager.setData(app, false);
        }
    }

    public String getTitle() {
        // Each label is looked up by its key in LocationReporter's text table; the back and cancel
        // labels share key 99.
        return LocationReporter.getText(444);
    }

    public String getSubtitle() {
        return LocationReporter.getText(384);
    }

    public String getDescription() {
        return LocationReporter.getText(386);
    }

    public String getHint() {
        return LocationReporter.getText(591);
    }

    public String getOkLabel() {
        return LocationReporter.getText(36);
    }

    public String getBackLabel() {
        return LocationReporter.getText(99);
    }

    public String getCancelLabel() {
        return LocationReporter.getText(99);
    }

    public void removeEntries(Vector returnedRecords) {
        int size = returnedRecords.size();
        for (int i = 0; i < size; i++) {
            TrafficService station = (TrafficService) returnedRecords.elementAt(i);

            // Each entry is removed and gets mode -1 and status 0; selection reset and refresh run
            // once after the loop.
            LocationHistoryScreen.trackedEntriesOf(manager).removeElement(station);
            station.setMode(-1);
            station.info.status = 0;
        }
        LocationHistoryScreen.resetSelection(manager);
        LocationHistoryScreen.requestRefresh(manager);
    }

    public void removeFromManager(Route2 item, Long key) {
        // The swapping mode drops any stale pairing for this id or key instead of throwing.
        LocationHistoryScreen.getFriendIndex(manager).syncPair(new Integer(item.id), key, true);

        LocationHistoryScreen.recordsOf(manager).remove(new Integer(item.id));

        LocationHistoryScreen.requestRefresh(manager);
    }

    @Override
    public int getCount() {
        return 41;
    }

    public static Hashtable getCacheByKey(TrafficService service) {
        return service.cacheByKey;
    }

    public static Hashtable getKeyByValue(TrafficService service) {
        return service.keyByValue;
    }

    /**
     * Returns the value it sets, so it can be used inside an expression.
     */
    public static long setNextFlushTime(TrafficService service, long time) {
        service.nextFlushTime = time;
        return time;
    }

    public static long setCacheTtl(TrafficService service, long cacheTtl) {
        service.cacheTtl = cacheTtl;
        return cacheTtl;
    }

    public static LocationHistoryScreen getManager(TrafficService service) {
        return service.manager;
    }

    public static LocationHistoryScreen getOwnerManager(TrafficService service) {
        return service.manager;
    }

    public static TrafficService newDefault() {
        // Generation 1, no position and size 0; readFrom uses it when no location comes back.
        return new TrafficService(1, null, 0, 0);
    }

    public String getStatus() {
        return Codec.getString(info.message, 110, 113);
    }

    public static GeoPoint2 setPosition(TrafficService service, GeoPoint2 position) {
        service.origin = position;
        return position;
    }

    public TrafficService() { }

    /**
     * The first argument goes into stopped, and descriptor starts as the node's location, as
     * update sets it.
     */
    public TrafficService(boolean active, Codec node) {
        this.stopped = active;
        this.info = node;

        this.descriptor = node.getLocation();
    }

    /**
     * Sets up only the two cache maps, without the background thread.
     */
    public TrafficService(boolean active, boolean select) {
        cacheByKey = new Hashtable();
        keyByValue = new Hashtable();
    }

    public TrafficService(boolean active) {
        // Creates the child that renderOverlay needs; with no pending layer, setRoute(null) leaves
        // route null.
        this.child = new TrafficService(false, false, false, false);
        setRoute(null);
    }

    public TrafficService(boolean complete, boolean partial,
                          boolean shortFormat, boolean longFormat) { }

    private TrafficService(int initialGeneration, GeoPoint2 position, int size, int extra) {
        generation = initialGeneration;

        this.origin = position;
        this.dataSize = size;
    }

    public TrafficService(boolean complete, boolean partial, boolean shortDate) {
        this(false);
    }

    public TrafficService(MapService grid) {
        this.grid = grid;
        // One slot per level 0..entryLimit, which matches the inclusive bounds of the tile loops.
        this.tiles = new TileSlot[grid.entryLimit + 1][][];
    }

    /**
     * grid and config are the fields notifyTimer uses.
     */
    public TrafficService(MapService mapGrid, LocationReporter config) {
        this.grid = mapGrid;
        this.config = config;
    }

    public TrafficService(LocationHistoryScreen screen, RouteEntryWidget owner) {
        this(screen, false, false, false, false);
    }

    private TrafficService(LocationHistoryScreen screen,
                           boolean first, boolean second,
                           boolean third, boolean fourth) {
        this.manager = screen;
    }

    public TrafficService(LocationHistoryScreen screen,
                          boolean first, boolean second, boolean third,
                          boolean fourth, boolean fifth) {
        this.manager = screen;
    }

    public TrafficService(LocationHistoryScreen screen,
                          boolean first, boolean second, boolean third,
                          boolean fourth, boolean fifth, boolean sixth) { }

    public TrafficService(LocationHistoryScreen screen, boolean flag) {
        this.manager = screen;
    }

    public TrafficService(LocationHistoryScreen screen, boolean first, boolean second) {
        this.manager = screen;
    }

    public TrafficService(LocationHistoryScreen screen, boolean first, boolean second, boolean third) {
        this.manager = screen;
    }

    /**
     * Login role: the first token and account feed writeTo, and readFrom reports to loginListener.
     */
    public TrafficService(
        SessionInfo[] tokens, AccountInfo[] accounts,
        boolean readyFlag, boolean stoppedFlag,
        LoginListener loginListener) {

        this.layers = tokens;
        this.sources = accounts;

        this.listener = loginListener;

        this.ready = readyFlag;
        this.stopped = stoppedFlag;

        this.results = new TrafficService[1];
    }

    public TrafficService(TrafficService childService, int size) {
        this.child = childService;
        this.dataSize = size;
    }

    public TrafficService(LocationHistoryScreen screen) {
        this.manager = screen;
    }

    public TrafficService(LocationHistoryScreen manager, TrafficService parent) {
        this.manager = manager;
        this.parent = parent;
    }

    /**
     * Upload callback: keeps the friend id and the icons to restore for onIndexChanged.
     */
    public TrafficService(TrafficService parentService, Long key, FeatureIconSet entry) {
        this.parent = parentService;

        this.userId = key;

        this.previousEntry = entry;
    }

    @Override
    public boolean readFrom(DataInput in) throws IOException {
        // The stream must also be an InputStream, for example a DataInputStream, because of the
        // cast below.
        Message2 response = new Message2(ProtocolSchema.response);

        // A length prefix tells Message2 how many bytes to read, matching the framing writeTo
        // produces.
        int n = in.readInt();
        response.readFrom((InputStream) in, n);

        // Status 0 in field 1 is parsed; any other status yields the default result.
        switch (response.getInt(1)) {
            case 0: {
                Message2 results = response.getMessage(2);

                // The returned key is stored, so later writeTo calls send it in field 3.
                if (results.has(3)) {
                    PlatformKeyStore.setKey(results.getString(3));
                }

                Message2 next = results.getMessageAt(2, 0);

                TrafficService value;

                // Only status 0 in the first repeated entry carries a start point and the two
                // ints; otherwise the default result is used.
                if (next.getInt(1) == 0) {
                    next = next.getMessage(2);
                    Message2 start = next.getMessage(1);

                    // Both coordinates are divided by 10 with integer truncation; for example,
                    // 123456789 becomes 12345678.
                    int startLatitude = start.getInt(1) / 10;
                    int startLongitude = start.getInt(2) / 10;

                    GeoPoint2 location =
                        new GeoPoint2(startLatitude, startLongitude);

                    int size = next.getInt(3);
                    int extra = next.getInt(4);

                    value = new TrafficService(0,
                        location, size, extra);
                }
                else {
                    value = newDefault();
                }

                this.results[0] = value;

                break;
            }

            default: {
                TrafficService value =
                    newDefault();

                this.results[0] = value;

                break;
            }
        }

        // The listener hears of every response, including the default result; the method always
        // returns true.
        if (this.listener != null) {
            this.listener.onLocated(this.results);
        }

        return true;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        Message2 request = new Message2(ProtocolSchema.request);
        // The request carries 0 in field 1, with the payload in field 2 and one query added to
        // repeated field 4.
        request.setInt(1, 0);

        Message2 results = new Message2(MessageSchema.payload);
        request.setMessage(2, results);

        Message2 query = new Message2(MessageSchema.query);
        results.addMessage(4, query);

        Message2 client = new Message2(MessageSchema.client);

        String clientId = PlatformKeyStore.getKey();
        if (!StringUtil.isEmpty(clientId)) {
            client.setString(3, clientId);
        }

        // Only the first session is sent: its id goes to client field 6 and its name to query
        // field 1.
        if (layers != null) {
            client.setString(6, layers[0].getId());
            query.setString(1, layers[0].getName());
        }

        AccountInfo[] sources = this.sources;

        results.setMessage(1, client);

        // The size prefix is written before the bytes, and readFrom relies on that framing.
        out.writeInt(request.getSize());
        request.writeTo((OutputStream) out);
    }
}
