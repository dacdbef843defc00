package unnamed;

/**
 * Makes text renderers for a size, style and colour.
 */
public interface FontProvider {
    TextRenderer createMetrics(int size, boolean bold, boolean underlined, int color, boolean colored);
}
