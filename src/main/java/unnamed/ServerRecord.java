/*
 * One request to the map server and, once read, its response. A constructor seeds the request with
 * a name or a point, and builder calls add an entry group (33) with ranges or a layer of tiles
 * (17). sendOrRegister forwards it to MapService at once or after a timer delay; the service calls
 * writeTo to send it and readFrom to parse the reply, which then notifies the owner. Accessors
 * such as drawSegments and getRegistry read the parsed response and need a successful readFrom
 * first.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class ServerRecord implements ResultListener, Persistable {
    /**
     * Shared delay value taken from the last getRegistry call; when above 0, tile requests wait
     * for a timer.
     */
    public static int recordCount;
    /**
     * Source of sequential ids, used only by toString.
     */
    private static int nextId;
    /**
     * Set when parsing ran out of memory; later reads then skip the body.
     */
    public boolean outOfMemory;
    private Message2 packet;
    /**
     * Timestamps measured from createTime for the timing log in readFrom.
     */
    private long writeTime;
    private long readStartTime;
    private long readEndTime;
    public boolean enabled = true;
    /** Set on the last of a series of tile jobs. */
    public boolean last;
    private final long createTime = System.currentTimeMillis();
    private final ChangeListener owner;
    private final int id;
    private final Message2 root;
    
    public ServerRecord(ChangeListener listener, GeoPoint2 point) {
      this(listener, null, point);
    }
    
    public ServerRecord(ChangeListener listener, String name) {
      this(listener, name, null);
    }
    
    private ServerRecord(ChangeListener listener, String name, GeoPoint2 point) {
      this.owner = listener;
      this.id = nextId++;
      this.root = new Message2(MessageType.REQUEST);
      // A name goes in field 1, otherwise a point in field 2; with both null the constructor
      // throws IllegalArgumentException.
      if (name == null) {
        if (point == null) {
          throw new IllegalArgumentException();
        }
        this.root.setMessage(2, point.toMessage());
      } else {
        this.root.setString(1, name);
      }
      this.root.setBool(51, true);
    }
    
    @Override
    public final boolean isEmpty() {
      return false;
    }
    
    /**
     * Replaces field 17 with a new empty group, discarding any level and tiles already added.
     */
    public final void toggleFlag() {
      this.root.setMessage(17, this.root.createGroup(17));
    }
    
    /**
     * Replaces any earlier group 33 with one holding a single entry and the given offset.
     */
    public final void addEntry(int offset) {
      Message2 group = this.root.createGroup(33);
      this.root.setMessage(33, group);
      Message2 entry = new Message2(MessageType.ENTRY);
      entry.setLong(16, 2);
      group.setMessage(34, entry);
      group.setLong(35, 64);
      group.setLong(36, offset);
    }
    
    /**
     * Appends a start and end pair to the group 33 built by addEntry.
     */
    public final void setRange(int start, int end) {
      Message2 group = this.root.getMessage(33);
      Message2 spec = group.createGroup(37);
      group.addMessage(37, spec);
      spec.setLong(39, start);
      spec.setLong(40, end);
    }
    
    /** Asks for the tiles of one layer (level); addTile then names them. */
    public final void setLevel(int level) {
      if (!this.root.has(17)) {
        this.toggleFlag();
      }
      this.root.getMessage(17).setLong(19, level);
    }

    /** Call after setLevel. Each call appends one tile of that layer. */
    public final void addTile(int x, int y) {
      // Group 17 comes from setLevel.
      Message2 group = this.root.getMessage(17);
      Message2 tile = group.createGroup(22);
      group.addMessage(22, tile);
      tile.setLong(23, x);
      tile.setLong(24, y);
    }

    /**
     * Stores each returned tile's bytes (field 25) under the layer and its x and y through the
     * map's tile locator.
     */
    public final void drawSegments(MapService map) {
      TrafficService trafficService = map.tileLocator;
      Message2 group = this.packet.getMessage(17);
      int layer = group.getInt(19);
      int count = group.getCount(22);
      for (int i = 0; i < count; i++) {
        Message2 item = group.getMessageAt(22, i);
        trafficService.storeTileData(layer, item.getInt(23), item.getInt(24), item.getBytes(25));
      }
    }
    
    private void register() {
      MapService.getInstance().forwardRequest(this);
    }
    
    /**
     * Called when the delay timer fires: cancels the timer, then forwards the request.
     */
    @Override
    public final void onResult(TimerThread timer) {
      timer.cancel();
      register();
    }
    
    /**
     * Writes a length prefix, then the encoded request, and notes the send time.
     */
    @Override
    public final void writeTo(DataOutput out) throws IOException {
      out.writeInt(this.root.getDataSize());
      // out must also be an OutputStream, or the cast throws ClassCastException.
      this.root.writeTo((OutputStream) out);
      this.writeTime = System.currentTimeMillis();
    }
    
    @Override
    public final boolean readFrom(DataInput in) throws IOException {
      // Reads the length prefix and skips that many bytes; the absolute value is used if the
      // prefix is negative.
      if (this.outOfMemory) {
        int o = in.readInt();
        in.skipBytes(Math.abs(o));
      } else {
        try {
          this.readStartTime = System.currentTimeMillis();
          this.packet = Codec.readMessage(MessageType.RESPONSE, in);
          this.readEndTime = System.currentTimeMillis();
          int dataLen = 0;
          int pointCount = 0;
          if (this.packet.has(17)) {
            Message2 group = this.packet.getMessage(17);
            pointCount = group.getCount(22);
            for (int i = 0; i < pointCount; i++) {
              Message2 attr = group.getMessageAt(22, i);
              byte[] ratios = attr.getBytes(25);
              dataLen += ratios.length;
            }
          }
          // Timing is logged only for replies with tiles. Example: written 120 ms, read started
          // 900 ms and ended 950 ms after creation logs 120, 900 and 950 with the tile count and
          // total tile bytes.
          if (pointCount != 0) {
            Settings2.logTiming("sv", (int) (this.writeTime - this.createTime), 
                (int) (this.readStartTime - this.createTime), 
                (int) (this.readEndTime - this.createTime), 
                pointCount, dataLen, null);
          }
        } catch (OutOfMemoryError e) {
          // Removes the first element of field 33 from the request and sets outOfMemory before
          // rethrowing, so a later read of the reply skips its body.
          this.root.remove(33, 0);
          this.outOfMemory = true;
          throw e;
        }
      }
      // The owner is notified after both a normal parse and a skipped body.
      if (this.owner != null) {
        this.owner.onDataReady(this);
      }
      return true;
    }
    
    @Override
    public final boolean isValid() {
      return this.enabled;
    }

    @Override
    public final boolean isLocked() {
      return true;
    }

    @Override
    public final int getCount() {
      return 40;
    }
    
    /**
     * Only requests that ask for tiles (field 17) are delayed; all others are forwarded at once.
     */
    public final void sendOrRegister() {
      if (recordCount > 0 && this.root.has(17)) {
        TimerThread timer = new TimerThread(this);
        timer.schedule(recordCount);
      } else {
        register();
      }
    }
    
    /**
     * Builds the registry from response field 3 and updates the shared recordCount delay as a side
     * effect.
     */
    public final MapService getRegistry() {
      MapService reg = new MapService(this.packet.getMessage(3));
      recordCount = reg.bottomOffset();
      return reg;
    }
    
    public final String getName() {
      return this.packet.getString(2);
    }
    
    public final boolean hasLabel() {
      String label = Codec.getString(this.packet, 2);
      return !StringUtil.isEmpty(label);
    }
    
    public final boolean hasChildren() {
      return this.packet.has(17);
    }
    
    @Override
    public final String toString() {
      return new StringBuffer().append("SVR[").append(this.id).append("]").toString();
    }

}
