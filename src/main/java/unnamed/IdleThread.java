package unnamed;

import java.io.IOException;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the panel's text as an SMS to the panel's number, away from the UI thread. A failure is
 * logged; the panel has already closed.
 */
public final class IdleThread extends Thread{
    private final String number;
    private final String text;

    public IdleThread(HostEditorPanel host){
        this.number = host.host3;
        this.text = host.port;
    }

    @Override
    public final void run(){
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + this.number);
            try {
                TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(this.text);
                connection.send(message);
            } finally {
                connection.close();
            }
        } catch (IOException e) {
            Log2.logError("SMS", e);
        }
    }
}
