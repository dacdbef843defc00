/*
 * Marker type for listeners that supply commands.
 */
package unnamed;

public interface CommandSource extends Listener {
}
