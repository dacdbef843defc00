package unnamed;

/**
 * Message layouts of the request and reply records and of stored records.
 * Layouts are CharMaps as in MessageSchemas: put(type, field, nested layout or default).
 */
public final class MessageType {
    public static final CharMap ICON_REQUEST_ITEM = new CharMap("ICON_REQUEST_ITEM");
    public static final CharMap DIRECTIONS_RESPONSE = new CharMap("DIRECTIONS_RESPONSE");
    public static final CharMap NODE = new CharMap("NODE");
    public static final CharMap PLACE_REQUEST = new CharMap("PLACE_REQUEST");
    public static final CharMap RECENT_ITEMS = new CharMap("RECENT_ITEMS");
    public static final CharMap REMOTE_ICONS = new CharMap("REMOTE_ICONS");
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap RESPONSE = new CharMap("RESPONSE").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));
    public static final CharMap ROUTE_DATA = new CharMap("ROUTE_DATA");
    public static final CharMap SAVED_ROUTE = new CharMap("SAVED_ROUTE");
    public static final CharMap CLIENT_INFO = new CharMap("CLIENT_INFO");
    public static final CharMap CLIENT_STATE = new CharMap("CLIENT_STATE");
    public static final CharMap DIRECTIONS_REQUEST = new CharMap("DIRECTIONS_REQUEST");
    public static final CharMap ENTRY = new CharMap("ENTRY");
    public static final CharMap GEOMETRY = new CharMap("GEOMETRY");
    public static final CharMap ICON_REQUEST = new CharMap("ICON_REQUEST");
    public static final CharMap ICON_RESPONSE = new CharMap("ICON_RESPONSE");
    public static final CharMap LEG = new CharMap("LEG");
    public static final CharMap LIST = new CharMap("LIST");
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap LOCATION = new CharMap("LOCATION").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));
    public static final CharMap OUTLINE_READ = new CharMap("OUTLINE_READ");
    public static final CharMap OUTLINE_WRITE = new CharMap("OUTLINE_WRITE");
    public static final CharMap PLACE_RESPONSE = new CharMap("PLACE_RESPONSE");
    public static final CharMap R = new CharMap("R");
    public static final CharMap REQUEST = new CharMap("REQUEST");
    public static final CharMap REQUEST_HEADER = new CharMap("REQUEST_HEADER");
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap RESULT = new CharMap("RESULT").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));
    public static final CharMap SCREEN_DATA = new CharMap("SCREEN_DATA");
    public static final CharMap SCREEN_ENVELOPE = new CharMap("SCREEN_ENVELOPE");
    public static final CharMap SCREEN_MESSAGE = new CharMap("SCREEN_MESSAGE");
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap SCREEN_READ = new CharMap("SCREEN_READ").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap SESSION_RESPONSE = new CharMap("SESSION_RESPONSE").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));
    public static final CharMap SESSION_STATE = new CharMap("SESSION_STATE");
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap TEXT_REPLY = new CharMap("TEXT_REPLY").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));
    public static final CharMap TEXT_REQUEST = new CharMap("TEXT_REQUEST");
    public static final CharMap TIMESTAMP = new CharMap("TIMESTAMP");
    public static final CharMap WAYPOINT = new CharMap("WAYPOINT");
    public static final CharMap WAYPOINT_QUERY = new CharMap("WAYPOINT_QUERY");
    public static final CharMap aI = new CharMap("aI");
    /** Reply: 1 status, 2 {1 error code}. */
    public static final CharMap aJ = new CharMap("aJ").put(0x215, 1, null).put(0x21b, 2, new CharMap("STATUS").put(0x215, 1, null));

    private MessageType() {
    }
}
