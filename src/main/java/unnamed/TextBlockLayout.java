/*
 * Lays out a sequence of text pieces, each with its own font, as wrapped spans in a group. Each
 * piece continues on the line where the previous one ended. All lines share a line height and
 * baseline taken from the tallest font, and the layout is redone when the width changes.
 */
package unnamed;

public final class TextBlockLayout extends ComponentGroup {

  private TextRenderer[] fonts;
  private String[] texts;

  public TextBlockLayout(int x, int y, int width, TextRenderer[] fonts, String[] texts) {
    super(x, y, width, 0);
    this.fonts = fonts;
    this.texts = texts;
    layoutText();
  }

  private void alignRow(int first, int last) {
    int dx = 0;
    Widget lastSpan = getChild(last);
    switch (0) {
      default:
        break;
      case 1:
        dx = (width - lastSpan.posX - lastSpan.width) / 2;
        break;
      case 2:
        dx = width - lastSpan.posX - lastSpan.width;
        break;
    }
    if (dx != 0) {
      for (int i = first; i <= last; i++) {
        Widget span = getChild(i);
        span.setX(span.posX + dx);
      }
    }
  }

  private void layoutText() {
    int width = this.width;
    int childIndex = 0;
    removeAllChildren();
    if (texts != null) {
      int lineHeight = 0;
      int baseline = 0;
      int x = 0, nextX = 0, y = 0, i, rowStart = -1;

      // Line height and baseline come from every font, so mixed fonts sit on a common baseline.
      // fonts must be at least as long as texts.
      for (i = 0; i < fonts.length; i++) {
        lineHeight = Math.max(lineHeight, fonts[i].getLineHeight());
        baseline = Math.max(baseline, fonts[i].getAscent());
      }
      for (i = 0; i < texts.length; i++) {
        Widget span;
        String[] text = LayoutBox.wrapText(width, Integer.MAX_VALUE, fonts[i], texts[i], x, true);
        for (int j = 0; j < text.length; j++) {
          // Each span is shifted down by the baseline minus its own ascent. Example: baseline 12
          // and ascent 9 place the span 3 pixels lower.
          int spanY = j * lineHeight + y + baseline - fonts[i].getAscent();
          span = new WrappedText(x, spanY, fonts[i], text[j]);
          addChild(span);
          if (x == 0) {
            if (rowStart != -1) {
              alignRow(rowStart, childIndex - 1);
              rowStart = childIndex;
            } else {
              rowStart = childIndex;
            }
          }
          childIndex++;
          // Only the first wrapped line starts at x, and later lines start at 0. The next piece
          // begins 4 pixels after this piece's last span.
          nextX = j != 0 ? 4 + span.width : 4 + span.width + x;
          x = 0;
        }
        y = (text.length - 1) * lineHeight + y;
        x = nextX;
      }
      alignRow(rowStart, childIndex - 1);
      setHeight(y + lineHeight);
      return;
    } else {
      setHeight(0);
      return;
    }
  }

  @Override
  public final void onSize(int n, int newWidth) {
    if (newWidth != width) {
      layoutText();
    }
  }
}
