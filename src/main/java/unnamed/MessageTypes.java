package unnamed;

/**
 * Message layouts of the web-resource request (record 39) and of the stored URL bundle.
 * Layouts are CharMaps as in MessageSchemas: put(type, field, nested layout or default).
 */
public final class MessageTypes {
    public static final CharMap RESOURCE_REQUEST = new CharMap("RESOURCE_REQUEST");
    public static final CharMap RESOURCE_RESPONSE = new CharMap("RESOURCE_RESPONSE");
    public static final CharMap URL_BUNDLE = new CharMap("URL_BUNDLE");

    private MessageTypes() {
    }
}
