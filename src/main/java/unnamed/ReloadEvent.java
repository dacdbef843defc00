package unnamed;

/**
 * Posted to the UI thread when a session sync succeeded; tells the sync's callback node.
 */
public final class ReloadEvent implements Runnable {
    private final SyncSession session;

    public ReloadEvent(SyncSession session) {
        this.session = session;
    }

    public void run() {
        SyncSession.getStore(session).onIndexChanged(0);
    }
}
