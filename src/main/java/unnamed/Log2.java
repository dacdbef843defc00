package unnamed;

import java.util.Vector;

/**
 * The event log: usage events (a short type, a tag and a value) kept in a bounded buffer, and
 * error reports printed with their source. startLoad hands out a LoadState that is confirmed
 * once the buffered events have been taken.
 */
public final class Log2 {
    /** Events kept before the oldest are dropped. */
    private static final int MAX_EVENTS = 64;

    private static final Vector events = new Vector();
    private static final Vector loaders = new Vector();

    private Log2() {
    }

    // ---- events -------------------------------------------------------------------------

    public static void log(short type, String tag, String value) {
        StringBuffer entry = new StringBuffer();
        entry.append(type).append(',').append(System.currentTimeMillis());
        entry.append(',').append(tag == null ? "" : tag);
        if (value != null) {
            entry.append(',').append(value);
        }
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.removeElementAt(0);
            }
            events.addElement(entry.toString());
        }
    }

    public static void log(short type, String tag) {
        log(type, tag, null);
    }

    public static void logEvent(short type, String tag, String value) {
        log(type, tag, value);
    }

    public static void logEvent(short type) {
        log(type, "", null);
    }

    public static void logEventValue(short type, String tag, String value) {
        log(type, tag, value);
    }

    public static void event(short type, String tag, String value) {
        log(type, tag, value);
    }

    public static void event(short type, String tag) {
        log(type, tag, null);
    }

    public static void record(short type, String tag, String value) {
        log(type, tag, value);
    }

    public static void logCode(short type) {
        log(type, "", null);
    }

    /** The buffered events, oldest first; the buffer is emptied. */
    public static String[] takeEvents() {
        synchronized (events) {
            String[] out = new String[events.size()];
            events.copyInto(out);
            events.removeAllElements();
            return out;
        }
    }

    // ---- parameters ---------------------------------------------------------------------

    /** Joins "name=value" parameters into one event value, separated by '|'. */
    public static String joinParams(String[] params) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                out.append('|');
            }
            out.append(params[i]);
        }
        return out.toString();
    }

    public static String join(String[] params) {
        return joinParams(params);
    }

    public static String format(String[] params) {
        return joinParams(params);
    }

    public static String encode(String[] params) {
        return joinParams(params);
    }

    public static String log(String[] params) {
        return joinParams(params);
    }

    // ---- errors -------------------------------------------------------------------------

    private static void report(String level, String source, Throwable t) {
        System.out.println(level + " " + source + ": " + t);
        log((short) 0, level, source + ":" + t);
    }

    public static void error(String source, Throwable t) {
        report("E", source, t);
    }

    public static void logError(String source, Throwable t) {
        report("E", source, t);
    }

    public static void logFailure(String source, Throwable t) {
        report("E", source, t);
    }

    public static void log(String source, Throwable t) {
        report("E", source, t);
    }

    public static void warn(String source, Throwable t) {
        report("W", source, t);
    }

    public static void logWarning(String source, Throwable t) {
        report("W", source, t);
    }

    public static void logConfig(String source, Throwable t) {
        report("C", source, t);
    }

    // ---- loading ------------------------------------------------------------------------

    /**
     * Starts taking the buffered events. With confirm set the returned state becomes confirmed
     * once they are taken, and the lock (if any) is notified; otherwise the state stays paused
     * until the next confirming load.
     */
    public static LoadState startLoad(final boolean confirm, final Object lock) {
        final LoadState state = new LoadState();
        synchronized (loaders) {
            loaders.addElement(state);
        }
        new Thread() {
            public void run() {
                takeEvents();
                synchronized (loaders) {
                    for (int i = loaders.size() - 1; i >= 0; i--) {
                        LoadState s = (LoadState) loaders.elementAt(i);
                        if (confirm) {
                            s.confirmed = true;
                            loaders.removeElementAt(i);
                        } else {
                            s.paused = true;
                        }
                    }
                }
                if (lock != null) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        }.start();
        return state;
    }
}
