/*
 * Stand-in for the map client's server (the real one can't be had): record 26, the tiles. Map
 * tiles are plain placeholders drawn from the data set (roads, places) with their grid and zoom
 * written on them; traffic tiles (type 4) carry the segments of the roads that cross them.
 */
package stubs.mapserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.TileKey;

/**
 * Request: u16 count, then the keys (TileKey.writeTo). Reply (LayerWrapper.readRequests): u16 data
 * version, u16 count, then per key its TileKey, an int length and the bytes.
 */
final class Tiles {

    static final int TILE = 128;
    static final int TRAFFIC = 4;

    private final MapServer server;

    Tiles(MapServer server) {
        this.server = server;
    }

    void answer(MapServer.Call call) throws IOException {
        int count = call.in.readUnsignedShort();
        TileKey[] keys = new TileKey[count];
        for (int i = 0; i < count; i++) {
            keys[i] = TileKey.readFrom(call.in);
        }
        call.out.writeShort(Integer.parseInt(server.setting("tiles.version", "1")));
        call.out.writeShort(count);
        for (TileKey key : keys) {
            byte[] body = key.isOutOfBounds() ? new byte[0]
                    : key.zoom == TRAFFIC ? traffic(key.tileX, key.tileY, key.scale.level, System.currentTimeMillis())
                    : image(key.zoom, key.tileX, key.tileY, key.scale.level);
            key.writeTo(call.out);
            call.out.writeInt(body.length);
            call.out.write(body);
        }
    }

    // ---- map tiles ------------------------------------------------------------------------------

    /** Background colour of a tile type: 2 map, 3 and 6 the photo types, others alike. */
    private static int background(int type) {
        switch (type) {
            case 3:
                return 0x4E6B3A;
            case 6:
                return 0x5A7A46;
            default:
                return 0xF2EFE6;
        }
    }

    /**
     * A 128-pixel placeholder: background by type, a 32-pixel grid, the roads and places of the
     * data set that fall on it, and its level and grid position written in the corner.
     */
    byte[] image(int type, int tileX, int tileY, int level) {
        boolean photo = type == 3 || type == 6;
        Png png = new Png(TILE, TILE, background(type));
        int grid = photo ? 0x6F8C5A : 0xDAD5C8;
        for (int i = 0; i < TILE; i += 32) {
            png.fill(i, 0, 1, TILE, grid);
            png.fill(0, i, TILE, 1, grid);
        }
        png.fill(0, 0, TILE, 1, 0x9A9280);
        png.fill(0, 0, 1, TILE, 0x9A9280);
        double ox = (double) tileX * TILE;
        double oy = (double) tileY * TILE;
        int thickness = level >= 15 ? 4 : level >= 12 ? 3 : level >= 9 ? 2 : 1;
        for (MapData.Road road : server.data.roads) {
            for (int i = 1; i < road.lats.length; i++) {
                double[] seg = clip(MapData.pixelX(road.lons[i - 1], level) - ox, MapData.pixelY(road.lats[i - 1], level) - oy,
                        MapData.pixelX(road.lons[i], level) - ox, MapData.pixelY(road.lats[i], level) - oy, -8, TILE + 8);
                if (seg != null) {
                    png.line((int) seg[0], (int) seg[1], (int) seg[2], (int) seg[3], thickness, road.speed >= 60 ? 0xE8A33C : 0xFFFFFF);
                }
            }
        }
        if (level >= 11) {
            for (MapData.Place p : server.data.places) {
                int x = (int) (MapData.pixelX(p.lon, level) - ox);
                int y = (int) (MapData.pixelY(p.lat, level) - oy);
                png.fill(x - 2, y - 2, 5, 5, 0xC0392B);
            }
        }
        png.label("Z" + level, 4, 4, 2, 0x202020, 0xFFFFFF);
        png.label("X" + tileX, 4, TILE - 30, 1, 0x202020, 0xFFFFFF);
        png.label("Y" + tileY, 4, TILE - 20, 1, 0x202020, 0xFFFFFF);
        png.label(type == 2 ? "MAP" : "TYPE " + type, TILE - 4 - Png.textWidth(type == 2 ? "MAP" : "TYPE " + type, 1), 4, 1, 0x202020, 0xFFFFFF);
        return png.encode();
    }

    // ---- traffic ------------------------------------------------------------------------------

    /**
     * The traffic body of a tile (LayerWrapper's traffic role): u8 1 (offsets along the heading),
     * u16 line count, then per road crossing the tile a line as RouteSegment.readAll reads it:
     * u16 count, then s16 x, s16 y (pixels in the tile), s16 heading (0..360, 0 = east, 90 =
     * south as the client draws it) and s8 speed (km/h now). An empty body: no roads here.
     */
    byte[] traffic(int tileX, int tileY, int level, long now) throws IOException {
        double ox = (double) tileX * TILE;
        double oy = (double) tileY * TILE;
        List<byte[]> bodies = new ArrayList<>();
        for (MapData.Road road : server.data.roads) {
            int speed = currentSpeed(road, now);
            ByteArrayOutputStream lineBuf = new ByteArrayOutputStream();
            DataOutputStream line = new DataOutputStream(lineBuf);
            int points = 0;
            for (int i = 1; i < road.lats.length; i++) {
                double[] seg = clip(MapData.pixelX(road.lons[i - 1], level) - ox, MapData.pixelY(road.lats[i - 1], level) - oy,
                        MapData.pixelX(road.lons[i], level) - ox, MapData.pixelY(road.lats[i], level) - oy, 0, TILE);
                if (seg == null) {
                    continue;
                }
                int heading = (int) Math.round(Math.toDegrees(Math.atan2(seg[3] - seg[1], seg[2] - seg[0])));
                heading = (heading + 360) % 360;
                double length = Math.hypot(seg[2] - seg[0], seg[3] - seg[1]);
                int steps = Math.max(1, (int) Math.ceil(length / 16));
                for (int s = 0; s <= steps; s++) {
                    line.writeShort((int) Math.round(seg[0] + (seg[2] - seg[0]) * s / steps));
                    line.writeShort((int) Math.round(seg[1] + (seg[3] - seg[1]) * s / steps));
                    line.writeShort(heading);
                    line.writeByte(speed);
                    points++;
                }
            }
            if (points > 0) {
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                DataOutputStream w = new DataOutputStream(whole);
                w.writeShort(points);
                w.write(lineBuf.toByteArray());
                bodies.add(whole.toByteArray());
            }
        }
        if (bodies.isEmpty()) {
            return new byte[0];
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(1);
        out.writeShort(bodies.size());
        for (byte[] b : bodies) {
            out.write(b);
        }
        return buf.toByteArray();
    }

    /**
     * The road's speed now: its free speed, slowed in the rush hours (7-9 and 16-19 on working
     * days) to a share that differs by road, and never above 127 (a signed byte).
     */
    static int currentSpeed(MapData.Road road, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_WEEK);
        boolean workday = day != Calendar.SATURDAY && day != Calendar.SUNDAY;
        boolean rush = workday && (hour >= 7 && hour < 9 || hour >= 16 && hour < 19);
        int share = rush ? 25 + Math.floorMod(road.name.hashCode(), 40) : 85 + Math.floorMod(road.name.hashCode(), 15);
        return Math.min(127, road.speed * share / 100);
    }

    /** The part of a segment inside the square [min, max]² (Liang-Barsky), or null. */
    static double[] clip(double x0, double y0, double x1, double y1, double min, double max) {
        double t0 = 0;
        double t1 = 1;
        double dx = x1 - x0;
        double dy = y1 - y0;
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {x0 - min, max - x0, y0 - min, max - y0};
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return null;
                }
            } else {
                double r = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, r);
                } else {
                    t1 = Math.min(t1, r);
                }
            }
        }
        if (t0 > t1) {
            return null;
        }
        return new double[] {x0 + t0 * dx, y0 + t0 * dy, x0 + t1 * dx, y0 + t1 * dy};
    }
}
