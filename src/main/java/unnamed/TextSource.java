package unnamed;

/**
 * Supplies the text plus per-character width, height and drawing.
 */
public interface TextSource {
    public boolean isLetter(char c);

    public boolean drawChar(char c, ScreenGraphics graphics, int x, int y);

    public int widthOf(char c);

    public int heightOf(char c);

    public String getText();
}
