/*
 * Contract for a layer that reports a menu, handles keys, holds a widget and paints.
 */
package unnamed;

public interface Layer {
	public int getMenu();

	public int handleKey(KeyEvent2 keyEvent);

	public void onActivate();

	public void setContent(Widget widget);

	public void paint(ScreenGraphics g, int w, int h);
}
