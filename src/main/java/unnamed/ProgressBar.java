/*
 * Draws a one-line progress bar between two optional text labels. The track is filled in
 * proportion to a percentage clamped to 0–100 when the bar is built.
 */
package unnamed;

public final class ProgressBar extends Widget {
    private TextRenderer font;
    private int padding;
    private int leftWidth;
    private int rightWidth;
    private String leftLabel;
    private String rightLabel;
    private int percent;

    public ProgressBar(int width, TextRenderer font, int padding, int leftWidth, int rightWidth, String leftLabel, String rightLabel, int start) {
        // Height is one text line plus the padding above and below it.
        super(0, 0, width, font.getLineHeight() + padding + padding);

        // Clamps the start value, so -5 becomes 0 and 150 becomes 100.
        if(start < 0) {
            start = 0;
        }else if(start > 100) {
            start = 100;
        }

        this.font = font;
        this.padding =  padding;
        this.leftWidth = leftWidth;
        this.rightWidth = rightWidth;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.percent = start;
    }
    
    public final void drawContent(ScreenGraphics graphics, int x, int y) {
        graphics.setTextRenderer(font);

        int left = x + 4 + leftWidth + 4;
        int top = y + padding;

        // The 16 covers four 4-pixel gaps: the left margin, the gap after the left label, the gap
        // before the right label and the right margin.
        int progressWidth = width - leftWidth - rightWidth - 16;

        if(leftLabel != null) {
            graphics.setColor(0xff000000);
            graphics.drawString(leftLabel, x + 4, top);
        }

        // Track
        graphics.setColor(0xe7eef8);
        graphics.fillRect(left, top, progressWidth, font.getLineHeight());

        // Filled part
        graphics.setColor(0x405dab);
        // Integer division rounds down, so a 200-pixel track at 40 percent fills 80 pixels and at
        // 0 percent fills nothing.
        graphics.fillRect(left, top, progressWidth * percent / 100, font.getLineHeight());

        if(rightLabel != null) {
            graphics.setColor(0xff000000);
            graphics.drawString(rightLabel, x + width - rightWidth - 4, top);
        }
    }
}
