package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Location sharing with friends: the sharing privacy (0 shared automatically, 1 shared
 * by hand, 2 hidden) is sent to the server (record 51) and polled back from it (record 52), and
 * kept on the device. The privacy role of LocationReporter reports to the friends list
 * (RouteCanvas.transitView), as RouteCanvas joins its reporter.
 */
public class SharingJobTest extends MidletTestBase {

    @After
    public void signOut() {
        Session.notifyResume();
    }

    private static int storedPrivacy() {
        byte[] bytes = LocationReporter.getInstance().getStore().readBytes("LOCATION_REPORTER_PRIVACY_SETTING");
        return bytes == null ? -1 : bytes[bytes.length - 1];
    }

    @Test
    public void privacyChoiceSentToServerAndPolledBack() throws Exception {
        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("the sign-in to end", () -> !Session.isSigningIn());
        GameCanvas canvas = controller().canvas;
        LocationReporter privacy = new LocationReporter(controller(), canvas, LocationReporter.getInstance());
        privacy.listener = controller().screenStack.transitView;

        // Hide from friends, told to the server.
        privacy.setVisible(true);
        assertTrue(privacy.isPrivacyDenied());
        assertEquals(2, storedPrivacy());
        // Share by hand, told to the server; then a local switch to automatic that the server
        // does not know of.
        privacy.setManualEnabled(true);
        privacy.setEnabled(false);
        assertTrue(privacy.isPrivacyAllowed());
        // The poll brings the server's choice back.
        dispatcher().submit(new LocationTask(privacy, canvas, true));
        waitFor("the server's choice", privacy::isPrivacyRestricted);
        assertEquals(1, storedPrivacy());
    }
}
