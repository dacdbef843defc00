package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.wireless.messaging.TextMessage;

import org.junit.Test;

import stubs.mapserver.MapServer;

/**
 * A place: submitted to the server (record 49) and sent by SMS. The forms are modes of
 * MapController2, behind its property check, so they are opened here as it opens them.
 */
public class PlaceJobTest extends MidletTestBase {

    @Test
    public void placeSentBySmsFromItsDetails() throws Exception {
        int sent = org.microemu.cldc.sms.Connection.outbox.size();
        final NavigationController hub = controller();
        final App page = search("cafe", 1);
        final SearchResultsPage results = showResults(page);
        press('6');
        waitFor("the second result", () -> page.getPosition() == 1);
        // The details of the place offer sending it by SMS: the "sendsms:" link, whose argument
        // MapController2.handleUrlCommand hands to the SMS form (its number and the name it shows).
        String link = SearchJobTest.linkOf(results, "Send by SMS");
        assertTrue(link, link.startsWith("sendsms:+49 30 1000011["));
        HostEditorPanel panel = new HostEditorPanel(null, hub.canvas, LocationReporter.getInstance().getChild());
        panel.setAddress(link.substring(link.indexOf(':') + 1));
        panel.show();
        ScreenInput.select(panel);
        ScreenInput.enter("Coffee at North Harbour at 5?");
        assertEquals(1, ScreenInput.select(panel));
        waitFor("the SMS", () -> org.microemu.cldc.sms.Connection.outbox.size() > sent);
        TextMessage message = (TextMessage) org.microemu.cldc.sms.Connection.outbox.lastElement();
        assertEquals("sms://+49 30 1000011", message.getAddress());
        assertEquals("Coffee at North Harbour at 5?", message.getPayloadText());
    }

    /**
     * Moves down the shown panel of the form to the row, as the user does, lets the frames that
     * scroll it into view pass (the controller ticks the shown mode's restoreState), and fires it.
     */
    private static void fire(final PlaceEditor editor, final Widget row) throws Exception {
        onUiThread(() -> {
            ScrollPanel panel = editor.step == 2 ? editor.categoryPanel : editor.node;
            for (int i = 0; i < 12 && panel.getRootTarget() != row; i++) {
                ScreenInput.down(editor);
            }
        });
        waitFor("the row in view", () -> readOnUiThread(() -> {
            editor.restoreState(false);
            return row.isInteractive();
        }));
        onUiThread(() -> ScreenInput.select(editor));
    }

    @Test
    public void placeSubmittedWithTheForm() throws Exception {
        PlaceEditor editor = new PlaceEditor(null, LocationReporter.getInstance(), LocationReporter.getInstance().getChild());
        editor.show();
        // The server sends the form's picture and title first.
        waitFor("the form", () -> editor.step == 1 && editor.resultTitle != null);
        assertEquals("New place", editor.resultTitle);
        fire(editor, editor.titleField);
        assertEquals(2, editor.step);
        // The back key leaves the categories for the form; its title row opens them again.
        assertEquals(3, (int) readOnUiThread(() -> ScreenInput.back(editor)));
        assertEquals(1, editor.step);
        fire(editor, editor.titleField);
        assertEquals(2, editor.step);
        fire(editor, editor.categoryItems[2]);
        assertEquals(3, editor.categoryIds[editor.selectedCategory]);
        fire(editor, editor.nameField);
        ScreenInput.enter("Trattoria Nuova");
        fire(editor, editor.numberField);
        ScreenInput.enter("120");
        fire(editor, editor.phoneField);
        ScreenInput.enter("0612345678");
        assertTrue(editor.submitButton.enabled);
        // Submit: the request DateEditor.createRequest builds, with the map centre MapController2 holds.
        editor.request = DateEditor.createDetailed(editor, editor.nameText, mapView().currentMapPoint(), 0,
                editor.categoryIds[editor.selectedCategory], editor.categoryNames[editor.selectedCategory],
                editor.numberText, editor.nameText, App.getSessionToken(), editor.phone);
        dispatcher().submit(editor.request);
        waitFor("the server to take the place", () -> editor.done);
        assertEquals(null, editor.request);
        // The stand-in kept the submission under the name the form sent.
        java.lang.reflect.Field sessions = MapServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        boolean kept = false;
        for (Object session : ((java.util.Map<?, ?>) sessions.get(server)).values()) {
            java.lang.reflect.Field submissions = session.getClass().getDeclaredField("submissions");
            submissions.setAccessible(true);
            kept |= ((java.util.List<?>) submissions.get(session)).contains("Trattoria Nuova");
        }
        assertTrue("the submission kept", kept);
    }
}
