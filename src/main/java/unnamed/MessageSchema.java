package unnamed;

/**
 * Message layouts nested in the cell-position lookup request.
 * Layouts are CharMaps as in MessageSchemas: put(type, field, nested layout or default).
 */
public final class MessageSchema {
    public static final CharMap payload = new CharMap("payload");
    public static final CharMap query = new CharMap("query");
    public static final CharMap client = new CharMap("client");

    private MessageSchema() {
    }
}
