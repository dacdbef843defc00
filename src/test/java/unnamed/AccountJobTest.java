package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The account: signing in with the login form (the sign-in stand-in at the server), a
 * failed sign-in shown, and accepting the terms and privacy screen. Both are modes of MapController2, behind its property
 * check, so they are opened here as it opens them.
 */
public class AccountJobTest extends MidletTestBase {

    /** The account is static state of the program: signed out again for the next tests. */
    @After
    public void signOut() {
        Session.notifyResume();
    }

    private static void signIn(LoginScreen login, String email, String password) throws Exception {
        login.show();
        waitFor("the login form", () -> ScreenInput.field(login, "userField") != null);
        ScreenInput.select(login);
        ScreenInput.enter(email);
        ScreenInput.select(login);
        ScreenInput.enter(password);
        assertEquals(1, ScreenInput.select(login));
        // Closing the mode with result 1 signs in (MapController2.updateActiveMode).
        login.submitCredentials();
        login.close();
        waitFor("the sign-in to end", () -> !Session.isSigningIn());
    }

    @Test
    public void signInKeepsTheAccountTokenAndRefusesAWrongPassword() throws Exception {
        GameCanvas canvas = controller().canvas;
        LoginScreen login = new LoginScreen(null, new Session(), canvas, LocationReporter.getInstance().getChild());
        signIn(login, "user@example.com", "wrong");
        assertFalse(Session.hasLocalAccount());
        waitFor("the failure shown", () -> current() instanceof SignInScreen);
        canvas.show();
        signIn(login, "user@example.com", "secret");
        assertTrue(Session.hasLocalAccount());
        String token = Settings2.getAccount("local");
        // A new session sends the token with every request.
        new Session();
        assertEquals(token, dispatcher().replaceEntry("Auth", token));
    }

    @Test
    public void acceptedTermsAreKept() throws Exception {
        GameCanvas canvas = controller().canvas;
        Session session = new Session();
        session.signIn("user@example.com", "secret", null, null);
        waitFor("the sign-in to end", () -> !Session.isSigningIn());
        assertFalse(NavigationScreen.termsAccepted());
        // The screen that the record 52 reply of a sign-in opens (ScreenGraphics.run, through
        // MapController2.handleLayerChange) for the listener of the sign-in.
        NavigationScreen signInListener = new NavigationScreen(canvas, null);
        PrivacyScreen privacy = new PrivacyScreen(null, canvas);
        privacy.setListener(new NavigationScreen(new ScreenGraphics(null, canvas, signInListener, false)));
        ((WrappedLabel) ScreenInput.field(privacy, "acceptButton")).focusIfAble();
        assertEquals(1, ScreenInput.select(privacy));
        // Closing sends the choice (record 51); the next poll of the signed-in listener (record 52)
        // finds it accepted; both go out in this order on the one session.
        privacy.close();
        signInListener.onSignIn();
        waitFor("the terms to be accepted", NavigationScreen::termsAccepted);
        assertArrayEquals(new byte[] {0, 0, 0, 1},
                LocationReporter.getInstance().getStore().readBytes("TERMS_ACCEPTED_SETTING"));
        assertTrue(controller().ensureTermsAccepted());
    }
}
