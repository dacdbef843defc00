/*
 * A screen that collects a phone number. initForm builds a scrollable form with two texts and one
 * button. Activating the button opens a text-entry session prefilled with "+1". When the session
 * later reports layersCommand while the button is focused, onAction strips separators, ensures a
 * leading "+", posts the value to the TrafficService given to setListener, and deactivates the
 * screen.
 */
package unnamed;

public final class PhoneEntryForm extends BaseScreen implements ActionHandler {
    private WrappedLabel phoneItem;

    private ScrollPanel form;
    private final SyncSession editor;

    private TrafficService listener;

    private OutlineBox display2;

    public PhoneEntryForm(MapController2 controller, GameCanvas canvas) {
        super(controller, canvas);
        // The entry session is created once per screen and survives reset, which only clears its
        // text.
        editor = LocationReporter.getInstance().getChild().createSession(this, LocationReporter.getString(143), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
        editor.setConstraints(8);
    }

    /**
     * Each call builds a new outline and form, so phoneItem and form point to the new widgets
     * afterwards.
     */
    private void initForm() {
        display2 = Display2.createOutline(false, true);
        form = (ScrollPanel) display2.getContent();
        TextRenderer titleStyle = TextStyles.createBoldStyle();
        TextRenderer bodyStyle = TextStyles.createPlainBorderStyle(false);
        DetailScreen.addText(form, LocationReporter.getString(186), titleStyle);
        DetailScreen.addGap(form, 4);
        DetailScreen.addText(form, LocationReporter.getString(185), bodyStyle);
        DetailScreen.addGap(form, 4);
        phoneItem = DetailScreen.addButton(form, LocationReporter.getString(183), false, 4, Display2.buttonStyle);
    }

    @Override
    public final int handleKey(PointerEvent pointer) {
        // A pointer result of -3 is handled as a key press with code 7; otherwise 3 is returned.
        return display2.dispatchPointer(pointer) == -3 ? handleEvent(KeyEvent2.create(7)) : 3;
    }

    @Override
    public final int handleEvent(KeyEvent2 keyEvent) {
        int result = 3;
        // Key code 7 on the phone button opens the editor and returns 3 at once, without
        // forwarding to the display.
        if (form != null && keyEvent.keyCode == 7) {
            Widget target = form.getRootTarget();
            if (target != null && target == phoneItem) {
                editor.setText("+1");
                editor.show();
                return result;
            }
        }
        // Type 5 or key code 8 returns 1. Other events go to the display and return 3.
        if (keyEvent.type != 5 && keyEvent.keyCode != 8) {
            if (display2 != null) {
                display2.handleKey(keyEvent);
            }
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public final CommandSpec getLeftMenu() {
        return MenuCommands.zoomOutCommand;
    }

    @Override
    public final void paint(ScreenGraphics graphics) {
        display2.paint(graphics, 0, 0);
    }

    @Override
    public final void onAction(CommandSpec command, Object item) {
        // Only '-', ')', '(' and space are removed; other characters pass through. For example,
        // "(12) 34-56" becomes "123456" and then "+123456". Empty input stays empty, and input
        // that already starts with "+" is left as it is.
        WrappedLabel currentItem = (WrappedLabel) form.getRootTarget();
        if (command.equals(MenuCommands.layersCommand) && currentItem == phoneItem) {
            String input = editor.getText().trim();
            StringBuffer digits = new StringBuffer();
            int length = input.length();
            for (int i = 0; i < length; i++) {
                char ch = input.charAt(i);
                if (ch != '-' && ch != ')' && ch != '(' && ch != ' ') {
                    digits.append(ch);
                }
            }
            String value = digits.toString();
            if (value.length() > 0 && !value.startsWith("+")) {
                value = "+" + value;
            }
            listener.postMessage(value);
            deactivate();
        }
    }

    @Override
    public final boolean restoreState(boolean first) {
        return advance(display2);
    }

    @Override
    public final CommandSpec getRightMenu() {
        // panLeftCommand is offered only while the phone button has focus; otherwise there is no
        // right command.
        if (form != null) {
            Widget target = form.getRootTarget();
            if (target != null && target == phoneItem) {
                return MenuCommands.panLeftCommand;
            }
        }
        return null;
    }

    @Override
    public final void onShow2() {
        initForm();
    }

    /**
     * The listener must be set through here before submission, since onAction posts to it;
     * activation follows the assignment.
     */
    public final void setListener(TrafficService trafficService) {
        listener = trafficService;
        activate();
    }

    @Override
    public final void reset() {
        display2 = null;
        form = null;
        editor.setText("");
    }

    @Override
    public final void start3() {
        if (active) {
            int index = -1;
            if (form != null) {
                index = form.indexOfChild(form.getActiveChild());
            }
            initForm();
            if (index != -1) {
                form.selectChild(form.getChild(index));
            }
        }
    }
}
