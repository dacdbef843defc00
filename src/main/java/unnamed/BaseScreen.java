/*
 * Base class for screens that run under a MapController2 host and draw on the App display.
 * activate and deactivate keep the active flag, the subclass hooks and the host's active mode in
 * step: activate sets active, calls onShow2, then makes this screen the host's active mode;
 * deactivate clears active, calls reset, then asks the host to pick its active mode again. advance
 * feeds a widget the milliseconds since the previous call, so subclasses call it from restoreState
 * to drive animation.
 */
package unnamed;

public abstract class BaseScreen {

  /**
   * Time of the previous advance call; 0 means none yet, so the first hint passes 0 elapsed ms.
   */
  private long lastTickTime;
  /**
   * Set only by activate and deactivate; subclasses such as ResultListScreen build content only
   * while it is true.
   */
  public boolean active;

  public final MapController2 host;
  public final GameCanvas context;
  public final App display;

  public abstract int handleKey(final PointerEvent evt);

  public abstract int handleEvent(final KeyEvent2 evt);

  public abstract void paint(final ScreenGraphics sga);

  public abstract boolean restoreState(final boolean animate);

  public abstract void start3();

  public abstract void onShow2();

  public abstract void reset();

  public BaseScreen(MapController2 cg, GameCanvas gc) {
    host = cg;
    context = gc;
    display = App.getInstance();
  }

  public CommandSpec getLeftMenu() {
    return null;
  }

  public CommandSpec getRightMenu() {
    return null;
  }

  public boolean isModal() {
    return false;
  }

  public boolean canExit() {
    return false;
  }

  public void onPause() {
  }

  public void onResume3() {
  }

  public boolean isFinished() {
    return false;
  }

  public boolean isDone() {
    return isFinished();
  }

  /**
   * Default result code 3, also used for key releases through handleKeyReleased.
   */
  public int defaultEventResult(final KeyEvent2 evt) {
    return 3;
  }

  /** Key releases are left to the key handler; by default they change nothing. */
  public int handleKeyReleased(final KeyEvent2 evt) {
    return defaultEventResult(evt);
  }

  public void show() {
    activate();
  }

  public void close() {
    deactivate();
  }

  /** Rebuilds the content if the screen is showing. */
  public void invalidate() {
    start3();
  }

  /**
   * Returns true while the widget still reports bounds from takeBounds; with no widget it only
   * restarts the clock. Example: previous tick at 1000 ms and now 1040 ms gives a hint of 40.
   */
  public final boolean advance(final Widget widget) {
    long time;
    time = System.currentTimeMillis();

    if (widget != null) {
      // The elapsed gap is cast to int, so a gap longer than the int range wraps.
      widget.onLayoutHint(this.lastTickTime == 0 ? 0 : (int) (time - this.lastTickTime));
      this.lastTickTime = time;
      return widget.takeBounds() != null;
    }

    this.lastTickTime = time;
    return false;
  }

  public final void activate() {
    if (host != null) host.getHistory();
    // active must be true before onShow2, because subclass hooks test it to decide whether to
    // build content.
    active = true;
    onShow2();
    if (host != null) {
      // The host learns of this screen only after onShow2 has run, so the screen is ready when it
      // becomes the active mode.
      host.activeMode = this;
      host.selectActiveMode();
    }
  }

  public final void deactivate() {
    // Cleared before reset, so any rebuild triggered during teardown sees the screen as inactive.
    active = false;
    reset();
    if (host != null) {
      host.selectActiveMode();
    }
  }
}
