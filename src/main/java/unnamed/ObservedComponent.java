/*
 * Grid field paired with a Layer. Keys go to the Layer before the field's own handling, the Layer
 * paints on top after the field, and the constructor registers this field as the Layer's content.
 */
package unnamed;

public final class ObservedComponent extends GridField {
	private final Layer listener;

	public ObservedComponent(int column, int row, int nameWidth, TextRenderer font, String layout, TextSource stringProps, TextRenderer[] timeout, Layer textWidget, int maxChars) {
		super(column, row, nameWidth, textWidget.getMenu() + 8, 0, font, layout, stringProps, maxChars, timeout, null);
		this.listener = textWidget;
		textWidget.setContent(this);
	}

	@Override
	public final int handleKey(KeyEvent2 event) {
		this.listener.handleKey(event);
		return super.handleKey(event);
	}

	@Override
	public final void drawContent(ScreenGraphics g, int x, int y) {
		super.drawContent(g, x, y);
		this.listener.paint(g, x, y);
	}
}
