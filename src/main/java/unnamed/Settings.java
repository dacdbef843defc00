package unnamed;

/**
 * Navigation settings: spoken guidance, routing mode, the road the position is matched to, and
 * the bearing helpers used when drawing turns. Angles are in 1/65536 of a full turn, clockwise
 * from north.
 */
public final class Settings {
    /** Seconds added to the announced distance while the position is off the matched road. */
    public static int speedOffset = 10;

    /** Distance (in GeoPoint2 units) within which a position counts as on the road. */
    private static final long ROAD_TOLERANCE = 200;

    private static Settings settings;
    private static Settings roadMatcher;

    /** Points of the matched road; empty until a road is known. */
    private GeoPoint2[] road = new GeoPoint2[0];
    private static volatile boolean speaking;

    private Settings() {
    }

    public static synchronized Settings getSettings() {
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    public static synchronized Settings getRoadMatcher() {
        if (roadMatcher == null) {
            roadMatcher = new Settings();
        }
        return roadMatcher;
    }

    public boolean isVoiceOn() {
        return Preferences.getBoolean("VoiceGuidance", false);
    }

    public static boolean isRoutingOn() {
        return Preferences.getBoolean("RoutingOn", false);
    }

    /** True while a guidance announcement is being spoken. */
    public static boolean isBusy() {
        return speaking;
    }

    /** The road point nearest to pos, or null when no road is known. */
    private GeoPoint2 nearest(GeoPoint2 pos) {
        GeoPoint2 best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < road.length; i++) {
            long d = road[i].distanceSquared(pos);
            if (d < bestDistance) {
                bestDistance = d;
                best = road[i];
            }
        }
        return best;
    }

    public boolean isOnRoad(GeoPoint2 pos) {
        GeoPoint2 p = pos == null ? null : nearest(pos);
        return p != null && p.distanceSquared(pos) <= ROAD_TOLERANCE * ROAD_TOLERANCE;
    }

    /** The nearest road point, or the position itself when no road is known. */
    public GeoPoint2 snapTo(GeoPoint2 pos) {
        GeoPoint2 p = pos == null ? null : nearest(pos);
        return p == null ? pos : p;
    }

    /** Bearing of the vector (dx, dy), y growing southwards. */
    public static int angleOf(int dy, int dx) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        // atan2 with north = 0 and east = 16384
        double a = Math.atan2((double) dx, (double) -dy);
        int units = (int) (a * 32768.0 / Math.PI);
        return units & 0xffff;
    }

    /** One of eight directions (0 = straight on, 2 = right, 4 = back, 6 = left) for a turn. */
    public static int directionOf(int turn) {
        return ((turn & 0xffff) + 4096 >> 13) & 7;
    }
}
