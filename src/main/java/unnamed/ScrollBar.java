/*
 * An OutlineBox holding at most one content child, which setContent replaces, drawn over a filled
 * background inside LAST_COLOR_INDEX nested outline rectangles. When a highlight point lies below
 * the box, a filled triangle joins it to the bottom edge. Built non-dynamic, fitToChild sizes the
 * height to the child plus borders, capped at the construction height.
 */
package unnamed;

public final class ScrollBar extends OutlineBox {

	private int highlightStart;

	private int highlightEnd;

	/**
	 * Zero for dynamic bars, which turns off fitToChild.
	 */
	private final int fixedSize;

	public ScrollBar(final int x, final int y, final int width, final int height, final boolean dynamic) {
		super(x, y, width, height);
		highlightStart = highlightEnd = -1;
		fixedSize = dynamic ? 0 : height;
	}

	/**
	 * Removes a border of LAST_COLOR_INDEX on each side, e.g. 40 with a border of 2 gives 36.
	 */
	public static int toInnerSize(final int outSize) {
		return outSize - LAST_COLOR_INDEX * 2;
	}

	@Override
	public final void drawContent(final ScreenGraphics g, final int x, final int y) {
		fitToChild();
		g.setColor(outlineColors[LAST_COLOR_INDEX]);
		g.fillRect(x, y, width, height);
		for (int i = 0; i < LAST_COLOR_INDEX; i++) {
			g.setColor(outlineColors[i]);
			g.drawRect(x + i, y + i, width - i * 2, height - i * 2);
		}
		// Drawn only when both highlight values are set and highlightEnd lies below getBottom().
		if (highlightStart != -1 && highlightEnd != -1 && highlightEnd > getBottom()) {
			final int triWidth = getInnerWidth() / 8;
			final int triX = getInnerWidth() - triWidth + x;
			g.setColor(-1);
			g.fillRect(triX - triWidth + LAST_COLOR_INDEX, getBottom() - LAST_COLOR_INDEX, triWidth - LAST_COLOR_INDEX * 2, LAST_COLOR_INDEX);
			g.setColor(-1);
			// Apex at the highlight point, base on the bottom edge from triX - triWidth to triX,
			// with triWidth one eighth of the inner width.
			g.fillTriangle(highlightStart, highlightEnd, triX, getBottom(), triX - triWidth, getBottom());
			for (int i = LAST_COLOR_INDEX - 1; i >= 0; i--) {
				g.setColor(outlineColors[i]);
				g.drawLine(highlightStart + i, highlightEnd - i, triX - i, getBottom() - i);
				g.drawLine(highlightStart + i, highlightEnd - i, triX - triWidth + i, getBottom() - i);
			}
		}
		super.drawContent(g, x, y);
	}

	public final void setHighlight(final int start, final int end) {
		highlightStart = start;
		highlightEnd = end;
	}

	@Override
	public final Widget getContent() {
		return (getChildCount() > 0) ? getChild(0) : null;
	}

	@Override
	public final int getOffsetY() {
		return LAST_COLOR_INDEX;
	}

	@Override
	public final int getContentHeight() {
		return toInnerSize(height);
	}

	public final void setContent(final Widget content) {
		removeAllChildren();
		addChild(content);
	}

	@Override
	public final int getInnerWidth() {
		return width - LAST_COLOR_INDEX * 2;
	}

	public final void fitToChild() {
		// Dynamic or empty bars keep their height.
		if (fixedSize != 0 && getChildCount() != 0) {
			final int content = getChild(0).height;
			if (content != getContentHeight()) {
				// Example: fixedSize 100, border 2, child 40 gives 44; a child of 120 is capped at
				// 100.
				setHeight(Math.min(content + LAST_COLOR_INDEX * 2, fixedSize));
			}
		}
	}
}
