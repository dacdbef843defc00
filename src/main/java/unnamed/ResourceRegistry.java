/*
 * Static lookup table from names to registered resources.
 */
package unnamed;

import java.util.Hashtable;

public final class ResourceRegistry {
   public static Hashtable registry = new Hashtable();

   public static ResourceRegistry find(String name) {
      // Returns null for an unknown name.
      return (ResourceRegistry)registry.get(name);
   }
}
