package unnamed;

/**
 * A rectangle given by its top-left corner and its size; right and bottom are exclusive.
 */
public final class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds() {
    }

    public Bounds(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void copyFrom(Bounds other) {
        set(other.x, other.y, other.width, other.height);
    }

    public final int x() {
        return this.x;
    }

    public final int y() {
        return this.y;
    }

    public final int width() {
        return this.width;
    }

    public final int height() {
        return this.height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int right() {
        return this.x + this.width;
    }

    public final int bottom() {
        return this.y + this.height;
    }

    public final int getRight() {
        return right();
    }

    public final int getBottom() {
        return bottom();
    }

    public final String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.width + ", " + this.height + "]";
    }
}
