/*
 * Contract for a controller that takes tile-key events, reports its state, and can be shown,
 * reset, enabled or saved.
 */
package unnamed;

import java.io.IOException;

public interface InputController {
   int getState();

   Handle handleEvent(TileKey key);

   void reset();

   void save() throws IOException;

   boolean accepts(int value);

   void show();

   void setEnabled(boolean enabled);
}
