/*
 * Receives a message to show along with a string, and a request to clear by string.
 */
package unnamed;

public interface MessageSink
{

    public abstract void showMessage(String s, Message3 message);

    public abstract void clearMessage(String s);
}
