package unnamed;

/**
 * A one-line text that never wraps, drawn spacing pixels below its top so that its baseline
 * lines up with a larger font next to it. measure() sizes it to the text.
 */
public final class FieldWidget extends Widget {
    private final LocationHistoryScreen owner;
    private final TextRenderer font;
    private final String text;
    private final int spacing;
    public int color = -16777216;
    /** Width of the text, set by measure(). */
    public int extent;

    public FieldWidget(LocationHistoryScreen owner, int x, int y, int maxWidth, TextRenderer font, String text, int spacing) {
        super(x, y, maxWidth, font.getLineHeight() + spacing);
        this.owner = owner;
        this.font = font;
        this.text = text;
        this.spacing = spacing;
    }

    public final void measure() {
        this.extent = this.font.stringWidth(this.text);
        this.setSize(this.extent, this.font.getLineHeight() + this.spacing);
    }

    public final void drawContent(ScreenGraphics g, int x, int y) {
        g.setColor(this.color);
        this.font.drawText(g, this.text, x, y + this.spacing);
    }
}
