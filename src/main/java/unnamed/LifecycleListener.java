/*
 * Callbacks for show, hide, sign-in, sign-out and resume lifecycle events.
 */
package unnamed;

public interface LifecycleListener {

	void onShow();

	void onHide();

	void onSignIn();

	void onSignOut();

	void onResume();
}
