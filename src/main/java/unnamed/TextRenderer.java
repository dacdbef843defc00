/*
 * Contract for measuring and drawing text with a style, including line height, ascent, descent and
 * character widths.
 */
package unnamed;

public interface TextRenderer {
   int measureString(String text, int start, int end);

   int stringWidth(String text);

   void drawText(ScreenGraphics graphics, String text, int x, int y);

   void drawTextBox(ScreenGraphics graphics, String text, int x, int y, int width, int height);

   int getAscent();

   int charWidth(char ch);

   void setStyle(int style);

   int getLineHeight();

   int getDescent();
}
