/*
 * Drives a three-step form for submitting a place. Step 0 waits for a first server reply, step 1
 * shows category, name, number and phone fields with an image and a submit button, and step 2
 * picks one of ten categories. Activating a text field opens the matching text entry, whose
 * confirm command returns through onAction. Submit sends every value with the chosen category's id
 * and name, and onRequestDone reads each reply to finish, redisplay or point at a field. Only the
 * latest request is honoured, and once done is set, the next event or paint closes the screen.
 */
package unnamed;

public final class PlaceEditor extends ScreenBase implements ActionHandler {
    /**
     * Set by edits and replies, cleared by every paint; restoreState reports true only while it is
     * set.
     */
    private boolean changed;
    public String nameText;
    public String numberText;
    public String phone;
    /**
     * The request in flight, or null. A non-null value disables the form and blocks a second
     * submit, and replies to any other request are ignored.
     */
    public DateEditor request;
    /**
     * 0 while waiting for the first reply, 1 for the form, 2 for the category list.
     */
    public int step;
    public ScrollPanel categoryPanel;
    public WrappedLabel[] categoryItems;
    public Content imageView;
    public WrappedLabel titleField;
    public WrappedLabel nameField;
    public WrappedLabel numberField;
    public WrappedLabel phoneField;
    public TextButton submitButton;
    public ImageBuffer image;
    /**
     * Title from the latest reply of version 1 or 3, sent back with the next submit.
     */
    public String resultTitle;
    /**
     * True from construction until onShow2; once set, handleEvent returns 1 and paint deactivates
     * instead of drawing.
     */
    public boolean done;
    private final LocationReporter notifier;
    /**
     * Position in categoryNames and categoryIds, or -1 when no category is chosen.
     */
    public int selectedCategory;
    public final SyncSession nameEntry;
    public final SyncSession phoneEntry;
    public final SyncSession numberEntry;
    /**
     * Parallel arrays filled in the constructor: the name is shown to the user, and the id at the
     * same position is what submit sends.
     */
    public final String[] categoryNames;
    public final int[] categoryIds;

    private WrappedLabel addField(ScrollPanel panel, String str) {
        return DetailScreen.addButton(panel, str, false, this.display.textLineHeight);
    }

    /**
     * Null becomes the empty string. With z set and a Japanese download locale, the text is
     * normalised first; spaces are normalised in every case. Number and phone pass true, the name
     * passes false.
     */
    private static String clean(String str, boolean z) {
        if (str == null) {
            return "";
        }
        if (z && "ja".equals(LocationReporter.getDownloadLocale())) {
            str = LineBox.normalize(str);
        }
        return StringUtil.normalizeSpaces(str, true, true, false);
    }

    /**
     * Sets the layout's content: 1 shows the form, 2 shows the category list with the current
     * choice focused. Any other value only records the step.
     */
    private void showStep(int i) {
        this.step = i;
        switch (i) {
            case 1:
                this.layout.setContent(this.node);
                return;
            case 2:
                this.layout.setContent(this.categoryPanel);
                if (this.selectedCategory >= 0) {
                    this.categoryItems[this.selectedCategory].focusIfAble();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Blank or null text opens the entry empty; otherwise it opens prefilled.
     */
    private static void openEntry(SyncSession entry, String str) {
        if (StringUtil.isBlank(str)) {
            entry.setText("");
        } else {
            entry.setText(str);
        }
        entry.show();
    }

    private void setFieldsEnabled(boolean z) {
        this.titleField.enabled = z;
        this.nameField.enabled = z;
        this.numberField.enabled = z;
        this.phoneField.enabled = z;
        this.submitButton.enabled = z;
        // This second assignment decides the result: submit is enabled only when z holds, every
        // value is filled in and no request is pending.
        this.submitButton.enabled = z && isComplete() && !isRequestPending();
    }

    private boolean isRequestPending() {
        return this.request != null;
    }

    private boolean isComplete() {
        return this.selectedCategory >= 0 && !StringUtil.isBlank(this.nameText) && !StringUtil.isBlank(this.numberText) && !StringUtil.isBlank(this.phone);
    }

    /**
     * Each field shows its value or, when blank, a placeholder; the category field shows the
     * chosen category's name. Field enabling follows whether a request is pending.
     */
    private void updateFields() {
        this.titleField.setText(this.selectedCategory >= 0 ? this.categoryNames[this.selectedCategory] : LocationReporter.getString(553));
        this.nameField.setText(!StringUtil.isBlank(this.nameText) ? this.nameText : LocationReporter.getString(58));
        this.numberField.setText(!StringUtil.isBlank(this.numberText) ? this.numberText : LocationReporter.getString(85));
        this.phoneField.setText(!StringUtil.isBlank(this.phone) ? this.phone : LocationReporter.getString(27));
        this.imageView.setSource(this.image);
        // The size is applied only when an image exists, so a null image leaves the view's
        // previous size.
        if (this.image != null) {
            this.imageView.setSize(this.image.width(), this.image.height());
        }
        setFieldsEnabled(!isRequestPending());
    }

    @Override
    public final int handleKey(PointerEvent pointerEvent) {
        // -3 is replayed as a type 7 key event, -2 is consumed with 3, and anything else returns
        // 4.
        switch (this.layout.dispatchPointer(pointerEvent)) {
            case -3:
                return handleEvent(KeyEvent2.create(7));
            case -2:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public final int handleEvent(KeyEvent2 keyEvent2) {
        if (this.done) {
            return 1;
        }
        switch (this.step) {
            case 0:
                // While waiting, only key code 8 closes the screen; other keys return 4.
                return keyEvent2.keyCode == 8 ? 1 : 4;
            case 1: {
                int handleKey = this.node.handleKey(keyEvent2);
                if (handleKey == -3) {
                    TextItem target = (TextItem) this.node.getRootTarget();
                    if (target == this.titleField) {
                        showStep(2);
                        return 3;
                    }
                    if (target == this.nameField) {
                        openEntry(this.nameEntry, this.nameText);
                        return 3;
                    }
                    if (target == this.numberField) {
                        openEntry(this.numberEntry, this.numberText);
                        return 3;
                    }
                    if (target == this.phoneField) {
                        openEntry(this.phoneEntry, this.phone);
                        return 3;
                    }
                    if (target == this.submitButton) {
                        // Sends only when nothing is pending and the form is complete, so repeated
                        // presses send once. The request carries the id and name at
                        // selectedCategory; for example, the tenth category sends id 0.
                        if (this.request == null && isComplete()) {
                            this.request = DateEditor.createRequest(this, App.getSessionToken(), App.getUserKey(), App.getDeviceId(), this.categoryIds[this.selectedCategory], this.categoryNames[this.selectedCategory], this.numberText, this.nameText, this.resultTitle, this.phone);
                            MapService.getInstance().submit(this.request);
                            setFieldsEnabled(false);
                        }
                        return 3;
                    }
                } else if (handleKey == -2) {
                    return 3;
                }
                // Unhandled input: key code 8 closes the screen, anything else returns 4.
                return keyEvent2.keyCode == 8 ? 1 : 4;
            }
            case 2: {
                int handleKey = this.categoryPanel.handleKey(keyEvent2);
                if (handleKey == -3) {
                    // Searches the ten items for the activated row. A target that isn't one of
                    // them leaves index -1, which clears the choice before returning to the form.
                    int index = 0;
                    TextItem target = (TextItem) this.categoryPanel.getRootTarget();
                    while (true) {
                        if (index >= 10) {
                            index = -1;
                            break;
                        }
                        if (this.categoryItems[index] == target) {
                            break;
                        }
                        index++;
                    }
                    this.selectedCategory = index;
                    updateFields();
                    showStep(1);
                    return 3;
                }
                if (handleKey != -2) {
                    // Key code 8 returns to the form without changing the choice.
                    if (keyEvent2.keyCode == 8) {
                        showStep(1);
                        return 3;
                    }
                    return 4;
                }
                return 3;
            }
            default:
                return 4;
        }
    }

    @Override
    public final CommandSpec getLeftMenu() {
        return this.step != 2 ? MenuCommands.zoomInCommand : MenuCommands.searchCommand;
    }

    @Override
    public final void onAction(CommandSpec command, Object obj) {
        // The entries' confirm command. The form field that opened the entry still has focus, so
        // it decides which value receives the cleaned text; any other command changes nothing.
        if (command == MenuCommands.layersCommand) {
            WrappedLabel focused = (WrappedLabel) this.node.getRootTarget();
            if (focused == this.nameField) {
                this.nameText = clean(this.nameEntry.getText(), false);
            } else if (focused == this.numberField) {
                this.numberText = clean(this.numberEntry.getText(), true);
            } else if (focused == this.phoneField) {
                this.phone = clean(this.phoneEntry.getText(), true);
            }
            updateFields();
            this.changed = true;
        }
    }

    @Override
    public final void paint(ScreenGraphics screenGraphics) {
        // Once done, the screen deactivates on the next paint instead of drawing.
        if (!this.done) {
            this.changed = false;
            this.layout.paint(screenGraphics, 0, 0);
            return;
        }
        deactivate();
    }

    public final void onRequestDone(DateEditor result) {
        boolean hasResult = false;
        Widget focusTarget = null;
        // A reply to any request other than the current one is dropped.
        if (result.equals(this.request)) {
            this.request = null;
            if (!result.isFlagged()) {
                int version = result.getVersion();
                int size = result.getSize();
                // Version 0 finishes. Version 1 carries the form: it moves to step 1 and rebuilds.
                // Version 2 finishes on size 0 (with message 509) or size 1, and flags the number
                // field on size 2. Version 3 flags the phone field and clears the phone. Versions
                // 1 and 3 also store the reply's image and title.
                switch (version) {
                    case 0:
                        this.done = true;
                        break;
                    case 1:
                        this.step = 1;
                        refresh();
                        hasResult = true;
                        break;
                    case 2:
                        switch (size) {
                            case 0:
                                this.done = true;
                                this.notifier.setUrl(LocationReporter.getString(509), 2);
                                break;
                            case 1:
                                this.done = true;
                                break;
                            case 2:
                                this.notifier.setUrl(LocationReporter.getString(86), 2);
                                focusTarget = this.numberField;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        this.notifier.setUrl(LocationReporter.getString(370), 2);
                        focusTarget = this.phoneField;
                        this.phone = null;
                        hasResult = true;
                        break;
                    default:
                        break;
                }
                if (hasResult) {
                    this.image = result.getBuffer();
                    this.resultTitle = result.getTitle();
                }
                // While the screen stays open, updateFields runs. In the version 1 case this
                // applies the image that was stored after refresh, and it also focuses the flagged
                // field.
                if (!this.done) {
                    updateFields();
                    if (focusTarget != null) {
                        focusTarget.focusIfAble();
                    }
                }
                this.changed = true;
            } else {
                // A flagged reply shows message 452 and closes the screen.
                this.notifier.setUrl(LocationReporter.getString(452), 0);
                this.done = true;
            }
        }
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final boolean restoreState(boolean z) {
        // True only when the base class agrees and something changed since the last paint.
        return super.restoreState(z) && this.changed;
    }

    @Override
    public final CommandSpec getRightMenu() {
        return null;
    }

    @Override
    public final void start3() {
        refresh();
    }

    @Override
    public final void onShow2() {
        // Starts in step 0, builds the waiting panel, then submits the initial request; the form
        // appears when its reply arrives (the reply's rebuild must not run beside this one).
        this.step = 0;
        this.done = false;
        this.changed = false;
        this.request = null;
        this.phone = null;
        this.image = null;
        // -1 means no category is chosen.
        this.selectedCategory = -1;
        this.nameText = null;
        this.numberText = null;
        refresh();
        this.request = DateEditor.create(this);
        MapService.getInstance().submit(this.request);
    }

    @Override
    public final void reset() {
        // Drops the widgets only; entered values and any pending request stay until onShow2 resets
        // them.
        this.layout = null;
        this.node = null;
        this.categoryPanel = null;
        this.categoryItems = null;
        this.imageView = null;
        this.titleField = null;
        this.nameField = null;
        this.numberField = null;
        this.phoneField = null;
        this.submitButton = null;
        this.image = null;
    }

    @Override
    public final void refresh() {
        // Rebuilds both panels from scratch using the current values and step.
        this.layout = this.display.openPanel(false, false);
        this.node = (ScrollPanel) this.layout.getContent();
        ScrollPanel scrollPanel = this.node;
        DetailScreen.addText(scrollPanel, LocationReporter.getString(396), this.plainMetrics);
        // Step 0 shows only a waiting message. Later steps build the form, which updateFields
        // fills.
        if (this.step != 0) {
            String title = App.getTitle();
            if (!StringUtil.isBlank(title)) {
                DetailScreen.addText(scrollPanel, title, this.boldMetrics);
            }
            DetailScreen.addText(scrollPanel, "", this.boldMetrics);
            this.titleField = addField(scrollPanel, "");
            this.nameField = addField(scrollPanel, "");
            this.numberField = addField(scrollPanel, "");
            this.phoneField = addField(scrollPanel, "");
            this.imageView = new Content(null);
            DetailScreen.attachNode(scrollPanel, this.imageView);
            this.submitButton = DetailScreen.addLabel(scrollPanel, LocationReporter.getString(508));
            updateFields();
        } else {
            DetailScreen.addText(scrollPanel, LocationReporter.getString(578), this.boldMetrics);
        }
        // The category list is built in every step, so showStep(2) always has it.
        this.categoryPanel = App.buildPanel(this.layout);
        ScrollPanel scrollPanel2 = this.categoryPanel;
        DetailScreen.addText(scrollPanel2, LocationReporter.getString(553), this.plainMetrics);
        this.categoryItems = new WrappedLabel[10];
        for (int i = 0; i < 10; i++) {
            this.categoryItems[i] = addField(scrollPanel2, this.categoryNames[i]);
        }
        // In step 0 the layout keeps its own content, the waiting text; otherwise showStep selects
        // the form or the category list.
        if (this.step != 0) {
            showStep(this.step);
        }
    }

    public PlaceEditor(MapController2 mapController2, LocationReporter locationReporter, LocationReporter locationReporter2) {
        super(mapController2);
        // done starts true, so events before onShow2 return 1.
        this.done = true;
        this.notifier = locationReporter;
        this.selectedCategory = -1;
        // All three entries use layersCommand, which onAction handles, and zoomOutCommand, which
        // onAction ignores.
        this.nameEntry = locationReporter2.createEntry(this, "", MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
        this.phoneEntry = locationReporter2.createEntry(this, "", MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
        this.phoneEntry.setConstraints(4);
        this.numberEntry = locationReporter2.createEntry(this, "", MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
        this.numberEntry.setConstraints(2);
        // Positions 0 to 8 map to ids 1 to 9, and position 9 maps to id 0. The ten slots match the
        // loops in refresh and handleEvent.
        this.categoryNames = new String[10];
        this.categoryIds = new int[10];
        this.categoryNames[0] = LocationReporter.getString(20);
        this.categoryIds[0] = 1;
        this.categoryNames[1] = LocationReporter.getString(21);
        this.categoryIds[1] = 2;
        this.categoryNames[2] = LocationReporter.getString(394);
        this.categoryIds[2] = 3;
        this.categoryNames[3] = LocationReporter.getString(395);
        this.categoryIds[3] = 4;
        this.categoryNames[4] = LocationReporter.getString(393);
        this.categoryIds[4] = 5;
        this.categoryNames[5] = LocationReporter.getString(344);
        this.categoryIds[5] = 6;
        this.categoryNames[6] = LocationReporter.getString(434);
        this.categoryIds[6] = 7;
        this.categoryNames[7] = LocationReporter.getString(100);
        this.categoryIds[7] = 8;
        this.categoryNames[8] = LocationReporter.getString(276);
        this.categoryIds[8] = 9;
        this.categoryNames[9] = LocationReporter.getString(350);
        this.categoryIds[9] = 0;
    }
}
