package unnamed;

/**
 * A list row for one tracked entry: the wrapped description of the entry with the time since
 * its last update drawn at the right end of the first line.
 */
public final class RouteEntryWidget extends WrappedLabel {
    private final LocationHistoryScreen owner;
    public final TrafficService entry;
    private final String subText;

    public RouteEntryWidget(LocationHistoryScreen owner, int x, int y, int width, int padLR, int rightPad,
            TextRenderer font, String text, boolean scrollable, TextSource glyphs, int firstFontIndex,
            int lastIdx, TextRenderer[] fonts, ImageBuffer buffer, TrafficService entry, String subText) {
        super(x, y, width, padLR, rightPad, font, text, scrollable, glyphs, firstFontIndex, lastIdx, fonts, buffer);
        this.owner = owner;
        this.entry = entry;
        this.subText = subText;
        if (!StringUtil.isEmpty(subText)) {
            // Room for the time text keeps the wrapped lines clear of it.
            this.rightPad += this.subFont().stringWidth(subText) + 4;
            this.setText(text);
            this.updateSize(false);
        }
    }

    private TextRenderer subFont() {
        return this.owner.timeFont != null ? this.owner.timeFont : this.icon;
    }

    public final void drawContent(ScreenGraphics g, int x, int y) {
        super.drawContent(g, x, y);
        if (!StringUtil.isEmpty(this.subText)) {
            TextRenderer font = this.subFont();
            g.setColor(font.getDescent());
            font.drawText(g, this.subText, x + this.width - font.stringWidth(this.subText) - 2, y + defaultPadding());
        }
    }
}
