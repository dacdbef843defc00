/*
 * Supplies a current geographic point and a radio type as a byte.
 */
package unnamed;

public interface LocationProvider2 {
	GeoPoint2 getLocation();
	byte getRadioType();
}
