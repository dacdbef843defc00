package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Two uses share this class (picked by the constructor):
 * <ul>
 * <li>(InputStream): the body of an HTTP response handed to a MessageSink; resolve gives the
 * message a task dispatches to.</li>
 * <li>(7 arguments): a friend-profile update (record 57): status text, name and photo; when the
 * reply arrives the callback hears of it on the UI thread of the handler.</li>
 * </ul>
 */
public class Message3 implements Persistable {
    private final InputStream stream;

    private String id;
    private String caption;
    private String link;
    private String sender;
    private byte[] photo;
    private GameCanvas handler;
    private InputListener callback;
    private int status = -1;

    public Message3(InputStream stream) {
        this.stream = stream;
    }

    public Message3(String id, String caption, String link, String sender, byte[] photo,
            GameCanvas handler, InputListener callback) {
        this.stream = null;
        this.id = id;
        this.caption = caption;
        this.link = link;
        this.sender = sender;
        this.photo = photo;
        this.handler = handler;
        this.callback = callback;
    }

    public int getCount() {
        return 57;
    }

    public boolean isEmpty() {
        return caption == null && sender == null && photo == null;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    /** i32 length + LIST {1 id, 2 status text, 3 link, 4 name, 5 photo (PNG)} */
    public void writeTo(DataOutput out) throws IOException {
        Message2 m = new Message2(MessageType.LIST);
        if (id != null) {
            m.setString(1, id);
        }
        if (caption != null) {
            m.setString(2, caption);
        }
        if (link != null) {
            m.setString(3, link);
        }
        if (sender != null) {
            m.setString(4, sender);
        }
        if (photo != null) {
            m.setBytes(5, photo);
        }
        out.writeInt(m.getSize());
        m.writeTo((OutputStream) out);
    }

    /**
     * Reply SESSION_RESPONSE {1 status, 2 {1 code}}: on success the callback gets the status text
     * sent (onTextChanged), on failure the code (onIndexChanged).
     */
    public boolean readFrom(DataInput in) throws IOException {
        Message2 reply = Codec.readMessage(MessageType.SESSION_RESPONSE, in);
        status = reply.getInt(1);
        final int code = Codec.getIntOr(reply.getNested(2), 1, -1);
        if (callback != null && (status != 0 || caption != null)) {
            handler.runOnUiThread(new Runnable() {
                public void run() {
                    if (status == 0) {
                        callback.onTextChanged(caption);
                    } else {
                        callback.onIndexChanged(code);
                    }
                }
            });
        }
        return true;
    }

    /** The message a task for target dispatches to: the target itself. */
    public static Message3 resolve(Message3 target) {
        return target;
    }

    /** The slot is handled: a response body not read by then is released. */
    public void dispatch(int slot) {
        if (stream != null) {
            Codec.closeQuietly(stream);
        }
    }
}
