/*
 * Runnable that flushes the owner of the given SyncRequest when it runs.
 */
package unnamed;

public final class ResultFlusher implements Runnable {
  private final SyncRequest service;

  public ResultFlusher(SyncRequest service) {
    this.service = service;
  }

  @Override
  public final void run() {
    SyncRequest.getOwner(service).flush();
  }
}
