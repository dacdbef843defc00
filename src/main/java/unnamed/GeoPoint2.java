package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A map point in millionths of a degree: x and lat are the latitude, y and lon the longitude.
 * Pixel positions use the spherical Mercator projection of the given zoom level, whose world is
 * pixelSize pixels wide and high. A point is its own icon position (geometry level 1).
 */
public class GeoPoint2 implements HasIcon {
    /** Micro-degrees per degree. */
    private static final double E6 = 1000000.0;
    /** Metres per degree of latitude (40076000 / 360). */
    private static final double METRES_PER_DEGREE = 40076000.0 / 360.0;

    public final int lat;
    public final int lon;
    public final int x;
    public final int y;

    public GeoPoint2(int lat, int lon) {
        this.lat = lat;
        this.lon = lon;
        this.x = lat;
        this.y = lon;
    }

    public static GeoPoint2 read(DataInput in) throws IOException {
        int lat = in.readInt();
        int lon = in.readInt();
        return new GeoPoint2(lat, lon);
    }

    public static GeoPoint2 readFrom(DataInput in) throws IOException {
        return read(in);
    }

    public static void writeTo(GeoPoint2 point, DataOutput out) throws IOException {
        point.writeTo(out);
    }

    public final void writeTo(DataOutput out) throws IOException {
        out.writeInt(lat);
        out.writeInt(lon);
    }

    /**
     * Reads "lat,lon" in degrees, as written by toString. Returns null for text that holds no
     * such pair.
     */
    public static GeoPoint2 parse(String text) {
        if (text == null) {
            return null;
        }
        int comma = text.indexOf(',');
        if (comma < 0) {
            return null;
        }
        try {
            return new GeoPoint2(toMicroDegrees(text.substring(0, comma)),
                    toMicroDegrees(text.substring(comma + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads a point given in a link argument, "lat,lon" in degrees.
     */
    public static GeoPoint2 fromString(String text) {
        return parse(text);
    }

    private static int toMicroDegrees(String degrees) {
        double value = Double.parseDouble(degrees.trim());
        return (int) (value * E6 + (value < 0 ? -0.5 : 0.5));
    }

    /**
     * Formats a latitude and longitude in micro-degrees as "lat,lon" in degrees with six
     * decimals, e.g. 37422000 and -122084000 give "37.422000,-122.084000".
     */
    public static String format(int lat, int lon) {
        return new StringBuffer().append(formatDegrees(lat)).append(',').append(formatDegrees(lon)).toString();
    }

    private static String formatDegrees(int microDegrees) {
        StringBuffer buffer = new StringBuffer();
        long value = microDegrees;
        if (value < 0) {
            buffer.append('-');
            value = -value;
        }
        buffer.append(value / 1000000L).append('.');
        String fraction = String.valueOf(value % 1000000L);
        for (int i = fraction.length(); i < 6; i++) {
            buffer.append('0');
        }
        return buffer.append(fraction).toString();
    }

    public String toString() {
        return format(lat, lon);
    }

    /**
     * The location text carried in messages.
     */
    public final String encode() {
        return toString();
    }

    /**
     * Field 1 holds the latitude, field 2 the longitude, both in micro-degrees.
     */
    public final Message2 toMessage() {
        Message2 message = new Message2(MessageType.LOCATION);
        message.setInt(1, lat);
        message.setInt(2, lon);
        return message;
    }

    public static GeoPoint2 fromMessage(Message2 message) {
        if (message == null) {
            return null;
        }
        return new GeoPoint2(message.getInt(1), message.getInt(2));
    }

    public final int getPixelX(ZoomLevel zoom) {
        // Longitude -180 is pixel 0; the world repeats every pixelSize pixels.
        long offset = (long) lon + 180000000L;
        int px = (int) (offset * zoom.pixelSize / 360000000L);
        return mod(px, zoom.pixelSize);
    }

    public final int getPixelY(ZoomLevel zoom) {
        double sin = Math.sin(Math.toRadians(lat / E6));
        // Keeps the poles finite; Mercator maps about +-85.05 degrees to the world's edges.
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double merc = Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
        return (int) Math.floor((0.5 - merc) * zoom.pixelSize);
    }

    public final int pixelX(ZoomLevel zoom) {
        return getPixelX(zoom);
    }

    public final int pixelY(ZoomLevel zoom) {
        return getPixelY(zoom);
    }

    /**
     * The point dx pixels right of and dy pixels below this one at the given zoom.
     */
    public final GeoPoint2 offset(int dx, int dy, ZoomLevel zoom) {
        return fromPixels(getPixelX(zoom) + dx, getPixelY(zoom) + dy, zoom);
    }

    /**
     * The point at the pixel offset (dx, dy) from this one, as offset.
     */
    public final GeoPoint2 atPixel(int dx, int dy, ZoomLevel zoom) {
        return offset(dx, dy, zoom);
    }

    private static GeoPoint2 fromPixels(int px, int py, ZoomLevel zoom) {
        double size = zoom.pixelSize;
        // The centre of the pixel, so that the point maps back to the same pixel.
        double lonDegrees = (px + 0.5) * 360.0 / size - 180.0;
        // Wraps the longitude into -180..180.
        while (lonDegrees < -180.0) {
            lonDegrees += 360.0;
        }
        while (lonDegrees >= 180.0) {
            lonDegrees -= 360.0;
        }
        double n = Math.PI * (1.0 - 2.0 * (py + 0.5) / size);
        double latDegrees = Math.toDegrees(Math.atan(0.5 * (Math.exp(n) - Math.exp(-n))));
        return new GeoPoint2((int) Math.floor(latDegrees * E6 + 0.5), (int) Math.floor(lonDegrees * E6 + 0.5));
    }

    /**
     * The squared distance in square metres, on a flat approximation around this point.
     */
    public final long distanceSquared(GeoPoint2 other) {
        double dy = (other.lat - lat) / E6 * METRES_PER_DEGREE;
        double dx = lonDelta(other) / E6 * METRES_PER_DEGREE * Math.cos(Math.toRadians((lat + other.lat) / 2.0 / E6));
        return (long) (dx * dx + dy * dy);
    }

    /**
     * The same squared distance; callers compare it with a squared radius.
     */
    public final long distance(GeoPoint2 other) {
        return distanceSquared(other);
    }

    /**
     * The distance in metres.
     */
    public final long distanceTo(GeoPoint2 other) {
        return (long) Math.sqrt(distanceSquared(other));
    }

    /**
     * The longitude difference the short way round the globe.
     */
    private long lonDelta(GeoPoint2 other) {
        long delta = (long) other.lon - lon;
        if (delta > 180000000L) {
            delta -= 360000000L;
        } else if (delta < -180000000L) {
            delta += 360000000L;
        }
        return delta;
    }

    private static int mod(int value, int size) {
        int result = value % size;
        return result < 0 ? result + size : result;
    }

    public final GeoPoint2 getPoint() {
        return this;
    }

    public GeoPoint2 getIcon() {
        return this;
    }

    public int getLevel() {
        return 1;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoPoint2)) {
            return false;
        }
        GeoPoint2 other = (GeoPoint2) obj;
        return lat == other.lat && lon == other.lon;
    }

    public int hashCode() {
        return lat * 29 + lon;
    }
}
