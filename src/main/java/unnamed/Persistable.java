/*
 * Contract for objects written to DataOutput and read from DataInput, reporting emptiness,
 * validity, count and lock state.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Persistable {
    public boolean isEmpty();

    public void writeTo(DataOutput out) throws IOException;

    public boolean readFrom(DataInput in) throws IOException;

    public boolean isValid();

    public int getCount();

    public boolean isLocked();
}
