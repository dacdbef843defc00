package unnamed;

/**
 * Builds the framed, scrollable panel the full-screen dialogs show their content in, and holds
 * the glyph source their buttons are drawn with.
 */
public final class Display2 {
    /** Glyphs drawn in front of dialog buttons; the skin's highlight glyphs. */
    public static final TextSource buttonStyle = App.getInstance().highlightColor;

    private Display2() {
    }

    /**
     * A frame over the screen area below the title with a ScrollPanel as its content. dynamic lets
     * the frame shrink to its content; inset keeps a margin around the focused child when the
     * panel scrolls by key.
     */
    public static OutlineBox createOutline(boolean dynamic, boolean inset) {
        App skin = App.getInstance();
        ScrollBar frame = new ScrollBar(App.originX, App.originY, skin.screenWidth(), skin.screenHeight(), dynamic);
        ScrollPanel panel = new ScrollPanel(0, 0, frame.getInnerWidth(), frame.getContentHeight(), inset);
        frame.setContent(panel);
        return frame;
    }
}
