/*
 * Draws a one-pixel separator line centred in a box two thicknesses deep, inset by the thickness
 * at both ends; along its length the box fills all offered space when a flag is set and otherwise
 * has no length.
 */
package unnamed;

public final class DividerWidget extends Widget
{
	private final boolean vertical;
	
	private final int color;
	
	private final int thickness;

	public DividerWidget(boolean vertical, int color, int thickness)
	{
		this.vertical = vertical;
		this.color = color;
		this.thickness = thickness;
	}
	
	public DividerWidget(int x, int y, int w, boolean vertical, int color, int thickness)
	{
		this.vertical = vertical;
		this.color = color;
		this.thickness = thickness;
		if (this.vertical) setBoundsIfChanged(x, y, w, thickness * 2);
		else setBoundsIfChanged(x, y, thickness * 2, w);
	}

	private int doubleThickness()
	{
		return thickness * 2;
	}

	private int flexExtent()
	{
		// Flag 256 is checked when vertical and 512 otherwise; a set flag makes the preferred
		// extent unbounded, so Math.min in onPosition keeps the offered size.
		return hasFlag(this.vertical ? 256:512) ? Integer.MAX_VALUE:0;
	}

	@Override
	public final void onPosition(int w, int h)
	{
		setSize(Math.min(w, getWidth()), Math.min(h, getHeight()));
	}

	@Override
	public final int getWidth()
	{
		return this.vertical ? flexExtent():doubleThickness();
	}

	@Override
	public final void drawContent(ScreenGraphics g, int x, int y)
	{
		g.setColor(this.color);
		int x1, y1, x2, y2;
		if (!this.vertical)
		{
			x1 = width / 2;
			x2 = x1;
			y1 = thickness;
			y2 = height - thickness;
		}
		else
		{
			x1 = thickness;
			x2 = width - thickness;
			y1 = height / 2;
			y2 = y1;
		}
		// The +1 makes the span inclusive: not vertical, with height 20 and thickness 3, the
		// column covers rows 3 to 17, which is 15 pixels.
		g.fillRect(x + x1, y + y1, x2 - x1 + 1, y2 - y1 + 1);
	}

	@Override
	public final int getHeight()
	{
		return this.vertical ? doubleThickness():flexExtent();
	}
}
