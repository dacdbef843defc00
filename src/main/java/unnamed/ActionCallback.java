/*
 * Callback for a chosen map position with a signature, plus visibility and enabled toggles.
 */
package unnamed;

public interface ActionCallback {

  void onSelect(GeoPoint2 position, Long signature, boolean useLabel);

  void setVisible(boolean visibility);

  void setEnabled(boolean enabled);
}
