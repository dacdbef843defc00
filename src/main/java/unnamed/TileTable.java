package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Record 25: the client parameters (name/value strings) sent in front of a batch. The body is an
 * unsigned short count, then each name and value as UTF strings; the reply body is empty.
 */
public final class TileTable implements Persistable {
    private final String[] names;
    private final String[] values;

    public TileTable(Hashtable parameters) {
        synchronized (parameters) {
            this.names = new String[parameters.size()];
            this.values = new String[parameters.size()];
            Enumeration keys = parameters.keys();
            int i = 0;
            while (keys.hasMoreElements() && i < this.names.length) {
                String name = (String) keys.nextElement();
                this.names[i] = name;
                this.values[i] = (String) parameters.get(name);
                i++;
            }
        }
    }

    public final boolean isEmpty() {
        return this.names.length == 0;
    }

    public final void writeTo(DataOutput out) throws IOException {
        out.writeShort(this.names.length);
        for (int i = 0; i < this.names.length; i++) {
            out.writeUTF(this.names[i]);
            out.writeUTF(this.values[i]);
        }
    }

    public final boolean readFrom(DataInput in) throws IOException {
        return true;
    }

    public final boolean isValid() {
        return false;
    }

    public final int getCount() {
        return 25;
    }

    public final boolean isLocked() {
        return false;
    }
}
