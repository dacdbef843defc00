/*
 * Identifies a map tile by a zoom byte, a column and a row of 128-pixel tiles, and a ZoomLevel,
 * and precomputes a hash. Columns wrap around modulo the tile count at that scale, while rows are
 * kept as given, so isOutOfBounds checks rows only. Keys can be built from a GeoPoint2 or copied
 * with a new zoom. They can be written and read back as byte, int, int and unsigned byte, and can
 * move up to a coarser parent.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TileKey {
    public final byte zoom;
    public final int tileX;
    public final int tileY;
    public final ZoomLevel scale;
    public final int hash;

    public TileKey(byte zoom, int tileX, int tileY, ZoomLevel scale) {
        if (scale == null) {
            throw new IllegalArgumentException("Zoom cannot be null");
        }
        // The tile count is n = pixelSize/128, and n must not be 0. Java's % keeps the sign of the
        // dividend, hence the fixup: with n=4 and tileX=-1, -1%4 is -1, then adding 4 gives 3. The
        // stored column is therefore always in 0..n-1.
        int tileX2 = tileX % (scale.pixelSize / 128);
        if (tileX2 < 0) {
            tileX2 += scale.pixelSize / 128;
        }
        this.zoom = zoom;
        this.tileX = tileX2;
        this.tileY = tileY;
        this.scale = scale;
        // Mixes column, row, scale level and zoom, the same four values that equals compares, so
        // equal keys share a hash.
        this.hash = (((((tileX2 * 29) + tileY) * 29) + scale.level) * 4) + zoom;
    }

    public TileKey(byte zoom, GeoPoint2 location, ZoomLevel zl) {
        this(zoom, tileXOf(location, zl), tileYOf(location, zl), zl);
    }

    public TileKey(byte zoom, TileKey base) {
        this(zoom, base.tileX, base.tileY, base.scale);
    }

    public static int tileXOf(GeoPoint2 geoPoint, ZoomLevel zoomLevel) {
        return geoPoint.getPixelX(zoomLevel) / 128;
    }

    /**
     * An IllegalArgumentException raised while building the key, such as the constructor's
     * null-scale check, is rethrown as an IOException with the same message.
     */
    public static TileKey readFrom(DataInput in) throws IOException {
        try {
            return new TileKey(in.readByte(), in.readInt(), in.readInt(),
                    ZoomLevel.forLevel(in.readUnsignedByte()));
        } catch (IllegalArgumentException ex) {
            throw new IOException(ex.getMessage());
        }
    }

    public static int tileYOf(GeoPoint2 geoPoint, ZoomLevel zoomLevel) {
        return geoPoint.getPixelY(zoomLevel) / 128;
    }

    public static byte defaultZoom() {
        return !LocationReporter.supportsBackground() ? (byte) 6 : (byte) 3;
    }

    public final int pixelX() {
        return this.tileX * 128;
    }

    public final int pixelY() {
        return this.tileY * 128;
    }

    public final boolean isOutOfBounds() {
        return this.tileY < 0 || this.tileY >= this.scale.pixelSize / 128;
    }

    /**
     * sameZoom picks the level one number lower, otherwise scale.previous() is used; with no such
     * level the result is null. A negative coordinate is lowered by one before halving, so the
     * division rounds down: -1 becomes -2 and then -1, and -3 becomes -2, whereas a plain -1/2
     * would give 0. Only tileY can be negative here, because tileX is already wrapped.
     */
    public final TileKey parent(boolean sameZoom) {
        ZoomLevel parentScale;
        if (sameZoom) {
            parentScale = ZoomLevel.forLevel(scale.level - 1);
        } else {
            parentScale = scale.previous();
        }
        TileKey parent = null;
        if (parentScale != null) {
            int parentX = this.tileX;
            int parentY = this.tileY;
            if (parentX < 0) {
                parentX -= 1;
            }
            if (parentY < 0) {
                parentY -= 1;
            }
            parent = new TileKey(this.zoom, parentX / 2, parentY / 2, parentScale);
        }
        return parent;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TileKey) {
                TileKey oth = (TileKey) o;
                // scale is compared by reference, not with equals.
                if (!(this.tileX == oth.tileX && this.tileY == oth.tileY && this.scale == oth.scale && this.zoom == oth.zoom)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        return this.hash;
    }

    public final void writeTo(DataOutput out) throws IOException {
        out.writeByte(zoom);
        out.writeInt(tileX);
        out.writeInt(tileY);
        out.writeByte(scale.level);
    }

    public final String toString() {
        return "(" + this.tileX + ", " + this.tileY + ", " + this.scale + ")";
    }
}
