/*
 * Background thread that waits for the scheduled delay and then calls the listener, repeating
 * until cancel. The first schedule starts the thread; later calls change the delay and wake the
 * wait. wake ends the current wait early, which fires the callback at once, and a delay of 0 waits
 * until woken. Callback exceptions are logged; on OutOfMemoryError memory is released. In both
 * cases the loop keeps running.
 */
package unnamed;

public final class TimerThread extends Thread {
	private long delay;
	private boolean started = false;
	private boolean cancelled = false;
	private final ResultListener callback;

	public TimerThread(ResultListener callback) {
		this.callback = callback;
	}

	public final synchronized void wake() {
		this.notifyAll();
	}

	public final synchronized void schedule(long delayMs) {
		this.delay = delayMs;
		if (!this.started) {
			this.started = true;
			this.start();
		} else {
			this.notifyAll();
		}

	}

	public final synchronized void cancel() {
		this.cancelled = true;
		this.notifyAll();
	}

	@Override
	public final void run() {
		while (!this.cancelled) {
			try {
				synchronized (this) {
					try {
						this.wait(this.delay);
					} catch (InterruptedException e) {
						// Woken early; the loop re-checks the state.
					}
				}

				if (!this.cancelled) {
					this.callback.onResult(this);
				}
			} catch (OutOfMemoryError e) {
				Preferences.releaseMemory();
			} catch (Exception e) {
				Log2.error("Timer", e);
			}
		}
	}
}
