/*
 * Stand-in for the phone's SMS sender (JSR-120), which MicroEmulator does not provide: a plain
 * device. MicroEmulator's Connector opens "sms://<number>" through this class (it looks up
 * org.microemu.cldc.<scheme>.Connection). The device has no radio: a sent message goes into its
 * outbox, as a phone's sent folder, and stays there for the life of the device (the JVM).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    /** The messages this device has sent, oldest first. */
    public static final Vector outbox = new Vector();

    private String address;
    private boolean closed;

    public javax.microedition.io.Connection open(String name) throws IOException {
        String number = name.substring("sms://".length());
        if (number.length() == 0) {
            throw new IOException("no number: " + name);
        }
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Text(address);
    }

    public void send(Message message) throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
        if (((Text) message).text == null) {
            throw new NullPointerException("no text");
        }
        outbox.addElement(message);
    }

    public void close() {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
