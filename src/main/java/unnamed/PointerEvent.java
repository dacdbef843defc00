/*
 * Immutable record of one input event: a kind code, a phase code, position, timestamp and target
 * point. Every predicate answers by comparing either the kind or the phase with a fixed small
 * integer, and several predicates are aliases of others.
 */
package unnamed;

/**
 * Pointer or key event delivered to a widget.
 */

public final class PointerEvent {
    private final int kind;

    private final int phase;

    public final int x;

    public final int y;

    public final long timestamp;

    public final Point target;

    public PointerEvent(int type, int flags, int eventX, int eventY, long eventTime, Point newTarget) {
        this.kind = type;
        this.phase = flags;
        this.x = eventX;
        this.y = eventY;
        this.timestamp = eventTime;
        this.target = newTarget;
    }

    /**
     * Key-event status comes from the phase, not the kind, so phases 1 and 2 both count; it is the
     * same test as isActive.
     */
    public final boolean isKeyEvent() {
        return isActive(); 
    }
    
    /**
     * Pointer and press checks both reduce to kind 0, so they always agree.
     */
    public final boolean isPointer() {
        return isTouch();
    }

    public final boolean isPressed() {
        return isTouch();
    }
    
    /**
     * @return true if the phase is 1 or 2
     */
    public final boolean isActive() {
        return 1 == phase || 2 == phase;
    }

    public final boolean isTouch() {
        return kind == 0;
    }
    
    public final boolean isDrag() {
        return 1 == kind;
    }
    
    public final boolean isHold() {
        return 2 == kind;
    }
    
    /**
     * Moves and drags are the same test: kind 1.
     */
    public final boolean isMove() {
        return isDrag();
    }
    
    public final boolean isRelease() {
        return 4 == kind;
    }

    public final boolean isRepeat() {
        return 4 == phase;
    }
    
    public final boolean isKeyUp() {
        return 2 == phase;
    }

    public final boolean isCancel() {
        return 6 == phase;
    }
    
    public final boolean isScroll() {
        return 5 == phase;
    }
    
    public final boolean isLongPress() {
        return 3 == phase;
    }

    public final String toString() {
        return super.toString();
    }
}
