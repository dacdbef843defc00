package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class StatusPacket extends Route2 {

	// The widgets of the page LocationHistoryScreen shows, kept so later updates can reach them.
	public WrappedLabel addLabel;
	public WrappedLabel trackLabel;
	public WrappedLabel trackedLabel;
	public WrappedLabel statusLabel;
	public WrappedLabel codeLabel;
	public WrappedLabel showOnMapLabel;
	public WrappedLabel modeWarning;
	public WrappedLabel helpOption;
	public ItemWrapper autoOption;
	public ItemWrapper historyOption;
	public ItemWrapper manualOption;

	public StatusPacket(final IconCache icons) {
		super(icons);
	}

	public StatusPacket(final MapSource source) {
		super(source, null);
	}

	/**
	 * @return 1
	 */
	@Override
	public final int countSteps() {
		return 1;
	}

	/**
	 * @return 0
	 */
	@Override
	public final int initialLeg() {
		return 0;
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
		// The length is written first so the reader knows how many bytes follow, and out must also
		// be an OutputStream.
		Message2 m = toMessage(2);
		out.writeInt(m.getLength());
		m.writeTo((OutputStream) out);
	}



}
