/*
 * An InputStream that hands out at most a given number of bytes from another stream, staging them
 * through a buffer of up to 4096 bytes. fill() reloads the buffer only once it is used up and
 * never asks the source for more than the bytes still allowed. Both read methods return -1 once
 * the allowance is spent or the source ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream
extends InputStream {
    private int pos;
    private int limit;
    private InputStream source;
    private int remaining;
    private byte[] buffer;

    public LimitedInputStream(InputStream source, int remaining) {
        this.source = source;
        this.remaining = remaining;
        // A limit below 4096 shrinks the buffer; for example, a limit of 100 gives a 100-byte
        // buffer.
        this.buffer = new byte[Math.min(remaining, 4096)];
    }

    private boolean fill() throws IOException {
        boolean bl = false;
        if (this.remaining > 0) {
            if (this.pos >= this.limit) {
                this.limit = this.source.read(this.buffer, 0, Math.min(this.remaining, this.buffer.length));
                // End of the source, or a read that returns zero bytes, zeroes the allowance, so
                // every later read returns -1 at once.
                if (this.limit <= 0) {
                    this.remaining = 0;
                    return bl;
                }
                this.pos = 0;
            }
            bl = true;
        }
        return bl;
    }

    @Override
    public final int available() {
        // Counts only the bytes already buffered, never the bytes still waiting in the source.
        return this.limit - this.pos;
    }

    @Override
    public final int read() throws IOException {
        int n = -1;
        if (this.fill()) {
            --this.remaining;
            n = this.buffer[this.pos++] & 255;
        }
        return n;
    }

    @Override
    public final int read(byte[] byArray, int n, int n2) throws IOException {
        int n3 = -1;
        if (this.fill()) {
            int n4;
            // Copies at most what is buffered, so a call can return fewer bytes than asked even
            // before the limit is reached: with 10 bytes buffered and 50 requested, it returns 10.
            n3 = n4 = Math.min(n2, this.limit - this.pos);
            System.arraycopy(this.buffer, this.pos, byArray, n, n4);
            this.pos += n4;
            this.remaining -= n4;
        }
        return n3;
    }

}
