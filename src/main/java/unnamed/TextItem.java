/*
 * Base widget holding display text, an icon and left and right padding. availableWidth subtracts
 * both pads and 2 more, so width 100 with pads of 8 gives 82. setLeftPad re-applies the current
 * text through setText only when the pad actually changes, letting subclasses re-lay out.
 */
package unnamed;

public abstract class TextItem extends Widget {
   public String text;
   public final TextRenderer icon;
   public int leftPad;
   public int rightPad;

   public TextItem(int x, int y, int width, int height, int leftPad, int rightPad, TextRenderer icon) {
      super(x, y, width, height);
      this.icon = icon;
      this.leftPad = leftPad;
      this.rightPad = rightPad;
   }

   public static int defaultPadding() {
      return LocationReporter.isSupported()?8:2;
   }

   public final void setLeftPad(int leftPad) {
      if(this.leftPad != leftPad) {
         this.leftPad = leftPad;
         this.setText(this.text);
      }

   }

   public void setText(String text) {
   }

   public int getWidth(int value) {
      return this.availableWidth();
   }

   public int availableWidth() {
      return this.width - this.leftPad - this.rightPad - 2;
   }

   public String getText() {
      return this.text;
   }
}
