/*
 * Asks a URL for a position through a connection from the fallback provider and turns a
 * three-field, semicolon-separated reply into a location update. A round makes up to three
 * requests, waiting 3 seconds on lock after each of the first two failures, and reports the last
 * failure state through notifyState when the third fails. After the round the thread keeps waiting
 * on lock until closed is set. running is true only during the round, and isLoaded reports it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class HttpPollTask extends NetworkRequest implements Runnable {

  /**
   * Volatile so isLoaded, called from other threads, sees the value the polling thread sets.
   */
  private volatile boolean running = false;

  private final String url;

  public HttpPollTask(LocationReporter listener, String url) {
    this(listener, true, url);
  }

  public HttpPollTask(LocationReporter listener, boolean autoToggle, String url) {
    super(listener, autoToggle, true);
    this.url = url;
  }

  @Override
  public final String getLabel() {
    return "vodafone_http";
  }

  @Override
  public final void doWork() {

    while (!this.closed) {
      this.running = true;
      int failures = 0;

      try {
        while (!this.closed) {
          // 0 on success, otherwise the state reported once the retries are used up
          int resp;

          try {
            final NetworkRequest conn =
                LocationReporter.getInstance().getFallbackProvider().open(this.url, false);
            InputStream in = null;
            // The monitor is notified under its own lock right after the connection is closed.
            final RequestMonitor monitor = new RequestMonitor(conn);

            try {
              final int rc = conn.getResponseCode();
              in = conn.openInput();

              final String resp_s = new String(Codec.readAll(in)).trim();
              final String[] arr = StringUtil.split(resp_s, ';');

              // The reply must be exactly three fields: two parsed as fixed-point numbers with 6
              // places into a GeoPoint2 and an integer passed to update; any other count is state
              // 1.
              if (arr.length != 3) {
                resp = 1;
              } else if ((rc != 200) || ("ERROR".equals(arr[0]))) {
                // On a non-200 code or an "ERROR" first field, the second field's prefix picks
                // state 1, 2 or 4; unknown prefixes give 1.
                if (arr[1].startsWith("9999")) {
                  resp = 1;
                } else if (arr[1].startsWith("6666")) {
                  resp = 2;
                } else if (arr[1].startsWith("3333")) {
                  resp = 4;
                } else {
                  resp = 1;
                }
              } else {
                try {
                  update(new GeoPoint2(StringUtil.parseFixedPoint(arr[0], 6),
                      StringUtil.parseFixedPoint(arr[1], 6)), -1, -1, Integer.parseInt(arr[2]));
                  resp = 0;
                } catch (NumberFormatException ex) {
                  Log2.error("VCLP", ex);
                  resp = 1;
                }
              }
            } finally {

              // cleanup
              if (in != null) {
                in.close();
              }

              synchronized (monitor) {
                try {
                  conn.close();
                } catch (IOException e) {
                }

                monitor.notifyAll();
              }
            }
          } catch (IOException e) {
            // Any I/O failure, including from close, counts as state 1.
            resp = 1;
          }

          if (resp != 0) {
            failures++;
            if (failures <= 2) {
              // If closed is set during retries, the round ends without notifying a state.
              if (!this.closed) {
                try {
                  synchronized (this.lock) {
                    this.lock.wait(3000);
                  }
                } catch (InterruptedException ex) {
                }
                continue;
              }
            } else {
              notifyState(resp);
            }
          }

          break;
        }
      } finally {
        this.running = false;
      }

      while (!this.closed) {
        synchronized (this.lock) {
          try {
            this.lock.wait();
          } catch (InterruptedException ex) {
          }
        }
      }
    }
  }

  @Override
  public final void toggleMode() {
  }

  @Override
  public final boolean isLoaded() {
    return this.running;
  }

}
