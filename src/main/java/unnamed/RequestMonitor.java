package unnamed;

import java.io.IOException;

/**
 * Watches one connection: unless the request finishes (the owner notifies this monitor after
 * closing the connection) within the timeout, the connection is closed so that a blocked read
 * fails.
 */
public final class RequestMonitor implements Runnable {
    /** How long a request may take, in milliseconds. */
    private static final long TIMEOUT = 30000L;

    private final NetworkRequest connection;
    private boolean finished;

    public RequestMonitor(NetworkRequest connection) {
        this.connection = connection;
        Thread watcher = new Thread(this);
        watcher.setPriority(Thread.MIN_PRIORITY);
        watcher.start();
    }

    public final void run() {
        long deadline = System.currentTimeMillis() + TIMEOUT;
        synchronized (this) {
            // The owner's notifyAll after its close ends the wait early.
            while (!this.finished) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                    // Woken before the deadline: the owner has closed the connection.
                    this.finished = System.currentTimeMillis() < deadline;
                } catch (InterruptedException e) {
                }
            }
        }
        if (!this.finished) {
            try {
                this.connection.close();
            } catch (IOException e) {
                Log2.logError("REQUEST", e);
            }
        }
    }
}
