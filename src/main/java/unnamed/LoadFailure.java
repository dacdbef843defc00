/*
 * Checked exception for a failed load; the ReloadEvent argument is not kept.
 */
package unnamed;

public final class LoadFailure extends Exception {

	private LoadFailure() {
	}

	public LoadFailure(ReloadEvent event) {
		this();
	}
}
