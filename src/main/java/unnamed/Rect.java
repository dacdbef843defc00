package unnamed;

import java.util.Vector;

/**
 * The layers drawn over one tile, bottom first: each a drawing (the strokes collected by a
 * Canvas2) and an ARGB colour whose alpha scales the whole layer.
 */
public final class Rect {
    private final Vector shapes = new Vector();
    private final Vector colors = new Vector();

    public final void add(Canvas2 shape, int color) {
        this.shapes.addElement(shape);
        this.colors.addElement(new Integer(color));
    }

    public final int size() {
        return this.shapes.size();
    }

    public final Canvas2 shapeAt(int index) {
        return (Canvas2) this.shapes.elementAt(index);
    }

    public final int colorAt(int index) {
        return ((Integer) this.colors.elementAt(index)).intValue();
    }
}
