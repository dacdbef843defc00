/*
 * An LCDUI canvas that hands painting and error reporting to a RouteCanvas it owns. paint wraps
 * the platform Graphics in ScreenGraphics for the view, and refresh only schedules a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MapCanvas extends Canvas {

	private final RouteCanvas view = new RouteCanvas(this);

	public final void onShowView() {
		view.advanceStage();
	}

	public final void showError(Exception e) {
		view.recordError(e);
	}

	public final void refresh() {
		repaint();
	}

	public final int viewHeight() {
		return getHeight();
	}

	public final int viewWidth() {
		return getWidth();
	}

	public final void paint(Graphics g) {
		view.paintSplash(new ScreenGraphics(g));
	}
}
