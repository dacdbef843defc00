package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One class serves several roles, and each constructor sets only the fields its role uses:
 * a map view (anchor point, zoom level and satellite flag), a polyline geometry (points, colour,
 * stroke width; geometry level 2, the base of PolygonShape), a bundle of route layers drawn over
 * the map tiles, and the request that reports the user's location to the server.
 */
public class RouteOverlay implements HasIcon, Measurable, Persistable {
    /** Record type of the location report. */
    public static final int REPORT_TYPE = 53;

    // View role
    public GeoPoint2 anchorPoint;
    public ZoomLevel projection;
    public boolean animating;

    // Geometry role
    public GeoPoint2[] points;
    public int color;
    public int strokeWidth;

    // Bundle role
    private Measurable[] layers;

    // Location report role
    private Message2 report;
    private LocationReporter reporter;
    private GameCanvas dispatcher;
    private LocationReporter callback;

    public RouteOverlay(GeoPoint2 anchorPoint, ZoomLevel projection, boolean animating) {
        this.anchorPoint = anchorPoint;
        this.projection = projection;
        this.animating = animating;
    }

    public RouteOverlay(GeoPoint2[] points, int color, int strokeWidth) {
        this.points = points;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public RouteOverlay(Measurable[] layers) {
        this.layers = layers;
    }

    /**
     * A location report: field 1 the point, 2 the source, 3 the radius in metres, 4 whether the
     * fix is restricted (manual), 5 and 6 the two report flags. The reply is handled by callback.
     */
    public RouteOverlay(GeoPoint2 location, String source, int radius, boolean restricted, boolean flag1, boolean flag2,
            LocationReporter reporter, GameCanvas dispatcher, LocationReporter callback) {
        this.anchorPoint = location;
        this.reporter = reporter;
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.report = new Message2(null);
        this.report.setMessage(1, location.toMessage());
        if (source != null) {
            this.report.setString(2, source);
        }
        this.report.setInt(3, radius);
        this.report.setBool(4, restricted);
        this.report.setBool(5, flag1);
        this.report.setBool(6, flag2);
    }

    // View role
    // ---------

    public final RouteOverlay withZoom(ZoomLevel zoom) {
        return new RouteOverlay(this.anchorPoint, zoom, this.animating);
    }

    public final RouteOverlay recenter(GeoPoint2 point) {
        return new RouteOverlay(point, this.projection, this.animating);
    }

    /**
     * The same place and zoom shown as a plain map.
     */
    public final RouteOverlay defaultView() {
        return new RouteOverlay(this.anchorPoint, this.projection, false);
    }

    /**
     * Writes a view: the anchor point, the zoom level and the satellite flag. A null view is
     * written as a zero level.
     */
    public static void writeTo(RouteOverlay view, DataOutputStream out) throws IOException {
        if (view == null || view.anchorPoint == null || view.projection == null) {
            out.writeByte(0);
            return;
        }
        out.writeByte(view.projection.level);
        view.anchorPoint.writeTo(out);
        out.writeBoolean(view.animating);
    }

    /**
     * Reads a view written by writeTo; returns null for a null view.
     */
    public static RouteOverlay readAnchor(DataInputStream in) throws IOException {
        int level = in.readUnsignedByte();
        if (level == 0) {
            return null;
        }
        GeoPoint2 anchor = GeoPoint2.readFrom(in);
        boolean satellite = in.readBoolean();
        ZoomLevel zoom = ZoomLevel.forLevel(level);
        if (zoom == null) {
            throw new IOException("Bad zoom level " + level);
        }
        return new RouteOverlay(anchor, zoom, satellite);
    }

    // Geometry role
    // -------------

    /**
     * The point used as the icon position: the middle point of the line.
     */
    public GeoPoint2 getIcon() {
        if (this.points == null || this.points.length == 0) {
            return this.anchorPoint;
        }
        return this.points[this.points.length / 2];
    }

    public int getLevel() {
        return 2;
    }

    /**
     * Reads a polyline: colour, stroke width byte, then the points.
     */
    public static HasIcon readLine(DataInput in) throws IOException {
        int color = in.readInt();
        int width = in.readByte();
        return new RouteOverlay(readPoints(in), color, width);
    }

    /**
     * The reporter's last known position, as an icon position.
     */
    public static HasIcon readFrom(LocationReporter reporter) {
        return reporter.getLastLocation();
    }

    /**
     * Field 1 the colour, 2 the stroke width, 3 the packed points.
     */
    public static HasIcon readFromMessage(Message2 message) throws IOException {
        return new RouteOverlay(fromBytes(message.getBytes(3)), message.getInt(1), message.getInt(2));
    }

    public Message2 toBytes() throws IOException {
        Message2 message = new Message2(null);
        message.setInt(1, this.color);
        message.setInt(2, this.strokeWidth);
        message.setBytes(3, toBytes(this.points));
        return message;
    }

    /**
     * Points are an unsigned short count, then latitude and longitude ints.
     */
    public static GeoPoint2[] readPoints(DataInput in) throws IOException {
        int count = in.readUnsignedShort();
        GeoPoint2[] result = new GeoPoint2[count];
        for (int i = 0; i < count; i++) {
            result[i] = GeoPoint2.read(in);
        }
        return result;
    }

    private static void writePoints(GeoPoint2[] points, DataOutput out) throws IOException {
        out.writeShort(points.length);
        for (int i = 0; i < points.length; i++) {
            points[i].writeTo(out);
        }
    }

    /**
     * Points packed by toBytes; null gives none. Data cut short is a format error.
     */
    public static GeoPoint2[] fromBytes(byte[] data) {
        if (data == null) {
            return new GeoPoint2[0];
        }
        try {
            return readPoints(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad point data: " + e);
        }
    }

    public static byte[] toBytes(GeoPoint2[] points) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writePoints(points, new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /**
     * Packs a pixel position into one long: x in the high int, y in the low one.
     */
    public static long pack(int x, int y) {
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }

    public static int unpackX(long packed) {
        return (int) (packed >> 32);
    }

    public static int unpackY(long packed) {
        return (int) packed;
    }

    /**
     * Whether a point lies within half the stroke width (at least 4 pixels) of the packed pixel
     * path.
     */
    public static boolean hitTest(long[] path, GeoPoint2 point, ZoomLevel zoom) {
        if (path == null || path.length == 0) {
            return false;
        }
        int x = point.getPixelX(zoom);
        int y = point.getPixelY(zoom);
        long limit = 8L * 8L;
        for (int i = 0; i < path.length; i++) {
            int x1 = unpackX(path[i]);
            int y1 = unpackY(path[i]);
            int x2 = i + 1 < path.length ? unpackX(path[i + 1]) : x1;
            int y2 = i + 1 < path.length ? unpackY(path[i + 1]) : y1;
            if (distanceSquaredToSegment(x, y, x1, y1, x2, y2) <= limit) {
                return true;
            }
        }
        return false;
    }

    static long distanceSquaredToSegment(int px, int py, int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        long lengthSquared = dx * dx + dy * dy;
        long cx = x1;
        long cy = y1;
        if (lengthSquared != 0) {
            long t = ((px - x1) * dx + (py - y1) * dy);
            if (t > 0) {
                if (t >= lengthSquared) {
                    cx = x2;
                    cy = y2;
                } else {
                    cx = x1 + dx * t / lengthSquared;
                    cy = y1 + dy * t / lengthSquared;
                }
            }
        }
        long ex = px - cx;
        long ey = py - cy;
        return ex * ex + ey * ey;
    }

    // Bundle role (and Measurable of a single line)
    // ------------------------------------------

    public final Measurable[] getLayers() {
        return this.layers;
    }

    /**
     * Changes whenever a visible layer of the bundle, or the line itself, changes.
     */
    public int getChecksum() {
        int sum = 0;
        if (this.layers != null) {
            for (int i = 0; i < this.layers.length; i++) {
                Measurable layer = this.layers[i];
                if (layer instanceof Marker2) {
                    Marker2 marker = (Marker2) layer;
                    GeoPoint2 position = marker.getCurrentPosition();
                    sum = sum * 29 + marker.getKey() + (position != null ? position.hashCode() : 0) + marker.getCode();
                } else if (layer != null && layer.isVisible()) {
                    sum = sum * 29 + (layer.hashCode() ^ layer.getWidth() * 31 ^ layer.getHeight());
                }
            }
        }
        if (this.points != null) {
            for (int i = 0; i < this.points.length; i++) {
                sum = sum * 29 + this.points[i].hashCode();
            }
            sum = sum * 29 + this.color;
        }
        return sum;
    }

    /**
     * The stroke width in pixels.
     */
    public int measure(ZoomLevel zoomLevel) {
        return Math.max(this.strokeWidth, 1);
    }

    public boolean isVisible() {
        return this.points != null && this.points.length > 1;
    }

    public int getWidth() {
        return this.points != null ? this.points.length : 0;
    }

    public int getHeight() {
        return this.strokeWidth;
    }

    public boolean isEnabled() {
        return true;
    }

    public int getPadding() {
        return 0;
    }

    // Location report role
    // --------------------

    public boolean isEmpty() {
        return false;
    }

    public void writeTo(DataOutput out) throws IOException {
        byte[] bytes = this.report.toBytes();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * The reply has the common shape: field 1 the status, field 2 {1 the error code}.
     */
    public boolean readFrom(DataInput in) throws IOException {
        Message2 reply = Codec.readMessage(MessageType.SESSION_RESPONSE, in);
        int status = Codec.getIntOr(reply, 1, -1);
        if (status != 0) {
            Session.handleStatus(Codec.getIntOr(reply.getNested(2), 1, -1), this.dispatcher);
        }
        return true;
    }

    public boolean isValid() {
        return this.report != null;
    }

    public int getCount() {
        return REPORT_TYPE;
    }

    public boolean isLocked() {
        return false;
    }
}
