/*
 * Draws a pressable button in one of two modes fixed by the constructor. Mode 0 draws an on or off
 * glyph from the app's icon font, with an extra highlight glyph while pressed and checked. Mode 1
 * draws a bordered gradient with a centred label whose colours change while pressed. handleEvent
 * sets the pressed mark, and dispatchEvent clears it before each dispatch, so the mark reflects
 * the latest dispatch; clearPressed resets it from outside.
 */
package unnamed;

public final class ToggleButton extends Widget {
    private boolean pressed;
    private char onIcon;
    private char offIcon;
    private TextSource iconFont;
    public boolean checked;
    private int mode;
    private String label;
    private TextRenderer labelRenderer;

    @Override
    public final int handleEvent(PointerEvent pointerEvent) {
        // Any event that isn't a drag or a release presses the button.
        if (!pointerEvent.isDrag() && !pointerEvent.isRelease()) {
            this.pressed = true;
        }
        // Returns 3 only for a non-touch key event while the button is checked; everything else
        // yields -2.
        return !pointerEvent.isTouch() && pointerEvent.isKeyEvent() && this.checked ? 3 : -2;
    }

    @Override
    public final int dispatchEvent(PointerEvent pointerEvent, int i, int i2) {
        this.pressed = false;
        return super.dispatchEvent(pointerEvent, i, i2);
    }

    @Override
    public final void drawContent(ScreenGraphics screenGraphics, int i, int i2) {
        switch (this.mode) {
            case 0:
                App current = App.current();
                if (this.pressed && this.checked) {
                    // Centres the highlight glyph over the app's button box: a glyph 4 pixels
                    // wider than the box starts 2 pixels left of x.
                    this.iconFont.drawChar('\ued3d', screenGraphics, i - ((this.iconFont.widthOf('\ued3d') - current.getWidth()) / 2), i2 - ((this.iconFont.heightOf('\ued3d') - current.getHeight()) / 2));
                }
                TextSource font = this.iconFont;
                char icon = this.checked ? this.onIcon : this.offIcon;
                int paddingX = current.getPaddingX() + i;
                int paddingY = App.getPaddingY() + i2;
                font.drawChar(icon, screenGraphics, paddingX, paddingY);
                return;
            case 1:
                if (!this.pressed) {
                    LayoutBox.drawVerticalGradient(screenGraphics, 16382715, 13160156, i, i2, this.width, this.height);
                    screenGraphics.setColor(-11842741);
                } else {
                    LayoutBox.drawVerticalGradient(screenGraphics, 8104929, 155334, i, i2, this.width, this.height);
                    screenGraphics.setColor(-1);
                }
                screenGraphics.drawRect(i, i2, this.width, this.height);
                // Centres the label: a width of 100 and a text width of 60 draw it at x + 20, and
                // height is centred the same way.
                TextLayout.drawFormattedText(screenGraphics, this.labelRenderer, this.label, i + ((this.width - this.labelRenderer.stringWidth(this.label)) / 2), i2 + ((this.height - this.labelRenderer.getLineHeight()) / 2), new int[2], App.current().textSource);
                return;
            default:
                return;
        }
    }

    public final void clearPressed() {
        this.pressed = false;
    }

    public ToggleButton(int i, int i2, char c, char c2) {
        super(i, i2, App.current().getWidth(), App.current().getHeight());
        this.pressed = false;
        this.onIcon = c;
        this.offIcon = c2;
        this.iconFont = App.current().iconFont;
        // Both constructors start checked.
        this.checked = true;
        this.mode = 0;
    }

    public ToggleButton(int i, int i2, int i3, int i4, String str) {
        super(i, i2, i3, i4);
        this.label = str;
        this.labelRenderer = LocationReporter.getInstance().getRenderer().createMetrics(1, true, false, -11842741, false);
        this.checked = true;
        this.mode = 1;
    }
}
