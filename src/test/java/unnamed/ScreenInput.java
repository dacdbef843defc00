package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.MIDletBridge;

/** Input on the full-screen modes and the device's text boxes, as the user gives it. */
final class ScreenInput {
    private ScreenInput() {
    }

    /** Fire (select) on the focused row of a mode; returns the mode's result code. */
    static int select(BaseScreen screen) {
        return screen.handleEvent(gameKey(Canvas.FIRE));
    }

    /** Moves the focus of a mode one row down. */
    static int down(BaseScreen screen) {
        return screen.handleEvent(gameKey(Canvas.DOWN));
    }

    /** The phone's back key (its clear key, see MidletTestBase) on a mode; returns its result code. */
    static int back(BaseScreen screen) {
        return screen.handleEvent(key(LocationReporter.clearKey));
    }

    /**
     * The event that the map canvas builds for the keypad's key with this game action (its
     * keyPressed hands it to MapController2, which hands it on to the shown mode).
     */
    static KeyEvent2 gameKey(int gameAction) {
        return key(((Canvas) current()).getKeyCode(gameAction));
    }

    /** The event that the map canvas builds for the key with this device code. */
    static KeyEvent2 key(int keyCode) {
        try {
            Method create = GameCanvas.class.getDeclaredMethod("createKeyEvent", int.class, boolean.class);
            create.setAccessible(true);
            return (KeyEvent2) create.invoke(current(), keyCode, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types text into the device's text box that a mode opened and confirms it with OK. */
    static void enter(String text) throws Exception {
        MidletTestBase.waitFor("a text box", () -> current() instanceof TextBox);
        TextBox box = (TextBox) current();
        box.setString(text);
        // The box ignores commands for a second after it is shown.
        Thread.sleep(1100);
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(box)) {
            if (((Command) c).getCommandType() == Command.OK) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, box);
            }
        }
        MidletTestBase.waitFor("the text box to close", () -> current() != box);
    }

    /** A private field of a mode (its widgets), read as the mode's own code reads it. */
    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }
}
