/*
 * Draws an optional image centred horizontally across the owner's display width at the given row;
 * a null image draws nothing.
 */
package unnamed;

public final class CenteredLabel extends Content {
	private final WhatsNewScreen owner;
	private final ImageBuffer label;

	public CenteredLabel(WhatsNewScreen display, int x, int y, ImageBuffer flag1, ImageBuffer flag2) {
		super(x, y, flag1);
		this.owner = display;
		this.label = flag2;
	}

	@Override
	public final void drawContent(ScreenGraphics g, int x, int y) {
		if (this.label != null) {
			g.drawImage(this.label, x + (this.owner.display.width / 2) - this.label.width() / 2, y);
		}

	}
}
