package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Plays two roles: record 55, which asks for the list a DetailScreen shows, or a Runnable that
 * carries the reply to the screen on the UI thread. The request is an empty message; the reply
 * has the common shape (1 status, 2 {1 code}) and the list entries in field 3.
 */
public final class LoadDataTask implements Persistable, Runnable {
    public static final int TYPE = 55;

    private final GameCanvas canvas;
    private final DetailScreen screen;
    private Message2 reply;

    public LoadDataTask(GameCanvas canvas, DetailScreen screen) {
        this.canvas = canvas;
        this.screen = screen;
    }

    private LoadDataTask(LoadDataTask request, Message2 reply) {
        this.canvas = request.canvas;
        this.screen = request.screen;
        this.reply = reply;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final void writeTo(DataOutput out) throws IOException {
        byte[] bytes = new Message2(MessageType.LIST).toBytes();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public final boolean readFrom(DataInput in) throws IOException {
        Message2 message = Codec.readMessage(MessageType.RESULT, in);
        int status = Codec.getIntOr(message, 1, -1);
        if (status == 0) {
            this.canvas.runOnUiThread(new LoadDataTask(this, message));
        } else {
            Session.handleStatus(Codec.getIntOr(message.getNested(2), 1, -1), this.canvas);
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

    public final void run() {
        this.screen.loadData(this.reply);
    }
}
