/*
 * Stand-in for the JSR-120 wireless messaging API, which MicroEmulator does not provide: only the
 * members the MIDlet calls.
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

/** A connection opened with Connector.open("sms://<number>"), which creates and sends messages. */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
