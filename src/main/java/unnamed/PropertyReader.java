package unnamed;

/**
 * Reads numeric system properties that some handsets publish (cell id, area code, ...).
 */
public final class PropertyReader {
    private PropertyReader() {
    }

    /** The property parsed in the given radix, or -1 when it is absent or not a number. */
    public static int readInt(String name, int radix) {
        String value = System.getProperty(name);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
