package unnamed;

import java.util.Vector;

/**
 * A run of text of an HTML element, laid out into the lines of the enclosing block. The first
 * line continues the block's current line; later lines start at the block's left edge. The widget
 * covers all its lines; each line keeps its own offset inside it.
 */
public final class WrappedText2 extends Widget {
    public final HtmlElement host;
    public final String text;
    private String[] lines = new String[0];
    private int[] lineX = new int[0];
    private int[] lineY = new int[0];
    private int[] lineWidth = new int[0];

    /** focus: the run belongs to a link or control and can take the focus. */
    public WrappedText2(HtmlElement host, String text, boolean focus) {
        this.host = host;
        this.text = text;
        this.focusable = focus;
    }

    public TextRenderer getFont() {
        return this.host.style.getFont();
    }

    public int getLineCount() {
        return this.lines.length;
    }

    public boolean canFocus() {
        return this.focusable;
    }

    /**
     * Breaks the text into the lines of line, which stands at this widget's top. Lines that fill
     * up are aligned and closed here; the last line stays open in line for what follows.
     * textState is 1 when the text before ended in a space (a leading space is then dropped) and
     * is returned for the next run. index, lineStart and childIndex tell where the run stands
     * among the block's children.
     */
    public int layout(int index, LineBox line, int textState, int lineStart, int childIndex) {
        TextRenderer font = this.getFont();
        int fontHeight = font.getLineHeight();
        int whiteSpace = this.host.style.getKeyword(Style.WHITE_SPACE);
        boolean wrap = whiteSpace != Style.PRE && whiteSpace != Style.NOWRAP;
        String rest = this.text;
        if (textState == 1 && whiteSpace != Style.PRE) {
            while (rest.length() > 0 && rest.charAt(0) == ' ') {
                rest = rest.substring(1);
            }
        }
        Vector parts = new Vector();
        Vector xs = new Vector();
        Vector ys = new Vector();
        Vector widths = new Vector();
        int top = line.y;
        boolean firstLine = true;
        while (true) {
            int room = line.getAvailableWidth(fontHeight);
            int end = this.fit(rest, font, room, wrap, firstLine && line.getAvailableWidth(fontHeight) < line.width);
            if (end == 0 && firstLine && rest.length() > 0 && rest.charAt(0) != '\n') {
                // Not even one word fits behind what is already on the line: start a new line.
                line.advance(Math.max(line.lineHeight, fontHeight));
                firstLine = false;
                continue;
            }
            String part = rest.substring(0, end);
            boolean newline = end < rest.length() && rest.charAt(end) == '\n';
            String shown = trimEnd(part);
            int w = font.stringWidth(shown);
            line.placeBox(w, fontHeight, 0, 0);
            parts.addElement(shown);
            xs.addElement(new Integer(line.x));
            ys.addElement(new Integer(line.bottom - top));
            widths.addElement(new Integer(w));
            if (line.bottom != line.y) {
                // Pushed below floats: the line moves down to where the part went.
                line.advance(line.bottom - line.y);
                line.lineHeight = fontHeight;
            }
            rest = rest.substring(newline ? end + 1 : end);
            if (!newline && whiteSpace != Style.PRE) {
                while (rest.length() > 0 && rest.charAt(0) == ' ') {
                    rest = rest.substring(1);
                }
            }
            if (rest.length() == 0 && !newline) {
                break;
            }
            // The full line is aligned now; the next part starts a new line.
            int last = xs.size() - 1;
            xs.setElementAt(new Integer(((Integer) xs.elementAt(last)).intValue() + line.getAlignOffset(line.getAvailableWidth(fontHeight))), last);
            line.advance(Math.max(line.lineHeight, fontHeight));
            firstLine = false;
            if (rest.length() == 0) {
                break;
            }
        }
        int count = parts.size();
        this.lines = new String[count];
        this.lineX = new int[count];
        this.lineY = new int[count];
        this.lineWidth = new int[count];
        parts.copyInto(this.lines);
        int left = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        for (int i = 0; i < count; ++i) {
            this.lineX[i] = ((Integer) xs.elementAt(i)).intValue();
            this.lineY[i] = ((Integer) ys.elementAt(i)).intValue();
            this.lineWidth[i] = ((Integer) widths.elementAt(i)).intValue();
            left = Math.min(left, this.lineX[i]);
            right = Math.max(right, this.lineX[i] + this.lineWidth[i]);
            bottom = Math.max(bottom, this.lineY[i] + fontHeight);
        }
        if (count == 0) {
            left = 0;
        }
        // The widget covers its lines; offsets become relative to its left edge.
        for (int i = 0; i < count; ++i) {
            this.lineX[i] -= left;
        }
        int firstTop = count > 0 ? this.lineY[0] : 0;
        for (int i = 0; i < count; ++i) {
            this.lineY[i] -= firstTop;
        }
        this.setX(this.posX + left);
        this.setY(this.posY + firstTop);
        this.setWidth(right - left);
        this.setHeight(bottom - firstTop);
        return this.text.length() > 0 && this.text.charAt(this.text.length() - 1) == ' ' ? 1 : 0;
    }

    /** How many characters of text fit in room; breaks where LineBreaker allows. */
    private int fit(String text, TextRenderer font, int room, boolean wrap, boolean lineHasContent) {
        int newline = text.indexOf('\n');
        int limit = newline == -1 ? text.length() : newline;
        if (!wrap || font.stringWidth(trimEnd(text.substring(0, limit))) <= room) {
            return limit;
        }
        int lastBreak = 0;
        int width = 0;
        for (int i = 0; i < limit; ++i) {
            char c = text.charAt(i);
            if (i > 0 && LineBreaker.canBreak(text.charAt(i - 1), c)) {
                lastBreak = i;
            }
            width += font.charWidth(c);
            if (width > room && c != ' ') {
                if (lastBreak > 0) {
                    return lastBreak;
                }
                // One word wider than a whole line is cut where it overflows.
                return lineHasContent ? 0 : Math.max(1, i);
            }
        }
        return limit;
    }

    private static String trimEnd(String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == ' ') {
            --end;
        }
        return s.substring(0, end);
    }

    /**
     * Aligns the open last line, which shares the block's current line with what followed it:
     * xOffset is the line's alignment shift, lineHeight its final height.
     */
    public void applySpacing(int xOffset, int lineHeight, LineBox line) {
        int last = this.lines.length - 1;
        if (last < 0) {
            return;
        }
        this.lineX[last] += xOffset;
        int fontHeight = this.getFont().getLineHeight();
        this.lineY[last] += line.getVerticalOffset(lineHeight - fontHeight);
        int right = 0;
        int bottom = 0;
        for (int i = 0; i <= last; ++i) {
            right = Math.max(right, this.lineX[i] + this.lineWidth[i]);
            bottom = Math.max(bottom, this.lineY[i] + fontHeight);
        }
        this.setWidth(right);
        this.setHeight(bottom);
    }

    public void drawContent(ScreenGraphics g, int x, int y) {
        TextRenderer font = this.getFont();
        boolean focused = this.focusable && this.isTopLevel() && this.parent != null && this.parent.isTopLevel();
        for (int i = 0; i < this.lines.length; ++i) {
            if (focused) {
                g.setColor(0xFFFFF581);
                g.fillRect(x + this.lineX[i], y + this.lineY[i], this.lineWidth[i], font.getLineHeight());
            }
            font.drawText(g, this.lines[i], x + this.lineX[i], y + this.lineY[i]);
        }
    }
}
