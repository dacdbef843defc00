package unnamed;

/**
 * A cache that can be refreshed (Refreshable, so the memory service can ask it to reload) and
 * stopped.
 */
public interface Cache extends Refreshable {
    boolean isStopped();
}
