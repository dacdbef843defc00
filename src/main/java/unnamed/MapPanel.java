/*
 * Declares a final subclass of Group that adds no fields or methods.
 */
package unnamed;

public final class MapPanel extends Group {


}
