package unnamed;

/**
 * A screen position or offset in pixels.
 */
public final class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final String toString() {
        return "(" + this.x + ", " + this.y + ")";
    }
}
