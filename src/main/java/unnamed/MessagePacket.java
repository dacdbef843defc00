package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Request carrying a text together with an encoded location.
 */
public final class MessagePacket implements Persistable, Runnable {

	/**
	 * Only the task constructor sets target and slot; only the request constructor sets message.
	 */
	private Message3 target;

	private int slot;

	/**
	 * The message written out by this request.
	 */
	private Message2 message;

	/**
	 * Make a new request for the given text and location.
	 *
	 * @param text The text.
	 * @param origin The location sent along with the text.
	 */
	private MessagePacket(final String text, final GeoPoint2 origin) {
		super();

		message = new Message2(MessageType.TEXT_REQUEST);
		// Sub-message 1 carries the text in field 2 and the encoded location in field 3.
		Message2 m = message.getSub(1);
		message.setSub(1, m);
		m.setValue(2, text);
		m.setValue(3, origin.encode());
	}

	/**
	 * Create a task that dispatches the given slot when run.
	 *
	 * @param target The target to dispatch on.
	 * @param slot The slot to dispatch.
	 */
	public MessagePacket(final Message3 target, final int slot) {
		super();

		this.target = target;
		this.slot = slot;
	}

	/**
	 * Queue a request for the given text and location.
	 *
	 * @param text The text to send.
	 * @param origin The location sent along with the text.
	 */
	public static void send(final String text, final GeoPoint2 origin) {
		MapService.getInstance().forwardRequest(new MessagePacket(text, origin));
	}

	/**
	 * @return false
	 */
	@Override
	public final boolean isEmpty() {
		return false;
	}

	/**
	 * Write this packet's data to the given <code>DataOutput</code>.
	 *
	 * @param out The stream to write to.
	 *
	 * @throws IOException If an I/O error occurs.
	 */
	@Override
	public final void writeTo(final DataOutput out)
			throws IOException {
		// The length prefix tells the reader how many message bytes follow.
		out.writeInt(message.getLength());
		// The cast only works when out is also an OutputStream.
		message.writeTo((OutputStream) out);
	}

	/**
	 * Read the reply from the given DataInput.
	 *
	 * @param in The stream to read from.
	 *
	 * @return Always <code>true</code>.
	 */
	@Override
	public final boolean readFrom(final DataInput in) {
		// The reply is read and discarded.
		Codec.readMessage(MessageType.TEXT_REPLY, in);
		return true;
	}

	@Override
	public void run() {
		// Request instances leave target null, so only task instances should be run.
		Message3.resolve(target).dispatch(slot);
	}

	/**
	 * @return false
	 */
	@Override
	public final boolean isValid() {
		return false;
	}

	/**
	 * @return 45
	 */
	@Override
	public final int getCount() {
		return 45;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}


}
