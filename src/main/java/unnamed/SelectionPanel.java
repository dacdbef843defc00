/*
 * A BoxLayout that fills its area with one colour and outlines it with another before drawing its
 * children on top.
 */
package unnamed;

public final class SelectionPanel
extends BoxLayout {
    public SelectionPanel(LoginScreen loginScreen, boolean bl, int n) {
        super(bl, n);
    }

    @Override
    public final void drawContent(ScreenGraphics screenGraphics, int n, int n2) {
        screenGraphics.setColor(-1445640);
        screenGraphics.fillRect(n, n2, this.width, this.height);
        screenGraphics.setColor(-1117445);
        screenGraphics.drawRect(n, n2, this.width, this.height);
        // Children are drawn last, so they appear over the background and outline.
        super.drawContent(screenGraphics, n, n2);
    }
}
