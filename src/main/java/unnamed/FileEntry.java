package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileEntry extends WrappedLabel {
    private final String name;
    private final FileBrowser settings;
    public final FileEntry parent2;
    private Content content;
    private Vector children;
    public long lastModified;
    private int loadState = 0;

    public FileEntry(int width, FileBrowser browser, FileEntry parent, String name, String label, TextRenderer renderer) {
        super(0, 0, width, 4, 0, renderer, label, false, App.getInstance().colors, 0, 0, (TextRenderer[])null, (ImageBuffer)null);
        this.name = name;
        this.settings = browser;
        this.parent2 = parent;

        // Directories start with no image. Files get a row of getMenuCount plus padding on both
        // sides, and start with the browser's getMenu image resized to getMenuCount square until
        // iconSpace replaces it.
        if (this.isDirectory()) {
            this.content = new Content((ImageBuffer)null);
        } else {
            this.setHeight(browser.getMenuCount() + defaultPadding() * 2);
            this.content = new Content(browser.getMenu().resize(browser.getMenuCount(), browser.getMenuCount()));
        }

    }

    @Override
    public final Content getTextLayout() {
        return this.content;
    }

    public final synchronized void iconSpace() {
        // Only states 0 and 1 go on, so an entry that already loaded or failed is not read again.
        // The entry is marked as loading and invalidated before the slow read.
        if (this.loadState <= 1) {
            this.loadState = 1;
            this.invalidate();
            if (!this.isDirectory()) {
                FileConnection connection = null;
                String url = new StringBuffer().append("file:///").append(this.getPath()).toString();

                try {
                    // only accepted files with an extension get a preview image
                    if (this.name.lastIndexOf(46) != -1 && this.settings.isAcceptable(this.name)) {
                        // Mode 1 opens the file for reading only. lastModified is stored on the
                        // entry, and the bytes are decoded into an image sized by getMenuCount.
                        connection = (FileConnection)Connector.open(url, 1);
                        this.lastModified = connection.lastModified();
                        byte[] data = Codec.readAll(connection.openDataInputStream());
                        ImageBuffer image = LocationReporter.getInstance().getConfig().decode(data, this.settings.getMenuCount());
                        this.content = new Content(image);
                    }

                    this.loadState = 2;
                } catch (IOException e) {
                    this.setText(this.getName());
                    Log2.error("FileBrowser", (Throwable)e);
                    this.loadState = 3;
                } catch (OutOfMemoryError e) {
                    this.setText(this.getName());
                    Log2.error("FileBrowser", (Throwable)e);
                    this.loadState = 3;
                } finally {
                    closeQuietly(connection);
                }

                this.invalidate();
            } else {
                try {
                    // For a directory, listing the children is the load itself; the returned list
                    // is not needed here.
                    this.hasTooltip();
                    this.invalidate();
                } catch (IOException e) {
                    Log2.error("FileBrowser", (Throwable)e);
                    this.loadState = 3;
                }
            }
        }

    }

    public final synchronized Vector hasTooltip() throws IOException {
        if (this.children == null) {
            FileConnection connection = null;
            // The list is assigned before the connection opens. Later calls therefore skip the
            // listing even if this attempt throws, and they return whatever entries were added
            // before the failure.
            this.children = new Vector();

            try {
                connection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(this.getPath()).toString(), 1);

                Enumeration entries = connection.list();
                while (entries.hasMoreElements()) {
                    String entryName = (String)entries.nextElement();
                    if (this.settings.isAcceptable(entryName)) {
                        // entries without an extension are labelled with their name
                        String label = "";
                        if (entryName.indexOf(".") == -1) {
                            label = entryName;
                        }
                        // Each child shares this entry's width and browser and points back to it
                        // as parent, so the child's getPath extends this path.
                        this.children.addElement(new FileEntry(this.width, this.settings, this, entryName, label, this.icon));
                    }
                }
            } finally {
                closeQuietly(connection);
            }

            this.loadState = 2;
            this.invalidate();
        }

        return this.children;
    }

    /**
     * Ignores null and swallows any failure on close, so it can run in finally blocks without
     * replacing the exception already in flight.
     */
    public static void closeQuietly(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Returns the whole file, or null when it does not exist or reading fails. The finally block
     * closes the connection in every case, including after the early return.
     */
    public final byte[] readBytes() {
        FileConnection connection = null;

        byte[] data;
        try {
            connection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(this.getPath()).toString(), 1);
            if (connection.exists()) {
                data = Codec.readAll(connection.openDataInputStream());
                return data;
            }

            data = null;
        } catch (IOException e) {
            Log2.error("FileBrowser", (Throwable)e);
            return null;
        } finally {
            closeQuietly(connection);
        }

        return data;
    }

    public final String getPath() {
        // A parent with a null name is the root and adds nothing. Directory names end in a slash,
        // so they join directly: root, then photos/, then a.jpg gives photos/a.jpg.
        return this.parent2 != null && this.parent2.name != null ? new StringBuffer().append(this.parent2.getPath()).append(this.name).toString() : this.name;
    }

    public final boolean isDirectory() {
        return this.name == null || this.name.endsWith("/");
    }

    public final String getName() {
        return this.name != null ? this.name : "";
    }
}
