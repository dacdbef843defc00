/*
 * Stacks child widgets in one row or one column. layoutChildren places each child after the
 * previous one plus spacing, then sizes the group to that content plus padding on every side.
 * Insert, removal, setPadding and child activity changes each run it again. With relayoutOnChange
 * set, alignChild also stretches each child across the other axis on insert and on resize.
 * layoutInProgress stops onActiveChanged from starting a layout while children are being moved or
 * sized.
 */
package unnamed;

public class BoxLayout extends ComponentGroup {
    /**
     * When true, children are stretched on the cross axis to fill the group less padding.
     */
    public boolean relayoutOnChange = false;
    private boolean layoutInProgress = false;
    private final boolean horizontal;
    private final int spacing;
    private int padding;

    /** Room around the children on all four sides; the children move in by it. */
    public final void setPadding(int padding) {
        this.padding = padding;
        this.layoutChildren();
    }

    public int getOffsetX() {
        return this.padding;
    }

    public int getOffsetY() {
        return this.padding;
    }

    public BoxLayout(boolean horizontal) {
        this(horizontal, 0);
    }

    public BoxLayout(boolean horizontal, int spacing) {
        this.horizontal = horizontal;
        this.spacing = spacing;
    }

    /**
     * Child positions start at 0 on the main axis, and getOffsetX and getOffsetY report the
     * padding shift. Example: horizontal, spacing 4, children 30 and 20 wide give x 0 and 34, a
     * content width of 54 and, with padding 2, a group width of 58. The cross size is the largest
     * child bottom or right edge, and with no children both sizes are 0 plus padding.
     */
    private void layoutChildren() {
        this.layoutInProgress = true;
        int contentWidth = 0;
        int contentHeight = 0;
        int offset;
        int index;
        Widget child;
        if(this.horizontal) {
            offset = 0;

            for(index = 0; index < this.getChildCount(); ++index) {
                if(index != 0) {
                    offset += this.spacing;
                }

                child = this.getChild(index);
                child.setX(offset);
                offset += child.width;
                contentHeight = Math.max(contentHeight, child.getBottom());
            }

            contentWidth = offset;
        } else {
            offset = 0;

            for(index = 0; index < this.getChildCount(); ++index) {
                if(index != 0) {
                    offset += this.spacing;
                }

                child = this.getChild(index);
                child.setY(offset);
                offset += child.height;
                contentWidth = Math.max(contentWidth, child.getRight());
            }

            contentHeight = offset;
        }

        // Keeps the current position and changes only the size.
        this.setBoundsIfChanged(this.posX, this.posY, contentWidth + this.padding * 2, contentHeight + this.padding * 2);
        this.layoutInProgress = false;
    }

    /**
     * Example: a vertical group 100 wide with padding 5 gives a child at x 0 a width of 90.
     */
    private void alignChild(Widget child) {
        this.layoutInProgress = true;
        if(this.horizontal) {
            child.setHeight(this.height - this.padding * 2 - child.posY);
        } else {
            child.setWidth(this.width - this.padding * 2 - child.posX);
        }

        this.layoutInProgress = false;
    }

    @Override
    public final void onActiveChanged(Widget child) {
        if(!this.layoutInProgress) {
            this.layoutChildren();
        }
    }

    @Override
    public final boolean insertChild(Widget child, int index) {
        boolean success;
        if(super.insertChild(child, index)) {
            // Laid out first so the group size is known before stretching, then again because the
            // stretch can change the cross size.
            this.layoutChildren();
            if(this.relayoutOnChange) {
                this.alignChild(child);
                this.layoutChildren();
            }

            success = true;
        } else {
            success = false;
        }

        return success;
    }

    /**
     * A size change stretches every child again only when relayoutOnChange is set.
     */
    @Override
    public final void onSize(int oldWidth, int oldHeight) {
        if(this.relayoutOnChange) {
            for(int index = 0; index < this.getChildCount(); ++index) {
                this.alignChild(this.getChild(index));
            }

            this.layoutChildren();
        }

    }

    @Override
    public final int nextIndex(int current, int direction) {
        return super.nextIndex(current, direction);
    }

    @Override
    public final boolean removeChildAt(int index) {
        boolean success;
        if(super.removeChildAt(index)) {
            this.layoutChildren();
            success = true;
        } else {
            success = false;
        }

        return success;
    }
}
