/*
 * A wrapped label whose height follows focus. Expanded, it sums each line's font height.
 * Collapsed, it shows itemIndex+1 lines at the icon renderer's height.
 */
package unnamed;

public class GridField extends WrappedLabel {
   @Override
   public final void updateSize(boolean expanded) {
      // Padding on both sides. For example, padding 2, icon line height 10 and itemIndex 1 give
      // 4+20 = 24 when collapsed.
      int height = defaultPadding() * 2;
      if(expanded) {
         for(int line = 0; line < this.lines.length; ++line) {
            height += this.getFont(line, expanded).getLineHeight();
         }
      } else {
         height += this.icon.getLineHeight() * (this.itemIndex + 1);
      }

      this.setHeight(height);
   }

   @Override
   public final void onFocusChanged(boolean focused) {
      // The height is recomputed before the superclass handles the focus change.
      this.updateSize(focused);
      super.onFocusChanged(focused);
   }

   public GridField(int x, int y, int width, int height, int style, TextRenderer font, String text, TextSource source, int lineCount, TextRenderer[] fonts, ImageBuffer image) {
      this(x, y, width, height, style, font, text, source, lineCount, lineCount, fonts, image);
   }

   @Override
   public final TextRenderer getFont(int line, boolean expanded) {
      if(expanded) {
         // Expanded lines beyond lineFonts use the icon renderer; collapsed lines past itemIndex
         // get no font.
         return line < this.lineFonts.length?this.lineFonts[line]:this.icon;
      } else {
         return line <= this.itemIndex?super.getFont(line, expanded):null;
      }
   }

   public GridField(int x, int y, int width, int height, int style, TextRenderer font, String text, TextSource source, int lineCount, int maxLines, TextRenderer[] fonts, ImageBuffer image) {
      super(x, y, width, height, style, font, text, false, source, lineCount, maxLines, fonts, image);
      // Starts out sized as expanded.
      this.updateSize(true);
   }
}
