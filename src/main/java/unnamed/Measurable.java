/*
 * Declares size, padding, visibility and enabled queries for an element.
 */
package unnamed;

public interface Measurable {
    int measure(ZoomLevel zoomLevel);

    boolean isVisible();

    int getWidth();

    int getHeight();

    boolean isEnabled();

    int getPadding();
}
