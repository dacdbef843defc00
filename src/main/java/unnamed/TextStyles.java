/*
 * Every factory ends in createStyle, which asks LocationReporter's renderer for metrics with the
 * given size, bordered flag and ARGB color; the fourth and fifth arguments are always false and
 * true. Sized variants pick their size through createSizedStyle, while createBoldStyle and
 * createPlainStyle always use size 2. The colors are opaque black (0xFF000000), light gray
 * (0xFFC8C8C8) and dark gray (0xFF4B4B4B).
 */
package unnamed;

/**
 * Creates TextRenderer instances with consistent sizing based on device capabilities.
 */
public final class TextStyles {

	/**
	 * Evaluated once at class load. Large styles use size 2 only when LocationReporter reports
	 * availability; otherwise they stay at size 1.
	 */
	private static final int defaultSize = LocationReporter.isAvailable() ? 2 : 1;

	public static TextRenderer createDefaultStyle() {
		return createSizedStyle(false, true, 0xFF000000);
	}

	public static TextRenderer createStyle(int size, boolean bordered, int color) {
		return LocationReporter.getInstance().getRenderer().createMetrics(size, bordered, false, color, true);
	}

	public static TextRenderer createStyleWithBorder(boolean large) {
		return createSizedStyle(large, false, 0xFFC8C8C8);
	}

	/**
	 * Example: large=true on a device where LocationReporter is unavailable still gives size 1,
	 * the same as large=false.
	 */
	public static TextRenderer createSizedStyle(boolean large, boolean bordered, int color) {
		return createStyle(large ? defaultSize : 1, bordered, color);
	}

	public static TextRenderer createBoldStyle() {
		return createStyle(2, true, 0xFF000000);
	}

	public static TextRenderer createGrayStyle(boolean large) {
		return createSizedStyle(large, false, 0xFF4B4B4B);
	}

	public static TextRenderer createPlainStyle() {
		return createStyle(2, false, 0xFF000000);
	}

	public static TextRenderer createBorderedGrayStyle(boolean large) {
		return createSizedStyle(large, true, 0xFF4B4B4B);
	}

	public static TextRenderer createBorderedStyle(boolean large) {
		return createSizedStyle(large, true, 0xFF000000);
	}

	public static TextRenderer createPlainBorderStyle(boolean large) {
		return createSizedStyle(large, false, 0xFF000000);
	}
}
