/*
 * Stand-in for the map client's server (the real one can't be had): record 28, directions between
 * the requested waypoints, computed here from their positions (no road network): each stretch
 * goes along the larger of its north-south and east-west parts first, then turns to the goal.
 */
package stubs.mapserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.Message2;
import unnamed.MessageType;

/**
 * Request DIRECTIONS_REQUEST (Route2.toMessage and its subclasses' writeTo): 1 travel mode (0 road,
 * 1 transit, 2 bicycle), 2* waypoints {1 query, 2 point, 3 fingerprint, 4 name}, 3 {1 time in s,
 * 2 zone in min}, 4 flags, 5 most routes wanted. Reply DIRECTIONS_RESPONSE (Route2.parseFrom):
 * 1 status, 2 mode, 3 time, 4 flags, 5 start and end groups {6 0, 7 {1 name, 2 point,
 * 3 fingerprint}}, 8* routes {9 LEG}, 11 summary, 13 units; LEG as Settings2 reads it.
 */
final class Directions {

    /** Average speeds in m/s by mode: road, transit, bicycle. */
    private static final double[] SPEED = {40 / 3.6, 22 / 3.6, 15 / 3.6};
    /** Waiting time in s before a transit trip starts. */
    private static final int TRANSIT_WAIT = 300;
    /** Status of a reply whose waypoints could not all be placed. */
    static final int NOT_FOUND = 3;

    private final MapServer server;

    Directions(MapServer server) {
        this.server = server;
    }

    /** A resolved waypoint. */
    static final class Stop {
        final String name;
        final int lat;
        final int lon;
        final String fingerprint;

        Stop(String name, int lat, int lon, String fingerprint) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.fingerprint = fingerprint;
        }
    }

    void answer(MapServer.Call call) throws IOException {
        Message2 request = Wire.read(MessageType.DIRECTIONS_REQUEST, call.in);
        call.reply(route(request, System.currentTimeMillis()));
    }

    Message2 route(Message2 request, long now) throws IOException {
        int mode = request.getInt(1);
        if (mode < 0 || mode >= SPEED.length) {
            mode = 0;
        }
        Message2 reply = new Message2(MessageType.DIRECTIONS_RESPONSE);
        reply.add(2, mode);
        reply.setInt(13, 0);
        if (request.isSet(3)) {
            reply.setMessage(3, Wire.child(request, 3));
            reply.setInt(4, request.getInt(4));
        }
        int n = request.getCount(2);
        List<Stop> stops = new ArrayList<>();
        boolean all = n >= 2;
        for (int i = 0; i < n; i++) {
            Stop stop = resolve(request.getMessageAt(2, i));
            all &= stop != null;
            stops.add(stop);
        }
        // Start and end groups: mode 0 replaces the client's endpoint with the one found.
        for (int i = 0; i < Math.min(2, n); i++) {
            Stop stop = stops.get(i == 0 ? 0 : n - 1);
            Message2 group = new Message2(null);
            if (stop != null) {
                group.setInt(6, 0);
                Message2 record = new Message2(null);
                record.setString(1, stop.name);
                record.setBytes(2, pointBytes(stop.lat, stop.lon));
                if (stop.fingerprint != null) {
                    record.setString(3, stop.fingerprint);
                }
                group.addMessage(7, record);
            } else {
                group.setInt(6, 3);
            }
            reply.add(5, group);
        }
        if (!all) {
            reply.setInt(1, NOT_FOUND);
            return reply;
        }
        reply.setInt(1, 0);
        long start = request.isSet(3) ? Wire.child(request, 3).getLong(1) * 1000 : now;
        int wanted = Math.max(1, Math.min(3, request.isSet(5) ? request.getInt(5) : 1));
        Message2 best = null;
        for (int r = 0; r < wanted; r++) {
            Message2 leg = leg(stops, mode, r, start);
            Message2 section = new Message2(null);
            section.setMessage(9, leg);
            reply.add(8, section);
            if (best == null) {
                best = leg;
            }
        }
        reply.setString(11, summary(best));
        return reply;
    }

    /** "12.3 km, 18 min" for a leg. */
    static String summary(Message2 leg) {
        return formatDistance(leg.getInt(2)) + ", " + formatDuration(leg.getInt(3));
    }

    /**
     * One route through all stops. Variant 0 turns after the larger part of each stretch, variant
     * 1 after the smaller part, variant 2 goes straight.
     */
    private Message2 leg(List<Stop> stops, int mode, int variant, long start) {
        Message2 leg = new Message2(MessageType.LEG);
        List<int[]> points = new ArrayList<>();
        List<Message2> steps = new ArrayList<>();
        double totalDistance = 0;
        double totalTime = mode == 1 ? TRANSIT_WAIT : 0;
        points.add(new int[] {stops.get(0).lat, stops.get(0).lon});
        for (int i = 1; i < stops.size(); i++) {
            Stop from = stops.get(i - 1);
            Stop to = stops.get(i);
            List<int[]> corners = new ArrayList<>();
            corners.add(new int[] {from.lat, from.lon});
            if (variant < 2) {
                double ns = MapData.distance(from.lat, from.lon, to.lat, from.lon);
                double ew = MapData.distance(from.lat, from.lon, from.lat, to.lon);
                boolean northSouthFirst = ns >= ew ^ variant == 1;
                int[] corner = northSouthFirst ? new int[] {to.lat, from.lon} : new int[] {from.lat, to.lon};
                if (MapData.distance(from.lat, from.lon, corner[0], corner[1]) > 1
                        && MapData.distance(corner[0], corner[1], to.lat, to.lon) > 1) {
                    corners.add(corner);
                }
            }
            corners.add(new int[] {to.lat, to.lon});
            int previousBearing = -1;
            for (int c = 1; c < corners.size(); c++) {
                int[] a = corners.get(c - 1);
                int[] b = corners.get(c);
                double d = MapData.distance(a[0], a[1], b[0], b[1]);
                double t = d / SPEED[mode];
                int bearing = MapData.bearing(a[0], a[1], b[0], b[1]);
                String text;
                if (previousBearing < 0) {
                    text = "Head " + MapData.compass(bearing) + (i == 1 ? " from " + from.name : "");
                } else {
                    int turn = ((bearing - previousBearing) % 360 + 360) % 360;
                    text = (turn == 0 ? "Continue " : turn < 180 ? "Turn right, heading " : "Turn left, heading ")
                            + MapData.compass(bearing);
                }
                text += " toward " + to.name;
                steps.add(step(text, d, t, a, b, points.size() - 1, 0));
                points.add(b);
                totalDistance += d;
                totalTime += t;
                previousBearing = bearing;
            }
            steps.add(step("Arrive at " + to.name, 0, 0, corners.get(corners.size() - 1), corners.get(corners.size() - 1),
                    points.size() - 1, 1));
        }
        Stop first = stops.get(0);
        Stop last = stops.get(stops.size() - 1);
        leg.setString(1, first.name + " to " + last.name);
        leg.setInt(2, (int) Math.round(totalDistance));
        leg.setInt(3, (int) Math.round(totalTime));
        for (int[] p : points) {
            leg.addMessage(4, Wire.point(p[0], p[1]));
        }
        leg.setMessage(5, Wire.point(first.lat, first.lon));
        leg.setMessage(6, Wire.point(last.lat, last.lon));
        for (Message2 s : steps) {
            leg.addMessage(7, s);
        }
        leg.setInt(8, 0);
        if (mode == 1) {
            leg.setLong(18, start + TRANSIT_WAIT * 1000L);
        }
        leg.setInt(12, mode);
        leg.setString(15, variant == 0 ? "Fastest" : variant == 1 ? "Alternative" : "Direct");
        return leg;
    }

    private static Message2 step(String text, double distance, double time, int[] a, int[] b, int pointIndex, int kind) {
        Message2 step = new Message2(MessageType.LEG);
        step.setString(1, text);
        step.setInt(2, (int) Math.round(distance));
        step.setInt(3, (int) Math.round(time));
        step.setMessage(5, Wire.point(a[0], a[1]));
        step.setMessage(6, Wire.point(b[0], b[1]));
        step.setInt(11, pointIndex);
        step.setInt(12, kind);
        return step;
    }

    /**
     * A waypoint's position: its point (a LOCATION message or 8 bytes lat, lon), else "lat,lon"
     * in degrees, else the first place whose name matches its name or query.
     */
    Stop resolve(Message2 waypoint) throws IOException {
        String name = Wire.text(waypoint, 4);
        String query = Wire.text(waypoint, 1);
        String label = !name.isEmpty() ? name : query;
        byte[] raw = waypoint.getBytes(2);
        if (raw != null && raw.length > 0) {
            int[] ll = raw.length == 8 ? fromBytes(raw) : Wire.latLon(Wire.child(waypoint, 2));
            if (ll != null) {
                return new Stop(label.isEmpty() ? degrees(ll[0], ll[1]) : label, ll[0], ll[1], Wire.text(waypoint, 3));
            }
        }
        int[] ll = parseDegrees(query);
        if (ll != null) {
            return new Stop(query, ll[0], ll[1], null);
        }
        for (String text : new String[] {name, query}) {
            if (!text.isEmpty()) {
                List<MapData.Place> found = server.data.search(text);
                if (!found.isEmpty()) {
                    MapData.Place p = found.get(0);
                    return new Stop(p.name, p.lat, p.lon, "cid:" + p.cid);
                }
            }
        }
        return null;
    }

    /** Eight bytes: lat and lon as big-endian ints (Settings2.toGeoPoint). */
    static byte[] pointBytes(int lat, int lon) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(lat);
        out.writeInt(lon);
        return buf.toByteArray();
    }

    private static int[] fromBytes(byte[] b) {
        int lat = (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
        int lon = (b[4] & 0xff) << 24 | (b[5] & 0xff) << 16 | (b[6] & 0xff) << 8 | b[7] & 0xff;
        return new int[] {lat, lon};
    }

    /** "52.52,13.405" in degrees, or null. */
    static int[] parseDegrees(String text) {
        String[] parts = text.trim().split("\\s*,\\s*");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return null;
            }
            return new int[] {(int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String degrees(int lat, int lon) {
        return String.format(java.util.Locale.ROOT, "%.5f,%.5f", lat / 1e6, lon / 1e6);
    }

    static String formatDistance(int metres) {
        return metres < 1000 ? metres + " m" : String.format(java.util.Locale.ROOT, "%.1f km", metres / 1000.0);
    }

    static String formatDuration(int seconds) {
        int minutes = (seconds + 59) / 60;
        return minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min";
    }
}
