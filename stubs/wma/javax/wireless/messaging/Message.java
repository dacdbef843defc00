/*
 * Stand-in for the JSR-120 wireless messaging API, which MicroEmulator does not provide: only the
 * members the MIDlet calls. The device side is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

/** A message to or from an address ("sms://+15551234"). */
public interface Message {
    String getAddress();
}
