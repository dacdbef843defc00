/*
 * Tracks the local account's sign-in state and passes events to registered NavigationScreen
 * listeners. signIn marks a sign-in in progress and starts Settings2.authenticate with this
 * session. A later signOut stores the local account under "Auth" and fires onSignIn if one exists,
 * and fires onSignOut otherwise. If notifyResume arrives during a sign-in it only sets
 * pendingSignOut, and the next signOut clears the account instead. lock guards the two flags, and
 * each listener loop locks the Vector.
 */
package unnamed;

import java.util.Vector;

public final class Session {
	private static volatile boolean signedIn = false;
	private static final Object lock = new Object();
	private static boolean pendingSignOut = false;
	private static Vector listeners = new Vector();

	public Session() {
		storeLocalAccount();
	}

	public static void notifyShow() {
		synchronized (listeners) {
			for (int i = 0, size = listeners.size(); i < size; ++i) {
				((NavigationScreen) listeners.elementAt(i)).onShow();
			}
		}
	}

	/**
	 * Status 0 does nothing; any other value shows a new SignInScreen(false) on host.
	 */
	public static void handleStatus(int status, GameCanvas host) {
		switch (status) {
			case 0:
				break;
			default:
				host.show(new SignInScreen(false));
				break;
		}
	}

	public static void addListener(NavigationScreen listener) {
		listeners.addElement(listener);
	}

	public static void notifyHide() {
		synchronized (listeners) {
			for (int i = 0, size = listeners.size(); i < size; ++i) {
				((NavigationScreen) listeners.elementAt(i)).onHide();
			}
		}
	}

	/**
	 * Returns true while any listener reports itself active, and otherwise returns the in-progress
	 * flag.
	 */
	public static boolean isSigningIn() {
		synchronized (listeners) {
			for (int i = 0, size = listeners.size(); i < size; ++i) {
				if (((NavigationScreen) listeners.elementAt(i)).isActive()) {
					return true;
				}
			}
		}
		return signedIn;
	}

	/**
	 * During a sign-in this defers: it flags pendingSignOut and returns, and the following signOut
	 * does the clearing and notifying instead.
	 */
	public static void notifyResume() {
		synchronized (lock) {
			if (signedIn) {
				pendingSignOut = true;
				return;
			}
		}
		clearLocalAccount();
		synchronized (listeners) {
			for (int i = 0, size = listeners.size(); i < size; ++i) {
				((NavigationScreen) listeners.elementAt(i)).onResume();
			}
		}
	}

	public static boolean hasLocalAccount() {
		return Settings2.getAccount("local") != null;
	}

	private static void storeLocalAccount() {
		MapService.getInstance().replaceEntry("Auth", Settings2.getAccount("local"));
	}

	private static void clearLocalAccount() {
		Settings2.clearAccount();
		MapService.getInstance().replaceEntry("Auth", null);
	}

	public final void signIn(String email, String password, String captcha, String tokenInput) {
		signedIn = true;
		// Passes this session to the authenticate call together with the fixed "gmm", "local" and
		// "HOSTED_OR_GOOGLE" arguments.
		Settings2.authenticate(email, password, "gmm", "local", this, "HOSTED_OR_GOOGLE", captcha, tokenInput);
	}

	public final void signOut() {
		synchronized (lock) {
			if (!pendingSignOut) {
				synchronized (listeners) {
					if (hasLocalAccount()) {
						storeLocalAccount();
						for (int i = 0, size = listeners.size(); i < size; i++) {
							((NavigationScreen) listeners.elementAt(i)).onSignIn();
						}
					} else {
						for (int i = 0, size = listeners.size(); i < size; ++i) {
							((NavigationScreen) listeners.elementAt(i)).onSignOut();
						}
					}
				}
			} else {
				pendingSignOut = false;
				clearLocalAccount();
				synchronized (listeners) {
					for (int i = 0, size = listeners.size(); i < size; ++i) {
						((NavigationScreen) listeners.elementAt(i)).onSignOut();
					}
				}
			}
			signedIn = false;
		}
	}
}
