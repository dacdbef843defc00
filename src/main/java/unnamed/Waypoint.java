package unnamed;

/**
 * Immutable place reference. The factories set source to 0 (query), 1 (coordinates), 2
 * (coordinates only), 3 (fingerprint), 4 (place) or 5 (query and coordinates).
 */
public final class Waypoint {

    public final int source;

    public final String query;

    public final GeoPoint2 coordinates;

    public final String fingerprint;

    public final String name;

    public final String streetViewPanoramaId;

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
     * Only source and a non-blank name are written. Query, coordinates and fingerprint come back
     * from a separate place message in parseFromProto.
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
     * Null-safe equality; two nulls count as equal.
     */
    private static boolean a(Object obj, Object obj2) {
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
        // All six fields take part, matching hashCode.
        if (this.source == other.source && a(this.query, other.query) && a(this.coordinates, other.coordinates) && a(this.fingerprint, other.fingerprint) && a(this.name, other.name) && a(this.streetViewPanoramaId, other.streetViewPanoramaId)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Null fields add 0. With source 0 and every field null, the result is 887503681.
        int i = (this.source + 31) * 31;
        int i1 = ((this.query == null ? 0 : this.query.hashCode()) + i) * 31;
        int i2 = ((this.coordinates != null ? this.coordinates.hashCode() : 0) + i1) * 31;
        int i3 = ((this.fingerprint != null ? this.fingerprint.hashCode() : 0) + i2) * 31;
        return ((this.name == null ? 0 : this.name.hashCode()) + i3) * 31 + (this.streetViewPanoramaId != null ? this.streetViewPanoramaId.hashCode() : 0);
    }

    @Override
    public final String toString() {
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

    private Waypoint(int i, String str, GeoPoint2 geoPoint2, String str2, String str3, String str4) {
        this.source = i;
        this.query = str;
        this.coordinates = geoPoint2;
        this.fingerprint = str2;
        this.name = str3;
        this.streetViewPanoramaId = str4;
    }

    public static Waypoint fromCoordinates(GeoPoint2 geoPoint2) {
        return new Waypoint(1, null, geoPoint2, null, null, null);
    }

    public static Waypoint fromCoordinatesOnly(GeoPoint2 geoPoint2) {
        return new Waypoint(2, null, geoPoint2, null, null, null);
    }

    public static Waypoint fromFingerprint(String str, GeoPoint2 geoPoint2, String str2, String str3, String str4) {
        return new Waypoint(3, str, geoPoint2, str2, str3, str4);
    }

    public static Waypoint fromPlace(Codec codec) {
        return new Waypoint(4, codec.getQuery(), codec.getCoordinates(), null, codec.getName(), null);
    }

    public static Waypoint fromPlaceRecord(Codec codec) {
        // Builds a source 3 waypoint without a fingerprint.
        return fromFingerprint(codec.getQuery(), codec.getCoordinates(), null, codec.getName(), codec.getPanoramaId());
    }

    public static Waypoint fromQuery(String str) {
        return new Waypoint(0, str, null, null, null, null);
    }

    public static Waypoint fromQueryAndCoordinates(String str, GeoPoint2 geoPoint2) {
        return new Waypoint(5, str, geoPoint2, null, null, null);
    }

    /**
     * Name comes from the waypoint message. Query, coordinate bytes and fingerprint come from
     * place fields 1 to 3. The panorama id is always null here.
     */
    public static Waypoint parseFromProto(Message2 waypointMessage, Message2 placeMessage) {
        int i = waypointMessage.getInt(1);
        String string = waypointMessage.getString(2);
        return new Waypoint(i, placeMessage.getString(1), Settings2.toGeoPoint(placeMessage.getBytes(2)), placeMessage.getString(3), string, null);
    }

    /**
     * Source 3 with no name; the panorama id comes from field 15 of the extra message.
     */
    public static Waypoint parseFromRecord(Message2 placeMessage, Message2 extraMessage) {
        String string = placeMessage.getString(1);
        return fromFingerprint(string, Settings2.toGeoPoint(placeMessage.getBytes(2)), placeMessage.getString(3), null, extraMessage.getString(15));
    }

    /**
     * Copy that keeps source, query, coordinates and fingerprint but replaces name and panorama
     * id.
     */
    public static Waypoint withNameAndPanorama(Waypoint waypoint, String name, String panoramaId) {
        return new Waypoint(waypoint.source, waypoint.query, waypoint.coordinates, waypoint.fingerprint, name, panoramaId);
    }
}
