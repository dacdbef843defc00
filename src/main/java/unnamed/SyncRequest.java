/*
 * A multi-role object: which fields are set depends on the constructor used, and each interface
 * method relies on one group. With two LongLists it writes them as a length-prefixed
 * MessageType.aI message, then reads a MessageType.aJ reply whose status picks a UI callback. With
 * a GameCanvas and a LocationReporter, refresh runs setUrl on the UI thread. With two
 * TrafficService entries it reacts to text and index changes. With a LocationHistoryScreen it
 * orders entry indexes.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class SyncRequest
implements Comparator2, Persistable, InputListener, Refreshable2, Runnable {
    private LongList firstList;
    private LongList secondList;
    private GameCanvas handler;
    private DateEditor owner;
    private LocationReporter client;
    private TrafficService entryA;
    private TrafficService entryB;
    private LocationHistoryScreen sorter;
    private LocationHistoryScreen pool;

    public SyncRequest(LongList firstList, LongList secondList, GameCanvas handler, DateEditor owner) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.handler = handler;
        this.owner = owner;
    }

    public SyncRequest(GameCanvas handler, LocationReporter client) {
        this.handler = handler;
        this.client = client;
    }

    public SyncRequest(TrafficService entryA, TrafficService entryB) {
        this.entryA = entryA;
        this.entryB = entryB;
    }

    /**
     * Delegates to the three-argument constructor, which sets only pool, then also sets sorter, so
     * this form fills both fields with the same screen.
     */
    public SyncRequest(String name, LocationHistoryScreen sorter) {
        this(name, sorter, "ds");
        this.sorter = sorter;
    }

    public SyncRequest(String name, LocationHistoryScreen pool, String suffix) {
        this.pool = pool;
    }

    /**
     * Sorts in descending order: compareLongs(5, 3) is -1, compareLongs(3, 5) is 1, and equal
     * values give 0.
     */
    public static int compareLongs(long first, long second) {
        return first <= second ? (first >= second ? 0 : 1) : -1;
    }

    private static GeoPoint2 fileOf(TrafficService entry) {
        // Returns null when the entry, its info or its location is missing; compareEntries treats
        // null as having no position.
        if (entry != null && entry.info != null && entry.info.getLocation() != null) return entry.info.getLocation();
        return null;
    }

    public static DateEditor getOwner(SyncRequest request) {
        return request.owner;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Entries with a location come before those without. Among located entries, when the own entry
     * also has a location, the one nearer to it comes first. Ties and every other case fall back
     * to comparing info text. This needs sorter set, which only the two-argument String
     * constructor does.
     */
    public int compareEntries(TrafficService first, TrafficService second) {
        GeoPoint2 origin = fileOf(this.sorter.getOwnEntry());
        GeoPoint2 firstPoint = fileOf(first);
        GeoPoint2 secondPoint = fileOf(second);
        if (firstPoint == null || secondPoint == null) {
            if (firstPoint != null) {
                return -1;
            }
            if (secondPoint != null) {
                return 1;
            }
            // When neither entry has a location, they are ordered by text alone.
            return first.info.getText().compareTo(second.info.getText());
        }
        if (origin != null) {
            long distance1 = firstPoint.distanceTo(origin);
            long distance2 = secondPoint.distanceTo(origin);
            if (distance1 < distance2) {
                return -1;
            }
            if (distance1 > distance2) {
                return 1;
            }
        }
        return first.info.getText().compareTo(second.info.getText());
    }

    @Override
    public final int compare(Object o, Object o1) {
        // Both arguments must be Integer indexes into pool. Index 0 is placed before any other,
        // and compare(0, 0) also returns -1.
        int intValue = (Integer)o;
        int intValue1 = (Integer)o1;
        if (intValue == 0) {
            return -1;
        }
        if (intValue1 == 0) {
            return 1;
        }
        TrafficService first = this.pool.getListener(intValue);
        TrafficService second = this.pool.getListener(intValue1);
        // Entries in state two come before all others. Two such entries are ordered by
        // compareEntries, and two of the others by their text.
        if (first.isStateTwo()) {
            if (second.isStateTwo()) return this.compareEntries(first, second);
            return -1;
        }
        if (!second.isStateTwo()) return first.info.getText().compareTo(second.info.getText());
        return 1;
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // Each list's values are added under entry 1 or entry 2, in list order. A null list adds
        // nothing.
        Message2 message = new Message2(MessageType.aI);
        if (this.firstList != null) {
            int n = this.firstList.size;
            for (int i = 0; i < n; ++i) {
                message.put(1, this.firstList.get(i));
            }
        }
        if (this.secondList != null) {
            int n = this.secondList.size;
            for (int i = 0; i < n; ++i) {
                message.put(2, this.secondList.get(i));
            }
        }
        // The int written first is message.length(), so whoever reads the stream knows how many
        // message bytes follow.
        output.writeInt(message.length());
        message.writeTo((OutputStream)output);
    }

    @Override
    public void onTextChanged(String text) {
        // entryB takes the new text as both its info text and its token, and its state is reset to
        // 0. Then the mode of entryA's owning manager is updated. Both fields come from the
        // TrafficService constructor.
        this.entryB.info.setText(text);
        this.entryB.setToken(text);
        this.entryB.info.setState(0);
        LocationHistoryScreen.updateEntryMode(TrafficService.getOwnerManager(this.entryA));
    }

    @Override
    public boolean readFrom(DataInput input) {
        Message2 message = Codec.readMessage(MessageType.aJ, input);
        // The status defaults to -1 when entry 1 is absent, which falls into the default branch.
        // The code nested in entry 2, also defaulting to -1, is what Session.handleStatus
        // receives.
        int n = Codec.getInt(message, 1, -1);
        int n2 = Codec.getInt(message.getMessage(2), 1, -1);
        switch (n) {
            // Any nonzero status schedules Canvas2 only when an owner exists, but it always
            // reports the nested code.
            default: {
                if (this.owner != null) {
                    this.handler.runOnUiThread(new Canvas2(this));
                }
                Session.handleStatus(n2, this.handler);
                break;
            }
            case 0: {
                // Status 0 with an owner schedules ResultFlusher on the UI thread. Without an
                // owner, nothing happens and no status is reported.
                if (this.owner == null) break;
                this.handler.runOnUiThread(new ResultFlusher(this));
            }
        }
        return true;
    }

    @Override
    public void onIndexChanged(int n) {
        // Indexes 3 and 7 each show their own message. Every other index shows a shared fallback
        // message, and all of them use level 0.
        switch (n) {
            case 3: {
                TrafficService.getOwnerManager(this.entryA).host.showMessageLevel(LocationReporter.getString(178), 0);
                return;
            }
            case 7: {
                TrafficService.getOwnerManager(this.entryA).host.showMessageLevel(LocationReporter.getString(205), 0);
                return;
            }
            default: {
                TrafficService.getOwnerManager(this.entryA).host.showMessageLevel(LocationReporter.getString(151), 0);
                return;
            }
        }
    }

    @Override
    public void onSubmit(String string) {
        // This role does not accept submission, so the call always throws.
        throw new IllegalStateException();
    }

    @Override
    public void refresh() {
        // Hands this object to the UI thread, so run, and with it setUrl on client, executes
        // there. It needs the GameCanvas and LocationReporter constructor.
        this.handler.runOnUiThread(this);
    }

    @Override
    public void onCancel() {
        throw new IllegalStateException();
    }

    @Override
    public void run() {
        this.client.setUrl(LocationReporter.getString(176), 2);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getCount() {
        return 54;
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
