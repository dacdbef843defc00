package unnamed;

/**
 * Message layouts of the cell-position lookup (record 41, lookup form).
 * Layouts are CharMaps as in MessageSchemas: put(type, field, nested layout or default).
 */
public final class ProtocolSchema {
    public static final CharMap request = new CharMap("request");
    public static final CharMap response = new CharMap("response");

    private ProtocolSchema() {
    }
}
