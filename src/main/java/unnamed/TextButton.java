/*
 * Push button that sizes itself to its label, wraps the label when it is wider than the space
 * given, and aligns itself in a box starting at originX. onSize is the layout hook: a width change
 * rewraps the text, sets the height from the line count, shrinks the width to the widest line plus
 * 14 and realigns. When the button is top level and enabled it draws a beveled border; otherwise
 * it draws a sunken one.
 */
package unnamed;

public final class TextButton extends TextItem {
	private static int[] PALETTE = {-4860423, 4347539, 155334};
	private static int[] PALETTE_REVERSED = {155334, 4347539, -4860423};
	private static int[][] FILL_COLORS = new int[][]{{16777215, PALETTE[0], PALETTE[0]}, {PALETTE[0], PALETTE[0], PALETTE[1]}, {PALETTE[0], PALETTE[1], PALETTE[2]}};
	private static int[][] BORDER_COLORS = new int[][]{{PALETTE[0], PALETTE[0]}, {PALETTE[1], PALETTE[1]}, {PALETTE[2], PALETTE[2]}};
	private static int[][] REVERSE_FILL_COLORS = new int[][]{{PALETTE_REVERSED[2], PALETTE_REVERSED[1], PALETTE_REVERSED[0]}, {PALETTE_REVERSED[2], PALETTE_REVERSED[2], PALETTE_REVERSED[1]}, {16777215, PALETTE_REVERSED[2], PALETTE_REVERSED[2]}};
	private String[] lines;
	private boolean needsLayout;
	private int textColor = -14006936;
	public boolean enabled = true;
	/**
	 * 0 places the button at originX, 1 centres it in boxWidth, 2 right-aligns it.
	 */
	private int alignment;
	private int boxWidth;
	private int originX;
	private final int maxTextWidth;

	public TextButton(int x, int y, String label, TextRenderer font, int align, int totalWidth) {
		super(x, y, 0, 0, 0, 0, font);
		this.text = label;
		this.alignment = align;
		this.boxWidth = totalWidth;
		this.originX = x;
		// Eight pixels of the box are reserved. The initial width is the label width plus 14,
		// capped at that limit: a box of 100 with a 120-pixel label gives 92.
		this.maxTextWidth = totalWidth - 8;
		this.setWidth(Math.min(this.maxTextWidth, this.icon.stringWidth(this.text) + 14));
	}

	private void applyAlignment() {
		this.needsLayout = true;
		switch (this.alignment) {
			case 0:
				this.setX(this.originX);
				break;
			case 1:
				// Example: originX 10, boxWidth 100 and width 40 give x 40.
				this.setX(this.originX + (this.boxWidth - this.width) / 2);
				break;
			case 2:
				this.setX(this.originX + this.boxWidth - this.width);
				break;
		}

	}

	@Override
	public final int handleEvent(PointerEvent key) {
		// Returns -3 only for pointer events that report isKeyEvent, otherwise -1.
		return !key.isKeyEvent() ? -1 : -3;
	}

	@Override
	public final int handleKey(KeyEvent2 keyCode) {
		int result;
		if (!this.isTopLevel()) {
			result = super.handleKey(keyCode);
		} else {
			// Key code 7 activates the button only while it is top level; every other key goes to
			// TextItem.
			switch (keyCode.code) {
				case 7:
					result = -3;
					break;
				default:
					result = super.handleKey(keyCode);
			}
		}

		return result;
	}

	// Own setWidth/setX calls re-enter here; needsLayout skips that one nested call.
	@Override
	public final void onSize(int newX, int newWidth) {
		if (!this.needsLayout) {
			if (newX != this.posX) {
				this.applyAlignment();
			}

			if (newWidth != this.width) {
				// A label that fits availableWidth stays one line; otherwise wrapText splits it
				// into at most 6 lines.
				if (this.icon.stringWidth(this.text) <= this.availableWidth()) {
					this.lines = new String[]{this.text};
				} else {
					this.lines = LayoutBox.wrapText(this.availableWidth(), 6, this.icon, this.text, 0, false);
				}

				this.needsLayout = true;
				// Height is the line height times the line count, plus 8 and 6 for padding and
				// border.
				this.setHeight(this.icon.getLineHeight() * this.lines.length + 8 + 6);
				int maxLineWidth = 0;

				for (int i = 0; i < this.lines.length; ++i) {
					int lineWidth = this.icon.stringWidth(this.lines[i]);
					if (maxLineWidth < lineWidth) {
						maxLineWidth = lineWidth;
					}
				}

				this.needsLayout = true;
				// Widest line plus 14 makes availableWidth, which subtracts 14, exactly the widest
				// line.
				int buttonWidth = maxLineWidth + 14;
				this.setWidth(buttonWidth);
				this.applyAlignment();
			}
		} else {
			this.needsLayout = false;
		}
	}

	@Override
	public final void drawContent(ScreenGraphics g, int x, int y) {
		int pressed = this.isTopLevel() && this.enabled ? 1 : 0;
		if (pressed == 0) {
			LayoutBox.drawSunkenBorder(g, x, y, this.width, this.height);
		} else {
			LayoutBox.drawBeveledBorder(g, x, y, this.width, this.height, FILL_COLORS, PALETTE, BORDER_COLORS, REVERSE_FILL_COLORS, PALETTE_REVERSED);
		}

		// A disabled button passes -1 for both gradient colours; a top-level button gets the other
		// pair.
		int fill = this.enabled ? (!this.isTopLevel() ? 16579836 : 8104929) : -1;
		int edge = this.enabled ? (!this.isTopLevel() ? 15658734 : 155334) : -1;
		int inset = 3;
		LayoutBox.drawVerticalGradient(g, fill, edge, x + inset, y + inset, this.width - 2 * inset, this.height - 2 * inset);
		this.icon.setStyle(pressed == 0 ? (this.enabled ? this.textColor : -3618616) : -1);

		for (int i = 0; i < this.lines.length; ++i) {
			// Each line is centred within availableWidth, offset by 4 plus the 3-pixel inset.
			int textX = (this.availableWidth() - this.icon.stringWidth(this.lines[i])) / 2 + (x + 4 + inset);
			this.icon.drawText(g, this.lines[i], textX, this.icon.getLineHeight() * i + (y + 4 + inset));
		}

		if (this.isTopLevel()) {
			g.setColor(12638193);
			g.fillRect(x + 3, y + 2, this.width - 6, 1);
		}

	}

	@Override
	public final boolean canFocus() {
		return this.enabled;
	}

	@Override
	public final int availableWidth() {
		// Fourteen horizontal pixels go to the border and padding.
		return this.width - 14;
	}
}
