package unnamed;

/**
 * Marks a caller allowed to build an icon pager (SpanPager); it carries nothing.
 */
public final class AccessTag {
    public AccessTag() {
    }
}
