/*
 * Single-method callback for anything that can be told to refresh.
 */
package unnamed;

public interface Refreshable2 {
   void refresh();
}
