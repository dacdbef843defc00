package unnamed;

/**
 * Callback interface; each call hands over one byte array with its key.
 */
public interface ByteSink {
  /**
   * Receives named byte data
   */
  void accept(String key, byte[] data);
}
