package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/**
 * The friends list: when a sign-in ends, the friends poller asks for the friends page
 * (record 44, kind 7), which RouteCanvas hands to the friends list (RouteCanvas.transitView), and
 * showing the map again polls again. From the list: an invitation sent (56) and a friend removed
 * (47); an invitation answered (47) and the friend hidden (54); a phone number (57); the user's
 * picture from the phone's photos (JSR-75, 57, pictures 48); the contact list (55, 59). The list
 * and the forms it opens are reached through MapController2, behind its property check, so the
 * tests open them as it does.
 */
public class FriendsJobTest extends MidletTestBase {

    @After
    public void signOut() throws Exception {
        Session.notifyResume();
        final LocationHistoryScreen list = controller().screenStack.transitView;
        onUiThread(list::clearAll);
        field(NavigationScreen.class, "termsAccepted").set(null, null);
    }

    /** Opens the friends list as its showMenu does, short of the MapController2 it repaints. */
    static LocationHistoryScreen openList() throws Exception {
        LocationHistoryScreen list = controller().screenStack.transitView;
        field(LocationHistoryScreen.class, "active").set(list, true);
        field(LocationHistoryScreen.class, "savedSelections").set(list, new int[2]);
        return list;
    }

    /** The list's entry of the friend with this address, read between the list's updates. */
    static TrafficService entry(final LocationHistoryScreen list, final String address) throws Exception {
        return readOnUiThread(() -> list.state == null ? null : list.findEntryByName(address));
    }

    /** Whether a friends page is in the list, read between the list's updates. */
    static boolean listed(final LocationHistoryScreen list) throws Exception {
        return readOnUiThread(() -> list.state != null && list.state.available() > 0);
    }

    /** Shows the list with the page of the friend with this address. */
    static void openPageOf(final NavigationController hub, final LocationHistoryScreen list, final String address)
            throws Exception {
        onUiThread(() -> {
            hub.setScreen(list);
            for (int i = 0; i < list.state.available(); i++) {
                if (address.equals(list.getListener(i).getSessionKey())) {
                    list.state.seek(i);
                }
            }
            list.showEntryPage();
        });
    }

    /** Whether the friends layer draws anything (onto a blank screen). */
    static boolean markersDrawn(final LocationHistoryScreen list) throws Exception {
        final Image image = Image.createImage(current().getWidth(), current().getHeight());
        onUiThread(() -> list.paintMarkers(new ScreenGraphics(image.getGraphics())));
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int pixel : rgb) {
            if ((pixel & 0xFFFFFF) != 0xFFFFFF) {
                return true;
            }
        }
        return false;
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
    public void signInShowsTheUserAndAnInvitedFriendComesAndGoesWithThePolls() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = openList();
        // The terms were accepted at an earlier start (AccountJobTest), so showing the map polls.
        field(NavigationScreen.class, "termsAccepted").set(null, Boolean.TRUE);

        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("the friends page", () -> listed(list));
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
        waitFor("the invited friend", () -> entry(list, "anna@example.com") != null);
        TrafficService anna = entry(list, "anna@example.com");
        assertEquals("Anna Example", anna.info.getPrimaryName());
        assertTrue("invited", anna.isStateZero());

        // Removing her: the dialog that her page's button opens (MapController2.showDirections),
        // confirmed and closed as the controller closes a mode; the next poll no longer has her.
        final DialogScreen dialog = new DialogScreen(null, hub.canvas);
        onUiThread(() -> {
            dialog.configure("Remove", null, null, null, new TrafficService(list, anna));
            assertEquals(1, ScreenInput.select(dialog));
            dialog.close();
            hub.stop();
            hub.start();
        });
        waitFor("the friend removed", () -> entry(list, "anna@example.com") == null);
    }

    @Test
    public void phoneNumberEnteredFromTheOwnPageIsSentAndShownAsPending() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = openList();
        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("the friends page", () -> listed(list));

        // The form that the status line of the own page opens (MapController2.handleDetailAction);
        // its button opens the editor, and the number typed there is sent (record 57).
        final PhoneEntryForm form = new PhoneEntryForm(null, hub.canvas);
        onUiThread(() -> {
            form.setListener(new TrafficService(list, false, false));
            ScreenInput.select(form);
        });
        type((SyncSession) field(PhoneEntryForm.class, "editor").get(form), "+1 (555) 010-0");
        waitFor("the number on the own page", () -> "+15550100".equals(readOnUiThread(() -> list.getOwnEntry().getSessionKey())));
        assertTrue(list.getOwnEntry().isStateZero());
    }

    @Test
    public void photoPickedOnThePhoneBecomesTheUsersPicture() throws Exception {
        // The phone's photo folder: MicroEmulator's JSR-75 file system over a temporary folder.
        Path root = Files.createTempDirectory("phone");
        Files.createDirectories(root.resolve("photos"));
        Files.copy(Paths.get("src/main/resources/test.jpg"), root.resolve("photos/me.jpg"));
        new org.microemu.cldc.file.FileSystem().registerImplementation(Collections.singletonMap("fsRoot", root.toString()));
        System.setProperty("fileconn.dir.photos", "file:///photos/");
        try {
            final NavigationController hub = controller();
            final LocationHistoryScreen list = openList();
            field(NavigationScreen.class, "termsAccepted").set(null, Boolean.TRUE);
            new Session().signIn("user@example.com", "secret", null, null);
            waitFor("the friends page", () -> listed(list));
            assertEquals("no picture yet", "0", list.getOwnEntry().getSessionSecret());
            onUiThread(() -> hub.setScreen(list));

            // The picker that the own page opens (MapController2.handleBookmarkAction) lists the
            // photos; the one chosen is uploaded (record 57) and shown at the next poll.
            final NavigationHandler picker = new NavigationHandler(null);
            onUiThread(() -> picker.setListener(new TrafficService(list, false, false, false)));
            final ScrollPanel panel = (ScrollPanel) field(NavigationHandler.class, "currentItem").get(picker);
            final FileEntry[] photo = new FileEntry[1];
            waitFor("the photo listed", () -> {
                onUiThread(() -> picker.restoreState(false));
                for (int i = 0; i < panel.getChildCount(); i++) {
                    if (panel.getChild(i) instanceof FileEntry && !((FileEntry) panel.getChild(i)).isDirectory()) {
                        photo[0] = (FileEntry) panel.getChild(i);
                    }
                }
                return photo[0] != null;
            });
            onUiThread(() -> {
                panel.selectChild(photo[0]);
                assertEquals(1, ScreenInput.select(picker));
                hub.stop();
                hub.start();
            });
            waitFor("the picture at the server", () -> !"0".equals(readOnUiThread(() -> list.getOwnEntry().getSessionSecret())));
            assertTrue(LocationHistoryScreen.recordsOf(list).containsKey(list.getOwnEntry().getUserIdValue()));
        } finally {
            System.clearProperty("fileconn.dir.photos");
        }
    }

    @Test
    public void invitationAnsweredFromTheListSharesAndTheFriendCanBeHidden() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = openList();
        field(NavigationScreen.class, "termsAccepted").set(null, Boolean.TRUE);
        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("Ben's invitation", () -> entry(list, "ben@example.com") != null);
        assertTrue(entry(list, "ben@example.com").isEnabledFlag());

        // The invitations that the notice of the list opens (MapController2.showPlacesList),
        // answered with the first choice, sharing back (record 47).
        final FriendInviteFlow answers = new FriendInviteFlow(null, hub.canvas);
        onUiThread(() -> {
            answers.beginInvite(LocationHistoryScreen.trackedEntriesOf(list), new TrafficService(list, false, false, false, false, false));
            try {
                ((TextButton) field(FriendInviteFlow.class, "continueButton").get(answers)).focusIfAble();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertEquals(1, ScreenInput.select(answers));
            answers.close();
            hub.stop();
            hub.start();
        });
        waitFor("Ben sharing his place", () -> entry(list, "ben@example.com").isStateTwo());

        // '#' on his page shows him on the map, in the friends layer; that page also offers to
        // hide him from the map (record 54), and the next poll has him hidden.
        openPageOf(hub, list, "ben@example.com");
        press('#');
        waitFor("Ben on the map", () -> markersDrawn(list));
        openPageOf(hub, list, "ben@example.com");
        onUiThread(() -> {
            try {
                ((Widget) field(LocationHistoryScreen.class, "hiddenOption").get(list)).focusIfAble();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            list.activate();
            hub.stop();
            hub.start();
        });
        waitFor("Ben hidden", () -> entry(list, "ben@example.com").isStateOne());
        assertFalse(markersDrawn(list));
    }

    /** Whether a text of the widget tree is this one. */
    static boolean shows(Widget widget, String text) {
        if (widget instanceof WrappedText && text.equals(((WrappedText) widget).text)) {
            return true;
        }
        for (int i = 0; widget instanceof ComponentGroup && i < ((ComponentGroup) widget).getChildCount(); i++) {
            if (shows(((ComponentGroup) widget).getChild(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageOfAFriendWhoInvitedTheUserShowsTheInvitationStatus() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = openList();
        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("Ben's invitation", () -> entry(list, "ben@example.com") != null);
        assertTrue(entry(list, "ben@example.com").isStateZero());
        openPageOf(hub, list, "ben@example.com");
        assertTrue(readOnUiThread(() -> shows(list.activeLayer.getContent(), LocationReporter.getString(166))));
    }

    @Test
    public void friendChosenFromTheContactListIsSentForReview() throws Exception {
        final NavigationController hub = controller();
        final LocationHistoryScreen list = openList();
        new Session().signIn("user@example.com", "secret", null, null);
        waitFor("the sign-in to end", () -> !Session.isSigningIn());
        dispatcher().submit(new ContactRequest("carol@example.com", null, null, null, null, hub.canvas, null));

        // The friends and groups that the track line of the own page opens
        // (MapController2.handleRouteAction), fetched with record 55; the one chosen is sent with
        // the groups (record 59), and the reply lists what was sent for it.
        final DetailScreen contacts = new DetailScreen(null, hub.canvas);
        onUiThread(() -> contacts.setListener(new TrafficService(list, false)));
        final java.util.Hashtable<?, ?> rows = (java.util.Hashtable<?, ?>) field(DetailScreen.class, "indexByButton").get(contacts);
        waitFor("the contacts", () -> !rows.isEmpty());
        final Field state = field(DetailScreen.class, "state");
        onUiThread(() -> {
            try {
                ((ScrollPanel) field(DetailScreen.class, "container").get(contacts)).selectChild((Widget) rows.keySet().iterator().next());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertEquals(3, ScreenInput.select(contacts));
        });
        waitFor("what was sent for Carol", () -> state.getInt(contacts) == 3);
    }
}
