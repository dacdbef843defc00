package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Shown when the server rejects the session: asks the user to sign in again. A plain stand-in for
 * the sign-in service; it only tells the user.
 */
public final class SignInScreen extends Alert {
    public SignInScreen(boolean signedIn) {
        super("Sign in", signedIn ? "Signed in." : "Please sign in again.", null,
                signedIn ? AlertType.CONFIRMATION : AlertType.WARNING);
        setTimeout(Alert.FOREVER);
    }
}
