package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One map tile in memory: its key, the encoded image bytes once they have arrived, and the
 * decoded image, built on first use and dropped again by release. Until the bytes arrive the
 * handle shows a placeholder image (e.g. a scaled parent tile) or nothing.
 */
public final class Handle {
    /** Handles whose image is decoded, so releaseAll can free them. */
    private static final Vector decoded = new Vector();
    /** Told when a tile must be repainted. */
    private static NavigationController listener;
    /** Shown for a tile that has neither its own image nor a placeholder. */
    private static ImageBuffer blank;

    public final TileKey key;
    /** Last access time in milliseconds. */
    public long timestamp;
    /** When the tile was requested, for the load-time log. */
    public long requestTime;
    /** Checksum of the overlay drawn into the image, 0 when none is drawn. */
    public int checksum;
    /** 0 not yet drawn with its own image, 1 drawn for the first time, 2 drawn before. */
    public int drawState;
    /** Set while an overlay is drawn into the image. */
    public boolean busy;
    /** Whether the request for this tile has been answered. */
    public boolean loaded;
    /** The tile's position in its request, lowered as earlier slots are answered. */
    public int offset;

    private final ImageBuffer placeholder;
    private byte[] bytes;
    private ImageBuffer image;

    /**
     * A tile that is requested from the server; the placeholder is shown until it arrives.
     */
    public Handle(TileKey key, ImageBuffer placeholder) {
        this.key = key;
        this.placeholder = placeholder;
        this.requestTime = System.currentTimeMillis();
    }

    /**
     * A tile that is not requested. With loaded set it counts as answered, so it is never
     * requested or stored; its only image is the placeholder.
     */
    public Handle(TileKey key, ImageBuffer placeholder, boolean loaded) {
        this(key, placeholder);
        this.loaded = loaded;
    }

    /**
     * A tile read back from the flash store.
     */
    public Handle(TileKey key, byte[] bytes) {
        this(key, (ImageBuffer) null);
        setBytes(bytes);
    }

    public static void setListener(NavigationController l) {
        listener = l;
    }

    /**
     * Frees every decoded image; the bytes stay, so each image is decoded again when drawn.
     */
    public static void releaseAll() {
        Handle[] handles;
        synchronized (decoded) {
            handles = new Handle[decoded.size()];
            decoded.copyInto(handles);
        }
        for (int i = 0; i < handles.length; i++) {
            handles[i].release();
        }
    }

    /**
     * Stores the answer to the request. Empty bytes mean the server has no such tile.
     */
    public final synchronized void setBytes(byte[] data) {
        this.bytes = data != null && data.length > 0 ? data : null;
        this.loaded = true;
        dropImage();
    }

    public final synchronized byte[] getBytes() {
        return this.bytes;
    }

    /**
     * Whether the tile's own image is available.
     */
    public final boolean isReady() {
        return this.loaded && this.bytes != null;
    }

    /**
     * Whether the request is answered, so the tile may be dropped from memory or saved to flash.
     */
    public final boolean isExpired() {
        return this.loaded;
    }

    /**
     * The memory the tile holds: its encoded bytes.
     */
    public final int getSize() {
        byte[] data = this.bytes;
        return data != null ? data.length : 0;
    }

    /**
     * A blank (white) tile.
     */
    private static synchronized ImageBuffer blankTile() {
        if (blank == null) {
            blank = new ImageBuffer(Image.createImage(128, 128));
        }
        return blank;
    }

    /**
     * The tile's image, decoded when needed, or the placeholder (or a blank tile) while it has
     * none. Bytes that do not decode are dropped.
     */
    public final synchronized ImageBuffer getImage() {
        if (this.image == null && this.bytes != null) {
            try {
                this.image = new ImageBuffer(Image.createImage(this.bytes, 0, this.bytes.length));
                synchronized (decoded) {
                    decoded.addElement(this);
                }
            } catch (IllegalArgumentException e) {
                Log2.logError("TILE " + this.key, e);
                this.bytes = null;
            } catch (OutOfMemoryError e) {
                releaseAll();
            }
        }
        if (this.image != null) {
            return this.image;
        }
        return this.placeholder != null ? this.placeholder : blankTile();
    }

    /**
     * Replaces the image by one with an overlay drawn in, identified by its checksum.
     */
    public final synchronized void setImage(ImageBuffer newImage, int newChecksum) {
        dropImage();
        this.image = newImage;
        this.checksum = newChecksum;
        if (newImage != null) {
            synchronized (decoded) {
                decoded.addElement(this);
            }
        }
    }

    /**
     * Drops the drawn overlay; the plain tile is decoded again and the listener asked to repaint.
     */
    public final void invalidate() {
        synchronized (this) {
            dropImage();
            this.checksum = 0;
        }
        if (listener != null) {
            listener.onTileLoaded();
        }
    }

    /**
     * Records a draw at time now: a tile drawn with its own image moves from state 0 to 1 (its
     * first showing, logged with the load time) and then to 2.
     */
    public final void markDrawn(long now, long lastDraw) {
        this.timestamp = Math.max(this.timestamp, now);
        if (isReady()) {
            this.drawState = this.drawState == 0 ? 1 : 2;
        }
    }

    /**
     * Frees the decoded image; the bytes stay.
     */
    public final synchronized void release() {
        dropImage();
        this.checksum = 0;
    }

    /**
     * Frees the image and the bytes of a tile that is no longer kept.
     */
    public final synchronized void dispose() {
        dropImage();
        this.bytes = null;
        this.checksum = 0;
    }

    private void dropImage() {
        if (this.image != null) {
            this.image = null;
            synchronized (decoded) {
                decoded.removeElement(this);
            }
        }
    }

    public final String toString() {
        return new StringBuffer().append("Handle").append(this.key).append(this.loaded ? (this.bytes != null ? " ready" : " empty") : " pending").toString();
    }
}
