package unnamed;

import java.io.DataInput;

/**
 * Helpers over Message2 used by request records.
 */
public final class StreamUtil {
    private StreamUtil() {
    }

    /** Creates a child for the field, adds it to the message and returns it. */
    public static Message2 addChild(Message2 message, int tag) {
        Message2 child = message.createChild(tag);
        message.addMessage(tag, child);
        return child;
    }

    /** The field's number, or the fallback when the message or the field is absent. */
    public static int getInt(Message2 message, int tag, int fallback) {
        return message != null && message.has(tag) ? message.getInt(tag) : fallback;
    }

    /** Reads a length-prefixed message (a negative length marks a compressed body). */
    public static Message2 readPacket(CharMap schema, DataInput input) {
        return Codec.readMessage(schema, input);
    }
}
