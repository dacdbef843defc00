package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Record 56: a change to the contact list of the location history screen, either an invitation
 * by name or address (text) or the confirmation of one by its token and code. Message fields:
 * 1 text, 2 token, 3 code, 4 name, 5 address. The reply has the common shape (1 status,
 * 2 {1 code}); on success the callback is run once through a timer.
 */
public final class ContactRequest implements Persistable {
    public static final int TYPE = 56;

    private final Message2 request;
    private final GameCanvas dispatcher;
    private final ResultListener callback;

    public ContactRequest(String text, String token, Long code, String name, String address, GameCanvas dispatcher, ResultListener callback) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.request = new Message2(MessageType.REQUEST);
        if (text != null) {
            this.request.setString(1, text);
        }
        if (token != null) {
            this.request.setString(2, token);
        }
        if (code != null) {
            this.request.setLong(3, code.longValue());
        }
        if (name != null) {
            this.request.setString(4, name);
        }
        if (address != null) {
            this.request.setString(5, address);
        }
    }

    public final boolean isEmpty() {
        return false;
    }

    public final void writeTo(DataOutput out) throws IOException {
        byte[] bytes = this.request.toBytes();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public final boolean readFrom(DataInput in) throws IOException {
        Message2 reply = Codec.readMessage(MessageType.SESSION_RESPONSE, in);
        int status = Codec.getIntOr(reply, 1, -1);
        if (status == 0) {
            if (this.callback != null) {
                new TimerThread(this.callback).schedule(1);
            }
        } else {
            Session.handleStatus(Codec.getIntOr(reply.getNested(2), 1, -1), this.dispatcher);
        }
        return true;
    }

    public final boolean isValid() {
        return true;
    }

    public final int getCount() {
        return TYPE;
    }

    public final boolean isLocked() {
        return true;
    }
}
