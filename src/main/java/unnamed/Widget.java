/*
 * Base of a widget tree: each widget keeps a position relative to its parent, a size and a visible
 * flag, and subclasses supply drawContent. Geometry setters save the old bounds and pass them to
 * setBounds. setBounds marks the old and new areas dirty by translating them up through the
 * parents to the root's boundsCache, which takeBounds later hands out. Pointer events travel down
 * through dispatchEvent in local coordinates. Only the root or its parent's active child takes
 * events, and focus is given by making a widget its parent's active child.
 */
package unnamed;

public abstract class Widget {
	public ComponentGroup parent;
	public int posX;
	public int posY;
	public int width;
	public int height;
	/**
	 * Pending dirty rectangle, set only on the root; each new region replaces the previous one
	 * until takeBounds clears it.
	 */
	private Bounds boundsCache;
	public boolean visible = true;
	public boolean focusable;

	public Widget() { }

	public Widget(final int x,
                  final int y,
                  final int width,
                  final int height)
    {
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when this widget takes input and its whole area is visible, or when it captures input
	 * regardless.
	 */
	public final boolean isInteractive() {
        return (this.isTopLevel() &&
                this.isAreaVisible(0, 0, this.width, this.height)) ||
                   this.isCapturing();
	}

	public final Widget getRoot() {
		return (this.parent != null) ? this.parent.getRoot() : this;
	}

	public int handleEvent(final PointerEvent e) {
		return -1;
	}

	/**
	 * Converts parent coordinates to local ones by subtracting the position; for example, a point
	 * at 50,40 on a widget at 30,10 becomes 20,30. Inside the bounds, children get the first try
	 * and handleEvent gets the rest; -1 means not handled.
	 */
	public int dispatchEvent(final PointerEvent e,
	                         final int parentX,
	                         final int parentY)
    {
		if (this.isTopLevel()) {
			final int childX = parentX - this.posX;
			final int childY = parentY - this.posY;
			if (this.containsPoint(childX, childY)) {
				final int childCode = this.hitChild(e, childX, childY);
				return (childCode != -1)
                    ? childCode
                    : this.handleEvent(e);
			}
		}
		return -1;
	}

	public int handleKey(final KeyEvent2 keyEvent) {
		return -1;
	}

	public void onPosition(final int x,
	                       final int y) { }

	/**
	 * The arguments are the old position and size. The old area is dirtied relative to the new
	 * position (moving from x 10 to 30 dirties from -20), then the current area is dirtied, and
	 * then onSize and the parent are notified.
	 */
	public void setBounds(final int currentX,
	                      final int currentY,
	                      final int oldWidth,
	                      final int oldHeight)
    {
		this.setClipRegion(currentX - this.posX,
                           currentY - this.posY,
                           oldWidth, oldHeight);
		this.setClipRegion(0, 0, this.width, this.height);
		this.onSize(currentX, oldWidth);
		if (this.parent != null) {
			this.parent.onActiveChanged(this);
        }
    }

	public void copyBoundsTo(final Bounds bounds) {
		bounds.x = 0;
		bounds.y = 0;
		bounds.width = this.width;
		bounds.height = this.height;
	}

	/**
	 * Paints this widget at the specified position
	 */
	public final void paint(final ScreenGraphics g,
	                        final int parentX,
	                        final int parentY)
    {
        final int absX = this.posX + parentX;
        final int absY = this.posY + parentY;

		boolean visible = false;

		// Drawn only when visible and when the absolute rectangle overlaps the clip on both axes;
		// for example, with a clip of y 0 to 100, a widget at absY 100 is skipped.
		if (this.visible) {
			final int clipY = g.getClipY();
			if ((clipY < absY + this.height) &&
                (absY < (clipY + g.getClipHeight())))
            {
                final int clipX = g.getClipX();
                if ((clipX < absX + this.width) &&
                    (absX < (clipX + g.getClipWidth())))
                {
                    visible = true;
                }
            }

            if (visible) {
                this.drawContent(g, absX, absY);
            }
        }
	}

	/**
	 * Called whenever this widget gains or loses focus
	 *
	 * @param focused true if this widget gained focus false
	 * if lost focus
	 */
	public void onFocusChanged(final boolean focused) {
		this.invalidate();
	}

	/**
	 * Passes true as focus and this method's focus as query. So a successful move always asks the
	 * parent to make this its active child, and focus decides whether the point must lie inside.
	 */
	public final boolean tryMove(final int deltaX,
	                             final int deltaY,
	                             final boolean focus)
    {
        return this.tryMoveClamped(
                deltaX,
                deltaY,
                new int[]{0, 0},
                true,
                focus);
	}

	/**
	 * @param position receives the distances by which the point
	 * lies outside this widget
	 */
	public boolean tryMoveClamped(final int deltaX,
	                              final int deltaY,
	                              final int[] position,
	                              final boolean focus,
	                              final boolean query) 
    {
        boolean isFocused = false;

		if (this.canFocus()) {
            final int maxWidth = this.width;
            final int maxHeight = this.height;

            // Distance outside along each axis: a negative delta counts in full, and a value past
            // the size counts only the excess; with width 100, deltaX 130 gives 30 and deltaX -5
            // gives 5.
            final int rightMargin =
                (deltaX >= 0)
                ? (deltaX <= maxWidth ? 0 : deltaX - maxWidth)
                : -deltaX;

            final int bottomMargin =
                (deltaY >= 0)
                ? (deltaY <= maxHeight ? 0 : deltaY - maxHeight)
                : -deltaY;

            position[0] = rightMargin;
            position[1] = bottomMargin;
            // Without query the move succeeds even when the point is outside; with query it
            // succeeds only when both distances are 0.
            if (!query || (rightMargin == 0 && bottomMargin == 0)) {
                if (focus) {
                    this.requestRelayout();
                }
                isFocused = true;
            }
		}

		return isFocused;
	}

	/**
	 * @param bounds if non-null, assigned the bounds of this widget
	 */
	public final boolean fillBounds(final int direction,
	                                final Bounds bounds)
    {
		return this.fillBoundsIfVisible(direction, bounds, false);
	}

    /**
     * @return true if this widget is not on top and can take focus
     */
    public boolean fillBoundsIfVisible(final int direction,
                                       final Bounds bounds,
                                       final boolean focus)
    {
        boolean isFocused = false;
        // Only a focusable widget that is neither the root nor its parent's active child
        // qualifies; bounds are given in local coordinates with origin 0,0.
        if (!this.isTopLevel() && this.canFocus()) {
            if (bounds != null) {
                bounds.x = 0;
                bounds.y = 0;
                bounds.width = this.width;
                bounds.height = this.height;
            }
            if (focus) {
                this.focusIfAble();
            }
            isFocused = true;
        }
        return isFocused;
    }

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public abstract void drawContent(final ScreenGraphics g,
                                     final int parentX,
                                     final int parentY);

	public final int dispatchPointer(final PointerEvent e) {
		return this.dispatchEvent(e, e.x, e.y);
	}

	public int hitChild(final PointerEvent e,
	                    final int parentX,
	                    final int parentY)
    {
		return -1;
	}

	public void onSize(final int oldX,
	                   final int oldWidth) { }

	public boolean isAreaVisible(final int areaX,
	                             final int areaY,
	                             final int areaWidth,
	                             final int areaHeight)
    {
        boolean visible = true;
		// Walks up the tree, adding the position and the parent offset at each level; the root
		// answers true, so overriding classes decide the actual clipping.
		if (this.parent != null) {
            final int parentX = this.posX + areaX;
            final int parentY = this.posY + areaY;
			final int screenX = parentX + this.parent.getOffsetX();
			final int screenY = parentY + this.parent.getOffsetY();
			visible = this.parent.isAreaVisible(
                    screenX, screenY, areaWidth, areaHeight);
		}
		return visible;
	}

	public void onLayoutHint(final int hint) { }

	/**
	 * Marks dirty the clipping region specified
	 * on the top most components up the tree.
	 *
	 * Contract: The specified coordinates is relative to this component
	 */
	public final void setClipRegion(final int clipX,
	                                final int clipY,
	                                final int clipWidth,
	                                final int clipHeight)
    {
		// The root stores the rectangle; a child first translates it into its parent's
		// coordinates.
		if (this.parent == null) {
			if (this.boundsCache == null) {
				this.boundsCache = new Bounds(
                        clipX, clipY, clipWidth, clipHeight);
			} else {
				this.boundsCache.set(
                        clipX, clipY, clipWidth, clipHeight);
			}
		} else {
            final int relativeX = this.posX + clipX;
            final int relativeY = this.posY + clipY;
			final int parentX = relativeX + this.parent.getOffsetX();
			final int parentY = relativeY + this.parent.getOffsetY();
			this.parent.setClipRegion(parentX, parentY, clipWidth, clipHeight);
		}
	}

	public final void setEnabled(final boolean enabled) {
		if (this.visible != enabled) {
			this.visible = enabled;
			this.invalidate();
		}
	}

	public boolean isTopLevel() {
		return this.parent == null
            || this == this.parent.getActiveChild();
	}

	/**
	 * x and y are adjusted by whichever alignment flags hasFlag reports: 0x2 right-aligns and 0x4
	 * centres unless 0x1 is set, and 0x10 bottom-aligns and 0x20 centres unless 0x8 is set. For
	 * example, centring width 50 in 200 adds 75.
	 */
	public final void layoutAligned(int x, int y, final int parentW, final int parentH) {
		if (!this.hasFlag(0x1)) {
            if (!this.hasFlag(0x2)) {
                if (this.hasFlag(0x4)) {
                    x += (parentW - this.width) / 2;
                }
            } else {
                x += parentW - this.width;
            }
        }

		if (!this.hasFlag(0x8)) {
            if (!this.hasFlag(0x10)) {
                if (this.hasFlag(0x20)) {
                    y += (parentH - this.height) / 2;
                }
            } else {
                y += parentH - this.height;
            }
        }
		this.setPosition(x, y);
	}

	public boolean canFocus() {
		return false;
	}

	/**
	 * The arguments are the new bounds; the old ones are saved and passed to setBounds.
	 */
	public final void setBoundsIfChanged(final int currentX,
	                                     final int currentY,
	                                     final int oldWidth,
	                                     final int oldHeight)
    {
		if ((this.posX != currentX) ||
            (this.posY != currentY) ||
            (this.width != oldWidth) ||
            (this.height != oldHeight))
        {
			final int x = this.posX;
			final int y = this.posY;
			final int w = this.width;
			final int h = this.height;
			this.posX = currentX;
			this.posY = currentY;
			this.width = oldWidth;
			this.height = oldHeight;
			this.setBounds(x, y, w, h);
		}
	}

	/**
	 * @return if the specified point is on this widget's body,
	 * that is within its width and height bounds
	 */
	public final boolean containsPoint(final int x, final int y) {
		return (x >= 0) && (y >= 0) &&
            (x < this.width) && (y < this.height);
	}

	/**
	 * Sets the current position
	 */
	public final void setPosition(final int x, final int y) {
		// Only a real change marks anything dirty; setBounds receives the previous position.
		if (this.posX != x || this.posY != y) {
			final int w = this.posX;
			final int h = this.posY;
			this.posX = x;
			this.posY = y;
			this.setBounds(w, h, this.width, this.height);
		}
	}

	public final void setSize(final int w, final int h) {
		if ((this.width != w) || (this.height != h)) {
			final int x = this.width;
			final int y = this.height;
			this.width = w;
			this.height = h;
			this.setBounds(this.posX, this.posY, x, y);
		}
	}

	/**
	 * Returns 1000 for focusable widgets and 0 otherwise.
	 */
	public int getMaxHeight() {
		return this.canFocus() ? 1000 : 0;
	}

	/**
	 * Adds position plus parent offset while walking up until it reaches child, giving this
	 * widget's y within child. child must be this widget or an ancestor, otherwise the walk
	 * reaches a null parent.
	 */
	public final int getRelativeY(final Widget child) {
		return (child != this)
            ? (this.parent.getRelativeY(child) 
               + this.posY + this.parent.getOffsetY())
            : 0;
	}

	public final int getRelativeX(final Widget child) {
		return (child != this)
            ? (this.parent.getRelativeX(child)
               + this.posX + this.parent.getOffsetX())
            : 0;
	}

    /**
     * Makes this widget its parent's active child, which makes it top-level for isTopLevel and
     * event dispatch.
     */
    public void requestRelayout() {
        if (this.parent != null) {
			this.parent.setActiveChild(this);
        }
    }

	public final boolean moveFocus(final int direction) {
		return this.fillBoundsIfVisible(direction, null, true);
	}

	public final boolean hasFlag(final int flag) {
		return (0 & flag) != 0;
	}

	public final void setHeight(final int height) {
		if (this.height != height) {
			final int oldHeight = this.height;
			this.height = height;
			this.setBounds(this.posX, this.posY, this.width, oldHeight);
		}
	}

	public final void setWidth(final int width) {
		if (this.width != width) {
			final int oldWidth = this.width;
			this.width = width;
			this.setBounds(this.posX, this.posY, oldWidth, this.height);
		}
	}

	public final void setX(final int x) {
		if (this.posX != x) {
			final int oldX = this.posX;
			this.posX = x;
			this.setBounds(oldX, this.posY, this.width, this.height);
		}
	}

	public final void setY(final int y) {
		if (this.posY != y) {
			final int oldY = this.posY;
			this.posY = y;
			this.setBounds(this.posX, oldY, this.width, this.height);
		}
	}

	public Widget getRootTarget() {
	    // Returns this widget when it is top-level, else null.
	    return !this.isTopLevel() ? null : this;
	}

	public void unfocus() {
		this.onFocusChanged(false);
	}

	/**
	 * Returns and clears the pending dirty rectangle; the result is null when nothing was marked
	 * since the last call.
	 */
	public final Bounds takeBounds() {
        final Bounds bounds = this.boundsCache;
    	this.boundsCache = null;
	    return bounds;
	}

	public boolean isCapturing() {
		return false;
	}

	/**
	 * Marks the whole widget dirty
	 */
	public final void invalidate() {
		this.setClipRegion(0, 0, this.width, this.height);
	}

	public final int getBottom() {
		return this.posY + this.height;
	}

	public final int getRight() {
		return this.posX + this.width;
	}

	/**
	 * Asks the parent to make this widget its active child, but only when canFocus allows it.
	 */
	public final boolean focusIfAble() {
		if (this.canFocus()) {
			this.requestRelayout();
			return true;
		}
		return false;
	}
}
