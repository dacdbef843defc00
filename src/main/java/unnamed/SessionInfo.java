/*
 * Immutable record of cell data, read through a static SourceProvider with a shared all -1
 * sentinel for when there is none. getId renders the cell as text, and toPrimaryRecord and
 * toDetailRecord encode it as Message2 records. Equality and hashing use only major and minor.
 */
package unnamed;

public final class SessionInfo
{
  /**
   * When null, getCurrent returns the unknown sentinel.
   */
  private static SourceProvider provider;
  /**
   * Created on first use and reused afterwards, keeping the timestamp of that first call.
   */
  private static SessionInfo unknown;
  /**
   * True only while a provider is set and disable has not been called.
   */
  private static boolean available = true;
  private final String name;
  public final int major;
  public final int minor;
  public final int patch;
  public final int build;
  private final int x, y;
  private final int depth, z;
  public final long timestamp;

  private SessionInfo(String name, int depth, int major, int minor, int reserved, int patch, int build, int x, int y, int z, long ts)
  {
    this.name = name;
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.build = build;
    this.x = x;
    this.y = y;
    this.depth = depth;
    this.z = z;
    timestamp = ts;
  }

  /**
   * Stamps the record with the current time; createWithTimestamp keeps the given one.
   */
  public static SessionInfo create(String name, int depth, int major, int minor, int reserved, int patch, int build, int x, int y, int z)
  {
    return new SessionInfo(name, depth, major, minor, reserved, patch, build, x, y, z, System.currentTimeMillis());
  }

  public static SessionInfo createWithTimestamp(String name, int depth, int major, int minor, int reserved, int patch, int build, int x, int y, int z, long ts)
  {
    return new SessionInfo(name, depth, major, minor, reserved, patch, build, x, y, z, ts);
  }

  public static void setProvider(SourceProvider p)
  {
    available = true;
    if (p == null) available = false;
    provider = p;
    // Asks the provider once right away; the result is not kept.
    getCurrent();
  }

  public static boolean isAvailable()
  {
    return available;
  }

  public static void disable()
  {
    available = false;
  }

  /**
   * Undoes disable, so the next getCurrent asks the provider again.
   */
  public static void refresh()
  {
    available = provider != null;
  }

  /**
   * Every number is -1 and the name is null, so isKnown and isValid are both false.
   */
  public static SessionInfo getUnknown()
  {
    if (unknown == null)
    {
      unknown = new SessionInfo(null, -1, -1, -1, -1, -1, -1, -1, -1, -1, System.currentTimeMillis());
    }
    return unknown;
  }

  public static SessionInfo getCurrent()
  {
    return provider == null ? getUnknown() : provider.getSource();
  }

  public final String getName()
  {
    return name;
  }

  /**
   * The cell as text: id, area code, country code and network code, e.g. "1234,56,262,1".
   */
  public final String getId()
  {
    // When build or patch is -1 the values from x or y are used instead. Example: major 7, minor
    // 3, build -1, x 10, patch 2 gives "7,3,10,2".
    int country = build != -1 ? build : x;
    int network = patch != -1 ? patch : y;
    return new StringBuffer().append(major).append(',').append(minor).append(',').append(country).append(',').append(network).toString();
  }

  /**
   * Needs only major; isValid also needs minor.
   */
  public final boolean isKnown()
  {
    return major != -1;
  }

  /**
   * A cell is usable for a lookup when both its id and its area code are known.
   */
  public final boolean isValid()
  {
    return major != -1 && minor != -1;
  }

  /**
   * Records with the same major and minor are equal even when the other fields or timestamps
   * differ.
   */
  @Override
  public final boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    SessionInfo other = (SessionInfo) obj;
    return major == other.major && minor == other.minor;
  }

  /**
   * Writes y to field 4, x to field 5, depth to field 1 and the name to field 2.
   */
  public final Message2 toPrimaryRecord()
  {
    Message2 source = new Message2(MessageSchemas.LIST_E);
    source.setLong(4, y);
    source.setLong(5, x);
    source.setLong(1, depth);
    source.setString(2, name);
    return source;
  }

  /**
   * Wraps the timestamp with a nested record of major, minor, build, patch and z.
   */
  public final Message2 toDetailRecord()
  {
    Message2 event = new Message2(MessageSchemas.SEQ_TWO);
    event.setLong(2, timestamp);
    Message2 version = new Message2(MessageSchemas.ANY_ONE);
    version.setLong(2, major);
    version.setLong(1, minor);
    version.setLong(3, build);
    version.setLong(4, patch);
    version.setLong(5, z);
    event.setMessage(1, version);
    return event;
  }

  /**
   * Uses the same two fields as equals. Example: major 10 and minor 3 give 293.
   */
  @Override
  public final int hashCode()
  {
    return major * 29 + minor;
  }
}
