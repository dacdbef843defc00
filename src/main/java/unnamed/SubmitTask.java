/*
 * Sends a LIST message pairing each item with its id from offsets, then reads a RESULT reply. A
 * reply of type 0 is passed to the record store on the UI thread through a second SubmitTask built
 * with the two-argument constructor. That second instance only runs; its canvas, items and offsets
 * stay null. Any other type is handed to Session.handleStatus.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public final class SubmitTask implements Persistable, Runnable {
	private GameCanvas canvas;
	private DetailScreen recordStore;
	private Vector items;
	private LongList offsets;
	private SubmitTask parent;
	private Message2 dataNode;

	public SubmitTask(GameCanvas canvas, DetailScreen recordStore, Vector items, LongList offsets) {
		this.canvas = canvas;
		this.recordStore = recordStore;
		this.items = items;
		this.offsets = offsets;
	}

	public SubmitTask(SubmitTask parent, Message2 dataNode) {
		this.parent = parent;
		this.dataNode = dataNode;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void writeTo(DataOutput stream) throws IOException {
		Message2 message = new Message2(MessageType.LIST);

		for (int i = 0; i < this.items.size(); i++) {
			Message2 data = (Message2) this.items.elementAt(i);
			// Each item needs a matching offset at the same index; the long is narrowed to int.
			int id = (int) this.offsets.get(i);

			Message2 child = StreamUtil.addChild(message, 1);
			child.setChild(2, data);
			child.setInt(3, id);
		}

		// Writes a length prefix followed by the message bytes, and the stream must also be an
		// OutputStream for the cast to succeed.
		stream.writeInt(message.byteLength());
		message.writeTo((OutputStream) stream);
	}

	@Override
	public boolean readFrom(DataInput data) {
		Message2 message = StreamUtil.readPacket(MessageType.RESULT, data);

		// Both values default to -1 when absent, so a missing type goes to the status branch.
		int msgType = StreamUtil.getInt(message, 1, -1);
		int statusCode = StreamUtil.getInt(message.getChild(2), 1, -1);

		switch (msgType) {
		case 0:
			this.canvas.runOnUiThread(new SubmitTask(this, message));
			break;
		default:
			Session.handleStatus(statusCode, this.canvas);
		}

		return true;
	}

	@Override
	public int getCount() {
		return 59;
	}

	@Override
	public final void run() {
		// Uses the parent's record store because this instance was created without one.
		this.parent.recordStore.setPendingData(this.dataNode);
	}

	@Override
	public boolean isLocked() {
		return true;
	}
}
