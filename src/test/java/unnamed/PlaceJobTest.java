package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.wireless.messaging.TextMessage;

import org.junit.Test;

/**
 * Issue 9, a place: submitted to the server (record 49) and sent by SMS. The forms are modes of
 * MapController2, behind its property check, so they are opened here as it opens them.
 */
public class PlaceJobTest extends MidletTestBase {

    @Test
    public void placeSentBySmsToTheNumberOfTheLink() throws Exception {
        int sent = org.microemu.cldc.sms.Connection.outbox.size();
        HostEditorPanel panel = new HostEditorPanel(null, controller().canvas, LocationReporter.getInstance().getChild());
        // A "sendsms:" link gives the number (and the name it shows).
        panel.setAddress("+15551234[Bob]");
        panel.show();
        ScreenInput.select(panel);
        ScreenInput.enter("Cafe Roma, Via Appia 12");
        assertEquals(1, ScreenInput.select(panel));
        waitFor("the SMS", () -> org.microemu.cldc.sms.Connection.outbox.size() > sent);
        TextMessage message = (TextMessage) org.microemu.cldc.sms.Connection.outbox.lastElement();
        assertEquals("sms://+15551234", message.getAddress());
        assertEquals("Cafe Roma, Via Appia 12", message.getPayloadText());
    }

    @Test
    public void placeSubmittedWithTheForm() throws Exception {
        PlaceEditor editor = new PlaceEditor(null, LocationReporter.getInstance(), LocationReporter.getInstance().getChild());
        editor.show();
        // The server sends the form's picture and title first.
        waitFor("the form", () -> editor.step == 1 && editor.resultTitle != null);
        assertEquals("New place", editor.resultTitle);
        onUiThread(() -> {
            editor.titleField.focusIfAble();
            ScreenInput.select(editor);
        });
        assertEquals(2, editor.step);
        onUiThread(() -> {
            editor.categoryItems[2].focusIfAble();
            ScreenInput.select(editor);
        });
        assertEquals(3, editor.categoryIds[editor.selectedCategory]);
        onUiThread(() -> {
            editor.nameField.focusIfAble();
            ScreenInput.select(editor);
        });
        ScreenInput.enter("Trattoria Nuova");
        onUiThread(() -> {
            editor.numberField.focusIfAble();
            ScreenInput.select(editor);
        });
        ScreenInput.enter("120");
        onUiThread(() -> {
            editor.phoneField.focusIfAble();
            ScreenInput.select(editor);
        });
        ScreenInput.enter("0612345678");
        assertTrue(editor.submitButton.enabled);
        // Submit: the request DateEditor.createRequest builds, with the map centre MapController2 holds.
        editor.request = DateEditor.createDetailed(editor, editor.nameText, mapView().currentMapPoint(), 0,
                editor.categoryIds[editor.selectedCategory], editor.categoryNames[editor.selectedCategory],
                editor.numberText, editor.nameText, App.getSessionToken(), editor.phone);
        dispatcher().submit(editor.request);
        waitFor("the server to take the place", () -> editor.done);
        assertEquals(null, editor.request);
    }
}
