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
    // The owner's view mode in the upper 16 bits, index in the lower. Mode 3 and index 5 give
    // 0x30005. An index above 0xFFFF spills into the mode bits.
    return owner.getState().readByte() << 16 | index;
  }

  @Override
  public final int getCode() {
    return index;
  }

  @Override
  public final int getWidth() {
    return LocationHistoryScreen.strokeColorOf(owner);
  }

  @Override
  public final int getHeight() {
    return LocationHistoryScreen.fillColorOf(owner);
  }
}
