package unnamed;

public final class ScrollableLabel extends ToggleItem implements Layer {
    private Widget content;

    @Override
    public final int getMenu() {
        return getInnerWidth();
    }

    @Override
    public final void setContent(Widget widget) {
        this.content = widget;
    }

    @Override
    public final boolean isTopLevel() {
        // When content is set, the top-level check goes to it instead of the base class.
        if (this.content == null) {
            return super.isTopLevel();
        }
        return this.content.isTopLevel();
    }

    /** Activated from its wrapper: the box toggles, as a key or tap on it does. */
    @Override
    public final void onActivate() {
        setChecked(!this.checked);
    }

    public ScrollableLabel(TextRenderer textRenderer) {
        super(textRenderer, "");
    }
}
