package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Issue 9, the friends list: when a sign-in ends, the friends poller asks for the friends page
 * (record 44, kind 7), which RouteCanvas hands to the friends list (RouteCanvas.transitView); an
 * invitation typed in the list (record 56) comes back at the next poll, when the map is shown
 * again. The list opens through MapController2's edit command, behind its property check, so the
 * test opens it as LocationHistoryScreen.showMenu does.
 */
public class FriendsJobTest extends MidletTestBase {

    @After
    public void signOut() throws Exception {
        Session.notifyResume();
        final LocationHistoryScreen list = controller().screenStack.transitView;
        onUiThread(list::clearAll);
        field(NavigationScreen.class, "termsAccepted").set(null, null);
    }

    /** Types the text into the field's box and confirms it, once the box takes commands. */
    static void type(final SyncSession box, final String text) throws Exception {
        Thread.sleep(1100);
        final Object ok = field(SyncSession.class, "okCommand").get(box);
        final Object textBox = field(SyncSession.class, "textBox").get(box);
        onUiThread(() -> {
            box.setText(text);
            box.commandAction((javax.microedition.lcdui.Command) ok, (javax.microedition.lcdui.Displayable) textBox);
        });
    }

    @Test
    public void signInShowsTheUserAndAnInvitationComesBackAtTheNextPoll() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = hub.screenStack.transitView;
        field(LocationHistoryScreen.class, "active").set(list, true);
        // The terms were accepted at an earlier start (AccountJobTest), so showing the map polls.
        field(NavigationScreen.class, "termsAccepted").set(null, Boolean.TRUE);

        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("the friends page", () -> list.state != null && list.state.available() == 1);
        assertEquals("user@example.com", list.getOwnEntry().getSessionKey());

        // The user's own page offers to add a friend; the name typed there is sent.
        onUiThread(() -> {
            hub.setScreen(list);
            list.showEntryPage();
        });
        final Object page = field(LocationHistoryScreen.class, "currentPageState").get(list);
        final WrappedLabel add = (WrappedLabel) field(page.getClass(), "addLabel").get(page);
        onUiThread(() -> {
            ((ScrollPanel) list.activeLayer.getContent()).selectChild(add);
            list.activate();
        });
        type((SyncSession) field(LocationHistoryScreen.class, "nameField").get(list), "anna@example.com");
        // The map shown again polls the friends page.
        onUiThread(() -> {
            hub.stop();
            hub.start();
        });
        waitFor("the invited friend", () -> list.state.available() == 2);
        TrafficService anna = list.findEntryByName("anna@example.com");
        assertEquals("Anna Example", anna.info.getPrimaryName());
        assertTrue("invited", anna.isStateZero());
    }

    @Test
    public void phoneNumberEnteredFromTheOwnPageIsSentAndShownAsPending() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = hub.screenStack.transitView;
        field(LocationHistoryScreen.class, "active").set(list, true);
        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("the friends page", () -> list.state != null && list.state.available() > 0);

        // The form that the status line of the own page opens (MapController2.handleDetailAction);
        // its button opens the editor, and the number typed there is sent (record 57).
        final PhoneEntryForm form = new PhoneEntryForm(null, hub.canvas);
        onUiThread(() -> {
            form.setListener(new TrafficService(list, false, false));
            form.handleEvent(KeyEvent2.create(7));
        });
        type((SyncSession) field(PhoneEntryForm.class, "editor").get(form), "+1 (555) 010-0");
        waitFor("the number on the own page", () -> "+15550100".equals(list.getOwnEntry().getSessionKey()));
        assertTrue(list.getOwnEntry().isStateZero());
    }
}
