package unnamed;

public final class NameEntryScreen extends ScreenBase implements ActionHandler {
    private static final String retryLabel = LocationReporter.getString(106);
    private static final String confirmLabel = LocationReporter.getString(117);
    private static final String editLabel = LocationReporter.getString(113);
    private static final String emptyLabel = LocationReporter.getString(305);
    public String message;
    private int mode3;
    private int result;
    private String title2 = LocationReporter.getString(419);
    private int state = 0;
    private Node info = Node.createRoot();
    private Settings2 menu = info.children;
    private SyncSession input = LocationReporter.getInstance().getChild().createInput(this, LocationReporter.getString(552), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);

    public NameEntryScreen(MapController2 controller) {
        super(controller);
    }

    @Override
    public final int handleEvent(KeyEvent2 event) {
        int outcome;
        if (event.type != 8) {
            int action = node.handleKey(event);
            WrappedLabel item = (WrappedLabel) node.getActiveChild();
            title = item.getText();
            mode = node.indexOfChild(item) - state;
            switch (action) {
                case -4:
                    info.seek(mode);
                    reset();
                    showMenu();
                    break;
                case -3:
                    if (mode3 != 1) {
                        if (mode3 != 2) {
                            if (menu.getSize() == 0 && title.equals(emptyLabel)) {
                                result = 17;
                            } else {
                                if (info.getBuffer() != null) {
                                    Log2.log((short) 9, info.getBuffer().getLocation().toString(), String.valueOf(info.index));
                                }
                                menu.storeValue("v", mode);
                                info.seek(mode);
                                result = 1;
                            }
                            break;
                        }
                        if (menu.replaceAt(info.index, mode)) {
                            info.seek(mode);
                            message = LocationReporter.getString(114);
                        }
                        result = 1;
                        break;
                    }
                    if (title.equals(retryLabel)) {
                        if (menu.deleteAt(info.index)) {
                            message = LocationReporter.getString(107);
                            info.seek(-1);
                        }
                        result = 1;
                    } else if (!title.equals(confirmLabel)) {
                        if (title.equals(editLabel)) {
                            reset();
                            mode3 = 2;
                            title2 = LocationReporter.getString(310);
                            state = 2;
                            show();
                        }
                    } else {
                        input.setText(info.getChildNoCreate().getText());
                        input.show();
                    }
                    break;
                default:
                    break;
            }
            outcome = result;
        } else {
            outcome = 2;
        }
        return outcome;
    }

    @Override
    public final void onAction(CommandSpec command, Object o) {
        if (command.equals(MenuCommands.layersCommand)) {
            String s = input.getText().trim();
            if (s.length() > 0) {
                info.getChildNoCreate().setText(s);
                if (menu.addItem(s, info.index)) {
                    message = LocationReporter.getString(118);
                }
                result = 1;
            }
        }
    }

    public final void showPrompt(String title) {
        mode3 = 3;
        title2 = title;
        state = 1;
        show();
    }

    @Override
    public final boolean isModal() {
        return (result == 1);
    }

    @Override
    public final void onShow2() {
        super.onShow2();
        message = null;
        result = 3;
    }

    public final void showMenu() {
        mode3 = 1;
        title2 = LocationReporter.getString(116);
        state = 2;
        show();
    }

    public final void showInfo() {
        mode3 = 0;
        title2 = LocationReporter.getString(419);
        state = 1;
        show();
    }

    @Override
    public final void refresh() {
        layout = display.createLayout(true, true);
        node = (ScrollPanel) layout.getContent();
        DetailScreen.addText(node, title2, plainMetrics);
        if (mode3 != 1) {
            if (mode3 == 2) DetailScreen.addText(node, LocationReporter.getString(33), boldMetrics);
            if (menu.getSize() != 0) {
                for (int i = 0; i < menu.getSize(); i++) {
                    Node entry = info.getChild(i, false);
                    String s = ((entry instanceof Route2)) ? new StringBuffer().append("\u0001\ued16 ").append(entry.getText()).toString() : entry.getText();
                    boolean isRoute = info.getChild(i, false) instanceof Route2;
                    WrappedLabel item = DetailScreen.addButton(node, s, mode3 == 0, ClippedTextItem.measureSample(boldMetrics), display.textLineHeight);
                    if (mode3 == 3 && isRoute) {
                        item.enabled = false;
                    }
                }
            } else {
                DetailScreen.addText(node, LocationReporter.getString(4), boldMetrics);
                DetailScreen.addText(node, "", boldMetrics);
                DetailScreen.addText(node, LocationReporter.getString(105), boldMetrics);
                DetailScreen.addText(node, "", boldMetrics);
                createField(emptyLabel, 4);
            }
        } else {
            Node entry = info.getChildNoCreate();
            DetailScreen.addText(node, entry.getText(), boldMetrics);
            createField(confirmLabel, 4);
            createField(editLabel, 4);
            createField(retryLabel, 4);
        }
        node.focusFirst();
        node.scrollToLast();
    }

    public final boolean isReady() {
        return isModal() && mode3 == 0;
    }
}
