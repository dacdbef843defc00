/*
 * Stand-in for the JSR-120 wireless messaging API, which MicroEmulator does not provide: only the
 * members the MIDlet calls.
 */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
