package unnamed;

/**
 * Decides where a run of text may be wrapped.
 */
public final class LineBreaker {
    private LineBreaker() {
    }

    /**
     * A line may break after whitespace, after a hyphen or slash that follows a letter, and
     * between two ideographs (CJK text has no spaces).
     */
    public static boolean canBreak(char previous, char next) {
        if (previous <= ' ' || next <= ' ') {
            return true;
        }
        if ((previous == '-' || previous == '/') && next != '-' && next != '/') {
            return true;
        }
        return isIdeograph(previous) || isIdeograph(next);
    }

    private static boolean isIdeograph(char c) {
        return (c >= '\u2e80' && c <= '\u9fff') || (c >= '\uf900' && c <= '\ufaff') || (c >= '\uac00' && c <= '\ud7af');
    }
}
