package unnamed;

/**
 * Receives a location answer, or the failure code, from a LocationReporter.
 */
public interface ResponseListener {
    void onResponse(GeoPoint2 point, LocationReporter reporter);

    void onFailure(int code, LocationReporter reporter);
}
