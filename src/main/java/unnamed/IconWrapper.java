package unnamed;

/**
 * Wraps a row and draws one glyph at its right edge, for example a marker on rows that carry
 * an extra flag. The row keeps its own layout; the wrapper takes its size.
 */
public final class IconWrapper extends ComponentGroup {
    private final TextSource glyphs;
    private final char glyph;

    public IconWrapper(TextSource glyphs, char glyph, Widget row) {
        super(row.posX, row.posY, row.width, row.height);
        this.glyphs = glyphs;
        this.glyph = glyph;
        row.setPosition(0, 0);
        this.addChild(row);
    }

    public final void onActiveChanged(Widget child) {
        super.onActiveChanged(child);
        if (child.width != this.width || child.height != this.height) {
            this.setSize(child.width, child.height);
        }
    }

    public final void drawContent(ScreenGraphics g, int x, int y) {
        super.drawContent(g, x, y);
        int w = this.glyphs.widthOf(this.glyph);
        int h = this.glyphs.heightOf(this.glyph);
        this.glyphs.drawChar(this.glyph, g, x + this.width - w - 2, y + (this.height - h) / 2);
    }
}
