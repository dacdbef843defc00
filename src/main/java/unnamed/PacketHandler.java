/*
 * Callback receiving one message: its page, type, text, flags and bytes.
 */
package unnamed;

public interface PacketHandler {
    public void onMessage(HtmlPage page, int type, String text, int flags, byte[] data);
}
