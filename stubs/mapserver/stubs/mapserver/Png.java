/*
 * Stand-in for the map client's server (the real one can't be had): the images it serves are plain
 * placeholders drawn here (solid colours, lines, a small block font) and encoded as PNG files.
 */
package stubs.mapserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** A small palette image (up to 16 colours) that can be drawn on and encoded as PNG. */
final class Png {

    /** 3x5 block glyphs, one row of three pixels per string. */
    private static final String GLYPHS = "0111101101101111" + "1010110010010111" + "2111001111100111"
            + "3111001111001111" + "4101101111001001" + "5111100111001111" + "6111100111101111"
            + "7111001001001001" + "8111101111101111" + "9111101111001111" + "A010101111101101"
            + "B110101110101110" + "C011100100100011" + "D110101101101110" + "E111100110100111"
            + "F111100110100100" + "G011100101101011" + "H101101111101101" + "I111010010010111"
            + "J001001001101010" + "K101101110101101" + "L100100100100111" + "M101111111101101"
            + "N110101101101101" + "O010101101101010" + "P110101110100100" + "Q010101101110011"
            + "R110101110101101" + "S011100010001110" + "T111010010010010" + "U101101101101111"
            + "V101101101101010" + "W101101111111101" + "X101101010101101" + "Y101101010010010"
            + "Z111001010100111" + "-000000111000000" + ".000000000000010" + ":000010000010000"
            + ",000000000010100" + "/001001010100100" + "'010010000000000" + "?110001010000010";

    private final int width;
    private final int height;
    private final int[] palette = new int[16];
    private int colours;
    private final byte[] pixels;

    Png(int width, int height, int background) {
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height];
        colour(background);
    }

    int width() {
        return width;
    }

    int height() {
        return height;
    }

    /** The palette index of an RGB colour, added on first use. */
    private int colour(int rgb) {
        rgb &= 0xffffff;
        for (int i = 0; i < colours; i++) {
            if (palette[i] == rgb) {
                return i;
            }
        }
        if (colours == palette.length) {
            throw new IllegalStateException("too many colours");
        }
        palette[colours] = rgb;
        return colours++;
    }

    void set(int x, int y, int rgb) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            pixels[y * width + x] = (byte) colour(rgb);
        }
    }

    void fill(int x, int y, int w, int h, int rgb) {
        int c = colour(rgb);
        for (int yy = Math.max(0, y); yy < Math.min(height, y + h); yy++) {
            for (int xx = Math.max(0, x); xx < Math.min(width, x + w); xx++) {
                pixels[yy * width + xx] = (byte) c;
            }
        }
    }

    /** A line of the given thickness (Bresenham, square pen). */
    void line(int x0, int y0, int x1, int y1, int thickness, int rgb) {
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        int half = thickness / 2;
        int steps = 0;
        while (steps++ < 100000) {
            fill(x0 - half, y0 - half, thickness, thickness, rgb);
            if (x0 == x1 && y0 == y1) {
                break;
            }
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /** Width in pixels of a text drawn with the block font at the given scale. */
    static int textWidth(String text, int scale) {
        return text.length() * 4 * scale - scale;
    }

    /** Draws upper-cased text with the 3x5 block font; unknown characters are left blank. */
    void text(String text, int x, int y, int scale, int rgb) {
        String s = text.toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            int at = GLYPHS.indexOf(s.charAt(i));
            while (at >= 0 && at % 16 != 0) {
                at = GLYPHS.indexOf(s.charAt(i), at + 1);
            }
            if (at >= 0) {
                for (int row = 0; row < 5; row++) {
                    for (int col = 0; col < 3; col++) {
                        if (GLYPHS.charAt(at + 1 + row * 3 + col) == '1') {
                            fill(x + col * scale, y + row * scale, scale, scale, rgb);
                        }
                    }
                }
            }
            x += 4 * scale;
        }
    }

    /** Text on a filled box, so it stays readable on any background. */
    void label(String text, int x, int y, int scale, int ink, int paper) {
        fill(x - scale, y - scale, textWidth(text, scale) + 2 * scale, 7 * scale, paper);
        text(text, x, y, scale, ink);
    }

    /** The image as a palette PNG (colour type 3, 4 bits per pixel). */
    byte[] encode() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + (width + 1) / 2];
                for (int y = 0; y < height; y++) {
                    java.util.Arrays.fill(row, (byte) 0);
                    for (int x = 0; x < width; x++) {
                        int v = pixels[y * width + x] & 15;
                        row[1 + x / 2] |= (byte) ((x & 1) == 0 ? v << 4 : v);
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, width);
            int32(ihdr, height);
            ihdr.write(new byte[] {4, 3, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream plte = new ByteArrayOutputStream();
            for (int i = 0; i < colours; i++) {
                plte.write(palette[i] >> 16 & 0xff);
                plte.write(palette[i] >> 8 & 0xff);
                plte.write(palette[i] & 0xff);
            }
            chunk(png, "PLTE", plte.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        int32(png, data.length);
        byte[] t = type.getBytes("US-ASCII");
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(png, (int) crc.getValue());
    }
}
