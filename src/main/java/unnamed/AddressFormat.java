package unnamed;

/**
 * Text for a route end point: its name, else its query, else its coordinates.
 */
public final class AddressFormat {
    private AddressFormat() {
    }

    public static String format(Waypoint waypoint) {
        if (waypoint == null) {
            return "";
        }
        if (!StringUtil.isBlank(waypoint.name)) {
            return waypoint.name;
        }
        if (!StringUtil.isBlank(waypoint.query)) {
            return waypoint.query;
        }
        return waypoint.coordinates != null ? waypoint.coordinates.toString() : "";
    }
}
