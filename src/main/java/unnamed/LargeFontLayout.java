/*
 * Screen graphics that move font sizes up one step on tall screens.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class LargeFontLayout extends ScreenGraphics {
   private final boolean compact;

   @Override
   public final TextRenderer createMetrics(int size, boolean firstFlag, boolean secondFlag, int value, boolean thirdFlag) {
      int adjusted = size;
      if(this.compact) {
         // On tall screens size 1 becomes 2 and size 2 becomes 3; other sizes pass through
         // unchanged.
         if(size == 1) {
            adjusted = 2;
         } else if(size == 2) {
            adjusted = 3;
         }
      }

      return super.createMetrics(adjusted, firstFlag, secondFlag, value, thirdFlag);
   }

   // Steps font sizes up on screens taller than 18 small-font lines.
   public LargeFontLayout(int height) {
      // Font.getFont(0, 0, 8) is the small plain system font. If that font is 12 pixels high, the
      // threshold is 216 pixels.
      this.compact = height > Font.getFont(0, 0, 8).getHeight() * 18;
   }
}
