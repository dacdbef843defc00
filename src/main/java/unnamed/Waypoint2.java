/*
 * Route2 variant whose legs are labelled with single icon characters and which writes itself as a
 * length-prefixed Message2. copy builds a new instance from the snapshot and carries over
 * timestamp, flags, tag messages and, when there are sub-items, the header and point range.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class Waypoint2 extends Route2 {

  public Waypoint2(IconCache cache) {
    super(cache);
  }

  public Waypoint2(DateEditor dir, IconCache cache) {
    super(dir, cache);
  }

  @Override
  public final int initialLeg() {
    return -1;
  }

  @Override
  public final String formatLegLabel(int i, IconCache iconCache) {
    return buildLabel(i, iconCache, true);
  }

  /**
   * Checks in order: a visible block gives "" unless forceVisible (formatLegLabel always forces
   * it), then right-aligned, then two-line, else the icon for the step's count.
   */
  public final String buildLabel(int i, IconCache iconCache, boolean forceVisible) {
    final Outline step = (Outline) getBlock(i);

    if (step.isVisible2() && !forceVisible) {
      return "";
    } else if (step.isRightAligned()) {
      return App.charToString('e');
    } else if (step.isTwoLine()) {
      return App.charToString('\ued17');
    } else {
      return App.charToString(iconCache.getCharForKey(getStepCount(i)));
    }
  }

  @Override
  public final void writeTo(DataOutput out) throws IOException {
    // A stored timeMessage wins over timestamp; with neither, fields 3 and 4 are left out. Field 4
    // holds flags beside a fresh timestamp but option beside a stored timeMessage.
    final Message2 outerMsg = toMessage(1);

    if (this.timeMessage == null) {

      if (this.timestamp != null) {
        final Message2 timeMsg = new Message2(MessageType.TIMESTAMP);
        // Offset goes from milliseconds to minutes and the time from milliseconds to seconds.
        timeMsg.putInt(2, TimeFormat.timeZoneOffset() / 60000);
        timeMsg.putInt(1, this.timestamp.getTime() / 1000);
        outerMsg.putMessage(3, timeMsg);
        outerMsg.putInt(4, this.flags);
      }

    } else {
      outerMsg.putMessage(3, this.timeMessage);
      outerMsg.putInt(4, this.option);
    }

    outerMsg.putMessage(6, toProto());

    if (this.rank != 0) {
      outerMsg.putInt(8, this.rank);
    }

    // The size prefix lets a reader take exactly one message; out must also be an OutputStream,
    // such as a DataOutputStream, or the cast fails.
    out.writeInt(outerMsg.encodedSize());
    outerMsg.writeTo((OutputStream) out);
  }

  @Override
  public final int countSteps() {
    return 3;
  }

  public final Waypoint2 copy() {
    final Waypoint2 wp = new Waypoint2(toSnapshot(), this.cache);
    wp.timestamp = this.timestamp;
    wp.flags = this.flags;
    wp.tagMessages = this.tagMessages;

    if (hasSubItems()) {
      wp.parseHeader(getDetailFormat());
      wp.getPointsRange(this.pointStart, this.pointEnd);
    }

    return wp;
  }
}
