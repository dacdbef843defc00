/*
 * A WrappedLabel paired with a Layer decorator: each key goes to the layer first and then to the
 * label, and the layer paints over the label's content.
 */
package unnamed;

public final class ItemWrapper
extends WrappedLabel {
    private final Layer decorator;

    public ItemWrapper(int n, int n2, int n3, TextRenderer textRenderer, String string, TextSource textSource, TextRenderer[] textRendererArray, Layer layer, int n4) {
        // The fourth constructor argument is the layer's getMenu() value plus 8. The layer is told
        // about its content only after super returns.
        super(n, n2, n3, layer.getMenu() + 8, 0, textRenderer, string, false, textSource, n4, textRendererArray, null);
        this.decorator = layer;
        layer.setContent(this);
    }

    @Override
    public final int handleKey(KeyEvent2 keyEvent2) {
        // The layer's own result is ignored; only the label's return value is passed back to the
        // caller.
        this.decorator.handleKey(keyEvent2);
        return super.handleKey(keyEvent2);
    }

    @Override
    public final void drawContent(ScreenGraphics screenGraphics, int n, int n2) {
        super.drawContent(screenGraphics, n, n2);
        this.decorator.paint(screenGraphics, n, n2);
    }

    public final void iconSpace() {
        this.decorator.onActivate();
    }
}
