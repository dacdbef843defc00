package unnamed;

/**
 * Two roles: a UI-thread task that shows a restored search page on its results view, and the
 * state of a pending link launch that Log2.startLoad hands out (confirmed, or paused).
 */
public final class LoadState implements Runnable {
    public boolean confirmed;
    public boolean paused;

    private final SearchResultsPage page;
    private final App node;

    public LoadState() {
        this(null, null);
    }

    public LoadState(SearchResultsPage page, App node) {
        this.page = page;
        this.node = node;
    }

    public void run() {
        if (page != null) {
            page.addNode(node);
            page.showNode(node, true);
        }
    }
}
