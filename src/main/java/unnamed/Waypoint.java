/*
 * Holds an unchangeable location description: a source code plus optional query text, coordinates,
 * fingerprint, name and panorama id. Each factory fixes the source code: 0 query, 1 coordinates, 2
 * coordinates only, 3 fingerprint or place record, 4 place, 5 query with coordinates. equals and
 * hashCode use every field. Serialisation is split: toProto writes only source and name, while
 * parseFromProto takes query, coordinates and fingerprint from a second place message.
 */
package unnamed;

public final class Waypoint {

    public final int source;

    public final String query;

    public final GeoPoint2 coordinates;

    public final String fingerprint;

    public final String name;

    public final String streetViewPanoramaId;

    /**
     * Tests exist only for sources 2, 1 and 0; sources 3 to 5 have no such check.
     */
    public final boolean isFromCoordinatesOnly() {
        return this.source == 2;
    }

    public final boolean isFromCoordinates() {
        return this.source == 1;
    }

    public final boolean isFromQuery() {
        return this.source == 0;
    }

    /** True when nothing locates the waypoint: no query text, coordinates or fingerprint. */
    public final boolean isEmpty() {
        return StringUtil.isBlank(this.query) && this.coordinates == null && this.fingerprint == null;
    }

    /**
     * Writes field 1 (source) and, when non-blank, field 2 (name). Query, coordinates, fingerprint
     * and panorama id must travel in a separate message, matching parseFromProto's second
     * argument.
     */
    public final Message2 toProto() {
        Message2 message = new Message2(MessageType.WAYPOINT);
        message.setInt(1, this.source);
        if (!StringUtil.isBlank(this.name)) {
            message.setString(2, this.name);
        }
        return message;
    }

    /**
     * Two nulls are equal; a null against a non-null value is not.
     */
    private static boolean equalOrBothNull(Object obj, Object obj2) {
        return obj == null && obj2 == null ? true : obj != null ? obj.equals(obj2) : false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Waypoint)) {
            return false;
        }
        Waypoint other = (Waypoint) obj;
        if (this.source == other.source && equalOrBothNull(this.query, other.query) && equalOrBothNull(this.coordinates, other.coordinates) && equalOrBothNull(this.fingerprint, other.fingerprint) && equalOrBothNull(this.name, other.name) && equalOrBothNull(this.streetViewPanoramaId, other.streetViewPanoramaId)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the source and the five nullable fields with multiplier 31, each null counting as
        // 0; with source 0 and every field null the result is 887503681. It uses the same fields
        // equals compares, so equal waypoints hash equally.
        int i = (this.source + 31) * 31;
        int i1 = ((this.query == null ? 0 : this.query.hashCode()) + i) * 31;
        int i2 = ((this.coordinates != null ? this.coordinates.hashCode() : 0) + i1) * 31;
        int i3 = ((this.fingerprint != null ? this.fingerprint.hashCode() : 0) + i2) * 31;
        return ((this.name == null ? 0 : this.name.hashCode()) + i3) * 31 + (this.streetViewPanoramaId != null ? this.streetViewPanoramaId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Fields that are null are omitted; the source is always printed.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Waypoint {");
        stringBuffer.append(new StringBuffer().append("source=").append(this.source).toString());
        if (this.query != null) {
            stringBuffer.append(new StringBuffer().append(", query=\"").append(this.query).append("\"").toString());
        }
        if (this.coordinates != null) {
            stringBuffer.append(new StringBuffer().append(", coordinates=").append(this.coordinates).toString());
        }
        if (this.fingerprint != null) {
            stringBuffer.append(new StringBuffer().append(", fingerprint=\"").append(this.fingerprint).append("\"").toString());
        }
        if (this.name != null) {
            stringBuffer.append(new StringBuffer().append(", name=\"").append(this.name).append("\"").toString());
        }
        if (this.streetViewPanoramaId != null) {
            stringBuffer.append(new StringBuffer().append(", streetViewPanoramaId=\"").append(this.streetViewPanoramaId).append("\"").toString());
        }
        stringBuffer.append("}");
        return stringBuffer.toString();
    }

    private Waypoint(int source, String query, GeoPoint2 coordinates, String fingerprint, String name, String streetViewPanoramaId) {
        this.source = source;
        this.query = query;
        this.coordinates = coordinates;
        this.fingerprint = fingerprint;
        this.name = name;
        this.streetViewPanoramaId = streetViewPanoramaId;
    }

    public static Waypoint fromCoordinates(GeoPoint2 coordinates) {
        return new Waypoint(1, null, coordinates, null, null, null);
    }

    public static Waypoint fromCoordinatesOnly(GeoPoint2 coordinates) {
        return new Waypoint(2, null, coordinates, null, null, null);
    }

    public static Waypoint fromFingerprint(String query, GeoPoint2 coordinates, String fingerprint, String name, String streetViewPanoramaId) {
        return new Waypoint(3, query, coordinates, fingerprint, name, streetViewPanoramaId);
    }

    public static Waypoint fromPlace(Codec codec) {
        return new Waypoint(4, codec.getQuery(), codec.getCoordinates(), null, codec.getName(), null);
    }

    /**
     * A place record becomes source 3 with no fingerprint but keeps the panorama id.
     */
    public static Waypoint fromPlaceRecord(Codec codec) {
        return fromFingerprint(codec.getQuery(), codec.getCoordinates(), null, codec.getName(), codec.getPanoramaId());
    }

    public static Waypoint fromQuery(String query) {
        return new Waypoint(0, query, null, null, null, null);
    }

    public static Waypoint fromQueryAndCoordinates(String query, GeoPoint2 coordinates) {
        return new Waypoint(5, query, coordinates, null, null, null);
    }

    public static Waypoint parseFromProto(Message2 waypointMessage, Message2 placeMessage) {
        int source = waypointMessage.getInt(1);
        String name = waypointMessage.getString(2);
        // The panorama id is never read here, so a parsed waypoint is unequal to one that had a
        // panorama id.
        return new Waypoint(source, placeMessage.getString(1), Settings2.toGeoPoint(placeMessage.getBytes(2)), placeMessage.getString(3), name, null);
    }

    public static Waypoint parseFromRecord(Message2 placeMessage, Message2 extraMessage) {
        String query = placeMessage.getString(1);
        // Reads query, coordinates and fingerprint from the place message and the panorama id from
        // field 15 of the extra message; the name stays null.
        return fromFingerprint(query, Settings2.toGeoPoint(placeMessage.getBytes(2)), placeMessage.getString(3), null, extraMessage.getString(15));
    }

    public static Waypoint withNameAndPanorama(Waypoint waypoint, String name, String panoramaId) {
        // Keeps the source, query, coordinates and fingerprint, and replaces the name and panorama
        // id.
        return new Waypoint(waypoint.source, waypoint.query, waypoint.coordinates, waypoint.fingerprint, name, panoramaId);
    }
}
