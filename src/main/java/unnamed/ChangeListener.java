/*
 * Callback receiving a finished ServerRecord; StatusScreen uses it to end loading.
 */
package unnamed;

public interface ChangeListener {
    public void onDataReady(ServerRecord task);
}
