package unnamed;

/**
 * Receives either a numeric code or a point, each together with the reporter that produced it.
 */
public interface InputHandler {

  void handleCode(int code, LocationReporter tracker);

  void handleItem(GeoPoint2 item, LocationReporter tracker);
}
