/*
 * Checkbox-style item that draws a square dial at (4,4) with its wrapped label to the right. The
 * dial's side is the label font's line height minus 4. When enabled, a select key (code 7) or a
 * key-type pointer event flips the checked state and repaints. Width, height and layout all use
 * 4-pixel margins around the dial and the label.
 */
package unnamed;

public class ToggleItem extends ComponentGroup {
    public boolean checked = false, enabled = true;

    private final WrappedText label;
    private int color;

    public ToggleItem(TextRenderer font, String label) {
        this.label = new WrappedText(font, label);
        addChild(this.label);
        // -0x1000000 is the same int as 0xff000000.
        color = -0x1000000;
    }

    public final int getHeight() {
        int innerHeight = label.getHeight();
        // An unbounded label height stays MAX_VALUE. Otherwise the result is the taller of the
        // dial and the label, plus 4 above and 4 below.
        return innerHeight == Integer.MAX_VALUE? Integer.MAX_VALUE :
            Math.max(getInnerWidth(), innerHeight) + 8;
    }

    public final int getWidth() {
        int childWidth = label.getWidth();
        return childWidth == Integer.MAX_VALUE? Integer.MAX_VALUE :
            getInnerWidth() + 4 + 4 + childWidth + 4;
    }

    private void layout(int widthHint) {
        int left = 4 + getInnerWidth() + 4;
        // The label gets the hint minus its left offset and a 4-pixel right margin, never below 0.
        int labelWidth = Math.max(0, widthHint - 4 - left);
        label.setPosition(left, 4);
        label.setWidth(labelWidth);
        setSize(widthHint, Math.max(getInnerWidth(), label.height) + 8);
    }

    public final void onPosition(int hint, int baseline) {
        layout(hint);
    }
    
    public final void onSize(int newWidth, int newHeight) {
        // Relays out at the current width and ignores the new size.
        layout(width);
    }
    
    public final void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public final int hitChild(PointerEvent ev, int x, int y) {
        if(enabled && ev.isKeyEvent()) {
            toggle();
            return -2;
        }

        return -1;
    }
    
    public final boolean canFocus() {
        return enabled;
    }

    public final int handleKey(KeyEvent2 ev) {
        if(enabled && ev.keyCode == 7) {
            toggle();
            return -2;
        }

        return super.handleKey(ev);
    }
    
    private void toggle() {
        setChecked(!checked);
    }

    public final void setColor(int base) {
        color = base;
        invalidate();
    }
    
    public final void drawContent(ScreenGraphics g, int canvasX, int canvasY) {
        int checkWidth = getInnerWidth();
        int checkX = canvasX + 4;
        int checkY = canvasY + 4;
        LayoutBox.drawDial(g, checkX, checkY, checkWidth, checked, enabled);

        if(isTopLevel()) {
            LayoutBox.drawFocusRing(g, checkX, checkY, checkWidth, checkWidth);
        }
        
        // Disabled items are gray, enabled top-level items use the highlight blue, and other
        // enabled items use the color set by setColor.
        label.color = enabled? isTopLevel()? 0xff5691f0 : color : 0xff8c8c8c;
        super.drawContent(g, canvasX, canvasY);
    }
    
    public final int getInnerWidth() {
        return label.font.getLineHeight() - 4;
    }
}
