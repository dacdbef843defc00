/*
 * Wraps a MIDP Image so other code can draw into it through ScreenGraphics, read its ARGB pixels,
 * and get scaled or cropped copies. Both resize and crop hand the work to
 * TileRenderer.resampleBitmap.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageBuffer {
    public final Image image;

    public ImageBuffer(Image image) {
        this.image = image;
    }

    public ScreenGraphics graphics() {
        return new ScreenGraphics(this.image.getGraphics());
    }

    public ImageBuffer resize(int n, int n2) {
        ImageBuffer imageBuffer = this;
        // Zero or negative target sizes are rejected before any resampling is tried.
        if (n <= 0 || n2 <= 0) {
            throw new IllegalArgumentException();
        }
        // When the size already matches, resize returns this object itself, not a copy, so callers
        // must not assume they hold a fresh buffer.
        if (this.width() != n || this.height() != n2) {
            imageBuffer = TileRenderer.resampleBitmap(this, 0, 0, this.width(), this.height(), n, n2, 0);
        }
        return imageBuffer;
    }

    public ImageBuffer crop(int n, int n2, int n3, int n4, int n5, int n6) {
        return TileRenderer.resampleBitmap(this, n, n2, n3, n4, n5, n6, 0);
    }

    public void readPixels(int[] nArray, int n, int n2, int n3, int n4, int n5, int n6) {
        this.image.getRGB(nArray, n, n2, n3, n4, n5, n6);
    }

    public int height() {
        return this.image.getHeight();
    }

    public int width() {
        return this.image.getWidth();
    }
}
