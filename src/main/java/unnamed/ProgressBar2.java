package unnamed;

/**
 * Widget that draws a bar of size width3 by height2, centered in its bounds and filled to a
 * percentage. Mode 0 draws corner marks, an outline, a black label and a vertical gradient fill.
 * It then redraws the label in white, clipped to the filled part, so the text contrasts on both
 * sides. Mode 1 draws a plain track with a horizontal gradient fill and no label.
 */
public final class ProgressBar2 extends Widget {
	private int progress, startColor, endColor, borderColor, trackColor;
	public int width3;
	public int height2;
	private final TextRenderer font, labelFont;
	private String text;
	public int mode;

	public ProgressBar2(int x, int y, int width, int height, TextRenderer font, TextRenderer labelFont, int width3, int height2, String text) {
		super(x, y, width, height);
		startColor = 0xFF1C7CDC;
		endColor = 0xFF1455B2;
		this.borderColor = 0xFF2A4568;
		this.trackColor = 0xFF999999;
		this.font = font;
		this.labelFont = labelFont;
		this.width3 = width3;
		this.height2 = height2;
		this.text = text;
	}
	
	/**
	 * The label width is capped at width3 - 8 and ellipsized to fit. It is centered across the
	 * whole widget, vertically by font line height.
	 */
	private void drawText(ScreenGraphics g, int x, int y, int w, int h,
			int color2) {
		if (text == null || text.length() == 0) return;
		TextRenderer font = this.font;
		int textwidth = Math.min(font.stringWidth(text), width3 - 8);
		int h2 = h - font.getLineHeight();
		int textx = (w - textwidth) / 2 + x;
		int texty = h2 / 2 + y;
		g.setTextRenderer(font);
		g.setColor(color2);
		TextLayout.drawEllipsized(g, textx, texty, text, textwidth);
		
	}

	/**
	 * Resizes the widget to the bar's own size; x and y are not used.
	 */
	public final void onPosition(int x, int y) {
        setSize(width3, height2);
    }
	public final int getWidth() {
        return width3;
    }

	/**
	 * progress is a percent; the widget is invalidated only when the value changes.
	 */
	public final void setProgress(int progress) {
		if (progress != this.progress) {
			this.progress = progress;
			invalidate();
		}
	}

	public final void drawContent(ScreenGraphics g, int x, int y) {
		int w = this.width;
		int h = this.height;
		int barX = x + (w - width3) / 2;
		int barY = y + (h - height2) / 2;
		// Filled width: width3 200 at progress 25 gives 50 pixels.
		int progw = width3 * this.progress / 100;
		if (mode == 0) {
			g.setColor(this.borderColor);
			LayoutBox.drawCornerMarks(g, barX - 3, barY - 3, width3 + 6, height2 + 6);
			g.setColor(this.trackColor);
			LayoutBox.drawOutlineRect(g, barX - 1, barY - 1, width3 + 2, height2 + 2);
			drawText(g, x, y, w, h, 0xFF000000);
			LayoutBox.drawVerticalGradient(g, this.startColor, this.endColor, barX, barY, progw, height2);
		}
		else
		if (mode == 1) {
			g.setColor(this.trackColor);
            g.fillRect(barX, barY, width3, height2);
            if (progw>0) {
                LayoutBox.drawHorizontalGradient(g, endColor, startColor,  barX, barY, progw, height2);
            }
		}
		// The current clip is saved so setClip can restore it after the intersect narrows it.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// Redraw the label over the filled part in a contrasting color
		g.intersectClip(barX, barY, progw, height2);
		if (mode == 0) {
			drawText(g, x, y, w, h, 0xFFFFFFFF);
		}
		
		g.setClip(cx, cy, cw, ch);
	}

	public final int getHeight() {
		return height2;
	}

	/**
	 * The new colors are not redrawn at once; they take effect on the next draw.
	 */
	public final void setColors(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}
}
