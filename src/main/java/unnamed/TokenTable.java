/*
 * Statically fills a shared CharMap, including a nested map labelled TOKENS.
 */
package unnamed;

public final class TokenTable {

  public static final CharMap tokens = new CharMap();

  static {
    tokens.put(0x219, 1, null).put(0x41a, 2, new CharMap("TOKENS").put(0x119, 3, null).put(0x119, 4, null));
  }

}
