package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One class serves several roles, and each constructor sets only the fields its role uses:
 * <ul>
 * <li>A box (left, top, right, bottom; right and bottom exclusive), used as clip and bounds by
 * the rasterizers: (int, int, int, int), or empty with (boolean x4).</li>
 * <li>A paint: (int colour) keeps its ARGB colour in left; NONE paints nothing. A paint may carry
 * a transform (painter) and a drawing cursor.</li>
 * <li>A style node, the base of Group and ListItemContainer: background, fallback, layout and
 * spacing values that applyTo copies onto another node and mergeFrom takes over.</li>
 * <li>Vector drawing for tile overlays: (boolean x3) is a drawing whose strokes collect in
 * result; createPath makes a path of moveTo/lineTo points in 1/256 pixel units; stroke adds a
 * path with a colour and a width; (int width, int height) is the raster that renders the layers
 * of a Rect over a tile image.</li>
 * <li>(SyncRequest): run on the UI thread when that request failed; its owner shows an error.</li>
 * </ul>
 */
public class Canvas2 implements Runnable {
    /** The paint that paints nothing. */
    public static final Canvas2 NONE = new Canvas2(0);
    /** The style a node falls back on. */
    public static final Canvas2 DEFAULT = new Canvas2(false, false, false, false);

    // Box role
    public int left;
    public int top;
    public int right;
    public int bottom;

    // Paint role
    public Settings2 painter;
    public Settings2 pointer;
    public boolean visible = true;

    // Style node role
    public boolean active = true;
    public Group parent;
    public Canvas2 merged;
    public Canvas2 background;
    public Canvas2 fallback;
    public Settings2 settings;
    public int layout;
    public int limit;
    public int spacing;
    public int unitCount;
    public int unitSize;
    public boolean attached;
    public Outline owner;
    private Vector items;

    // Path role: points in 1/256 pixel, each starting a subpath or continuing it
    private int[] xs;
    private int[] ys;
    private boolean[] starts;
    private int count;

    // Drawing role: the strokes drawn so far
    public Canvas2 result;
    private Vector strokes;

    // Raster role
    public boolean initialized;
    private int width;
    private int height;
    private int[] pixels;
    private boolean[] mask;

    // Failure notice role
    private SyncRequest request;

    public Canvas2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Canvas2(boolean a, boolean b, boolean c, boolean d) {
    }

    public Canvas2(int color) {
        this.left = color;
    }

    public Canvas2(boolean a, boolean b, boolean c) {
        this.result = new Canvas2();
        this.result.strokes = new Vector();
    }

    public Canvas2(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        this.mask = new boolean[width * height];
        this.initialized = true;
    }

    public Canvas2(SyncRequest request) {
        this.request = request;
    }

    /**
     * An empty node; as a path it holds no points yet.
     */
    public Canvas2() {
    }

    // Box role
    // --------

    public final boolean isEmpty() {
        return this.right <= this.left || this.bottom <= this.top;
    }

    public final boolean intersects(Canvas2 other) {
        return this.left < other.right && other.left < this.right && this.top < other.bottom && other.top < this.bottom;
    }

    public final Canvas2 intersection(Canvas2 other) {
        return new Canvas2(Math.max(this.left, other.left), Math.max(this.top, other.top),
                Math.min(this.right, other.right), Math.min(this.bottom, other.bottom));
    }

    // Paint role
    // ----------

    /**
     * Sets the transform from user space to the paint's space.
     */
    public final void setTransform(Settings2 transform) {
        this.painter = transform;
        this.pointer = transform;
    }

    public final void moveCursor(int x, int y) {
        ensurePath();
        moveTo(x, y);
    }

    public final void lineCursor(int x, int y) {
        ensurePath();
        lineTo(x, y);
    }

    private void ensurePath() {
        if (this.xs == null) {
            this.xs = new int[8];
            this.ys = new int[8];
            this.starts = new boolean[8];
        }
    }

    // Style node role
    // ---------------

    /**
     * Copies the values this node sets onto target.
     */
    public void applyTo(Canvas2 target) {
        if (this.background != null) {
            target.background = this.background;
        }
        if (this.fallback != null) {
            target.fallback = this.fallback;
        }
        if (this.settings != null) {
            target.settings = this.settings;
        }
        if (this.layout != 0) {
            target.layout = this.layout;
        }
        if (this.limit != 0) {
            target.limit = this.limit;
        }
        if (this.spacing != 0) {
            target.spacing = this.spacing;
        }
        if (this.unitCount != 0) {
            target.unitCount = this.unitCount;
        }
        if (this.unitSize != 0) {
            target.unitSize = this.unitSize;
        }
    }

    /**
     * Takes over the values other sets, and grows this box to cover other's.
     */
    public void mergeFrom(Canvas2 other) {
        other.applyTo(this);
        if (!other.isEmpty()) {
            if (isEmpty()) {
                this.left = other.left;
                this.top = other.top;
                this.right = other.right;
                this.bottom = other.bottom;
            } else {
                this.left = Math.min(this.left, other.left);
                this.top = Math.min(this.top, other.top);
                this.right = Math.max(this.right, other.right);
                this.bottom = Math.max(this.bottom, other.bottom);
            }
        }
    }

    /**
     * The element this node stands for: its values, merged with those of its children.
     */
    public Canvas2 buildElement() {
        Canvas2 element = new Canvas2(false, false, false, false);
        element.mergeFrom(this);
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                Canvas2 child = ((Canvas2) this.items.elementAt(i)).buildElement();
                if (child != null) {
                    element.mergeFrom(child);
                }
            }
        }
        this.merged = element;
        return element;
    }

    public void addChild(Canvas2 child) {
        if (this.items == null) {
            this.items = new Vector();
        }
        this.items.addElement(child);
    }

    // Path role
    // ---------

    public final Canvas2 createPath() {
        Canvas2 path = new Canvas2();
        path.ensurePath();
        return path;
    }

    public final void moveTo(int x, int y) {
        addPoint(x, y, true);
    }

    public final void lineTo(int x, int y) {
        addPoint(x, y, this.count == 0);
    }

    private void addPoint(int x, int y, boolean start) {
        ensurePath();
        if (this.count == this.xs.length) {
            int[] newXs = new int[this.count * 2];
            int[] newYs = new int[this.count * 2];
            boolean[] newStarts = new boolean[this.count * 2];
            System.arraycopy(this.xs, 0, newXs, 0, this.count);
            System.arraycopy(this.ys, 0, newYs, 0, this.count);
            System.arraycopy(this.starts, 0, newStarts, 0, this.count);
            this.xs = newXs;
            this.ys = newYs;
            this.starts = newStarts;
        }
        this.xs[this.count] = x;
        this.ys[this.count] = y;
        this.starts[this.count] = start;
        this.count++;
    }

    /**
     * Whether the path has at least one line to draw.
     */
    private boolean hasLine() {
        if (this.xs == null) {
            return false;
        }
        for (int i = 1; i < this.count; i++) {
            if (!this.starts[i]) {
                return true;
            }
        }
        return false;
    }

    // Drawing role
    // ------------

    /**
     * Adds path to the drawing with an ARGB colour and a width in 1/256 pixel.
     */
    public final void stroke(Canvas2 path, int color, int strokeWidth) {
        this.result.strokes.addElement(new Object[] { path, new Integer(color), new Integer(strokeWidth) });
    }

    /**
     * The lines of a route that lie over the tile with the given key, drawn in their own colours
     * and widths, or null when the route has no line.
     */
    public static Canvas2 forRoute(RouteOverlay route, TileKey key) {
        Canvas2 drawing = new Canvas2(false, false, false);
        addLine(drawing, route, key);
        Measurable[] layers = route.getLayers();
        if (layers != null) {
            for (int i = 0; i < layers.length; i++) {
                if (layers[i] instanceof RouteOverlay && layers[i].isVisible()) {
                    addLine(drawing, (RouteOverlay) layers[i], key);
                } else if (layers[i] instanceof Marker2 && layers[i].isVisible()) {
                    addMarker(drawing, (Marker2) layers[i], key);
                }
            }
        }
        return drawing.result.strokes.size() > 0 ? drawing.result : null;
    }

    private static void addLine(Canvas2 drawing, RouteOverlay line, TileKey key) {
        GeoPoint2[] points = line.points;
        if (points == null || points.length < 2) {
            return;
        }
        ZoomLevel zoom = key.scale;
        int originX = key.pixelX();
        int originY = key.pixelY();
        int worldWidth = zoom.pixelSize;
        Canvas2 path = drawing.createPath();
        for (int i = 0; i < points.length; i++) {
            int x = points[i].getPixelX(zoom) - originX;
            // Takes the copy of the world nearest to the tile.
            if (x > worldWidth / 2) {
                x -= worldWidth;
            } else if (x < -worldWidth / 2) {
                x += worldWidth;
            }
            int y = points[i].getPixelY(zoom) - originY;
            if (i == 0) {
                path.moveTo(x << 8, y << 8);
            } else {
                path.lineTo(x << 8, y << 8);
            }
        }
        int color = line.color;
        // A colour without alpha is drawn opaque.
        if ((color >>> 24) == 0) {
            color |= 0xFF000000;
        }
        drawing.stroke(path, color, line.measure(zoom) << 8);
    }

    /**
     * A marker's accuracy circle: a disc in its fill colour and a ring in its outline colour.
     */
    private static void addMarker(Canvas2 drawing, Marker2 marker, TileKey key) {
        GeoPoint2 position = marker.getCurrentPosition();
        ZoomLevel zoom = key.scale;
        int radius = marker.measure(zoom);
        if (position == null || radius <= 0) {
            return;
        }
        int x = position.getPixelX(zoom) - key.pixelX();
        int worldWidth = zoom.pixelSize;
        if (x > worldWidth / 2) {
            x -= worldWidth;
        } else if (x < -worldWidth / 2) {
            x += worldWidth;
        }
        int y = position.getPixelY(zoom) - key.pixelY();
        // Far outside the tile: nothing to draw.
        if (x + radius < 0 || y + radius < 0 || x - radius > 128 || y - radius > 128) {
            return;
        }
        Canvas2 disc = drawing.createPath();
        disc.moveTo(x << 8, y << 8);
        disc.lineTo(x << 8, y << 8);
        drawing.stroke(disc, marker.getColor(), (radius * 2) << 8);
        Canvas2 ring = drawing.createPath();
        // 30 chords of 12 degrees.
        for (int angle = 0; angle <= 360; angle += 12) {
            double radians = Math.toRadians(angle);
            int px = (x << 8) + (int) ((radius << 8) * Math.cos(radians));
            int py = (y << 8) + (int) ((radius << 8) * Math.sin(radians));
            if (angle == 0) {
                ring.moveTo(px, py);
            } else {
                ring.lineTo(px, py);
            }
        }
        drawing.stroke(ring, marker.getFlags(), 2 << 8);
    }

    /**
     * Whether any layer of the Rect has a line to draw.
     */
    public static boolean hasContent(Rect rect) {
        for (int i = 0; i < rect.size(); i++) {
            Vector layerStrokes = rect.shapeAt(i).strokes;
            if (layerStrokes != null) {
                for (int j = 0; j < layerStrokes.size(); j++) {
                    if (((Canvas2) ((Object[]) layerStrokes.elementAt(j))[0]).hasLine()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Raster role
    // -----------

    /**
     * Draws the layers of rect over a copy of base (or over a clear raster when base is null) and
     * returns the new image. Each layer's alpha is scaled by the alpha of its Rect colour.
     */
    public final ImageBuffer render(ImageBuffer base, Rect rect) {
        if (base != null) {
            int w = Math.min(base.width(), this.width);
            int h = Math.min(base.height(), this.height);
            for (int i = 0; i < this.pixels.length; i++) {
                this.pixels[i] = 0;
            }
            base.readPixels(this.pixels, 0, this.width, 0, 0, w, h);
        } else {
            for (int i = 0; i < this.pixels.length; i++) {
                this.pixels[i] = 0;
            }
        }
        for (int i = 0; i < rect.size(); i++) {
            Vector layerStrokes = rect.shapeAt(i).strokes;
            int layerAlpha = rect.colorAt(i) >>> 24;
            if (layerStrokes == null) {
                continue;
            }
            for (int j = 0; j < layerStrokes.size(); j++) {
                Object[] entry = (Object[]) layerStrokes.elementAt(j);
                int color = ((Integer) entry[1]).intValue();
                int alpha = (color >>> 24) * layerAlpha / 255;
                drawStroke((Canvas2) entry[0], (color & 0xFFFFFF) | (alpha << 24), ((Integer) entry[2]).intValue());
            }
        }
        return new ImageBuffer(Image.createRGBImage(this.pixels, this.width, this.height, true));
    }

    /**
     * Covers every pixel whose centre lies within half the width of a line of the path, then
     * blends the colour into each covered pixel once.
     */
    private void drawStroke(Canvas2 path, int color, int strokeWidth) {
        int alpha = color >>> 24;
        if (alpha == 0 || !path.hasLine()) {
            return;
        }
        long half = Math.max(strokeWidth, 256) / 2;
        long halfSquared = half * half;
        boolean[] covered = this.mask;
        for (int i = 0; i < covered.length; i++) {
            covered[i] = false;
        }
        for (int i = 1; i < path.count; i++) {
            if (path.starts[i]) {
                continue;
            }
            int x1 = path.xs[i - 1];
            int y1 = path.ys[i - 1];
            int x2 = path.xs[i];
            int y2 = path.ys[i];
            int minX = Math.max(0, (int) ((Math.min(x1, x2) - half) >> 8));
            int maxX = Math.min(this.width - 1, (int) ((Math.max(x1, x2) + half) >> 8));
            int minY = Math.max(0, (int) ((Math.min(y1, y2) - half) >> 8));
            int maxY = Math.min(this.height - 1, (int) ((Math.max(y1, y2) + half) >> 8));
            for (int py = minY; py <= maxY; py++) {
                int cy = (py << 8) + 128;
                for (int px = minX; px <= maxX; px++) {
                    int cx = (px << 8) + 128;
                    if (RouteOverlay.distanceSquaredToSegment(cx, cy, x1, y1, x2, y2) <= halfSquared) {
                        covered[py * this.width + px] = true;
                    }
                }
            }
        }
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        for (int i = 0; i < covered.length; i++) {
            if (covered[i]) {
                this.pixels[i] = blend(this.pixels[i], red, green, blue, alpha);
            }
        }
    }

    /**
     * Source-over blending of a colour with the given alpha onto an ARGB pixel.
     */
    private static int blend(int pixel, int red, int green, int blue, int alpha) {
        int baseAlpha = pixel >>> 24;
        int outAlpha = alpha + baseAlpha * (255 - alpha) / 255;
        if (outAlpha == 0) {
            return 0;
        }
        int r = (red * alpha + (pixel >> 16 & 0xFF) * baseAlpha * (255 - alpha) / 255) / outAlpha;
        int g = (green * alpha + (pixel >> 8 & 0xFF) * baseAlpha * (255 - alpha) / 255) / outAlpha;
        int b = (blue * alpha + (pixel & 0xFF) * baseAlpha * (255 - alpha) / 255) / outAlpha;
        return outAlpha << 24 | r << 16 | g << 8 | b;
    }

    // Failure notice role
    // -------------------

    public void run() {
        SyncRequest.getOwner(this.request).showError();
    }
}
