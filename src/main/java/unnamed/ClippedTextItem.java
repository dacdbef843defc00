package unnamed;

public final class ClippedTextItem extends Widget {
    private final TextRenderer renderer;
    public final String text;
    private final String suffix;
    private final int rightPad;
    public final String fullText;
    private RouteCanvas truncationLabel;

    public ClippedTextItem(int x, int y, int width, TextRenderer renderer, String text, String link, int rightPad) {
        super(x, y, width, renderer.getLineHeight() + TextItem.defaultPadding() * 2);
        this.renderer = renderer;
        this.text = text;
        this.rightPad = rightPad;
        this.fullText = link.startsWith("/") ? new StringBuffer().append("gmm").append(Settings2.getCurrent().getPrefix().substring(4)).append(link).toString() : link;
        this.suffix = this.fullText.startsWith("gmm:") ? "" : " \u0001\ued09";
        this.updateTruncation();
    }

    public static int measureSample(TextRenderer renderer) {
        return renderer.stringWidth("XX");
    }

    private boolean isTruncated() {
        return this.isTopLevel() && this.truncationLabel != null;
    }

    // a scrolling label is used when the text does not fit next to the suffix
    private void updateTruncation() {
        int textWidth = this.renderer.stringWidth(this.text);
        int maxWidth = this.availableWidth() - this.renderer.stringWidth(this.suffix);
        if (textWidth > maxWidth) {
            this.truncationLabel = new RouteCanvas(this.renderer, new StringBuffer().append(this.text).append(this.suffix).toString(), this.availableWidth(), -14006936);
        } else {
            this.truncationLabel = null;
        }

    }

    private int availableWidth() {
        return this.width - this.rightPad - 2;
    }

    @Override
    public final int handleEvent(PointerEvent event) {
        return event.isKeyEvent() && this.isTopLevel() ? -3 : -1;
    }

    @Override
    public final int handleKey(KeyEvent2 event) {
        int handled;
        if (!this.isTopLevel()) {
            handled = super.handleKey(event);
        } else {
            switch(event.keyCode) {
                case 7:
                    handled = -3;
                    break;
                default:
                    handled = super.handleKey(event);
            }
        }

        return handled;
    }

    @Override
    public final void onSize(int oldWidth, int newWidth) {
        if (newWidth != this.width) {
            this.updateTruncation();
        }

    }

    @Override
    public final void drawContent(ScreenGraphics graphics, int x, int y) {
        int available = this.availableWidth();
        if (!this.isTopLevel()) {
            if (this.truncationLabel != null) {
                this.truncationLabel.resetDeadline();
            }
        } else {
            LayoutBox.drawBox(graphics, x, y, this);
        }

        this.renderer.setStyle(-14006936);
        if (!this.isTruncated()) {
            TextRenderer textRenderer = this.renderer;
            int textSpace = available - this.renderer.stringWidth(this.suffix);
            Object label;
            if (this.renderer.stringWidth(this.text) > textSpace) {
                // cut the text to the longest prefix that fits with "..."
                int count = 2;
                int ellipsisSpace = textSpace - this.renderer.stringWidth("...");

                while(true) {
                    if (count >= this.text.length()) {
                        label = new StringBuffer().append(this.text).append(this.suffix).toString();
                        break;
                    }

                    int measured = this.renderer.measureString(this.text, 0, count);
                    if (measured > ellipsisSpace) {
                        StringBuffer buffer = new StringBuffer();
                        String source = this.text;
                        --count;
                        label = buffer.append(source.substring(0, count)).append("...").append(this.suffix).toString();
                        break;
                    }

                    ++count;
                }
            } else {
                label = new StringBuffer().append(this.text).append(this.suffix).toString();
            }

            String line = (String)label;
            textRenderer.drawText(graphics, line, this.rightPad + x, TextItem.defaultPadding() + y);
        } else {
            this.truncationLabel.paintMarquee(graphics, this.rightPad + x, TextItem.defaultPadding() + y);
        }

        this.renderer.setStyle(-16777216);
    }

    @Override
    public final void onLayoutHint(int hint) {
        if (this.isTruncated()) {
            this.invalidate();
        }

    }

    @Override
    public final boolean canFocus() {
        return true;
    }
}
