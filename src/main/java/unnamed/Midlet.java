package unnamed;

import java.util.Hashtable;

/**
 * Images of the zoom levels of the street-level view ("/level_<n>.png"), loaded once per level.
 */
public final class Midlet {
    private static final Hashtable images = new Hashtable();

    private Midlet() {
    }

    /** The image for the level, or null when none is bundled. */
    public static ImageBuffer iconFor(int level) {
        Integer key = new Integer(level);
        Object cached = images.get(key);
        if (cached == null) {
            try {
                cached = LocationReporter.getInstance().getConfig().loadImage("/level_" + level + ".png");
            } catch (Exception e) {
                cached = Boolean.FALSE;
            }
            images.put(key, cached);
        }
        return cached instanceof ImageBuffer ? (ImageBuffer) cached : null;
    }

    public static void clearAll() {
        images.clear();
    }
}
