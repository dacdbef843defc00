/*
 * Gives an item's position as a GeoPoint2 through getIcon, and its level.
 */
package unnamed;

public interface HasIcon {
   GeoPoint2 getIcon();

   int getLevel();
}
