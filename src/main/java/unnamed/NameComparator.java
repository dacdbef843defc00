/*
 * Sorts TrafficService entries by their info.getLabelC labels, using String.compareTo's
 * case-sensitive lexicographic order.
 */
package unnamed;

public final class NameComparator extends SyncRequest {
	public NameComparator(String sortKey, LocationHistoryScreen parent) {
		super(sortKey, parent, "ns");
	}

	@Override
	public final int compareEntries(TrafficService a, TrafficService b) {
		return a.info.getLabelC().compareTo(b.info.getLabelC());
	}
}
