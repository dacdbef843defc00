package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One tile of the traffic service's grid. state: 0 idle, 1 wanted (request), 2 loading
 * (markLoading), 3 ready (setData). The image is decoded on demand and remembers the generation
 * it was last drawn for.
 */
public final class TileSlot {
    public int state;
    public int generation;
    /** A piece of a coarser tile shown while this one has no data. */
    public ImageBuffer croppedImage;
    private byte[] data;
    private ImageBuffer image;

    /**
     * Asks for the tile; only an idle slot becomes wanted.
     */
    public final void request() {
        if (this.state == 0) {
            this.state = 1;
        }
    }

    public final void markLoading() {
        this.state = 2;
    }

    public final void setData(byte[] pngData) {
        this.data = pngData;
        this.image = null;
        this.croppedImage = null;
        this.state = 3;
    }

    /**
     * The tile's image for drawing in the given generation, or null while it has no data or its
     * data does not decode.
     */
    public final ImageBuffer getImage(int drawGeneration) {
        if (this.state != 3) {
            return null;
        }
        if (this.image == null) {
            try {
                this.image = new ImageBuffer(Image.createImage(this.data, 0, this.data.length));
            } catch (IllegalArgumentException e) {
                Log2.logError("TRAFFIC", e);
                reset();
                return null;
            }
        }
        this.generation = drawGeneration;
        return this.image;
    }

    /**
     * Drops the decoded image; it is decoded again from the data when next drawn. A slot whose
     * load never finished is wanted again.
     */
    public final void refresh() {
        this.image = null;
        if (this.state == 2) {
            this.state = 1;
        }
    }

    /**
     * Frees the decoded and the cropped image, keeping the data.
     */
    public final void clear() {
        this.image = null;
        this.croppedImage = null;
    }

    /**
     * Forgets everything: the slot is idle again.
     */
    public final void reset() {
        this.state = 0;
        this.data = null;
        this.image = null;
        this.croppedImage = null;
    }
}
