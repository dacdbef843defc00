package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens resources bundled with the application.
 */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    /** The resource's stream; IOException when it is not bundled. */
    public static InputStream load(String name) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        return in;
    }
}
