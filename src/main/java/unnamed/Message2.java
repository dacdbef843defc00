package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * A tag-indexed message. The layout is a CharMap: the low byte of each entry is the field type
 * (16 = not declared, then 16 + the protocol-buffer field type: 17 double, 18 float, 19 int64,
 * 20 uint64, 21 int32, 22 fixed64, 23 fixed32, 24 bool, 25 string, 26 group, 27 message,
 * 28 bytes, 29 uint32, 30 enum, 31 sfixed32, 32 sfixed64, 33 sint32, 34 sint64); the object of
 * an entry is the nested layout of a group or message field, or the default value of the field.
 * On the wire each value is a varint key (tag << 3 | wire type) followed by a varint, a fixed
 * 32 or 64 bit little-endian value, a length-prefixed body, or a group closed by an end key.
 * Number fields are held as Long, text as String, bodies as byte[] until they are read as text
 * or as a message, nested messages as Message2.
 */
public class Message2 {
    /** Default of a field that may hold a message of any layout. */
    public static final Message2 ANY_MESSAGE = new Message2(null);

    private static final int WIRE_VARINT = 0;
    private static final int WIRE_FIXED64 = 1;
    private static final int WIRE_LENGTH = 2;
    private static final int WIRE_START_GROUP = 3;
    private static final int WIRE_END_GROUP = 4;
    private static final int WIRE_FIXED32 = 5;
    /** The highest tag read: values are held in an array indexed by tag, and no layout comes near it. */
    private static final int MAX_TAG = 0xffff;

    private final CharMap schema;
    /** Values by tag: null, or a Vector of the field's values in order. */
    private Vector[] fields = new Vector[8];
    /** Types of undeclared fields read in fixed or group wire form, by tag; 0 when none. */
    private char[] readTypes = new char[0];

    public Message2(CharMap schema) {
        this.schema = schema;
    }

    public final CharMap getSchema() {
        return schema;
    }

    // ---- layout -------------------------------------------------------------------------

    private int typeOf(int tag) {
        return schema == null ? 16 : schema.charAt(tag);
    }

    private CharMap layoutOf(int tag) {
        if (schema == null) {
            return null;
        }
        Object o = schema.get(tag);
        return o instanceof CharMap ? (CharMap) o : null;
    }

    private Object defaultOf(int tag) {
        if (schema == null) {
            return null;
        }
        Object o = schema.get(tag);
        return o instanceof CharMap ? null : o;
    }

    // ---- storage ------------------------------------------------------------------------

    private Vector values(int tag, boolean create) {
        if (tag < 0) {
            throw new IllegalArgumentException();
        }
        if (tag >= fields.length) {
            if (!create) {
                return null;
            }
            Vector[] grown = new Vector[Math.max(tag + 1, fields.length * 2)];
            System.arraycopy(fields, 0, grown, 0, fields.length);
            fields = grown;
        }
        Vector v = fields[tag];
        if (v == null && create) {
            v = new Vector();
            fields[tag] = v;
        }
        return v;
    }

    private static Object normalize(Object value) {
        if (value instanceof Integer) {
            return new Long(((Integer) value).intValue());
        }
        if (value instanceof Short) {
            return new Long(((Short) value).shortValue());
        }
        if (value instanceof Byte) {
            return new Long(((Byte) value).byteValue());
        }
        if (value instanceof Boolean) {
            return new Long(((Boolean) value).booleanValue() ? 1 : 0);
        }
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Replaces the field's values; null clears the field. */
    private void setObject(int tag, Object value) {
        Vector v = values(tag, true);
        v.removeAllElements();
        if (value != null) {
            v.addElement(normalize(value));
        }
    }

    private void addObject(int tag, Object value) {
        values(tag, true).addElement(normalize(value));
    }

    private void noteReadType(int tag, int type, int readType) {
        if (type != 16) {
            return;
        }
        if (tag >= readTypes.length) {
            char[] grown = new char[fields.length];
            System.arraycopy(readTypes, 0, grown, 0, readTypes.length);
            readTypes = grown;
        }
        readTypes[tag] = (char) readType;
    }

    /** The value, the layout's default for the first value, or null when there is neither. */
    private Object getObject(int tag, int index) {
        Vector v = values(tag, false);
        if (v == null || v.size() == 0) {
            if (index == 0) {
                Object d = defaultOf(tag);
                if (d != null) {
                    return d;
                }
            }
            return null;
        }
        return v.elementAt(index);
    }

    /** Number of values the field holds. */
    public final int getCount(int tag) {
        Vector v = values(tag, false);
        return v == null ? 0 : v.size();
    }

    public final int count(int tag) {
        return getCount(tag);
    }

    public final int countOf(int tag) {
        return getCount(tag);
    }

    public final int childCount(int tag) {
        return getCount(tag);
    }

    /** True when the field holds a value or its layout gives it a default. */
    public final boolean has(int tag) {
        return getCount(tag) > 0 || defaultOf(tag) != null;
    }

    public final boolean hasField(int tag) {
        return has(tag);
    }

    public final boolean isSet(int tag) {
        return getCount(tag) > 0;
    }

    public final void removeAt(int tag, int index) {
        Vector v = values(tag, false);
        if (v == null || index < 0 || index >= v.size()) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        v.removeElementAt(index);
    }

    public final void remove(int tag, int index) {
        removeAt(tag, index);
    }

    /** Drops the values past the first count ones. */
    public final void setCount(int tag, int count) {
        Vector v = values(tag, false);
        if (v != null && count < v.size()) {
            v.setSize(count);
        }
    }

    // ---- numbers ------------------------------------------------------------------------

    public final long getLongAt(int tag, int index) {
        Object o = getObject(tag, index);
        if (o == null) {
            return 0;
        }
        if (o instanceof Long) {
            return ((Long) o).longValue();
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? 1 : 0;
        }
        throw new IllegalArgumentException("field " + tag + " is not a number");
    }

    public final long getLong(int tag) {
        return getLongAt(tag, 0);
    }

    public final int getInt(int tag) {
        return (int) getLongAt(tag, 0);
    }

    public final int getIntAt(int tag, int index) {
        return (int) getLongAt(tag, index);
    }

    public final int getInt(int tag, int index) {
        return (int) getLongAt(tag, index);
    }

    public final int getStatusCode(int tag) {
        return getInt(tag);
    }

    public final boolean getBool(int tag) {
        return getLongAt(tag, 0) != 0;
    }

    public final boolean getBoolean(int tag) {
        return getBool(tag);
    }

    public final boolean asBoolean(int tag) {
        return getBool(tag);
    }

    /** False when the field is absent. */
    public final boolean isFlagSet(int tag) {
        return has(tag) && getBool(tag);
    }

    public final void setLong(int tag, long value) {
        setObject(tag, new Long(value));
    }

    /** Adds the value (repeated puts keep every value). */
    public final void putLong(int tag, long value) {
        addObject(tag, new Long(value));
    }

    public final void setInt(int tag, int value) {
        setObject(tag, new Long(value));
    }

    public final void putInt(int tag, long value) {
        addObject(tag, new Long(value));
    }

    public final void setBool(int tag, boolean value) {
        setObject(tag, new Long(value ? 1 : 0));
    }

    public final void setBoolean(int tag, boolean value) {
        setBool(tag, value);
    }

    public final void putBoolean(int tag, boolean value) {
        addObject(tag, new Long(value ? 1 : 0));
    }

    public final void add(int tag, long value) {
        addObject(tag, new Long(value));
    }

    public final void addInt(int tag, long value) {
        addObject(tag, new Long(value));
    }

    // ---- text and bytes -----------------------------------------------------------------

    public final String getStringAt(int tag, int index) {
        Object o = getObject(tag, index);
        if (o == null) {
            return null;
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof byte[]) {
            String s = decodeUtf8((byte[]) o);
            Vector v = values(tag, false);
            if (v != null && index < v.size()) {
                v.setElementAt(s, index);
            }
            return s;
        }
        if (o instanceof Message2) {
            return decodeUtf8(((Message2) o).toBytes());
        }
        return String.valueOf(o);
    }

    public final String getString(int tag) {
        return getStringAt(tag, 0);
    }

    public final String getIndexedString(int tag, int index) {
        return getStringAt(tag, index);
    }

    /** The field's nested message, or null when the field is absent. */
    public final Message2 getField(int tag) {
        return getMessageAt(tag, 0);
    }

    public final String readField(int tag) {
        return getStringAt(tag, 0);
    }

    public final byte[] getBytesAt(int tag, int index) {
        Object o = getObject(tag, index);
        if (o == null) {
            return null;
        }
        if (o instanceof byte[]) {
            return (byte[]) o;
        }
        if (o instanceof String) {
            return encodeUtf8((String) o);
        }
        if (o instanceof Message2) {
            return ((Message2) o).toBytes();
        }
        throw new IllegalArgumentException("field " + tag + " is not a body");
    }

    public final byte[] getBytes(int tag) {
        return getBytesAt(tag, 0);
    }

    public final void setString(int tag, String value) {
        setObject(tag, value);
    }

    public final void putString(int tag, String value) {
        addObject(tag, value);
    }

    public final void setValue(int tag, String value) {
        setObject(tag, value);
    }

    public final void addString(int tag, String value) {
        addObject(tag, value);
    }

    public final void setBytes(int tag, byte[] value) {
        setObject(tag, value);
    }

    public final void addBytes(int tag, byte[] value) {
        addObject(tag, value);
    }

    /** Adds a message, a text, a body or a number to a field (repeated puts keep every value). */
    public final void put(int tag, Object value) {
        addObject(tag, value);
    }

    public final void put(int tag, long value) {
        addObject(tag, new Long(value));
    }

    /** Adds a message, a text, a body or a number to a field. */
    public final void add(int tag, Object value) {
        addObject(tag, value);
    }

    // ---- messages -----------------------------------------------------------------------

    /** The message, or null when the field is absent. */
    public final Message2 getMessageAt(int tag, int index) {
        Object o = getObject(tag, index);
        if (o == null) {
            return null;
        }
        if (o instanceof Message2) {
            return (Message2) o;
        }
        if (o instanceof byte[]) {
            Message2 m = new Message2(layoutOf(tag));
            try {
                m.parse((byte[]) o);
            } catch (IOException e) {
                throw new IllegalArgumentException("field " + tag + ": " + e.getMessage());
            }
            Vector v = values(tag, false);
            if (v != null && index < v.size()) {
                v.setElementAt(m, index);
            }
            return m;
        }
        throw new IllegalArgumentException("field " + tag + " is not a message");
    }

    public final Message2 getMessage(int tag) {
        return getMessageAt(tag, 0);
    }

    public final Message2 getMessage(int tag, int index) {
        return getMessageAt(tag, index);
    }

    public final Message2 getChildAt(int tag, int index) {
        return getMessageAt(tag, index);
    }

    public final Message2 childAt(int tag, int index) {
        return getMessageAt(tag, index);
    }

    public final Message2 getChild(int tag, int index) {
        return getMessageAt(tag, index);
    }

    public final Message2 getItem(int tag, int index) {
        return getMessageAt(tag, index);
    }

    public final Message2 getSubMessage(int tag, int index) {
        return getMessageAt(tag, index);
    }

    public final Message2 child(int tag) {
        return getMessageAt(tag, 0);
    }

    public final Message2 getChild(int tag) {
        return getMessageAt(tag, 0);
    }

    public final Message2 getNested(int tag) {
        return getMessageAt(tag, 0);
    }

    /** The message, or a new empty one in the field's layout (not stored) when absent. */
    public final Message2 getSub(int tag) {
        Message2 m = getCount(tag) > 0 ? getMessageAt(tag, 0) : null;
        return m != null ? m : createChild(tag);
    }

    public final void setMessage(int tag, Message2 value) {
        setObject(tag, value);
    }

    public final void putMessage(int tag, Message2 value) {
        addObject(tag, value);
    }

    public final void setChild(int tag, Message2 value) {
        setObject(tag, value);
    }

    public final void setSub(int tag, Message2 value) {
        setObject(tag, value);
    }

    public final void setField(int tag, Message2 value) {
        setObject(tag, value);
    }

    public final void addMessage(int tag, Message2 value) {
        addObject(tag, value);
    }

    /** A new empty message in the field's nested layout; it is not added to this one. */
    public final Message2 createChild(int tag) {
        return new Message2(layoutOf(tag));
    }

    public final Message2 createGroup(int tag) {
        return createChild(tag);
    }

    public final Message2 newMessage(int tag) {
        return createChild(tag);
    }

    // ---- reading ------------------------------------------------------------------------

    /** Reads a whole message from the stream, up to its end. */
    public final void parse(InputStream in) throws IOException {
        readFields(in, Integer.MAX_VALUE, false);
    }

    public final void parse(byte[] data) throws IOException {
        readFields(new ByteArrayInputStream(data), data.length, false);
    }

    /** Reads a message of exactly length bytes. */
    public final void readFrom(InputStream in, int length) throws IOException {
        int used = readFields(in, length, false);
        if (used != length) {
            throw new IOException("message length");
        }
    }

    public final void parseLimited(InputStream in, int length) throws IOException {
        readFrom(in, length);
    }

    public final void read(DataInputStream in, int length) throws IOException {
        readFrom(in, length);
    }

    /** Reads fields until limit bytes are used, the stream ends or (group) an end key. */
    private int readFields(InputStream in, int limit, boolean group) throws IOException {
        int[] used = new int[1];
        while (used[0] < limit) {
            long key = readVarint(in, used, true);
            if (key < 0) {
                if (group) {
                    throw new EOFException();
                }
                break;
            }
            if (key >>> 3 > MAX_TAG) {
                throw new IOException("tag " + (key >>> 3));
            }
            int tag = (int) (key >>> 3);
            int wire = (int) key & 7;
            int type = typeOf(tag);
            switch (wire) {
                case WIRE_VARINT: {
                    long v = readVarint(in, used, false);
                    if (type == 33 || type == 34) {
                        v = (v >>> 1) ^ -(v & 1);
                    }
                    addObject(tag, new Long(v));
                    break;
                }
                case WIRE_FIXED64:
                    addObject(tag, new Long(readFixed(in, 8, used)));
                    noteReadType(tag, type, 22);
                    break;
                case WIRE_FIXED32:
                    addObject(tag, new Long((int) readFixed(in, 4, used)));
                    noteReadType(tag, type, 23);
                    break;
                case WIRE_LENGTH: {
                    int len = (int) readVarint(in, used, false);
                    if (len < 0 || len > limit - used[0]) {
                        throw new IOException("field length");
                    }
                    byte[] body = new byte[len];
                    readFully(in, body);
                    used[0] += len;
                    if (type == 25) {
                        addObject(tag, decodeUtf8(body));
                    } else {
                        addObject(tag, body);
                    }
                    break;
                }
                case WIRE_START_GROUP: {
                    Message2 child = new Message2(layoutOf(tag));
                    used[0] += child.readFields(in, limit - used[0], true);
                    addObject(tag, child);
                    noteReadType(tag, type, 26);
                    break;
                }
                case WIRE_END_GROUP:
                    if (!group) {
                        throw new IOException("end group");
                    }
                    return used[0];
                default:
                    throw new IOException("wire type " + wire);
            }
        }
        if (group) {
            throw new IOException("group not closed");
        }
        return used[0];
    }

    /** A varint; -1 at the end of the stream when atStart allows it. */
    private static long readVarint(InputStream in, int[] used, boolean atStart) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = in.read();
            if (b < 0) {
                if (atStart && shift == 0) {
                    return -1;
                }
                throw new EOFException();
            }
            used[0]++;
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("varint");
    }

    private static long readFixed(InputStream in, int bytes, int[] used) throws IOException {
        long result = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            result |= (long) b << (8 * i);
        }
        used[0] += bytes;
        return result;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }

    // ---- writing ------------------------------------------------------------------------

    public final void writeTo(OutputStream out) throws IOException {
        for (int tag = 0; tag < fields.length; tag++) {
            Vector v = fields[tag];
            if (v == null) {
                continue;
            }
            int type = typeOf(tag);
            if (type == 16 && tag < readTypes.length && readTypes[tag] != 0) {
                type = readTypes[tag];
            }
            for (int i = 0; i < v.size(); i++) {
                writeField(out, tag, type, v.elementAt(i));
            }
        }
    }

    private void writeField(OutputStream out, int tag, int type, Object value) throws IOException {
        if (value instanceof Long) {
            long n = ((Long) value).longValue();
            switch (type) {
                case 17:
                case 22:
                case 32:
                    writeVarint(out, (long) tag << 3 | WIRE_FIXED64);
                    writeFixed(out, n, 8);
                    return;
                case 18:
                case 23:
                case 31:
                    writeVarint(out, (long) tag << 3 | WIRE_FIXED32);
                    writeFixed(out, n, 4);
                    return;
                case 33:
                case 34:
                    writeVarint(out, (long) tag << 3 | WIRE_VARINT);
                    writeVarint(out, (n << 1) ^ (n >> 63));
                    return;
                case 24:
                    writeVarint(out, (long) tag << 3 | WIRE_VARINT);
                    writeVarint(out, n != 0 ? 1 : 0);
                    return;
                default:
                    writeVarint(out, (long) tag << 3 | WIRE_VARINT);
                    writeVarint(out, n);
                    return;
            }
        }
        if (value instanceof Message2 && type == 26) {
            writeVarint(out, (long) tag << 3 | WIRE_START_GROUP);
            ((Message2) value).writeTo(out);
            writeVarint(out, (long) tag << 3 | WIRE_END_GROUP);
            return;
        }
        byte[] body;
        if (value instanceof byte[]) {
            body = (byte[]) value;
        } else if (value instanceof String) {
            body = encodeUtf8((String) value);
        } else if (value instanceof Message2) {
            body = ((Message2) value).toBytes();
        } else {
            throw new IOException("field " + tag + " value " + value.getClass().getName());
        }
        writeVarint(out, (long) tag << 3 | WIRE_LENGTH);
        writeVarint(out, body.length);
        out.write(body);
    }

    private static void writeVarint(OutputStream out, long value) throws IOException {
        while ((value & ~0x7fL) != 0) {
            out.write((int) (value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeFixed(OutputStream out, long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        writeTo((OutputStream) out);
    }

    public final void writeTo(ByteArrayOutputStream out) throws IOException {
        writeTo((OutputStream) out);
    }

    public final byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo((OutputStream) out);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return out.toByteArray();
    }

    /** Number of bytes writeTo writes. */
    public final int size() {
        return toBytes().length;
    }

    public final int getSize() {
        return size();
    }

    public final int getLength() {
        return size();
    }

    public final int length() {
        return size();
    }

    public final int byteLength() {
        return size();
    }

    public final int encodedSize() {
        return size();
    }

    public final int getByteSize() {
        return size();
    }

    public final int getDataSize() {
        return size();
    }

    // ---- text ---------------------------------------------------------------------------

    static String decodeUtf8(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    static byte[] encodeUtf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
