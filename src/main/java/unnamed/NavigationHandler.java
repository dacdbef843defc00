/*
 * Shows a file browser as a scrolling outline and routes input through it. Pointer events go to
 * the container, and a -3 result is replayed as key 7. Key 7 enters a focused directory, leaves it
 * if it is already the root, or passes a focused file's bytes to the listener. Key 8 climbs toward
 * the roots. restoreState copies the browser's pending entries into the panel. container,
 * currentItem and queueState are assigned only in refresh, so onShow2 or start3 must run before
 * any key, paint or restore call.
 */
package unnamed;

import java.util.Enumeration;

public final class NavigationHandler extends ScreenBase {
  private FileBrowser queueState;
  private TrafficService listener;
  private OutlineBox container;
  private ScrollPanel currentItem;

  public NavigationHandler(MapController2 appctx) {
    super(appctx);
  }

  @Override
  public final int handleKey(PointerEvent pe) {
    switch (this.container.dispatchPointer(pe)) {
      case -3:
        return handleEvent(KeyEvent2.create(7));
      default:
        return 3;
    }
  }

  @Override
  public final int handleEvent(KeyEvent2 ce) {
    switch (ce.code) {
      case 7: {
        // If the focus is not a FileEntry, this falls through to the second switch, which has no
        // case 7, so the key goes to the container and 3 is returned.
        Widget focused = this.currentItem.getRootTarget();
        if (focused != null && focused instanceof FileEntry) {
          FileEntry fi = (FileEntry) focused;
          if (fi.isDirectory()) {
            FileEntry rootEntry = this.queueState.root;
            // Paths are compared rather than entries, so selecting the directory that is already
            // the root moves up to its parent instead.
            if (rootEntry != null && rootEntry.getPath().equals(fi.getPath())) {
              this.queueState.setRoot(fi.parent2);
            } else {
              this.queueState.setRoot(fi);
            }
          } else {
            this.listener.loadFriendsLayer(
                ((FileEntry) this.currentItem.getRootTarget()).readBytes());
            // Returns 1 after a file is loaded, while directory changes return 3.
            return 1;
          }
          return 3;
        }
        break;
      }
    }
    switch (ce.code) {
      case 8:
        // Key 8 returns 3 only when it reloads the root list or moves to a parent. Otherwise,
        // including when a single root has a directory in focus, it returns 2.
        if (!this.queueState.isMultiRoot()) {
          if (this.queueState.isSingleRoot()) {
            Widget w = this.currentItem.getRootTarget();
            if (!(w instanceof FileEntry) || !((FileEntry) w).isDirectory()) {
              this.queueState.loadRoots();
              return 3;
            }
          } else if (this.queueState.isRootList()) {
            FileEntry rootEntry = this.queueState.root;
            if (rootEntry != null) {
              FileEntry parent = rootEntry.parent2;
              if (parent != null) {
                this.queueState.setRoot(parent);
                return 3;
              }
            }
          }
        }
        return 2;
    }
    this.container.handleKey(ce);
    return 3;
  }

  @Override
  public final CommandSpec getLeftMenu() {
    return MenuCommands.searchCommand;
  }

  @Override
  public final CommandSpec getRightMenu() {
    Widget focused = this.currentItem.getRootTarget();
    CommandSpec c = null;
    if (focused != null) if (focused instanceof FileEntry) c = ((FileEntry) focused).isDirectory() ?
        MenuCommands.settingsCommand : MenuCommands.panLeftCommand;
    return c;
  }

  @Override
  public final void paint(ScreenGraphics g) {
    this.container.paint(g, 0, 0);
  }

  public final void setListener(TrafficService dirPageLstn) {
    this.listener = dirPageLstn;
    invalidate();
  }

  @Override
  public final boolean restoreState(boolean state) {
    boolean success = true;
    if (this.queueState.changed) {
      // The loop stops at index 1, so child 0, the header added by refresh, survives. For example,
      // four children means indices 3, 2 and 1 are removed.
      int i = this.currentItem.getChildCount() - 1;
      while (i > 0) this.currentItem.removeChildAt(i--);
      this.queueState.changed = false;
    } else {
      // The lock is held while pending entries are added and cleared, so none are lost or added
      // twice between the copy and clearItems.
      synchronized (this.queueState.items) {
        if (!this.queueState.items.isEmpty()) {
          for (Enumeration e = this.queueState.items.elements(); e.hasMoreElements();)
            this.currentItem.addChild((Widget) e.nextElement());
          this.queueState.clearItems();
          return true;
        }
      }
      success = advance(this.container);
    }
    return success;
  }

  @Override
  public final void start3() {
    if (active) {
      // The selected child's index is captured before refresh rebuilds the panel and is reapplied
      // afterwards. The index is -1 when there is no panel yet.
      int i = (this.currentItem != null) ?
          this.currentItem.indexOfChild(this.currentItem.getActiveChild()) : -1;
      refresh();
      if (i != -1) // restore selected element
        this.currentItem.selectChild(
            this.currentItem.getChild(i));
    }
  }

  @Override
  public final void onShow2() {
    refresh();
  }

  @Override
  public final void reset() {
    this.container = null;
    this.currentItem = null;
  }

  @Override
  public final void refresh() {
    this.container = Display2.createOutline(false, false);
    this.currentItem = (ScrollPanel) this.container.getContent();
    DetailScreen.addText(this.currentItem,
                         LocationReporter.getString(241),
                         TextStyles.createBoldStyle());
    // A new browser is built on every refresh, sized to the panel's width.
    this.queueState = new FileBrowser(DetailScreen.widthOf(this.currentItem));
  }
}
