/*
 * Stand-in for the map client's server (the real one can't be had): the framing of the message
 * records, read and written with the client's own unnamed.Message2 and layouts.
 */
package stubs.mapserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

import unnamed.CharMap;
import unnamed.CompressedInputStream;
import unnamed.Message2;

/**
 * A message record is an int length and the message bytes; a negative length marks a compressed
 * body (Codec.readMessage on the client).
 */
final class Wire {

    /** Replies at least this long go out compressed when the client asked for gzip. */
    static final int COMPRESS_FROM = 256;

    private Wire() {
    }

    /** Reads a length-prefixed message in the given layout (null: fields as they come). */
    static Message2 read(CharMap layout, DataInput in) throws IOException {
        int length = in.readInt();
        byte[] body = new byte[Math.abs(length)];
        in.readFully(body);
        InputStream data = new ByteArrayInputStream(body);
        if (length < 0) {
            data = new CompressedInputStream(data);
        }
        Message2 message = new Message2(layout);
        message.parse(data);
        return message;
    }

    /** Writes a message as the client's Codec.readMessage reads it. */
    static void write(Message2 message, DataOutput out, boolean compress) throws IOException {
        byte[] body = message.toBytes();
        if (compress && body.length >= COMPRESS_FROM) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
                gz.write(body);
            }
            byte[] z = packed.toByteArray();
            if (z.length < body.length) {
                out.writeInt(-z.length);
                out.write(z);
                return;
            }
        }
        out.writeInt(body.length);
        out.write(body);
    }

    /** The common reply shape: field 1 the status (0 = ok), field 2 {1 the error code, 0 on success}. */
    static Message2 status(CharMap layout, int code) {
        Message2 reply = new Message2(layout);
        reply.setInt(1, code == 0 ? 0 : 1);
        Message2 error = new Message2(null);
        error.setInt(1, code);
        reply.setMessage(2, error);
        return reply;
    }

    /** The field's message, or an empty one when the field is absent (Message2 gives null). */
    static Message2 child(Message2 m, int tag) {
        Message2 c = m == null ? null : m.getMessage(tag);
        return c != null ? c : new Message2(null);
    }

    /** A point message {1 lat, 2 lon} in micro-degrees, as GeoPoint2.toMessage writes it. */
    static Message2 point(int lat, int lon) {
        Message2 m = new Message2(null);
        m.setInt(1, lat);
        m.setInt(2, lon);
        return m;
    }

    /** Latitude and longitude of a point message {1 lat, 2 lon}, or null when it holds none. */
    static int[] latLon(Message2 m) {
        if (m == null || !m.isSet(1) || !m.isSet(2)) {
            return null;
        }
        return new int[] {m.getInt(1), m.getInt(2)};
    }

    /** The text of a field, or "" when absent. */
    static String text(Message2 m, int tag) {
        String s = m == null ? null : m.getString(tag);
        return s == null ? "" : s;
    }
}
