/*
 * Holds an ordered list of child widgets, at most one of them active, and routes pointer events,
 * keys, bounds queries, directional searches and movement clamping to those children. Children are
 * addressed in the group's content space, which is shifted by getOffsetX and getOffsetY (both zero
 * here, overridable). The insert and remove methods keep activeIndex on the same child as
 * positions shift, and setActiveChild hands focus from the old active child to the new one.
 * canFocus returns false here, so the bounds, move and search overrides work through children
 * rather than super unless a subclass makes the group focusable.
 */
package unnamed;

import java.util.Vector;

public abstract class ComponentGroup extends Widget {

	/**
	 * Vector with initial capacity 32 that grows by 32; every element is a Widget whose parent
	 * field points back to this group.
	 */
	private final Vector children;

	/**
	 * Position of the active child in children, or -1 when none; the insert and remove methods
	 * shift it so it keeps naming the same widget.
	 */
	private int activeIndex;

	public ComponentGroup() {
		children = new Vector(32, 32);
		activeIndex = -1;
	}

	public ComponentGroup(final int x, final int y, final int w, final int h) {
		super(x, y, w, h);
		children = new Vector(32, 32);
		activeIndex = -1;
	}

	@Override
	public int dispatchEvent(final PointerEvent ev, int parentx, int parenty) {
		if (isTopLevel()) {
			parentx -= super.posX;
			parenty -= super.posY;
			if (containsPoint(parentx, parenty)) {
				int  actionid;
				actionid = hitChild(ev, parentx, parenty);
				if(actionid != -1)
					return actionid;
				// The content offset applies only to children, so it is removed after hitChild has
				// seen the box-local coordinates.
				parentx -= getOffsetX();
				parenty -= getOffsetY();
				if (activeIndex != -1) {
					final Widget activechild = getChild(activeIndex);
					if (activechild.isTopLevel()) {
						actionid = activechild.dispatchEvent(ev, parentx, parenty);
						if (actionid != -1) {
							return actionid;
						}
					}
				}
				return handleEvent(ev);
			}
		}
		return -1;
	}

	@Override
	public int handleKey(KeyEvent2 event) {
		int len = getChildCount();
		for(int i = 0; i < len; i++) {
			Widget child = getChild(i);
			if(child.isInteractive()) {
				int result = child.handleKey(event);
				if(result != -1)
					return result;
			}
		}
		return -1;
	}

	@Override
	public final void copyBoundsTo(final Bounds wlBound) {
		if (!canFocus()) {
			final Widget actChild = getActiveChild();
			if (actChild != null) {
				actChild.copyBoundsTo(wlBound);
				wlBound.x += actChild.posX + getOffsetX();
				wlBound.y += actChild.posY + getOffsetY();
				return;
			}
		}
		super.copyBoundsTo(wlBound);
	}

	public void onActiveChanged(final Widget child) {
	}

	@Override
	public final boolean tryMoveClamped(int x, int y, final int[] result, final boolean apply, final boolean grid) {
		boolean hasTarget;
		if (!canFocus()) {
			int bestIndex = -1;
			int bestRx = Integer.MAX_VALUE;
			int bestRy = Integer.MAX_VALUE;
			int bestD2 = Integer.MAX_VALUE;
			x -= getOffsetX();
			y -= getOffsetY();
			int count = getChildCount();
			for(int i = 0; i < count; i++) {
				Widget child = getChild(i);
				// x and y are already in content space, so subtracting the child's position gives
				// child-local coordinates.
				hasTarget = child.tryMoveClamped(x + -child.posX, y + -child.posY, result, false, grid);
				if(hasTarget) {
					int rx = result[0];
					int ry = result[1];
					int d2 = (rx * rx) + (ry * ry);
					if(d2 < bestD2) {
						bestD2 = d2;
						bestIndex = i;
						bestRx = rx;
						bestRy = ry;
						if(d2 == 0)
							break;
					}
				}
			}
			hasTarget = bestIndex != -1;
			if(hasTarget) {
				result[0] = bestRx;
				result[1] = bestRy;
				if(apply) {
					Widget child = getChild(bestIndex);
					child.tryMoveClamped(x + -child.posX, y + -child.posY, result, apply, grid);
				}
			}
			return hasTarget;
		}
		hasTarget = super.tryMoveClamped(x, y, result, apply, grid);
		return hasTarget;
	}

	@Override
	public final boolean fillBoundsIfVisible(final int direction, final Bounds wlBound, final boolean checkOnly) {
		boolean hasTarget;
		if (!canFocus()) {
			int index = activeIndex;
			if (index == -1) {
				// no active child: start from the last child for
				// directions 1 and 3, otherwise from the first
				index = getChildCount();

				if (index > 0) {
					if (direction == 1 || direction == 3) {
						--index;
					} else {
						index = 0;
					}
				} else {
					index = -1;
				}
			}
			// nextIndex yields -1 for any direction except 1 and 2, so other directions test only
			// the starting child.
			while (index != -1) {
				final Widget child = getChild(index);
				if (child.fillBoundsIfVisible(direction, wlBound, checkOnly)) {
					if (wlBound != null) {
						wlBound.x += child.posX;
						wlBound.y += child.posY;
					}
					return true;
				}
				index = nextIndex(direction, index);
			}
			hasTarget = false;
		} else {
			hasTarget = super.fillBoundsIfVisible(direction, wlBound, checkOnly);
		}
		return hasTarget;
	}

	/**
	 * Rejects null and children already in this group; a child from another group is detached
	 * first and that group invalidated. If the child's root target reports a larger max height
	 * than this group's root target, it becomes active at index; otherwise it is unfocused and the
	 * active index shifts. Example: active 2, insert at 1, gives active 3.
	 */
	public boolean insertChild(final Widget child, final int index) {
		boolean add;

		if (child != null && child.parent != this) {
			if (child.parent != null) {
				final ComponentGroup oldParent = child.parent;
				child.parent.removeChild(child);
				oldParent.invalidate();
			}

			add = getRoot().getRootTarget().getMaxHeight() < child.getRootTarget().getMaxHeight();

			if (!add) {
				child.unfocus();
			} else {
				// Clears and unfocuses the current active child so activeIndex can be assigned
				// after the insertion.
				setActiveChild(null);
			}

			child.parent = this;
			children.insertElementAt(child, index);
			child.invalidate();

			if (!add) {
				if (activeIndex != -1 && index <= activeIndex) {
					activeIndex++;
				}
			} else {
				activeIndex = index;
			}
			return true;
		}
		return false;
	}

	@Override
	public void drawContent(final ScreenGraphics g, final int x, final int y) {
		final int cx = getOffsetX();
		final int cy = getOffsetY();
		if (cx != 0 || cy != 0) {
			g.translate(cx, cy);
		}
		final int len = getChildCount();
		for (int i = 0; i < len; i++) {
			final Widget child = getChild(i);
			child.paint(g, x, y);
		}
		if (cx != 0 || cy != 0) {
			g.translate(-cx, -cy);
		}
	}

	public final boolean addChild(final Widget child) {
		return insertChild(child, getChildCount());
	}

	@Override
	public void onLayoutHint(final int mode) {
		final int len = getChildCount();
		for (int i = 0; i < len; ++i) {
			getChild(i).onLayoutHint(mode);
		}
	}

	/**
	 * Mode 1 steps back, mode 2 forward, any other mode gives -1, as does a result out of range:
	 * with 3 children, index 2 in mode 2 gives 3 and so -1.
	 */
	public int nextIndex(final int mode, final int index) {
		int newIndex;
		switch (mode) {
			case 1:
				newIndex = index - 1;
			break;
			case 2:
				newIndex = index + 1;
			break;
			default:
				newIndex = -1;
			break;
		}
		if (newIndex < 0 || newIndex >= getChildCount()) {
			newIndex = -1;
		}
		return newIndex;
	}

	public final boolean appendChild(final Widget child) {
		return addChild(child);
	}

	/**
	 * Invalidates the child once with and once without its parent link, then shifts activeIndex:
	 * removing the active child clears it, and removing an earlier one moves it down, e.g. active
	 * 3, remove 1, gives 2.
	 */
	public boolean removeChildAt(final int index) {
		// Vector.elementAt throws for an index out of range, so a bad index raises an exception
		// instead of returning false.
		final Widget child = getChild(index);
		if (child != null && child.parent == this) {
			child.invalidate();
			child.parent = null;
			child.invalidate();
			children.removeElementAt(index);
			if (index == activeIndex) {
				activeIndex = -1;
			} else if (activeIndex != -1 && index < activeIndex) {
				activeIndex--;
			}
			return true;
		}
		return false;
	}

	public final int indexOfChild(final Widget child) {
		return children.indexOf(child);
	}

	@Override
	public boolean canFocus() {
		return false;
	}

	public final boolean containsChild(final Widget child) {
		return child != null && child.parent == this;
	}

	public final boolean removeChild(final Widget child) {
		if (child != null && child.parent == this) {
			final int index = indexOfChild(child);
			if (index != -1) {
				return removeChildAt(index);
			}
		}
		return false;
	}

	public int getOffsetY() {
		return 0;
	}

	/**
	 * Calls super.requestRelayout, since this class's override calls back into setActiveChild. A
	 * widget not in this group has index -1, so passing it or null clears the active child. The
	 * new child is told it gained focus before the old one is unfocused.
	 */
	public final void setActiveChild(final Widget child) {
		super.requestRelayout();
		final int index = indexOfChild(child);
		if (index != activeIndex) {
			if (index != -1) {
				child.onFocusChanged(true);
			}
			if (activeIndex != -1) {
				getChild(activeIndex).unfocus();
				activeIndex = -1;
			}
			activeIndex = index;
		}
	}

	public final boolean removeAt(final int index) {
		return removeChildAt(index);
	}

	@Override
	public int getMaxHeight() {
		// An unfocusable group reports a fixed 500, which insertChild compares against.
		return canFocus() ? super.getMaxHeight() : 500;
	}

	public final Widget getChild(final int index) {
		return (Widget) children.elementAt(index);
	}

	@Override
	public final void requestRelayout() {
		setActiveChild(null);
	}

	/**
	 * Vector.lastElement throws when there are no children.
	 */
	public final Widget getLastChild() {
		return (Widget) children.lastElement();
	}

	public final int getChildCount() {
		return children.size();
	}

	public int getOffsetX() {
		return 0;
	}

	public final boolean clearChildren() {
		return removeAllChildren();
	}

	/**
	 * Removes from the end so no remaining index shifts; returns false when there was nothing to
	 * remove.
	 */
	public final boolean removeAllChildren() {
		if (hasChildren() == false) {
			return false;
		}
		while (hasChildren() == true) {
			removeChildAt(getChildCount() - 1);
		}

		return true;
	}

	public final boolean hasChildren() {
		return getChildCount() != 0;
	}

	@Override
	public final Widget getRootTarget() {
		Widget target = this;
		if (isTopLevel()) {
			final Widget activeChild = getActiveChild();
			if (activeChild != null) {
				target = activeChild.getRootTarget();
			}
		} else {
			target = null;
		}
		return target;
	}

	public final Widget getActiveChild() {
		return (activeIndex != -1) ? getChild(activeIndex) : null;
	}

	@Override
	public final void unfocus() {
		super.unfocus();
		if (activeIndex != -1) {
			getChild(activeIndex).unfocus();
			activeIndex = -1;
		}
	}
}
