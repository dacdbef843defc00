package unnamed;

public final class ItemMetrics extends Marker2 {

  private final int index;
  private final TrafficService item;
  private final LocationHistoryScreen owner;

  public ItemMetrics(LocationHistoryScreen owner, int index, TrafficService item) {
    this.owner = owner;
    this.index = index;
    this.item = item;
  }

  @Override
  public final GeoPoint2 getSize() {
    return item.info.getLocation();
  }

  @Override
  public final int getId() {
    return index;
  }

  @Override
  public final int getKey() {
    // Owner screen id in the upper 16 bits, index in the lower. Screen 3 and index 5 give 0x30005.
    // An index above 0xFFFF spills into the screen bits.
    return owner.getScreenId() << 16 | index;
  }

  @Override
  public final int getCode() {
    return index;
  }

  @Override
  public final int getWidth() {
    return LocationHistoryScreen.getSelectionColor(owner);
  }

  @Override
  public final int getHeight() {
    return LocationHistoryScreen.getHighlightColor(owner);
  }
}
