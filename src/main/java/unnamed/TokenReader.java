/*
 * Position-based byte access with read, write, seek and skip, plus access to LocationProvider2
 * buffers.
 */
package unnamed;

public interface TokenReader {
	int getPosition();

	void writeByte(byte value);

	byte readByte();

	int available();

	LocationProvider2 getBuffer();

	void seek(int position);

	LocationProvider2 getBlock(int index);

	int skip(int count);
}
