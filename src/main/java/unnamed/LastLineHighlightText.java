/*
 * Wrapped text whose last line is drawn two pixels lower and followed by a suffix in a second
 * font, placed right after that line's width.
 */
package unnamed;

public final class LastLineHighlightText extends WrappedText {
	private final TextRenderer highlightFont;
	private final String suffix;

	public LastLineHighlightText(WhatsNewScreen display, int x, int y, int width, TextRenderer baseFont, String text, TextRenderer extraFont, String newSuffix) {
		super(x, y, width, baseFont, text);
		this.highlightFont = extraFont;
		this.suffix = newSuffix;
	}

	@Override
	public final void drawLine(ScreenGraphics g, String line, int x, int y) {
		String[] lines = this.lines;
		// Lines are matched by content, so an earlier line equal to the last one is drawn the same
		// way.
		if (line.equals(lines[lines.length - 1])) {
			super.drawLine(g, line, x, y + 2);
			TextRenderer previousFont = g.getTextRenderer();
			g.setTextRenderer(this.highlightFont);
			g.drawString(this.suffix, previousFont.stringWidth(line) + x, y);
			g.setTextRenderer(previousFont);
		} else {
			super.drawLine(g, line, x, y);
		}
	}
}
