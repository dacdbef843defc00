package unnamed;

/**
 * Marks an application entry point; CommandSource adds nothing to it.
 */
public interface Listener {
}
