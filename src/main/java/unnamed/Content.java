package unnamed;

/**
 * A widget showing one image, sized to it. With no image it is blank and takes no room.
 */
public class Content extends Widget {
    public ImageBuffer layer;

    public Content(ImageBuffer image) {
        this(0, 0, image);
    }

    public Content(int x, int y, ImageBuffer image) {
        super(x, y, image == null ? 0 : image.width(), image == null ? 0 : image.height());
        this.layer = image;
    }

    /** Returns whether the image changed; the size is left to the caller. */
    public boolean setIcon(ImageBuffer image) {
        if (image == this.layer) {
            return false;
        }
        this.layer = image;
        this.invalidate();
        return true;
    }

    public final void setSource(ImageBuffer image) {
        this.setIcon(image);
    }

    public final boolean isBlank() {
        return this.layer == null;
    }

    /** True when there is an image to show in front of a line of text. */
    public final boolean needsScroll() {
        return this.layer != null;
    }

    public int getWidth() {
        return this.layer == null ? 0 : this.layer.width();
    }

    public int getHeight() {
        return this.layer == null ? 0 : this.layer.height();
    }

    /** Called when the width available to the widget changed. */
    public void onResize(int width) {
        this.invalidate();
    }

    public boolean isSelectable() {
        return false;
    }

    public void drawContent(ScreenGraphics g, int x, int y) {
        if (this.layer != null) {
            g.drawImage(this.layer, x, y);
        }
    }
}
