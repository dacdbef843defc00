package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a compressed message body: DEFLATE data (RFC 1951), with or without a gzip (RFC 1952)
 * or zlib (RFC 1950) wrapper, which is recognised by its first bytes. The platform has no
 * inflater, so this one decodes the stored, fixed-Huffman and dynamic-Huffman blocks itself.
 * The stream ends after the last block (and the wrapper's trailer); the underlying stream is
 * not read further.
 */
public class CompressedInputStream extends InputStream {
    private static final int WINDOW = 32768;

    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
        35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
        3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
        257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
        7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    private final InputStream in;
    private final byte[] window = new byte[WINDOW];
    private int windowPos;
    /** Bytes decoded into the window but not yet returned. */
    private int pending;

    private int bitBuffer;
    private int bitCount;

    private boolean started;
    private boolean lastBlock;
    private boolean finished;
    private int wrapper; // 0 raw, 1 zlib, 2 gzip

    /** Block state: -1 none, 0 stored, 1 Huffman. */
    private int blockType = -1;
    private int storedLeft;
    private Huffman literals;
    private Huffman distances;
    private int copyLength;
    private int copyDistance;

    private static Huffman fixedLiterals;
    private static Huffman fixedDistances;

    public CompressedInputStream(InputStream in) {
        this.in = in;
    }

    // ---- InputStream --------------------------------------------------------------------

    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int total = 0;
        while (total < len) {
            if (pending == 0 && !fill()) {
                break;
            }
            int start = (windowPos - pending) & (WINDOW - 1);
            int n = Math.min(Math.min(pending, len - total), WINDOW - start);
            System.arraycopy(window, start, buf, off + total, n);
            pending -= n;
            total += n;
        }
        return total == 0 ? -1 : total;
    }

    public int available() {
        return pending;
    }

    public void close() throws IOException {
        in.close();
    }

    // ---- decoding -----------------------------------------------------------------------

    /** Decodes more bytes into the window; false at the end of the data. */
    private boolean fill() throws IOException {
        if (!started) {
            readHeader();
            started = true;
        }
        while (pending == 0) {
            if (finished) {
                return false;
            }
            if (blockType < 0) {
                if (lastBlock) {
                    readTrailer();
                    finished = true;
                    return false;
                }
                startBlock();
                continue;
            }
            if (blockType == 0) {
                if (storedLeft == 0) {
                    blockType = -1;
                    continue;
                }
                int n = Math.min(storedLeft, WINDOW / 2);
                for (int i = 0; i < n; i++) {
                    put(readByte());
                }
                storedLeft -= n;
                continue;
            }
            decodeHuffman();
        }
        return true;
    }

    private void put(int b) {
        window[windowPos] = (byte) b;
        windowPos = (windowPos + 1) & (WINDOW - 1);
        pending++;
    }

    /** Decodes symbols until half a window is pending or the block ends. */
    private void decodeHuffman() throws IOException {
        while (pending < WINDOW / 2) {
            if (copyLength > 0) {
                put(window[(windowPos - copyDistance) & (WINDOW - 1)]);
                copyLength--;
                continue;
            }
            int symbol = literals.decode(this);
            if (symbol < 256) {
                put(symbol);
            } else if (symbol == 256) {
                blockType = -1;
                return;
            } else {
                symbol -= 257;
                if (symbol >= 29) {
                    throw new IOException("bad length code");
                }
                copyLength = LENGTH_BASE[symbol] + bits(LENGTH_EXTRA[symbol]);
                int d = distances.decode(this);
                if (d >= 30) {
                    throw new IOException("bad distance code");
                }
                copyDistance = DIST_BASE[d] + bits(DIST_EXTRA[d]);
            }
        }
    }

    private void startBlock() throws IOException {
        lastBlock = bits(1) == 1;
        int type = bits(2);
        if (type == 0) {
            bits(bitCount & 7);
            int len = bits(16);
            int nlen = bits(16);
            if ((len ^ 0xffff) != nlen) {
                throw new IOException("bad stored block");
            }
            storedLeft = len;
            blockType = 0;
        } else if (type == 1) {
            makeFixedTables();
            literals = fixedLiterals;
            distances = fixedDistances;
            blockType = 1;
        } else if (type == 2) {
            readDynamicTables();
            blockType = 1;
        } else {
            throw new IOException("bad block type");
        }
    }

    private static synchronized void makeFixedTables() {
        if (fixedLiterals != null) {
            return;
        }
        int[] lengths = new int[288];
        for (int i = 0; i < 288; i++) {
            lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
        }
        fixedLiterals = new Huffman(lengths, 288);
        int[] d = new int[30];
        for (int i = 0; i < 30; i++) {
            d[i] = 5;
        }
        fixedDistances = new Huffman(d, 30);
    }

    private void readDynamicTables() throws IOException {
        int hlit = bits(5) + 257;
        int hdist = bits(5) + 1;
        int hclen = bits(4) + 4;
        int[] codeLengths = new int[19];
        for (int i = 0; i < hclen; i++) {
            codeLengths[CODE_LENGTH_ORDER[i]] = bits(3);
        }
        Huffman lengthCode = new Huffman(codeLengths, 19);
        int[] lengths = new int[hlit + hdist];
        int i = 0;
        while (i < hlit + hdist) {
            int symbol = lengthCode.decode(this);
            if (symbol < 16) {
                lengths[i++] = symbol;
            } else {
                int repeat;
                int value = 0;
                if (symbol == 16) {
                    if (i == 0) {
                        throw new IOException("bad repeat");
                    }
                    value = lengths[i - 1];
                    repeat = 3 + bits(2);
                } else if (symbol == 17) {
                    repeat = 3 + bits(3);
                } else {
                    repeat = 11 + bits(7);
                }
                if (i + repeat > lengths.length) {
                    throw new IOException("bad repeat");
                }
                while (repeat-- > 0) {
                    lengths[i++] = value;
                }
            }
        }
        int[] lit = new int[hlit];
        System.arraycopy(lengths, 0, lit, 0, hlit);
        int[] dist = new int[hdist];
        System.arraycopy(lengths, hlit, dist, 0, hdist);
        literals = new Huffman(lit, hlit);
        distances = new Huffman(dist, hdist);
    }

    // ---- wrapper ------------------------------------------------------------------------

    private void readHeader() throws IOException {
        int b0 = readByte();
        int b1 = readByte();
        if (b0 == 0x1f && b1 == 0x8b) {
            wrapper = 2;
            if (readByte() != 8) {
                throw new IOException("gzip method");
            }
            int flags = readByte();
            for (int i = 0; i < 6; i++) {
                readByte(); // time, extra flags, system
            }
            if ((flags & 4) != 0) {
                int xlen = readByte() | readByte() << 8;
                for (int i = 0; i < xlen; i++) {
                    readByte();
                }
            }
            if ((flags & 8) != 0) {
                while (readByte() != 0) {
                }
            }
            if ((flags & 16) != 0) {
                while (readByte() != 0) {
                }
            }
            if ((flags & 2) != 0) {
                readByte();
                readByte();
            }
        } else if ((b0 & 0x0f) == 8 && ((b0 << 8) | b1) % 31 == 0) {
            wrapper = 1;
            if ((b1 & 0x20) != 0) {
                throw new IOException("zlib dictionary");
            }
        } else {
            // raw deflate: the two bytes already read are block bits
            wrapper = 0;
            bitBuffer = b0 | b1 << 8;
            bitCount = 16;
        }
    }

    private void readTrailer() throws IOException {
        bitBuffer = 0;
        bitCount = 0;
        int n = wrapper == 2 ? 8 : wrapper == 1 ? 4 : 0;
        for (int i = 0; i < n; i++) {
            readByte();
        }
    }

    // ---- bits ---------------------------------------------------------------------------

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    int bits(int count) throws IOException {
        while (bitCount < count) {
            bitBuffer |= readByte() << bitCount;
            bitCount += 8;
        }
        int value = bitBuffer & ((1 << count) - 1);
        bitBuffer >>>= count;
        bitCount -= count;
        return value;
    }

    /** A canonical Huffman code, decoded bit by bit (RFC 1951, 3.2.2). */
    private static final class Huffman {
        private final int[] counts = new int[16];
        private final int[] symbols;

        Huffman(int[] lengths, int n) {
            symbols = new int[n];
            for (int i = 0; i < n; i++) {
                counts[lengths[i]]++;
            }
            counts[0] = 0;
            int[] offsets = new int[16];
            for (int len = 1; len < 16; len++) {
                offsets[len] = offsets[len - 1] + counts[len - 1];
            }
            for (int i = 0; i < n; i++) {
                if (lengths[i] != 0) {
                    symbols[offsets[lengths[i]]++] = i;
                }
            }
        }

        int decode(CompressedInputStream s) throws IOException {
            int code = 0;
            int first = 0;
            int index = 0;
            for (int len = 1; len < 16; len++) {
                code |= s.bits(1);
                int count = counts[len];
                if (code - count < first) {
                    return symbols[index + (code - first)];
                }
                index += count;
                first += count;
                first <<= 1;
                code <<= 1;
            }
            throw new IOException("bad Huffman code");
        }
    }
}
