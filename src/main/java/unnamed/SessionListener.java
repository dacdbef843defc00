package unnamed;

/**
 * A screen that rebuilds its content when the session state it shows changes.
 */
public interface SessionListener {
    void refresh();
}
