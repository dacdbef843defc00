package unnamed;

/**
 * 16.16 fixed-point and integer helpers.
 */
public final class FixedMath {
    private FixedMath() {
    }

    /** Product of two 16.16 values, rounded. */
    public static int fixedMul(int a, int b) {
        return (int) ((long) a * (long) b + 0x8000L >> 16);
    }

    public static int min(int a, int b) {
        return a > b ? b : a;
    }

    public static int max(int a, int b) {
        return a < b ? b : a;
    }
}
