/*
 * Supplies a SessionInfo through getSource.
 */
package unnamed;

public abstract interface SourceProvider {
    public abstract SessionInfo getSource();
}
