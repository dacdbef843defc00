package unnamed;

/**
 * A container drawn with a nested outline: outlineColors[0] is the outer line, each following
 * color one pixel further in, and the last color fills the inside. Its children are laid out in
 * the inner area, LAST_COLOR_INDEX pixels in from every edge. Subclasses draw the frame and then
 * call drawContent here for the children.
 */
public class OutlineBox extends ComponentGroup {
    public static final int[] DEFAULT_OUTLINE_COLORS = {-14006936, -6710113, -3355444, -1};
    /** Index of the fill color; also the frame thickness in pixels. */
    public static final int LAST_COLOR_INDEX = DEFAULT_OUTLINE_COLORS.length - 1;

    public int[] outlineColors = DEFAULT_OUTLINE_COLORS;

    public OutlineBox(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /** Colors are read from index 0 to LAST_COLOR_INDEX; a shorter array is not accepted. */
    public final void setOutlineColors(int[] colors) {
        if (colors.length <= LAST_COLOR_INDEX) {
            throw new IllegalArgumentException();
        }
        this.outlineColors = colors;
        this.invalidate();
    }

    public Widget getContent() {
        return this.getChildCount() > 0 ? this.getChild(0) : null;
    }

    public Widget getFirstChild() {
        return this.getContent();
    }

    public int getInnerWidth() {
        return this.width - LAST_COLOR_INDEX * 2;
    }

    public int getInnerHeight() {
        return this.height - LAST_COLOR_INDEX * 2;
    }

    public int getContentHeight() {
        return this.getInnerHeight();
    }

    public int getOffsetX() {
        return LAST_COLOR_INDEX;
    }

    public int getOffsetY() {
        return LAST_COLOR_INDEX;
    }

    /** Removes the shown content; scrollIntoView puts the next one in. */
    public final void clearLayout() {
        this.removeAllChildren();
    }

    /** Shows the given widget as the content, sized to the inner area, and focuses it. */
    public final void scrollIntoView(Widget content) {
        if (content == null) {
            return;
        }
        if (content.parent != this) {
            this.addChild(content);
        }
        content.setPosition(0, 0);
        content.setSize(this.getInnerWidth(), this.getInnerHeight());
        this.setActiveChild(content);
        this.refreshScroll();
    }

    /** Asks for a repaint of the whole box after the content or the scroll position moved. */
    public final void refreshScroll() {
        this.setClipRegion(0, 0, this.width, this.height);
    }

    /**
     * Moves the box to an edge of the content area of the screen: 1 the top, 2 the bottom.
     */
    public final void setAnchor(int edge) {
        if (edge == 1) {
            this.setY(App.originY);
        } else if (edge == 2) {
            this.setY(App.originY + App.getInstance().screenHeight() - this.height);
        }
    }

    /** Children are painted clipped to the inner area. */
    public void drawContent(ScreenGraphics g, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.intersectClip(x + this.getOffsetX(), y + this.getOffsetY(), this.getInnerWidth(), this.getInnerHeight());
        super.drawContent(g, x, y);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** A new size passes the inner width on to the children. */
    public void onSize(int oldWidth, int oldHeight) {
        int inner = this.getInnerWidth();
        for (int i = 0; i < this.getChildCount(); ++i) {
            Widget child = this.getChild(i);
            if (child.width != inner) {
                child.setWidth(inner);
            }
        }
    }
}
