/*
 * Renders map tiles for two roles. A renderer built with a BoardScreen runs a worker thread that
 * adopts loaded pages, turns scroll deltas or a held rotation into a 16-bit view angle, and has
 * its child assemble a four-quadrant mirrored composite from an offset table before handing it to
 * the listener. A renderer built with a MapService runs a timed zoom step, showing a reduced
 * snapshot of the old view until tiles arrive or the deadline passes. lock guards worker state and
 * frameLock guards pending scroll. Static helpers draw 64-pixel tile grids, resample images and
 * encode bottom-up pixel rows.
 */
package unnamed;

import java.util.Vector;

/**
 * The constructor picks one of three roles: the outer renderer with the worker, its child holding
 * composite geometry and the record of the last build, or the zoom-step renderer for a MapService.
 * Several fields carry a different meaning in each role, as the field comments note.
 */
public class TileRenderer implements ChangeListener, Refreshable, Runnable {
    /**
     * In the child, the composite width in pixels, kept even by setBufferSize.
     */
    public int viewWidth;
    /**
     * Child only: the 16-bit angle that run assigns before each composite and passes to drawTiles
     * as the horizontal scroll.
     */
    public int frameIndex;
    /**
     * In the child, the composite pixels, viewWidth by originY, filled quadrant by quadrant in
     * run. In the MapService renderer, the reduced snapshot made by applyTile and dropped by
     * refresh, drawOverlay or releaseResources.
     */
    public int[] renderBuffer;
    /**
     * Dual use: in the outer renderer the per-frame rotation step set by setRotationSpeed (0, 512
     * or -512); in the child the width of the tile buffer, set by setZoomLevel(int).
     */
    private int tileWidth;
    /**
     * Child only: pixels read back from cachedBitmap after each quadrant draw, sized tileWidth
     * times scrollY.
     */
    private int[] tileBuffer;
    /**
     * Page adopted from the last completed load; null while a new load is starting or after
     * joinWorker.
     */
    public MapService currentPage;
    public String currentName;
    public String currentTitle;
    public StateTracker imagePool;
    /**
     * With lastWidth, currentTitle, originX, clipWidth and visible, this is the child's record of
     * what the last composite was built from, compared in run to skip rebuilding an unchanged
     * frame.
     */
    private int lastScale;
    private int lastWidth;
    /**
     * The record whose reply becomes the next currentPage. Non-null means a load is in flight
     * (hasPendingLoad); run clears it once that reply is adopted.
     */
    private ServerRecord loader;
    private Thread workerThread;
    /**
     * Set only by joinWorker; run returns on seeing it, and onDataReady drops records from then
     * on.
     */
    private boolean stopRequested;
    /**
     * Monitor for the worker's shared state. run holds it for its whole loop and gives it up only
     * inside wait calls, so other synchronized callers proceed only while the worker waits.
     */
    public Object lock;
    /**
     * Guards only the pending scroll delta held in zoom, between addOffset and run.
     */
    private Object frameLock;
    private ToggleButton layerOne;
    private ToggleButton layerTwo;
    /**
     * In the child, the tileWidth by scrollY image that drawTiles paints into; in the MapService
     * renderer, the scaled snapshot drawn by drawOverlay.
     */
    private ImageBuffer cachedBitmap;
    /**
     * Read by the worker on each pass; while true, run waits on lock without a timeout until
     * resumeRendering notifies.
     */
    private volatile boolean paused;
    /**
     * Set when a new frame is wanted; run clears it after building or skipping a composite.
     */
    private boolean dirty;
    /**
     * run builds frames only while this is true and clears it after handing a composite to the
     * listener; requestRedraw sets it again.
     */
    private boolean needsRefresh;
    /**
     * Dual use: in the outer and child renderers it means the angle is changing this frame; in the
     * MapService renderer it marks the phase after the zoom deadline has passed.
     */
    private boolean animating;
    /**
     * Child only: table of packed source offsets for one quadrant of the composite, rebuilt by run
     * each frame.
     */
    private LineBox instanceTileMap;
    public Settings2 imageSource;
    /**
     * Dual use: in the outer renderer the view angle in 0..65535; in the child the height of the
     * tile buffer.
     */
    public int scrollY;
    /**
     * Outer renderer: even-rounded bounds from setBounds that pushFrame passes to the child. In
     * the child, originX is the angle of the last composite and originY its height.
     */
    public int originX;
    public int originY;
    public int clipWidth;
    /**
     * Outer: set once a page reply is adopted. MapService renderer: a zoom step is open. Child:
     * the last probe while animating found some tiles ready but not all.
     */
    private boolean hasSession;
    /**
     * The level asked for; the owner is switched to it when the step is applied or ends.
     */
    private ZoomLevel requestedTile;
    /**
     * The level shown when the session began, the source of the snapshot.
     */
    private ZoomLevel currentTile;
    /**
     * Map point at the session start; drawOverlay centers the snapshot on it.
     */
    private GeoPoint2 focusPoint;
    /**
     * In the child, the right shift from LineBox.shiftFor that converts offset-table coordinates
     * to tile-buffer pixels; in the outer renderer, the even value passed last to setBounds.
     */
    public int zoomShift;
    /**
     * Outer: scroll delta accumulated by addOffset; child: the tile level passed to drawTiles.
     */
    private int zoom;
    /**
     * Time in ms after which checkTimeout ends a zoom step; in the outer renderer, the start time
     * used for rotation acceleration.
     */
    private long deadline;
    /**
     * Set on the child to the outer renderer, whose imagePool and visible flag choose the tile
     * mode.
     */
    public TileRenderer parent;
    public BoardScreen listener;
    private MapService owner;
    private TileRenderer child;
    public boolean visible;
    /**
     * Records from onDataReady, appended under lock and drained in arrival order by run.
     */
    private Vector pending;

    /**
     * Creates the zoom-step renderer for a MapService. The two step buttons exist only when
     * LocationReporter.isAvailable() holds, so callers guard button use with that check or a null
     * check.
     */
    public TileRenderer(MapService mapService) {
        owner = mapService;
        requestedTile = mapService.currentZoomData();
        Preferences.register(this);
        if (LocationReporter.isAvailable()) {
            layerOne = new ToggleButton(getTopOffset(), getBottomOffset(), (char) 0xED2F, (char) 0xED30);
            layerTwo = new ToggleButton(getBaseX(), getBottomOffset(), (char) 0xED31, (char) 0xED32);
        } else {
            layerTwo = null;
            layerOne = null;
        }
    }

    /**
     * Creates the outer renderer with its worker state; the child built here gets this renderer as
     * parent and its own offset table at initialZoomLevel.
     */
    public TileRenderer(BoardScreen boardScreen, int initialZoomLevel) {
        lock = new Object();
        frameLock = new Object();
        pending = new Vector();
        listener = boardScreen;
        imagePool = StateTracker.getInstance();
        child = new TileRenderer(this, initialZoomLevel);
        visible = false;
        scrollY = 0;
        originX = 0;
        originY = 0;
        clipWidth = 0;
        zoomShift = 0;
    }

    /**
     * Applies the requested level to the owner and hides the overlay; hasSession is left as is.
     */
    private void clearRequest() {
        visible = false;
        owner.setZoomLevel(requestedTile);
    }

    private void releaseResources() {
        cachedBitmap = null;
        requestedTile = null;
        focusPoint = null;
        currentTile = null;
        renderBuffer = null;
    }

    private static int getBaseX() {
        return 0;
    }

    /**
     * True when currentTile.isFinerThan(requestedTile); applyTile takes a snapshot only in this
     * case, and checkTimeout keeps it then.
     */
    private boolean isLoaded() {
        return currentTile.isFinerThan(requestedTile);
    }

    /**
     * Must be called holding lock; waits up to 100 ms or until notified, so the idle path in run
     * polls about ten times a second. Interrupts are ignored.
     */
    private void waitBriefly() {
        try {
            lock.wait(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Child constructor: takes the image factory from LocationReporter's config and the shared
     * StateTracker instance.
     */
    public TileRenderer(TileRenderer tileRenderer) {
        imageSource = LocationReporter.getInstance().getConfig();
        parent = tileRenderer;
        imagePool = StateTracker.getInstance();
    }

    public TileRenderer(TileRenderer tileRenderer, int initialZoom) {
        this(tileRenderer);
        instanceTileMap = new LineBox(initialZoom);
    }

    /**
     * Draws, or with null graphics only probes, the grid of 64-pixel tiles covering a width by
     * height window at x, y relative to the column chosen by the 16-bit angle scrollY and the
     * middle of the map's vertical extent; columns wrap around. Returns 0 when every visited tile
     * was ready, 1 when some were, 2 when none were. run probes with null graphics to choose a
     * level before drawing.
     */
    public static int drawTiles(ScreenGraphics screenGraphics, MapService mapService, int x, int y, int width, int height, int zoom, int scrollY, boolean loadMissing) {
        int shift = mapService.shiftY(zoom);
        TrafficService locator = mapService.tileLocator;
        int shift2 = mapService.shiftY(zoom);
        // Maps the angle onto 0..shift2: (value * shift2) >> 16 scales 0..65535 onto the wrap
        // width. Example: scrollY equal to mapHeight gives 32768, so the column is shift2 / 2.
        int longitude = wrapCoordinate(((scrollY - mapService.mapHeight + 32768) & 0xFFFF) * shift2 >> 16, shift2);
        int shiftX = mapService.shiftX(zoom) >> 1;
        // padding rounds the wrap width up to a multiple of 64. Example: shift 100 gives 99 % 64 =
        // 35, padding 28, paddedWidth 128; shift 128 gives padding 0.
        int padding = 64 - (shift - 1) % 64 - 1;
        int paddedWidth = shift + padding;
        int maxtiles = mapService.tileCountY(zoom);
        if (screenGraphics != null) {
            screenGraphics.setClip(0, 0, width, height);
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, width, height);
        }
        boolean drawComplete = true;
        boolean drawnOnly = false;
        // A negative start row means the window begins above the map, so drawing starts -ty pixels
        // down from tile row 0. Example: ty -10 puts the first tile row at y 10; ty 70 starts in
        // tile row 1 drawn at y -6.
        int ty = shiftX + y;
        int tileY;
        if (ty >= 0) {
            tileY = -(ty % 64);
        } else {
            tileY = -ty;
            ty = 0;
        }
        int startX = wrapCoordinate(longitude + x, shift);
        // Negative offset of the first column within its tile: start column 100 draws tile 1 at x
        // -36.
        int viewportWidth = -(startX % 64);
        int bitmapY = ty;
        int worldOffset = tileY;
        // Missing tiles are asked to load only when really drawing and the caller allows it.
        boolean allowFallback = screenGraphics != null && loadMissing;
        while (worldOffset < height) {
            int currentTileY = bitmapY >> 6;
            // Rows past the map's last tile row end the scan, while columns wrap instead.
            if (currentTileY >= maxtiles) {
                break;
            }
            int viewportX = viewportWidth;
            int currentTileX = startX;
            while (viewportX < width) {
                int tileX = currentTileX >> 6;
                // Readiness is taken before getTileOrLoad below, so the result reflects the state
                // before any load that call may start.
                if (!locator.isTileReady(zoom, tileX, currentTileY, true)) {
                    drawComplete = false;
                } else {
                    drawnOnly = true;
                }
                if (screenGraphics != null) {
                    ImageBuffer tile = locator.getTileOrLoad(zoom, tileX, currentTileY, allowFallback);
                    if (tile != null) {
                        screenGraphics.drawImage(tile, viewportX, worldOffset);
                    }
                }
                currentTileX += 64;
                viewportX += 64;
                // Past the padded end the column wraps to 0 and x moves left by padding, so column
                // 0 is drawn where the real wrap width ends. Example with shift 100: after tile
                // column 64 at x, column 0 goes to x + 36, not x + 64.
                if (currentTileX >= paddedWidth) {
                    currentTileX = 0;
                    viewportX -= padding;
                }
            }
            worldOffset += 64;
            bitmapY += 64;
        }
        // A window that visits no tile also counts as complete and returns 0.
        if (drawComplete) {
            return 0;
        }
        return drawnOnly ? 1 : 2;
    }

    /**
     * Clamps coordinates to the edges, so bilinear sampling at the last row or column repeats the
     * border pixel instead of indexing past the array.
     */
    private static int sampleTile(int[] pixels, int width, int height, int x, int y) {
        if (x < 0) {
            x = 0;
        } else if (x >= width) {
            x = width - 1;
        }
        if (y < 0) {
            y = 0;
        } else if (y >= height) {
            y = height - 1;
        }
        return pixels[(y * width) + x];
    }

    /**
     * Returns a maxSize square. A square source is resized directly; otherwise the longer side is
     * scaled to maxSize and the result is centered on a filled square. Example: 200 by 100 at
     * maxSize 50 resizes to 50 by 25 and is drawn at y offset 12. An image already maxSize square
     * is returned as is.
     */
    public static ImageBuffer scaleToFit(ImageBuffer image, int maxSize) {
        int width = image.width();
        int height = image.height();
        if (width != maxSize || height != maxSize) {
            if (width != height) {
                if (width > height) {
                    height = (int) (((float) maxSize) / ((float) width) * ((float) height));
                    width = maxSize;
                } else {
                    width = (int) (((float) maxSize) / ((float) height) * ((float) width));
                    height = maxSize;
                }
                image = image.resize(width, height);
                width = image.width();
                height = image.height();
                // The letterbox is built only when resize did not yield a full square.
                if (maxSize != width || maxSize != height) {
                    int xOffset;
                    int yOffset;
                    // The comparison uses the resized dimensions, so the gap is split on the short
                    // axis.
                    if (width > height) {
                        xOffset = 0;
                        yOffset = (maxSize - height) / 2;
                    } else {
                        xOffset = (maxSize - width) / 2;
                        yOffset = 0;
                    }
                    ImageBuffer newImage = LocationReporter.getInstance().getConfig().createImage(maxSize, maxSize);
                    ScreenGraphics screenGraphics = newImage.graphics();
                    // -1 sets every color bit, an opaque white fill behind the image.
                    screenGraphics.setColor(-1);
                    screenGraphics.fillRect(0, 0, maxSize, maxSize);
                    screenGraphics.drawImage(image, xOffset, yOffset);
                    image = newImage;
                }
            } else {
                image = image.resize(maxSize, maxSize);
            }
        }
        return image;
    }

    /**
     * Copies a srcWidth by srcHeight region into a destWidth by destHeight image. Bit 0 of mode
     * selects filtered sampling and bit 1 keeps alpha. Exact whole-image halving with mode 1 and
     * exact doubling with mode 0 take dedicated paths; every other case uses 16.16 fixed-point
     * stepping.
     */
    public static ImageBuffer resampleBitmap(ImageBuffer bitmap, int srcX, int srcY, int srcWidth, int srcHeight, int destWidth, int destHeight, int mode) {
        if (srcX == 0 && srcY == 0 && srcHeight == bitmap.height() && srcWidth == bitmap.width()) {
            if (srcWidth == destWidth * 2 && srcHeight == destHeight * 2 && mode == 1) {
                // halve both dimensions by averaging each 2x2 block
                int width = bitmap.width();
                int height = bitmap.height();
                int[] pixels = new int[height * width];
                bitmap.readPixels(pixels, 0, width, 0, 0, width, height);
                // Odd widths or heights drop the last column or row, since both halves round down.
                int halfHeight = height >> 1;
                int halfWidth = width >> 1;
                int[] scaled = new int[halfWidth * halfHeight];
                int srcIndex = 0;
                int destIndex = 0;
                for (int y = 0; y < halfHeight; y++) {
                    for (int x = 0; x < halfWidth; x++) {
                        int index = srcIndex + x * 2;
                        int nw = pixels[index];
                        int ne = pixels[index + 1];
                        int sw = pixels[index + width];
                        int se = pixels[index + width + 1];
                        // Each channel's four values are summed in place and shifted right by two;
                        // masking after the shift removes bits that spill into the channel below.
                        // Alpha is not kept.
                        scaled[destIndex + x] = (se & 0xff) + ((nw & 0xff) + (ne & 0xff) + (sw & 0xff)) >> 2 | ((0xff0000
                                & nw) + (0xff0000 & ne) + (0xff0000 & sw) + (0xff0000 & se) >> 2 & 0xff0000
                                | (0xff00 & nw) + (0xff00 & ne) + (0xff00 & sw) + (0xff00 & se) >> 2 & 0xff00);
                    }
                    // The source advances two rows per output row.
                    srcIndex += width << 1;
                    destIndex += halfWidth;
                }
                return LocationReporter.getInstance().getConfig().createImage(scaled, halfWidth, halfHeight, false);
            }
            if (srcWidth * 2 == destWidth && srcHeight * 2 == destHeight && mode == 0) {
                // double both dimensions by repeating each pixel
                int width = bitmap.width();
                int doubleWidth = width << 1;
                int height = bitmap.height();
                int doubleHeight = height << 1;
                int[] pixels = new int[(width << 1) * (height << 1)];
                // Reads with a stride of four widths, which is two output rows, so source row n
                // lands at the start of output row 2n and leaves room to widen it in place.
                bitmap.readPixels(pixels, 0, width << 2, 0, 0, width, height);
                int rowStart = 0;
                for (int y = 0; y < doubleHeight; y += 2) {
                    // Right to left: output index x is never left of its source x >> 1, so each
                    // source pixel is read before it is overwritten. Example with width 2 and row
                    // a b: x 3 reads b and writes b b at 2 and 3; x 1 reads a and writes a a at 0
                    // and 1.
                    for (int x = doubleWidth - 1; x >= 0; x -= 2) {
                        int pixel = pixels[(x >> 1) + rowStart];
                        int index = rowStart + x;
                        pixels[index] = pixel;
                        pixels[index - 1] = pixel;
                    }
                    // The widened row is copied into the next output row, then rowStart skips
                    // both.
                    System.arraycopy(pixels, rowStart, pixels, rowStart + doubleWidth, doubleWidth);
                    rowStart += doubleWidth << 1;
                }
                return LocationReporter.getInstance().getConfig().createImage(pixels, doubleWidth, doubleHeight, false);
            }
        }
        int[] scaled = new int[destWidth * destHeight];
        int[] pixels = new int[srcWidth * srcHeight];
        bitmap.readPixels(pixels, 0, srcWidth, srcX, srcY, srcWidth, srcHeight);
        // 16.16 fixed-point step per output pixel. Example: 100 source columns to 40 gives 163840,
        // which is 2.5 pixels.
        int stepX = (srcWidth << 16) / destWidth;
        int stepY = (srcHeight << 16) / destHeight;
        int sourceY = 0;
        for (int row = 0; row < destHeight; row++) {
            int offset = row * destWidth;
            boolean hasAlpha = (mode & 2) != 0;
            if ((mode & 1) != 0) {
                // bilinear filtering over several samples per destination pixel
                int samples = (stepX >> 16) + 1;
                int sampleSteps = samples * 1;
                int subStepX = stepX / samples;
                int rowY = sourceY;
                int sourceX = 0;
                for (int remaining = destWidth; remaining > 0; remaining--) {
                    int redTotal = 0;
                    int greenTotal = 0;
                    int sy = rowY;
                    int blueTotal = 0;
                    int alphaTotal = 0;
                    for (int pass = 0; pass < 1; pass++) {
                        int sx = sourceX;
                        for (int sample = 0; sample < samples; sample++) {
                            int xIndex = sx >> 16;
                            int fractionY = (0xffff & sy) >> 8;
                            int yIndex = sy >> 16;
                            int c00 = sampleTile(pixels, srcWidth, srcHeight, xIndex, yIndex);
                            int c10 = sampleTile(pixels, srcWidth, srcHeight, xIndex + 1, yIndex);
                            int c01 = sampleTile(pixels, srcWidth, srcHeight, xIndex, yIndex + 1);
                            int fractionX = (0xffff & sx) >> 8;
                            // Fractions are 8-bit, so the four weights sum to 65536 and each
                            // channel total grows by the channel value times 65536 per sample.
                            int weight00 = (256 - fractionX) * (256 - fractionY);
                            int weight01 = (256 - fractionX) * fractionY;
                            int weight10 = (256 - fractionY) * fractionX;
                            int weight11 = fractionY * fractionX;
                            int c11 = sampleTile(pixels, srcWidth, srcHeight, xIndex + 1, yIndex + 1);
                            blueTotal += (c00 & 0xff) * weight00 + (c01 & 0xff) * weight01 + (c10 & 0xff) * weight10 + (c11 & 0xff) * weight11;
                            greenTotal += (c00 >> 8 & 0xff) * weight00 + (c01 >> 8 & 0xff) * weight01 + (c10 >> 8 & 0xff) * weight10
                                    + (c11 >> 8 & 0xff) * weight11;
                            redTotal += (c00 >> 16 & 0xff) * weight00 + (c01 >> 16 & 0xff) * weight01 + (c10 >> 16 & 0xff) * weight10
                                    + (c11 >> 16 & 0xff) * weight11;
                            if (hasAlpha) {
                                alphaTotal += (c00 >> 24 & 0xff) * weight00 + (c01 >> 24 & 0xff) * weight01 + (c10 >> 24 & 0xff) * weight10
                                        + (c11 >> 24 & 0xff) * weight11;
                            }
                            sx += subStepX;
                        }
                        sy += 0;
                    }
                    // After dividing by the sample count each total is the value times 65536: blue
                    // needs >> 16, green's value already sits 8 bits up after >> 8, and red's
                    // already sits 16 bits up.
                    int color = redTotal / sampleSteps & 0xff0000 | greenTotal / sampleSteps >> 8 & 0xff00 | blueTotal / sampleSteps >> 16 & 0xff;
                    // Without bit 1 the pixel is fully opaque; with it the averaged alpha, 16 bits
                    // up, is shifted into the top byte.
                    int alpha = hasAlpha ? alphaTotal / sampleSteps << 8 & ~0xffffff : -16777216;
                    sourceX += stepX;
                    rowY += 0;
                    scaled[offset] = alpha | color;
                    offset++;
                }
            } else {
                int sourceX = 0;
                int rowY = sourceY;
                for (int remaining = destWidth; remaining > 0; remaining--) {
                    int xIndex = sourceX >> 16;
                    int yIndex = rowY >> 16;
                    // Nearest neighbour: the output index advances only when a pixel is written.
                    if (xIndex >= 0 && yIndex >= 0 && xIndex < srcWidth && yIndex < srcHeight) {
                        scaled[offset] = pixels[xIndex + yIndex * srcWidth];
                        offset++;
                    }
                    rowY += 0;
                    sourceX += stepX;
                }
            }
            sourceY += stepY;
        }
        return LocationReporter.getInstance().getConfig().createImage(scaled, destWidth, destHeight, (mode & 2) != 0);
    }

    /**
     * pixels must hold at least width times height entries.
     */
    private static void copyPixels(ImageBuffer imageBuffer, int[] pixels) {
        int w = imageBuffer.width();
        imageBuffer.readPixels(pixels, 0, w, 0, 0, w, imageBuffer.height());
    }

    /**
     * Renders the owner's view into sourceBuffer with the origin shifted so the quadrant at
     * xOffset, yOffset lands at 0, 0 on white, then keeps every second pixel of every second row
     * and stores them at half the offsets in destinationBuffer, whose stride is halfWidth. Four
     * calls fill a halfWidth by halfHeight image of the whole view at half resolution. Example:
     * capacity 240, mapHeight 320: the quadrant at 120, 0 fills columns 60..119 of rows 0..79.
     */
    private void buildQuadrant(ImageBuffer sourceBuffer, int[] scratchBuffer, int[] destinationBuffer, int xOffset, int yOffset, int halfWidth, int halfHeight) {
        ScreenGraphics screenGraphics = sourceBuffer.graphics();
        screenGraphics.setColor(-1);
        screenGraphics.fillRect(0, 0, halfWidth, halfHeight);
        screenGraphics.translate(-xOffset, -yOffset);
        owner.renderWithUpdate(screenGraphics, false, false, false, false);
        screenGraphics.translate(xOffset, yOffset);
        sourceBuffer.readPixels(scratchBuffer, 0, halfWidth, 0, 0, halfWidth, halfHeight);
        for (int y = 0; y < halfHeight / 2; y++) {
            int sourceRow = y * 2 * halfWidth;
            int destRow = (yOffset / 2 + y) * halfWidth;
            int destStart = xOffset / 2 + destRow;
            for (int x = 0; x < halfWidth / 2; x++) {
                destinationBuffer[destStart + x] = scratchBuffer[x * 2 + sourceRow];
            }
        }
    }

    /**
     * Widens each source row to twice its width. Each source pixel becomes a pair: the blend with
     * its left neighbour, then the pixel itself. Every row is written twice. Returns false without
     * drawing unless both dimensions are doubled.
     */
    public static boolean drawDoubled(ImageBuffer imageBuffer, ScreenGraphics screenGraphics, int destX, int destY, int dstWidth, int dstHeight, int srcX, int srcY, int srcWidth, int srcHeight) {
        if (dstWidth == srcWidth * 2 && dstHeight == srcHeight * 2) {
            int[] pixels = new int[srcWidth * srcHeight];
            int[] scaled = new int[dstWidth * dstHeight];
            imageBuffer.readPixels(pixels, 0, srcWidth, srcX, srcY, srcWidth, srcHeight);
            for (int y = 0; y < srcHeight; y++) {
                int sourceIndex = y * srcWidth;
                // Starting last at the row's first pixel makes the first blend equal that pixel,
                // so the left edge is not mixed with anything.
                int last = pixels[sourceIndex];
                // Each source row fills two output rows; rowStart is the first of the pair.
                int rowStart = y * dstWidth * 2;
                int k = 0;
                while (k < srcWidth) {
                    int next = pixels[sourceIndex];
                    // average of the neighbouring pixels, per channel
                    int blend = (last & next) + (((next ^ last) & ~0x10101) >> 1);
                    int index = (k * 2) + rowStart;
                    scaled[index] = blend;
                    scaled[index + 1] = next;
                    int below = index + dstWidth;
                    scaled[below] = blend;
                    scaled[below + 1] = next;
                    sourceIndex++;
                    k++;
                    last = next;
                }
            }
            screenGraphics.drawImage(LocationReporter.getInstance().getConfig().createImage(scaled, dstWidth, dstHeight, false), destX, destY);
            return true;
        }
        return false;
    }

    /**
     * Encodes the image as a 54-byte header followed by 3 bytes per pixel, rows stored bottom-up
     * and padded to a multiple of four bytes. Alpha is discarded.
     */
    public static byte[] toBmpBytes(ImageBuffer imageBuffer) {
        int w = imageBuffer.width();
        int h = imageBuffer.height();
        int[] pixels = new int[w * h];
        imageBuffer.readPixels(pixels, 0, w, 0, 0, w, h);
        int[] flipped = new int[w * h];
        // Rows are reversed first so the output loop can write strictly in order.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                flipped[(((h - 1) - y) * w) + x] = pixels[(y * w) + x];
            }
        }
        byte[] bmpHeader = new byte[]{66, 77, 0, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Width, height and total size are patched into the header lowest byte first.
        bmpHeader[18] = (byte) (w & 255);
        bmpHeader[19] = (byte) ((w >> 8) & 255);
        bmpHeader[20] = (byte) ((w >> 16) & 255);
        bmpHeader[21] = (byte) ((w >> 24) & 255);
        bmpHeader[22] = (byte) (h & 255);
        bmpHeader[23] = (byte) ((h >> 8) & 255);
        bmpHeader[24] = (byte) ((h >> 16) & 255);
        bmpHeader[25] = (byte) ((h >> 24) & 255);
        // Example: width 5 gives 15 bytes per row, padded by 1 to 16; width 4 needs no padding.
        int padding = (w * 3) % 4 != 0 ? 4 - ((w * 3) % 4) : 0;
        int totalByteCount = (((w * 3) * h) + (padding * h)) + bmpHeader.length;
        bmpHeader[2] = (byte) (totalByteCount & 255);
        bmpHeader[3] = (byte) ((totalByteCount >> 8) & 255);
        bmpHeader[4] = (byte) ((totalByteCount >> 16) & 255);
        bmpHeader[5] = (byte) ((totalByteCount >> 24) & 255);
        byte[] ab = new byte[totalByteCount];
        int eOffset = 0 + bmpHeader.length;
        System.arraycopy(bmpHeader, 0, ab, 0, bmpHeader.length);
        int x = 0;
        for (int i = 0; i < flipped.length; i++) {
            int index = eOffset + 1;
            // Each pixel goes out lowest byte first: blue, green, then red for a 0xRRGGBB value.
            ab[eOffset] = (byte) (flipped[i] & 255);
            eOffset = index + 1;
            ab[index] = (byte) ((flipped[i] >> 8) & 255);
            index = eOffset + 1;
            ab[eOffset] = (byte) ((flipped[i] >> 16) & 255);
            eOffset = index;
            x++;
            // After each full row of w pixels the padding zeros follow and the column count
            // restarts.
            if (x == w && padding != 0) {
                for (int i2 = 0; i2 < padding; i2++) {
                    index = eOffset + 1;
                    ab[eOffset] = 0;
                    eOffset = index;
                }
                x = 0;
            }
        }
        return ab;
    }

    /**
     * Nearest-neighbour reduction by an integer factor that keeps the top-left pixel of each shift
     * by shift block; shift must be non-zero. Returns null when either result dimension would be
     * zero. Example: 120 by 160 with shift 2 gives 60 by 80, taken from even rows and columns.
     */
    private static int[] downsample(int[] tiledPixels, int width, int height, int shift) {
        int dWidth = width / shift;
        int dHeight = height / shift;
        if (dWidth == 0 || dHeight == 0) {
            return null;
        }
        int[] destination = new int[dWidth * dHeight];
        for (int dy = 0; dy < dHeight; dy++) {
            int sx = (dy * shift) * width;
            int dx = dy * dWidth;
            for (int i = 0; i < dWidth; i++) {
                int dx2 = dx + 1;
                destination[dx] = tiledPixels[sx];
                dx = dx2;
                sx += shift;
            }
        }
        return destination;
    }

    /**
     * modulus must be positive or a loop never ends; each pass moves value by one modulus, so
     * values far out of range take several passes. Example: -30 with modulus 100 gives 70.
     */
    private static int wrapCoordinate(int value, int modulus) {
        while (value < 0) {
            value += modulus;
        }
        while (value >= modulus) {
            value -= modulus;
        }
        return value;
    }

    /**
     * Child only: stores the level and derives the tile buffer size from the offset table's
     * extent. Example: a width of 120 with shift 1 gives tileWidth 61.
     */
    private void setZoomLevel(int level) {
        zoom = level;
        zoomShift = LineBox.shiftFor(level);
        tileWidth = (instanceTileMap.width >> zoomShift) + 1;
        scrollY = (instanceTileMap.height >> zoomShift) + 1;
    }

    private void setLayerOneEnabled(boolean z) {
        layerOne.checked = z;
    }

    private void setLayerTwoEnabled(boolean z) {
        layerTwo.checked = z;
    }

    /**
     * Y position of the step buttons: one button height plus the bottom inset above the screen
     * bottom.
     */
    private static int getBottomOffset() {
        App app = App.getInstance();
        return app.screenHeight - (app.getButtonHeight() + app.bottomInset);
    }

    /**
     * layerOne sits one button width to the right of layerTwo, which updateLayers places at x 0.
     */
    private int getTopOffset() {
        return App.getInstance().getButtonWidth() + 0;
    }

    /**
     * Sizes the child buffer from originX by originY while hidden, or from clipWidth by zoomShift
     * while visible, then marks a frame wanted and wakes the worker. Must run under lock, as
     * setBounds and setVisible call it; the inner synchronized block re-enters the same monitor.
     */
    private void pushFrame() {
        synchronized (lock) {
            if (!visible) {
                child.setBufferSize(originX, originY);
            } else {
                child.setBufferSize(clipWidth, zoomShift);
            }
            synchronized(lock) {
                dirty = true;
                wakeWorker();
            }
        }
    }

    /**
     * Refreshes tiles and re-enters the state tracker. Returns true when the tracker is not dirty
     * afterwards, first hiding the view with an error if it is visible and not shallow; otherwise
     * shows a notice and returns false. run's out-of-memory handler keeps looping on true and ends
     * the worker on false; shutdownIfIdle joins the worker on false.
     */
    private boolean processRequest() {
        boolean requeued = false;
        synchronized (lock) {
            if (currentPage != null) {
                currentPage.tileLocator.refreshTiles();
            }
            imagePool.enter(this);
            if (!imagePool.dirty) {
                if (!imagePool.isShallow() && visible) {
                    showLoadError();
                    setVisible(false);
                }
                requeued = true;
            } else {
                showNotice();
            }
        }
        return requeued;
    }

    /**
     * Runs its body once per session: later calls do nothing until hasSession is set again.
     */
    private void endWorker() {
        if (hasSession) {
            hasSession = false;
            Settings2.stopAll();
        }
    }

    /**
     * Takes a fresh point and level only when no session is open or the last one has passed its
     * deadline; repeated steps within a session keep the original currentTile, so the snapshot
     * stays relative to where stepping began. Either way the deadline moves 1200 ms ahead.
     */
    private void beginSession() {
        if (!hasSession || animating) {
            releaseResources();
            hasSession = true;
            focusPoint = owner.currentMapPoint();
            currentTile = owner.currentZoomData();
            requestedTile = currentTile;
        }
        visible = true;
        animating = false;
        deadline = System.currentTimeMillis() + 1200;
    }

    private void wakeWorker() {
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * True only when the owner has tiles at the focus point and at both corners of a view-sized
     * area around it at the requested level. applyTile then switches level at once, and
     * drawOverlay skips the snapshot.
     */
    private boolean isOffScreen() {
        GeoPoint2 topLeft = focusPoint.offset(-owner.capacity / 2, -owner.mapHeight / 2, requestedTile);
        GeoPoint2 bottomRight = focusPoint.offset(owner.capacity / 2, owner.mapHeight / 2, requestedTile);
        return owner.hasTileAt(focusPoint, true) && owner.hasTileAt(topLeft, true) && owner.hasTileAt(bottomRight, true);
    }

    /**
     * Asks the tile locator to drop this renderer's layer block when no load is pending; the
     * callers in run ignore the result.
     */
    private boolean needsRetry() {
        return !hasPendingLoad() && currentPage != null && currentPage.tileLocator.removeLayerBlock(this);
    }

    private void showLoadError() {
        listener.showError(LocationReporter.getString(322));
    }

    private void showNotice() {
        listener.showMessage(LocationReporter.getString(323));
    }

    /**
     * Looks up the entry nearest the current angle, or in the other direction by adding half of
     * the 65536 range. Returns null when there is none; hasTile and tryLoad take null to mean no
     * neighbour.
     */
    public String getTileName(boolean forward) {
        int index = scrollY;
        if (!forward) {
            index += 32768;
        }
        Settings2 tile = currentPage.nearestSetting(index);
        return tile != null ? tile.label : null;
    }

    /**
     * Accumulates under frameLock, so calls made before the worker's next frame add up: 100 and
     * 100 scroll by 200. Also ends any open session.
     */
    public final void addOffset(int delta) {
        synchronized (frameLock) {
            endWorker();
            zoom += delta;
            dirty = true;
        }
    }

    /**
     * Both dimensions are rounded down to even, so 321 becomes 320. The array is reallocated only
     * when the size changes; the old one is released and gc requested first, so it can be
     * reclaimed before the new allocation.
     */
    public void setBufferSize(int width, int height) {
        int evenHeight = height & -2;
        int evenWidth = width & -2;
        if (evenWidth != viewWidth || evenHeight != originY) {
            viewWidth = evenWidth;
            originY = evenHeight;
            renderBuffer = null;
            System.gc();
            renderBuffer = new int[evenHeight * evenWidth];
        }
    }

    /**
     * All values are rounded down to even; the last parameter shadows the field, hence
     * this.zoomShift.
     */
    public final void setBounds(int x, int y, int width, int zoomShift) {
        synchronized (lock) {
            originX = x & -2;
            originY = y & -2;
            clipWidth = width & -2;
            this.zoomShift = zoomShift & -2;
            pushFrame();
        }
    }

    /**
     * When reset is true and a focus point exists, points the view angle along the vector from the
     * page's previousMap point to the focus point. run passes reset only when no page was loaded
     * before, so later reloads keep the current angle.
     */
    public void updateOrientation(MapService mapService, boolean reset) {
        if (reset && focusPoint != null) {
            GeoPoint2 target = focusPoint;
            GeoPoint2 origin = currentPage.previousMap;
            int dx = target.x - origin.x;
            this.scrollY = Settings2.angle(target.y - origin.y, dx);
        }
    }

    /**
     * Queues the record and wakes the worker; the synchronized block waits while the worker holds
     * lock outside its waits.
     */
    @Override
    public final void onDataReady(ServerRecord serverRecord) {
        if (!stopRequested) {
            synchronized (lock) {
                pending.addElement(serverRecord);
                wakeWorker();
            }
        }
    }

    /**
     * Draws the snapshot centered on the focus point, its extent divided by the ratio between
     * requested and shown level. Example: capacity 240, mapHeight 320 and ratio 2 give a 120 by
     * 160 box starting 60 left of and 80 above the focus point.
     */
    public void drawOverlay(ScreenGraphics screenGraphics) {
        if (hasSession && isLoaded() && !isOffScreen()) {
            Point point = owner.offsetFrom(focusPoint);
            int h = requestedTile.ratioTo(currentTile);
            if (h > 0) {
                int width = owner.capacity / h;
                int height = owner.mapHeight / h;
                point.x -= width / 2;
                point.y -= height / 2;
                // After the deadline, the snapshot is dropped once it lies fully outside the view
                // or once real tiles cover its area; checkTimeout then ends the session when it
                // finds cachedBitmap null.
                if (hasSession && animating) {
                    if (point.x > owner.capacity || point.x + width < 0 || point.y > owner.mapHeight || point.y + height < 0) {
                        cachedBitmap = null;
                        renderBuffer = null;
                        return;
                    }
                    GeoPoint2 topLeft = focusPoint.offset(-width / 2, -height / 2, requestedTile);
                    GeoPoint2 bottomRight = focusPoint.offset(width / 2, height / 2, requestedTile);
                    if (owner.hasTileAt(focusPoint, true) && owner.hasTileAt(topLeft, true) && owner.hasTileAt(bottomRight, true)) {
                        cachedBitmap = null;
                        renderBuffer = null;
                        return;
                    }
                }
                if (cachedBitmap != null) {
                    screenGraphics.drawImage(cachedBitmap, point.x, point.y);
                }
            }
        }
    }

    /**
     * Example: height 60 puts the spinner at y + 50, centered horizontally.
     */
    public void drawIndicator(ScreenGraphics screenGraphics, int x, int y, int width, int height, boolean overlay, int flags, boolean loading) {
        if (loading) {
            App.getInstance().drawSpinner(screenGraphics, x + (width / 2), y + (height - (height / 6)), 0, overlay);
        }
    }

    /**
     * Holds lock while starting, which startWorker needs for its wait.
     */
    public final void loadAt(GeoPoint2 center, int angle) {
        synchronized (lock) {
            this.scrollY = angle;
            startWorker(new ServerRecord(this, center));
        }
    }

    public final void loadNamed(String name, GeoPoint2 point) {
        synchronized (lock) {
            focusPoint = point;
            startWorker(new ServerRecord(this, name));
        }
    }

    public boolean hasContent() {
        return false;
    }

    /**
     * Opens or continues a session, then steps to the given level.
     */
    public boolean loadTile(int zoom, LocationReporter locationReporter) {
        beginSession();
        return applyTile(ZoomLevel.forLevel(zoom), locationReporter);
    }

    public boolean loadByDirection(boolean forward, LocationReporter statusCallback) {
        beginSession();
        return applyTile(forward ? requestedTile.next() : requestedTile.previous(), statusCallback);
    }

    /**
     * Returns true when either button consumed the event. A result of 3 on layerOne steps to the
     * previous level and on layerTwo to the next; -2 is consumed without action.
     */
    public boolean handleInput(PointerEvent pointerEvent, LocationReporter locationReporter) {
        if (layerOne == null || layerTwo == null) {
            return false;
        }
        switch (layerOne.dispatchPointer(pointerEvent)) {
            case -2:
                return true;
            case 3:
                loadByDirection(false, locationReporter);
                return true;
        }
        switch (layerTwo.dispatchPointer(pointerEvent)) {
            case -2:
                return true;
            case 3:
                loadByDirection(true, locationReporter);
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens a step to zoomLevel when it exists and does not exceed the owner's limit at the
     * current point; otherwise shows a status message and returns false. When the target area's
     * tiles are present the owner switches at once. When isLoaded() holds, a reduced snapshot of
     * the old view becomes cachedBitmap for drawOverlay. Otherwise nothing is switched here, and
     * checkTimeout or cancelLoad applies requestedTile later. Every accepted case returns true.
     */
    private boolean applyTile(ZoomLevel zoomLevel, LocationReporter statusCallback) {
        boolean applied = false;
        deadline = System.currentTimeMillis() + 1200;
        if (zoomLevel != null && zoomLevel.level <= owner.tileTypeFor(owner.currentMapPoint())) {
            requestedTile = zoomLevel;
            if (isOffScreen()) {
                owner.setZoomLevel(requestedTile);
            } else if (isLoaded()) {
                // snapshot the current view once so it can be shown scaled while the new level loads
                if (renderBuffer == null && owner.currentZoomData() == currentTile && currentTile.next() != null) {
                    try {
                        // Rounding up lets four quadrants cover an odd width or height.
                        int halfW = (owner.capacity + 1) / 2;
                        int halfH = (owner.mapHeight + 1) / 2;
                        ImageBuffer tmp = LocationReporter.getInstance().getConfig().createImage(halfW, halfH);
                        int[] tmpPixels = new int[halfW * halfH];
                        int[] rgb = new int[halfW * halfH];
                        buildQuadrant(tmp, tmpPixels, rgb, 0, 0, halfW, halfH);
                        buildQuadrant(tmp, tmpPixels, rgb, halfW, 0, halfW, halfH);
                        buildQuadrant(tmp, tmpPixels, rgb, 0, halfH, halfW, halfH);
                        buildQuadrant(tmp, tmpPixels, rgb, halfW, halfH, halfW, halfH);
                        // The snapshot is half size; when currentTile.next() has a ratio above 2
                        // to currentTile it is thinned further. Example: ratio 4 halves it again
                        // with downsample(..., 2), leaving a quarter of the view size.
                        int downScale = currentTile.next().ratioTo(currentTile);
                        if (downScale > 2) {
                            renderBuffer = downsample(rgb, halfW, halfH, downScale / 2);
                        } else {
                            renderBuffer = rgb;
                        }
                    } catch (OutOfMemoryError e) {
                        // On memory shortage the step proceeds with no snapshot and so no overlay.
                        renderBuffer = null;
                    }
                }
                owner.setZoomLevel(requestedTile);
                ZoomLevel previousTile = currentTile;
                ZoomLevel target = requestedTile;
                ImageBuffer bestImage;
                try {
                    if (previousTile.isFinerThan(target) && renderBuffer != null) {
                        ZoomLevel candidate = previousTile.next();
                        int[] pixels;
                        // When the target lies past the next level, the snapshot is thinned by the
                        // remaining ratio. Example: capacity 240 with ratios 2 and 4: scaledW 120,
                        // thinned by 2 to 60, matching 240 / 4 below.
                        if (candidate.isFinerThan(target)) {
                            int scaledW = owner.capacity / candidate.ratioTo(previousTile);
                            int scaledH = owner.mapHeight / candidate.ratioTo(previousTile);
                            int scale = target.ratioTo(candidate);
                            pixels = downsample(renderBuffer, scaledW, scaledH, scale);
                        } else {
                            pixels = renderBuffer;
                        }
                        if (pixels != null) {
                            // Example: capacity 240 and a target ratio of 2 give a 120-wide image,
                            // exactly the half-size snapshot.
                            int w = owner.capacity / target.ratioTo(previousTile);
                            int h = owner.mapHeight / target.ratioTo(previousTile);
                            bestImage = LocationReporter.getInstance().getConfig().createImage(pixels, w, h, false);
                        } else {
                            bestImage = null;
                        }
                    } else {
                        bestImage = null;
                    }
                } catch (OutOfMemoryError e2) {
                    renderBuffer = null;
                    System.gc();
                    bestImage = null;
                }
                cachedBitmap = bestImage;
                return true;
            }
            applied = true;
        } else if (statusCallback != null) {
            statusCallback.setUrl(LocationReporter.getString(332), 2);
        }
        return applied;
    }

    @Override
    public void refresh() {
        renderBuffer = null;
        cachedBitmap = null;
    }

    public String getDescription() {
        return currentTitle;
    }

    /**
     * A change of direction restarts the acceleration clock that run reads: 512 per frame, 1024
     * after 150 ms, 3072 after 300 ms. Repeating the same direction keeps the clock running; zero
     * stops rotation.
     */
    public final void setRotationSpeed(int direction) {
        if (direction != 0) {
            endWorker();
            int speed;
            if (direction < 0) {
                speed = -512;
            } else {
                speed = 512;
            }
            if (speed != tileWidth) {
                deadline = System.currentTimeMillis();
                tileWidth = speed;
                wakeWorker();
            }
        } else {
            tileWidth = 0;
        }
    }

    /**
     * Caller must hold lock: the final wait releases it, and run's first act is to notify under
     * the same lock, which cannot happen before this wait begins. Clearing currentPage makes the
     * worker adopt the reply to info as a new page.
     */
    public final void startWorker(ServerRecord info) {
        currentPage = null;
        loader = info;
        loader.addEntry(0);
        ServerRecord.recordCount = 0;
        loader.sendOrRegister();
        workerThread = new Thread(this);
        workerThread.start();
        // wait until the worker thread signals that it has started
        try {
            lock.wait();
        } catch (InterruptedException e) { }
    }

    /**
     * layerOne is enabled when a previous level exists and the level is below the owner's limit;
     * layerTwo when a next level exists. Uses requestedTile during a session, else the owner's
     * level.
     */
    public void drawBackground(ScreenGraphics screenGraphics) {
        if (LocationReporter.isAvailable()) {
            if (LocationReporter.isAvailable()) {
                ZoomLevel state = requestedTile != null ? requestedTile : owner.currentZoomData();
                if (state.previous() != null && state.level < owner.tileTypeFor(owner.currentMapPoint())) {
                    setLayerOneEnabled(true);
                } else {
                    setLayerOneEnabled(false);
                }
                if (state.next() != null) {
                    setLayerTwoEnabled(true);
                } else {
                    setLayerTwoEnabled(false);
                }
            }
            layerOne.paint(screenGraphics, 0, 0);
            layerTwo.paint(screenGraphics, 0, 0);
        }
    }

    /**
     * Starts loading the neighbouring page only when one exists and no load is pending; the
     * running worker adopts the reply because it matches loader. No thread is started here.
     */
    public boolean tryLoad(boolean forward) {
        boolean started = false;
        synchronized (lock) {
            if (hasTile(forward) && !hasPendingLoad()) {
                Settings2.track(forward, 1);
                String name = getTileName(forward);
                loader = new ServerRecord(this, name);
                loader.addEntry(0);
                ServerRecord.recordCount = 0;
                loader.sendOrRegister();
                started = true;
            }
            return started;
        }
    }

    public String getImageTitle() {
        return null;
    }

    /**
     * Returns the resulting visibility. Showing is refused with an error when the state tracker is
     * not shallow; a real change resizes the child buffer through pushFrame.
     */
    public final boolean setVisible(boolean visible) {
        boolean result;
        synchronized (lock) {
            if (this.visible == visible) {
                result = this.visible;
            } else {
                if (visible && !imagePool.isShallow()) {
                    showLoadError();
                    result = false;
                } else {
                    Settings2.onVisibilityChanged(visible);
                    this.visible = visible;
                    pushFrame();
                    result = this.visible;
                }
            }
        }
        return result;
    }

    /**
     * Joins the worker when it is alive and processRequest returns false.
     */
    public final void shutdownIfIdle() {
        boolean busy;
        synchronized (lock) {
            busy = workerThread != null && workerThread.isAlive();
        }
        if (busy && !processRequest()) {
            joinWorker();
        }
    }

    public final boolean hasTile(boolean forward) {
        return getTileName(forward) != null;
    }

    /**
     * Must not be called while holding lock, since the worker needs lock to see the stop flag and
     * exit. Clears page and loader after the thread ends.
     */
    public final void joinWorker() {
        if (workerThread != null) {
            stopRequested = true;
            wakeWorker();
            try {
                workerThread.join();
            } catch (InterruptedException e) {
            }
            workerThread = null;
            currentPage = null;
            loader = null;
        }
    }

    public void updateLayers() {
        if (LocationReporter.isAvailable()) {
            App instance = App.getInstance();
            layerOne.setBounds(getTopOffset(), getBottomOffset(), instance.getButtonWidth(), instance.getButtonHeight());
            layerTwo.setBounds(0, getBottomOffset(), instance.getButtonWidth(), instance.getButtonHeight());
        }
    }

    public void releaseLayers() {
        if (LocationReporter.isAvailable()) {
            layerTwo.clearPressed();
            layerOne.clearPressed();
        }
    }

    /**
     * Only the first call wakes the worker until run clears the flag after sending a composite.
     */
    public final void requestRedraw() {
        if (!needsRefresh) {
            needsRefresh = true;
            wakeWorker();
        }
    }

    /**
     * Ends a zoom step, still applying requestedTile to the owner, and frees the snapshot.
     */
    public void cancelLoad() {
        if (hasSession) {
            clearRequest();
            hasSession = false;
            visible = false;
            releaseResources();
        }
    }

    /**
     * Keeps a step open during interaction, but only before the deadline phase.
     */
    public void extendDeadline() {
        if (hasSession && !animating) {
            deadline = System.currentTimeMillis() + 1200;
        }
    }

    /**
     * First phase: once the deadline passes, applies the requested level and keeps the snapshot
     * when isLoaded() holds, or ends the session otherwise, then enters the after-deadline phase
     * and returns true that once. Second phase: once drawOverlay has dropped the snapshot, the
     * session ends. All other calls return false.
     */
    public boolean checkTimeout() {
        if (hasSession) {
            if (!animating) {
                if (System.currentTimeMillis() > deadline) {
                    if (isLoaded()) {
                        clearRequest();
                    } else {
                        cancelLoad();
                    }
                    animating = true;
                    return true;
                }
            } else if (cachedBitmap == null) {
                hasSession = false;
                visible = false;
                releaseResources();
            }
        }
        return false;
    }

    public final boolean hasPendingLoad() {
        return loader != null;
    }

    public final void resumeRendering() {
        paused = false;
        wakeWorker();
    }

    public final void pauseRendering() {
        paused = true;
    }

    public void unregister() {
        Preferences.unregister(this);
    }

    @Override
    public void run() {
        // Releases startWorker, which is waiting on lock.
        synchronized (lock) {
            lock.notify();
        }

        try {
            dirty = false;
            needsRefresh = true;
            animating = false;
            // lock is held for the whole loop and released only inside wait calls.
            synchronized (lock) {
                while (true) {
                    try {
                        while (true) {
                            if (stopRequested) {
                                return;
                            }
                            // Paused: untimed wait until resumeRendering or joinWorker notifies.
                            if (paused) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                }
                                continue;
                            }

                            boolean wasDirty = dirty;
                            boolean isReady = false;
                            while (pending.size() > 0) {
                                ServerRecord request = (ServerRecord) pending.elementAt(0);
                                // A disabled record aborts loading: the tracker is marked done, a
                                // notice shown, and LoadFailure ends the worker.
                                if (!request.enabled) {
                                    imagePool.markDone();
                                    showNotice();
                                    throw new LoadFailure(null);
                                }

                                boolean handled = false;
                                // The reply to the current load becomes the page; the old page is
                                // dropped and gc requested before the new one is taken.
                                if (loader == request) {
                                    boolean z2 = currentPage == null;
                                    currentPage = null;
                                    System.gc();
                                    if (request.hasLabel()) {
                                        currentPage = request.getRegistry();
                                        currentName = currentPage.name;
                                        currentTitle = currentPage.title;
                                        // z2 is true only when no page was loaded before, so only
                                        // the first page sets the angle.
                                        updateOrientation(currentPage, z2);
                                        MessagePacket.send(currentName, currentPage.previousMap);
                                    } else {
                                        currentName = null;
                                        currentTitle = null;
                                    }

                                    hasSession = true;
                                    listener.setOwner(currentPage);
                                    // A reply without a label leaves no page; the listener is
                                    // still told, then the worker ends.
                                    if (currentPage == null) {
                                        throw new LoadFailure(null);
                                    }
                                    handled = true;
                                    imagePool.reset();
                                    loader = null;
                                }

                                // Any record for the page now shown draws its segments into it,
                                // including the reply just adopted.
                                if (request.hasLabel() && request.getName().equals(currentName)) {
                                    handled = true;
                                    request.drawSegments(currentPage);
                                }
                                isReady |= handled;
                                pending.removeElementAt(0);
                            }
                            // Handled records request a new frame.
                            dirty = isReady | wasDirty;

                            // Without a redraw request the worker only polls every 100 ms.
                            if (!needsRefresh) {
                                needsRetry();
                                waitBriefly();
                                continue;
                            }

                            // Scroll deltas from addOffset take priority over held rotation for
                            // this frame.
                            int scrollStep = 0;
                            synchronized (frameLock) {
                                if (zoom != 0) {
                                    scrollStep = zoom;
                                    zoom = 0;
                                }
                            }

                            boolean rotated = true;
                            if (scrollStep == 0) {
                                long now = System.currentTimeMillis();
                                scrollStep = tileWidth;
                                if (scrollStep == 0) {
                                    rotated = false;
                                } else {
                                    // frameDelta is time since the rotation started; both
                                    // thresholds stack, so past 300 ms the step is six times the
                                    // base.
                                    int frameDelta = (int) (now - deadline);
                                    if (frameDelta > 150) {
                                        scrollStep *= 2;
                                    }
                                    if (frameDelta > 300) {
                                        scrollStep += scrollStep * 2;
                                    }
                                }
                            }

                            if (rotated) {
                                // Precedence makes this (scrollStep + scrollY) & 0xffff, wrapping
                                // the angle within 16 bits.
                                scrollY = scrollStep + scrollY & 0xffff;
                                dirty = true;
                                animating = true;
                            } else if (animating) {
                                // One more frame is built after rotation stops, with animating
                                // false.
                                dirty = true;
                                animating = false;
                            }

                            if (!dirty || currentPage == null) {
                                needsRetry();
                                waitBriefly();
                                continue;
                            }

                            // From here the work is done on the child r1, whose fields hold the
                            // composite geometry and the record of the last build.
                            boolean wasAnimating = animating;
                            TileRenderer r1 = child;
                            MapService page = currentPage;
                            int angle = scrollY;
                            r1.frameIndex = angle;
                            boolean needCompositeRefresh;
                            if (!page.paused) {
                                LineBox tileMap = r1.instanceTileMap;
                                int halfWidth = r1.viewWidth / 2;
                                int halfHeight = r1.originY / 2;
                                TileRenderer r2 = r1.parent;
                                // The offset table covers one quadrant, half the composite in each
                                // dimension.
                                tileMap.build(halfWidth, halfHeight, page, r2.imagePool.modeFor(r2.visible));
                                page.tileLocator.paintTiles();
                                // While rotating, StateTracker's initial index is used, otherwise
                                // the tracker's current level, capped at the page's entryLimit.
                                r1.setZoomLevel(Math.min(!wasAnimating ? r1.imagePool.getLevel() : StateTracker.initialIndex(), page.entryLimit));
                                r1.animating = r1.imagePool.isAtTop();
                                // Probes with null graphics over a window twice the tile buffer in
                                // each dimension, centered on the view, to count ready tiles at
                                // this level.
                                int drawResult = drawTiles(null, page, -r1.tileWidth, -r1.scrollY, r1.tileWidth * 2, r1.scrollY * 2, r1.zoom, angle, r1.animating);
                                r1.hasSession = false;
                                // Falls back to level 0 when tiles are missing: while animating
                                // only if none are ready (result 2), otherwise on any missing
                                // tile. A partial result while animating is remembered in
                                // hasSession.
                                if (r1.zoom > 0) {
                                    boolean resetZoom;
                                    if (r1.animating) {
                                        resetZoom = drawResult == 2;
                                        r1.hasSession = drawResult == 1;
                                    } else {
                                        resetZoom = drawResult != 0;
                                    }
                                    if (resetZoom) {
                                        r1.setZoomLevel(0);
                                    }
                                }
                                // Rebuilds unless page, angle, level, width and height all match
                                // the last build; while animating, a match is still rebuilt when
                                // the last build was partial and this probe is not.
                                needCompositeRefresh = !(page.name.equals(r1.currentTitle) && r1.originX == angle && r1.lastScale == r1.zoom
                                        && r1.lastWidth == r1.viewWidth && r1.clipWidth == r1.originY
                                        && (!r1.animating || !r1.visible || r1.hasSession));
                            } else {
                                needCompositeRefresh = true;
                                r1.setZoomLevel(0);
                            }

                            if (!needCompositeRefresh) {
                                // No change: nothing is sent, and needsRefresh stays set so the
                                // next change is picked up.
                                dirty = false;
                                continue;
                            }

                            ImageBuffer composite;
                            if (!page.paused) {
                                int size = r1.tileWidth * r1.scrollY;
                                // The tile buffer and its drawing image are reallocated together
                                // whenever the size changes.
                                if (r1.tileBuffer == null || r1.tileBuffer.length != size) {
                                    r1.tileBuffer = null;
                                    System.gc();
                                    r1.tileBuffer = new int[size];
                                    r1.cachedBitmap = r1.imageSource.createImage(r1.tileWidth, r1.scrollY);
                                }

                                ScreenGraphics screenGraphics = r1.cachedBitmap.graphics();
                                page.tileLocator.incrementBusy();

                                TileRenderer parent1 = r1.parent;
                                // Timing is measured per composite; the queue chosen depends on
                                // whether the level differs from the tracker's.
                                boolean frameStateChanged = r1.zoom != r1.imagePool.getLevel();
                                TimingStats timingStats = parent1.imagePool.getQueue(frameStateChanged, parent1.visible);
                                timingStats.start();
                                LineBox map = r1.instanceTileMap;

                                // lower right quadrant
                                drawTiles(screenGraphics, page, 0, 0, r1.tileWidth, r1.scrollY, r1.zoom, r1.frameIndex, r1.animating);
                                copyPixels(r1.cachedBitmap, r1.tileBuffer);
                                int columns = map.columns;
                                int rows = map.rows;
                                int[] offsets = map.offsets;
                                // Starts at the center pixel and walks right; skipping viewWidth/2
                                // after each row reaches the center of the next row when columns
                                // equals viewWidth/2. Example: a 240 by 320 composite starts at
                                // 160 * 240 + 120 = 38520.
                                int destIndex = r1.originY / 2 * r1.viewWidth + r1.viewWidth / 2;
                                int rowSkip = r1.viewWidth / 2;
                                int k = 0;
                                for (int row = 0; row < rows; row++) {
                                    for (int col = 0; col < columns; col++) {
                                        int packed = offsets[k];
                                        k++;
                                        // Each packed entry holds x in the low 16 bits and y in
                                        // the high 16, shifted down by zoomShift to tile-buffer
                                        // pixels.
                                        int srcX = (0xffff & packed) >> r1.zoomShift;
                                        int srcY = (packed >> 16 & 0xffff) >> r1.zoomShift;
                                        r1.renderBuffer[destIndex] = r1.tileBuffer[srcY * r1.tileWidth + srcX];
                                        destIndex++;
                                    }
                                    destIndex += rowSkip;
                                }

                                // upper right quadrant, mirrored vertically
                                drawTiles(screenGraphics, page, 0, -r1.scrollY, r1.tileWidth, r1.scrollY, r1.zoom, r1.frameIndex, r1.animating);
                                copyPixels(r1.cachedBitmap, r1.tileBuffer);
                                columns = map.columns;
                                rows = map.rows;
                                offsets = map.offsets;
                                // Starts one row above center and walks upward: on a 240-wide
                                // buffer, after 120 pixels to the right, -360 lands on the center
                                // of the row above. This region was drawn above center, so source
                                // rows are counted from the tile buffer's bottom.
                                destIndex = r1.viewWidth / 2 + (r1.originY / 2 - 1) * r1.viewWidth;
                                rowSkip = -(r1.viewWidth + r1.viewWidth / 2);
                                k = 0;
                                for (int row = 0; row < rows; row++) {
                                    for (int col = 0; col < columns; col++) {
                                        int packed = offsets[k];
                                        int srcX = (0xffff & packed) >> r1.zoomShift;
                                        int srcY = (packed >> 16 & 0xffff) >> r1.zoomShift;
                                        int flippedY = r1.scrollY - srcY - 1;
                                        r1.renderBuffer[destIndex] = r1.tileBuffer[flippedY * r1.tileWidth + srcX];
                                        destIndex++;
                                        k++;
                                    }
                                    destIndex += rowSkip;
                                }

                                // lower left quadrant, mirrored horizontally
                                drawTiles(screenGraphics, page, -r1.tileWidth, 0, r1.tileWidth, r1.scrollY, r1.zoom, r1.frameIndex, r1.animating);
                                k = 0;
                                copyPixels(r1.cachedBitmap, r1.tileBuffer);
                                columns = map.columns;
                                rows = map.rows;
                                offsets = map.offsets;
                                // Starts just left of center and walks left; adding one and a half
                                // widths lands on the same column of the next row down. Source
                                // columns are counted from the tile buffer's right edge.
                                destIndex = r1.viewWidth / 2 - 1 + r1.originY / 2 * r1.viewWidth;
                                rowSkip = r1.viewWidth + r1.viewWidth / 2;
                                for (int row = 0; row < rows; row++) {
                                    for (int col = 0; col < columns; col++) {
                                        int packed = offsets[k];
                                        int srcX = (0xffff & packed) >> r1.zoomShift;
                                        int srcY = (packed >> 16 & 0xffff) >> r1.zoomShift;
                                        int flippedX = r1.tileWidth - srcX - 1;
                                        r1.renderBuffer[destIndex] = r1.tileBuffer[srcY * r1.tileWidth + flippedX];
                                        destIndex--;
                                        k++;
                                    }
                                    destIndex += rowSkip;
                                }

                                // upper left quadrant, mirrored both ways
                                drawTiles(screenGraphics, page, -r1.tileWidth, -r1.scrollY, r1.tileWidth, r1.scrollY, r1.zoom, r1.frameIndex, r1.animating);
                                copyPixels(r1.cachedBitmap, r1.tileBuffer);
                                columns = map.columns;
                                rows = map.rows;
                                offsets = map.offsets;
                                // Starts one row above and one column left of center; after moving
                                // left half a row, -viewWidth/2 lands on the column left of center
                                // in the row above.
                                destIndex = (r1.originY / 2 - 1) * r1.viewWidth + r1.viewWidth / 2 - 1;
                                rowSkip = -(r1.viewWidth / 2);
                                k = 0;
                                for (int row = 0; row < rows; row++) {
                                    for (int col = 0; col < columns; col++) {
                                        int packed = offsets[k];
                                        int srcX = (0xffff & packed) >> r1.zoomShift;
                                        int srcY = (packed >> 16 & 0xffff) >> r1.zoomShift;
                                        int flippedY = r1.scrollY - srcY - 1;
                                        k++;
                                        int flippedX = r1.tileWidth - srcX - 1;
                                        r1.renderBuffer[destIndex] = r1.tileBuffer[flippedY * r1.tileWidth + flippedX];
                                        destIndex--;
                                    }
                                    destIndex += rowSkip;
                                }

                                // Loaded tiles are refreshed after drawing whenever a non-zero
                                // level was used.
                                if (r1.zoom > 0 && StateTracker.alwaysTrue()) {
                                    page.tileLocator.refreshLoaded();
                                }

                                // The composite is handed over at viewWidth by originY, without
                                // alpha.
                                composite = r1.imageSource.createImage(r1.renderBuffer, r1.viewWidth, r1.originY, false);
                                timingStats.stop();
                                // Records what this build used, for the skip check on the next
                                // frame.
                                r1.currentTitle = page.name;
                                r1.originX = r1.frameIndex;
                                r1.lastScale = r1.zoom;
                                r1.lastWidth = r1.viewWidth;
                                r1.clipWidth = r1.originY;
                                r1.visible = r1.hasSession;
                            } else {
                                // A paused page yields a plain black image of the composite size.
                                composite = r1.imageSource.createImage(r1.viewWidth, r1.originY);
                                ScreenGraphics screenGraphics = composite.graphics();
                                screenGraphics.setColor(0);
                                screenGraphics.fillRect(0, 0, composite.width(), composite.height());
                            }

                            needsRefresh = false;
                            dirty = false;
                            listener.setBackground(composite);
                        }
                    } catch (OutOfMemoryError oom) {
                        // Memory shortage mid-frame: processRequest decides whether to keep
                        // looping or end the worker.
                        if (!processRequest()) {
                            return;
                        }
                    }
                }
            }
        } catch (LoadFailure loadError) {
            // a cancelled or failed load ends the worker
        } catch (Throwable throwable) {
            // Any other error is logged under this tag and its message shown, and the worker ends.
            Log2.error("SVC-RT", throwable);
            listener.showMessage(throwable.getMessage());
        }
    }
}
