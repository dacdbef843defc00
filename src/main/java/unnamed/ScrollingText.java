/*
 * Shows one line of text that becomes a marquee when it is wider than its space. onPosition stores
 * the new width, setBounds then picks plain drawing or a marquee, and onLayoutHint adds up hints
 * to repaint the marquee periodically.
 */
package unnamed;

public final class ScrollingText extends Widget {
    private static int scrollThreshold = 200;
    private RouteCanvas scroller;
    private int scrollDelta;
    private TextRenderer content;
    private String text;

    public ScrollingText(TextRenderer textRenderer, String str) {
        this.content = textRenderer;
        this.text = str;
        setHeight(textRenderer.getLineHeight());
    }

    @Override
    public final void onPosition(int i, int i2) {
        if (i != this.width) {
            setWidth(i);
        }
    }

    @Override
    public final void setBounds(int i, int i2, int i3, int i4) {
        // Compares against the width last stored by onPosition; a fitting text drops any earlier
        // marquee.
        if (this.content.stringWidth(this.text) > this.width) {
            this.scroller = new RouteCanvas(this.content, this.text, this.width, this.content.getDescent());
        } else {
            this.scroller = null;
        }
    }

    @Override
    public final int getWidth() {
        return Math.min(this.content.stringWidth(this.text), this.width);
    }

    @Override
    public final void drawContent(ScreenGraphics screenGraphics, int i, int i2) {
        if (this.scroller == null) {
            this.content.drawText(screenGraphics, this.text, i, i2);
        } else {
            this.scroller.paintMarquee(screenGraphics, i, i2);
        }
    }

    @Override
    public final int getHeight() {
        return this.content.getLineHeight();
    }

    @Override
    public final void onLayoutHint(int i) {
        if (this.scroller != null) {
            // Hints accumulate only while a marquee exists. With steps of 50, the fifth hint
            // brings the total to 250, which passes 200, repaints and restarts the count.
            this.scrollDelta += i;
            if (this.scrollDelta > scrollThreshold) {
                invalidate();
                this.scrollDelta = 0;
            }
        }
    }
}
