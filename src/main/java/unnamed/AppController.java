package unnamed;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * Drives the application's lifecycle callbacks (HandlerUIIFace) from the MIDlet, and keeps
 * track of the HTTP connections the application opens so that a pause can close them.
 */
public class AppController {
    private static AppController current;

    private final HandlerUIIFace handler;
    /** Connection suffix from the JAD ("ConnectionSuffix"), appended to every URL opened. */
    private final String connectionSuffix;
    private final Vector connections = new Vector();
    private boolean resumed;

    /** Registers itself as the MIDlet's controller and resumes the application. */
    public AppController(MIDlet midlet) {
        this.handler = (HandlerUIIFace) midlet;
        this.connectionSuffix = midlet.getAppProperty("ConnectionSuffix");
        current = this;
        resume();
    }

    private void resume() {
        if (!resumed) {
            resumed = true;
            handler.onResume();
        }
    }

    /** Closes the registered connections and pauses the application. */
    private void pause() {
        if (resumed) {
            resumed = false;
            closeConnections();
            handler.onPause();
        }
    }

    private void closeConnections() {
        HttpConnection[] open;
        synchronized (connections) {
            open = new HttpConnection[connections.size()];
            connections.copyInto(open);
            connections.removeAllElements();
        }
        for (int i = 0; i < open.length; i++) {
            try {
                open[i].close();
            } catch (IOException e) {
            }
        }
    }

    /** The "Handler Menu" command: pauses and resumes the application once. */
    public static void onCommand() {
        AppController c = current;
        if (c != null) {
            c.pause();
            c.resume();
        }
    }

    /** The URL to open, with the platform's connection suffix (if any) appended. */
    public static String rewriteUrl(String url) {
        AppController c = current;
        if (c == null || StringUtil.isEmpty(c.connectionSuffix) || url.endsWith(c.connectionSuffix)) {
            return url;
        }
        return url + c.connectionSuffix;
    }

    /** Keeps the connection until the next pause; connections already dropped are forgotten. */
    public static void register(HttpConnection connection) {
        AppController c = current;
        if (c == null || connection == null) {
            return;
        }
        synchronized (c.connections) {
            if (c.connections.size() >= 8) {
                c.connections.removeElementAt(0);
            }
            c.connections.addElement(connection);
        }
    }
}
