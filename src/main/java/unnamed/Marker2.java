package unnamed;

/**
 * A marker drawn on the map: a position with an accuracy circle, a fill colour and an outline
 * colour. Subclasses answer either the position (getSize or getCurrentPosition) and either pair of
 * colour queries; each default here answers through the other name.
 */
public abstract class Marker2 implements Measurable {

    /**
     * The marker's position.
     */
    public GeoPoint2 getSize() {
        return getCurrentPosition();
    }

    public GeoPoint2 getCurrentPosition() {
        return getSize();
    }

    /**
     * The accuracy radius in metres.
     */
    public int getCode() {
        return getWidth() / 2;
    }

    public int getId() {
        return getCode();
    }

    /**
     * A value that changes whenever the marker must be drawn anew.
     */
    public abstract int getKey();

    /**
     * The fill colour (ARGB).
     */
    public int getColor() {
        return getWidth();
    }

    /**
     * The outline colour (ARGB).
     */
    public int getFlags() {
        return getHeight();
    }

    /**
     * The accuracy radius in pixels at the given zoom.
     */
    public int measure(ZoomLevel zoomLevel) {
        return zoomLevel.toPixels(getCode());
    }

    public boolean isVisible() {
        return getSize() != null;
    }

    public boolean isEnabled() {
        return getKey() != 0;
    }

    public int getPadding() {
        return getCode();
    }
}
