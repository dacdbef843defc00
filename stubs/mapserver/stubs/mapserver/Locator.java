/*
 * Stand-in for the map client's server (the real one can't be had): record 41, the client's
 * location reports (kept per session) and the position of a cell, from the cell table of the
 * data set.
 */
package stubs.mapserver;

import java.io.IOException;

import unnamed.Layers;
import unnamed.Message2;
import unnamed.MessageSchemas;
import unnamed.ProtocolSchema;

/**
 * Two forms share the record, told apart by field 1 of the request:
 * <ul>
 * <li>1, a report (NetworkRequest): 2 {1 {3 platform key, 6 cell}, 2* {3 mode, 4 ttl, 5 tag,
 * 6 state}, 4* {1 cell {1 {1 area, 2 id, 3 country, 4 network}}, 3 fix {1 {1 lat x10, 2 lon
 * x10}, 2 source, 3 age, 13 accuracy}}}. Reply (Layers.markerLayer) {1 0, 2 {3 platform key}}.
 * A report without a fix but with a known cell is kept as the cell's position.</li>
 * <li>0, a look-up (TrafficService): 2 {1 {3 platform key, 6 "id,area,country,network"}}.
 * Reply (ProtocolSchema.response) {1 0, 2 {3 key, 2 {1 0 found / 1 not, 2 {1 {1 lat x10,
 * 2 lon x10}, 3 accuracy}}}}.</li>
 * </ul>
 * Both clients read the reply with Message2.readFrom(in, length), not Codec.readMessage, so it
 * is never compressed.
 */
final class Locator {

    private final MapServer server;

    Locator(MapServer server) {
        this.server = server;
    }

    void answer(MapServer.Call call) throws IOException {
        Message2 request = Wire.read(Layers.routeLayer, call.in);
        ClientSession session = call.session;
        Message2 body = Wire.child(request, 2);
        String key = Wire.text(Wire.child(body, 1), 3);
        if (key.isEmpty()) {
            key = session.platformKey != null ? session.platformKey : "pk" + Long.toHexString(server.newId());
        }
        session.platformKey = key;
        if (request.getInt(1) == 1) {
            report(body, session);
            Message2 reply = new Message2(Layers.markerLayer);
            reply.setInt(1, 0);
            Message2 parent = new Message2(MessageSchemas.PARENT_SCHEMA);
            parent.setString(3, key);
            reply.setMessage(2, parent);
            Wire.write(reply, call.out, false);
        } else {
            Wire.write(lookup(Wire.text(Wire.child(body, 1), 6), key), call.out, false);
        }
    }

    private void report(Message2 body, ClientSession session) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < body.getCount(4); i++) {
            Message2 tail = body.getMessageAt(4, i);
            Message2 fix = Wire.child(tail, 3);
            Message2 point = Wire.child(fix, 1);
            if (point.isSet(1) && point.isSet(2) && (point.getInt(1) != 0 || point.getInt(2) != 0)) {
                session.fixes.add(new ClientSession.Fix(now, point.getInt(1) / 10, point.getInt(2) / 10, fix.getInt(13),
                        Wire.text(fix, 2)));
            } else if (tail.isSet(1)) {
                Message2 cell = Wire.child(Wire.child(tail, 1), 1);
                MapData.Cell c = server.data.cell(cell.getInt(2), cell.getInt(1), -1, -1);
                if (c != null) {
                    session.fixes.add(new ClientSession.Fix(now, c.lat, c.lon, c.accuracy, "cell"));
                }
            }
        }
    }

    /** The reply to a cell look-up by "id,area,country,network". */
    Message2 lookup(String cellId, String key) {
        MapData.Cell cell = null;
        String[] f = cellId.split(",");
        try {
            if (f.length >= 2) {
                cell = server.data.cell(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
                        f.length > 2 ? Integer.parseInt(f[2].trim()) : -1, f.length > 3 ? Integer.parseInt(f[3].trim()) : -1);
            }
        } catch (NumberFormatException e) {
            cell = null;
        }
        Message2 reply = new Message2(ProtocolSchema.response);
        reply.setInt(1, 0);
        Message2 results = new Message2(null);
        results.setString(3, key);
        Message2 result = new Message2(null);
        if (cell == null) {
            result.setInt(1, 1);
        } else {
            result.setInt(1, 0);
            Message2 position = new Message2(null);
            Message2 point = new Message2(null);
            point.setInt(1, cell.lat * 10);
            point.setInt(2, cell.lon * 10);
            position.setMessage(1, point);
            position.setInt(3, cell.accuracy);
            position.setInt(4, 0);
            result.setMessage(2, position);
        }
        results.addMessage(2, result);
        reply.setMessage(2, results);
        return reply;
    }
}
