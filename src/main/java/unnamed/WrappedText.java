/*
 * Multi-line text widget. LayoutBox.wrapText splits the text into lines, or it is kept as one
 * line, and height follows the line count. The wrapWidth field holds a line limit, not a pixel
 * width: 1 means one line, cut with "..." when ellipsize is set, and 2147483647 means no limit.
 * rebuildLines recomputes the lines from text, width and that limit, and resizes the height;
 * setText, setWrapWidth, setEllipsize and width changes in onSize call it. paintLines aligns each
 * line and passes it to drawLine, which subclasses override.
 */
package unnamed;

public class WrappedText extends Widget {
	public int color = -16777216;
	public String text;
	public String[] lines;
	public TextRenderer font;
	private int wrapWidth;
	private int lineHeight;
	/**
	 * 0 left, 1 centred, 2 right-aligned within width; any other value draws as left.
	 */
	public int alignment;
	private boolean ellipsize;

	public WrappedText(int x, int y, int wrapWidth, TextRenderer font, String string) {
		super(x, y, wrapWidth, 0);
		this.text = string;
		// Wraps to the pixel width with no line limit; height becomes the line count times the
		// line height.
		this.lines = LayoutBox.wrapText(wrapWidth, 2147483647, font, string, 0, true);
		this.setHeight(this.lines.length * font.getLineHeight());
		this.font = font;
		this.wrapWidth = 2147483647;
		this.lineHeight = font.getLineHeight();
		this.alignment = 0;
	}

	public WrappedText(int x, int y, TextRenderer font, String text) {
		super(x, y, font.stringWidth(text), font.getLineHeight());
		this.text = text;
		this.lines = new String[]{text};
		this.font = font;
		// Single-line widget sized to its text; with wrapWidth 1 and no ellipsize, later width
		// changes do not rewrap.
		this.wrapWidth =1;
		this.lineHeight = font.getLineHeight();
		this.alignment = 0;
	}

	public WrappedText(TextRenderer font, String text) {
		this.text = text;
		this.lines = new String[]{text};
		this.font = font;
		this.wrapWidth = 2147483647;
		this.lineHeight = font.getLineHeight();
		this.alignment = 0;
	}

	public WrappedText(int x, int y, int wrapWidth, TextRenderer font, String string, boolean ellipsize) {
		super(x, y, wrapWidth, font.getLineHeight());
		this.font = font;
		this.wrapWidth =1;
		this.ellipsize = ellipsize;
		this.lineHeight = font.getLineHeight();
		// Because text starts null, this setText always rebuilds, cutting with "..." when
		// ellipsize is set and the text is too wide.
		this.setText(string);
	}

	public WrappedText(int x, int y, int wrapWidth, int maxLines, TextRenderer font, String string) {
		super(x, y, wrapWidth, 0);
		this.text = string;
		this.lines = LayoutBox.wrapText(wrapWidth, maxLines, font, string, 0, true);
		this.setHeight(this.lines.length * font.getLineHeight());
		this.font = font;
		this.wrapWidth = maxLines;
		this.lineHeight = font.getLineHeight();
		this.alignment = 0;
	}

	@Override
	public final void onPosition(int x, int perRowWidth) {
		// Only ever narrows: the width becomes the smaller of x and the widest text line.
		if (x != this.width) {
			this.setWidth(Math.min(x, this.getWidth()));
		}

	}

	public void drawLine(ScreenGraphics g, String string, int x, int y) {
		g.setColor(this.color);
		g.setTextRenderer(this.font);
		int font = this.font.getDescent();
		this.font.setStyle(this.color);
		g.drawString(string, x, y);
		this.font.setStyle(font);
	}

	public final void setText(String string) {
		String old = this.text;
		this.text = string;
		// Equal text skips the rebuild; null text always rebuilds.
		if (string == null || !string.equals(old)) {
			this.rebuildLines();
		}

	}

	// Width of the widest line, with lines split at '\n'.
	@Override
	public final int getWidth() {
		if (this.text != null) {
			int max = 0;

			int indexOf;
			// Example: "ab\ncde" measures "ab", then "cde", and returns the larger width.
			for (int lastindex = 0; ; lastindex = indexOf + 1) {
				indexOf = this.text.indexOf("\n", lastindex);
				int endindex;
				if (indexOf == -1) {
					endindex = this.text.length() - lastindex;
				} else {
					endindex = indexOf - lastindex;
				}

				String substr = this.text.substring(lastindex, endindex + lastindex);
				max =Math.max(max, TextLayout.measureChars(this.font, substr, (TextSource) null)[0]);
				if (indexOf == -1) {
					return max;
				}
			}
		}

		return 0;
	}

	/** Adds room of the given size below the text lines. */
	public final void setPadding(int padding) {
		// Example: 3 lines of 12 pixels with padding 2 give a height of 40.
		this.setHeight(this.lines.length * this.lineHeight + padding * 2);
	}

	public final void setWrapWidth(int maxLines) {
		this.wrapWidth = maxLines;
		this.rebuildLines();
	}

	@Override
	public final void onSize(int perRowWidth, int resultWidth) {
		if (resultWidth != this.width) {
			// Only wrapped or ellipsized text depends on the width; a plain single line keeps its
			// lines.
			if (this.wrapWidth > 1 || this.ellipsize) {
				this.rebuildLines();
			}

		}
	}

	@Override
	public final void drawContent(ScreenGraphics g, int x, int y) {
		// Saves and restores the graphics colour and renderer so that changes made in drawLine do
		// not carry over.
		int color = g.getColor();
		TextRenderer font = g.getTextRenderer();
		this.paintLines(g, x, y);
		g.setColor(color);
		g.setTextRenderer(font);
	}

	public final void setEllipsize(boolean ellipsize) {
		this.ellipsize = ellipsize;
		this.rebuildLines();
	}

	@Override
	public final int getHeight() {
		// Reports the line limit times the line height, or 2147483647 when unlimited, rather than
		// the current height.
		return this.wrapWidth != 2147483647 ? this.wrapWidth * this.font.getLineHeight() : 2147483647;
	}

	public void paintLines(ScreenGraphics g, int x, int y) {
		// Lines that would start at or below y plus height are not drawn.
		int maxY = y + this.height;

		for (int i = 0; i < this.lines.length && y < maxY; y += this.lineHeight) {
			int newX;
			switch (this.alignment) {
				case 1:
					// Centring example: width 100 and a 40-pixel line give x plus 30.
					newX = ((this.width + 0) >> 1) + x - (this.font.stringWidth(this.lines[i]) >> 1);
					break;
				case 2:
					newX = this.width + 0 + x - this.font.stringWidth(this.lines[i]);
					break;
				case 0:
				default:
					newX = x;
			}

			if (i == 0) {
				switch (this.alignment) {
					case 0:
						this.drawLine(g, this.lines[i++], newX + 0, y);
						break;
					default:
						this.drawLine(g, this.lines[i++], newX , y);
				}
			} else {
				this.drawLine(g, this.lines[i++], newX, y);
			}
		}

	}

	public final void updateSize() {
		this.setWidth(this.measureWidth());
	}

	public final int measureWidth() {
		int maxWidth = 0;

		for (int i = 0; i < this.lines.length; ++i) {
			int lineWidth = TextLayout.measureChars(this.font, this.lines[i], (TextSource) null)[0] + 0;
			if (lineWidth > maxWidth) {
				maxWidth = lineWidth;
			}
		}

		return maxWidth;
	}

	public final void rebuildLines() {
		String fullText;
		if (this.text != null) {
			fullText = this.text;
		} else {
			fullText = "";
		}

		if (this.wrapWidth == 1) {
			// Single line: optionally cut off with "..." when it does not fit.
			if (this.ellipsize) {
				// Grows a prefix from 2 characters until it is wider than the width minus the
				// "..." width, then keeps one character fewer plus "...". If no shorter prefix
				// exceeds that width, the text is left unchanged.
				int maxWidth1 = this.width + 0;
				int strWidth = this.font.stringWidth(fullText);
				if (strWidth > maxWidth1) {
					int availableWidth = maxWidth1 - this.font.stringWidth("...");

					for (int charWidth = 2; charWidth < fullText.length(); ++charWidth) {
						int currentWidth = this.font.measureString(fullText, 0, charWidth);
						if (currentWidth > availableWidth) {
							fullText = new StringBuffer().append(fullText.substring(0, charWidth - 1)).append("...").toString();
							break;
						}
					}
				}
			}

			this.lines = new String[]{fullText};
		} else {
			// Wraps at the current pixel width, with wrapWidth as the line limit.
			this.lines = LayoutBox.wrapText(this.width + 0, this.wrapWidth, this.font, fullText, 0, true);
		}

		this.setHeight(this.lines.length * this.lineHeight);
		// Invalidates after the height change so that the new lines get repainted.
		this.invalidate();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
