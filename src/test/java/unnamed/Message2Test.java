package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

/** The message wire format and the length-prefixed record bodies the protocol reads. */
public class Message2Test {

    private static CharMap layout() {
        CharMap point = new CharMap("POINT").put(0x217, 1, null).put(0x217, 2, null);
        return new CharMap("T").put(0x115, 1, null).put(0x219, 2, null).put(0x41b, 3, point)
                .put(0x21a, 4, new CharMap("G").put(0x219, 5, null)).put(0x221, 6, null)
                .put(0x215, 7, new Long(-9));
    }

    private static Message2 sample() {
        Message2 m = new Message2(layout());
        m.setInt(1, -5);
        m.setString(2, "h\u00e9llo");
        Message2 p = m.createChild(3);
        p.setInt(1, -33868000);
        p.setInt(2, 151209000);
        m.addMessage(3, p);
        m.addMessage(3, new Message2(null));
        Message2 g = m.createGroup(4);
        g.setString(5, "grp");
        m.setMessage(4, g);
        m.setInt(6, -70);
        return m;
    }

    @Test
    public void writtenMessageReadsBackWithLayoutDefaultsAndRepeatedFields() throws IOException {
        byte[] bytes = sample().toBytes();
        Message2 r = new Message2(layout());
        r.readFrom(new ByteArrayInputStream(bytes), bytes.length);

        assertEquals(-5, r.getInt(1));
        assertEquals("h\u00e9llo", r.getString(2));
        assertEquals(2, r.getCount(3));
        assertEquals(-33868000, r.getMessageAt(3, 0).getInt(1));
        assertEquals(151209000, r.getMessageAt(3, 0).getInt(2));
        assertEquals("grp", r.getMessage(4).getString(5));
        assertEquals(-70, r.getInt(6));
        assertEquals(-9, r.getInt(7));
        assertFalse(r.isSet(7));
        assertNull(r.getMessage(8));
    }

    @Test
    public void bodyShorterThanItsLengthOrAKeyBeyondAnyTagIsRejected() {
        byte[] bytes = sample().toBytes();
        try {
            new Message2(layout()).readFrom(new ByteArrayInputStream(bytes, 0, bytes.length - 3), bytes.length);
            fail();
        } catch (IOException expected) {
        }
        // A key whose tag is far beyond any layout (here 2^31, negative as an int).
        try {
            new Message2(layout()).parse(new byte[] {(byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x40, 1});
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void negativeLengthMarksACompressedBody() throws IOException {
        byte[] body = sample().toBytes();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(zipped);
        gz.write(body);
        gz.close();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        out.writeInt(-zipped.size());
        out.write(zipped.toByteArray());

        Message2 m = Codec.readMessage(layout(), new DataInputStream(new ByteArrayInputStream(record.toByteArray())));

        assertEquals("h\u00e9llo", m.getString(2));
        assertEquals("grp", m.getMessage(4).getString(5));
    }
}
