package unnamed;

import com.google.googlenav.GoogleNav;

/**
 * The saved-places picker that a form opens in place of its content, over the shared place list
 * (Node.getInstance()). Key and pointer handlers return 1 when a place was chosen (it is then the
 * node's selected child), 2 when the user backs out, and 3 when the event only moved the cursor.
 * openUrl hands a web address to the device browser.
 */
public final class Browser {
    private static Browser instance;
    private static GoogleNav midlet;

    private String title;
    private boolean open;
    private int width;
    private int height;
    private int top;
    private final TextRenderer font = TextStyles.createPlainBorderStyle(false);

    private Browser() {
    }

    public static Browser getInstance() {
        if (instance == null) {
            instance = new Browser();
        }
        return instance;
    }

    /** Called by NavigationController with the MIDlet that launches the links. */
    public static void setMidlet(GoogleNav app) {
        midlet = app;
    }

    public static void openUrl(String url) {
        if (midlet != null) {
            midlet.openUrl(url);
        }
    }

    public void open(String title) {
        this.title = title;
        this.open = true;
        this.top = 0;
        Node places = Node.getInstance();
        if (places.index < 0 && places.hasEntries()) {
            places.index = 0;
        }
        relayout();
    }

    public void close() {
        open = false;
        title = null;
    }

    public boolean isOpen() {
        return open;
    }

    public void relayout() {
        App app = App.getInstance();
        width = app.screenWidth;
        height = app.screenHeight;
    }

    private int count() {
        Node places = Node.getInstance();
        return places.hasEntries() ? places.available() : 0;
    }

    private int rowHeight() {
        return font.getLineHeight() + 4;
    }

    private void move(int delta) {
        Node places = Node.getInstance();
        int n = count();
        if (n == 0) {
            return;
        }
        int index = places.index + delta;
        if (index < 0) {
            index = 0;
        } else if (index >= n) {
            index = n - 1;
        }
        places.index = index;
        int visible = Math.max(1, (height - rowHeight()) / rowHeight());
        if (index < top) {
            top = index;
        } else if (index >= top + visible) {
            top = index - visible + 1;
        }
    }

    public int handleKey(KeyEvent2 event) {
        switch (event.type) {
        case 1:
            move(-1);
            return 3;
        case 2:
            move(1);
            return 3;
        case 8:
            return 2;
        default:
            if (event.gameAction == 8 || event.keyCode == '5' || event.type == 7) {
                return count() > 0 && Node.getInstance().index >= 0 ? 1 : 3;
            }
            return 3;
        }
    }

    public int handlePointer(PointerEvent event) {
        if (!event.isRelease()) {
            return 3;
        }
        int row = (event.y - rowHeight()) / rowHeight();
        if (event.y < rowHeight() || row + top >= count()) {
            return 3;
        }
        Node.getInstance().index = row + top;
        return 1;
    }

    /** The picker has no animation; it only asks for a repaint while it is open. */
    public boolean tick(boolean force) {
        return open && force;
    }

    public void paint(ScreenGraphics g) {
        int row = rowHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        g.setColor(0x3366CC);
        g.fillRect(0, 0, width, row);
        g.setColor(0xFFFFFF);
        if (title != null) {
            font.drawText(g, title, 2, 2);
        }
        Node places = Node.getInstance();
        int n = count();
        for (int i = top, y = row; i < n && y < height; i++, y += row) {
            if (i == places.index) {
                g.setColor(0xCCDDFF);
                g.fillRect(0, y, width, row);
            }
            g.setColor(0x000000);
            String label = places.getChild(i, false).getLabel();
            font.drawText(g, label == null ? "" : label, 2, y + 2);
        }
    }
}
