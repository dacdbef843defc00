package unnamed;

/**
 * A row of the history list: a box layout with a thin separator line under it.
 */
public final class RowLayout extends BoxLayout {
    private final LocationHistoryScreen owner;

    public RowLayout(LocationHistoryScreen owner, boolean horizontal, int spacing) {
        super(horizontal, spacing);
        this.owner = owner;
    }

    public final void drawContent(ScreenGraphics g, int x, int y) {
        super.drawContent(g, x, y);
        g.setColor(-3618616);
        g.drawLine(x, y + this.height - 1, x + this.width - 1, y + this.height - 1);
    }
}
