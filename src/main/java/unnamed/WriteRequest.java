package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A record whose body is already encoded, e.g. record 7, the view report. The reply body is
 * empty. An inviolate request is sent at once; the others wait for the next batch.
 */
public final class WriteRequest implements Persistable {
    private final int type;
    private final byte[] data;
    private final boolean inviolate;
    private final boolean foreground;

    public WriteRequest(int type, byte[] data, boolean inviolate, boolean foreground) {
        this.type = type;
        this.data = data;
        this.inviolate = inviolate;
        this.foreground = foreground;
    }

    public final boolean isEmpty() {
        return false;
    }

    public final void writeTo(DataOutput out) throws IOException {
        out.write(this.data);
    }

    public final boolean readFrom(DataInput in) throws IOException {
        return true;
    }

    public final boolean isValid() {
        return this.inviolate;
    }

    public final int getCount() {
        return this.type;
    }

    public final boolean isLocked() {
        return this.foreground;
    }
}
