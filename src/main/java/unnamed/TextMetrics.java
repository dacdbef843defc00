package unnamed;

/**
 * Sizes derived from a font for laying out label rows.
 */
public final class TextMetrics {
    private TextMetrics() {
    }

    /** Height of one line of the font. */
    public static int lineHeight(TextRenderer font) {
        return font.getLineHeight();
    }

    /** Indent that lines a row up under an icon glyph: half a line height. */
    public static int indentOf(TextRenderer font) {
        return font.getLineHeight() / 2;
    }
}
