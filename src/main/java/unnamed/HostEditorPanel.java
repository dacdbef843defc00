/*
 * Screen that collects a host and a port through two text-entry fields, then starts a background
 * IdleThread once both are filled in. buildUi lays out a title, a host row, a port row and an
 * action row inside a scrolling dialog, and state picks which row gets focus. Activating a row
 * opens its entry field. The field's layersCommand comes back through onAction, which stores the
 * text, updates the row and advances state. pendingResult starts at 3, so isModal is false; it
 * becomes 2 or 1 when the screen finishes, and reset drops the dialog so buildUi must run again
 * before paint.
 */
package unnamed;

public final class HostEditorPanel extends BaseScreen implements ActionHandler {
	private final SyncSession hostField;
	private final SyncSession portField;
	private WrappedLabel hostText, portText, actionButton;
	String host3;
	String port;
	private final TextRenderer font, titleFont;
	private String displayHost;
	private ScrollPanel panel;
	private ScrollBar dialog;
	/**
	 * Which row refreshButtons focuses: 1 for the host row, 2 for the port row, 3 for the action
	 * row.
	 */
	private int state = 1;
	/**
	 * Stays 3 while the screen is open; handleEvent sets 2 or 1 when it ends, and reset puts it
	 * back to 3.
	 */
	private int pendingResult = 3;

	public HostEditorPanel(MapController2 display, GameCanvas canvas, LocationReporter settings) {
		super(display, canvas);
		// Both fields are given this screen, which implements ActionHandler, so their
		// layersCommand arrives in onAction with the field as the object.
		this.hostField = settings.createField(this, LocationReporter.getString(470), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
		this.hostField.setConstraints(8);
		this.portField = settings.createField(this, LocationReporter.getString(466), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
		this.portField.setConstraints(16777216);
		this.portField.setMaxSize(140);
		this.font = TextStyles.createPlainBorderStyle(false);
		this.titleFont = TextStyles.createBoldStyle();
	}

	private void buildUi() {
		this.dialog = this.display.createDialog(false, true);
		this.panel = (ScrollPanel) this.dialog.getContent();
		WrappedText titleText = new WrappedText(4, 0, this.getPanelWidth(), this.titleFont, LocationReporter.getString(468));
		titleText.color = -16777216;
		this.panel.addChild(titleText);
		int lineHeight = ClippedTextItem.measureSample(this.font);
		TextSource source = this.display.textSource;
		// The host row shows displayHost, the bracketed display form from setAddress when present,
		// not host3.
		this.hostText = new WrappedLabel(0, 0, this.panel.getViewportSpan(), lineHeight, 0, this.font, this.displayHost, true, source);
		this.hostText.setText(this.displayHost);
		this.panel.addChild(this.hostText);
		String portLabel = this.port;
		// An empty port shows a placeholder string instead.
		if (StringUtil.isBlank(portLabel)) {
			portLabel = LocationReporter.getString(448);
		}

		this.portText = new WrappedLabel(0, 0, this.panel.getViewportSpan(), lineHeight, 0, this.font, portLabel, true, source);
		this.panel.addChild(this.portText);
		this.actionButton = new WrappedLabel(0, 0, this.panel.getViewportSpan(), lineHeight, 0, this.font, LocationReporter.getString(449), false, source);
		// The action row can only take focus once both host and port are non-blank.
		this.actionButton.enabled = this.isComplete();
		this.panel.addChild(this.actionButton);
		// Scrolls to the end first; refreshButtons then scrolls back to whichever row state
		// selects.
		this.panel.scrollToLast();
		this.refreshButtons();
	}

	private void refreshButtons() {
		switch (this.state) {
			case 1:
				this.hostText.focusIfAble();
				this.panel.ensureVisible(this.hostText);
				break;
			case 2:
				this.portText.focusIfAble();
				this.panel.ensureVisible(this.portText);
				break;
			case 3:
				this.actionButton.focusIfAble();
				this.panel.ensureVisible(this.actionButton);
		}

		this.panel.syncScrollFromViewport();
	}

	private boolean isComplete() {
		return !StringUtil.isBlank(this.host3) && !StringUtil.isBlank(this.port);
	}

	private int getPanelWidth() {
		return this.panel.getViewportSpan();
	}

	@Override
	public final int handleKey(PointerEvent event) {
		// A pointer event that the dialog answers with -3 is turned into a key event with code 7
		// and handled as a key; anything else returns 4.
		return this.dialog.dispatchPointer(event) == -3 ? this.handleEvent(KeyEvent2.create(7)) : 4;
	}

	@Override
	public final int handleEvent(KeyEvent2 event) {
		int result = this.panel.handleKey(event);
		int i;
		// Key code 8 ends the screen with result 2, whatever the panel returned.
		if (event.code == 8) {
			this.pendingResult = 2;
			i = this.pendingResult;
		} else if (result != -3 && result != -4) {
			// A panel result of -2 is passed out as 3; any result other than -3 or -4 gives 4.
			if (result == -2) {
				return 3;
			}

			i = 4;
		} else {
			// Result -3 or -4 means the focused row was activated. The host and port rows open
			// their field prefilled with the current value. The action row ends the screen only
			// when both values are set; otherwise it returns 4.
			WrappedLabel focused = (WrappedLabel) this.panel.getRootTarget();
			if (focused == this.hostText) {
				if (!StringUtil.isBlank(this.host3)) {
					this.hostField.setText(this.host3);
				}

				this.hostField.show();
				i = 4;
			} else if (focused == this.portText) {
				if (!StringUtil.isBlank(this.port)) {
					this.portField.setText(this.port);
				}

				this.portField.show();
				i = 4;
			} else if (!StringUtil.isBlank(this.port) && !StringUtil.isBlank(this.host3)) {
				new IdleThread(this).start();
				Log2.logCode((short) 7);
				this.pendingResult = 1;
				i = this.pendingResult;
			} else {
				i = 4;
			}
		}

		return i;
	}

	@Override
	public final CommandSpec getLeftMenu() {
		return MenuCommands.zoomOutCommand;
	}

	@Override
	public final void onAction(CommandSpec command, Object o) {
		if (command.equals(MenuCommands.layersCommand)) {
			// Confirming the host always moves focus to the port row. Confirming a blank port
			// restores the placeholder and leaves state unchanged.
			if (o.equals(this.hostField)) {
				this.host3 = this.hostField.getText();
				this.hostText.setText(this.host3);
				this.displayHost = this.host3;
				this.state = 2;
			} else if (o.equals(this.portField)) {
				this.port = this.portField.getText();
				if (StringUtil.isBlank(this.port)) {
					this.portText.setText(LocationReporter.getString(448));
				} else {
					this.portText.setText(this.port);
					this.state = 3;
				}
			}

			this.actionButton.enabled = this.isComplete();
			this.refreshButtons();
		}
	}

	@Override
	public final void paint(ScreenGraphics g) {
		this.dialog.paint(g, 0, 0);
	}

	// The address may carry a display form in brackets: "host[display]".
	public final void setAddress(String address) {
		// Example: "a.b[Home]" gives host3 "a.b" and displayHost "Home"; "a]b[" has no '[' before
		// a ']', so both take the whole string.
		int indexOf = address.indexOf('[');
		int indexOf1 = address.indexOf(']');
		if (indexOf >= 0 && indexOf1 > indexOf) {
			this.host3 = address.substring(0, indexOf);
			++indexOf;
			this.displayHost = address.substring(indexOf, indexOf1);
		} else {
			this.host3 = address;
			this.displayHost = address;
		}

		// The port is always cleared, so each new address needs its own port.
		this.port = null;
	}

	@Override
	public final boolean restoreState(boolean reset) {
		return this.advance(this.dialog);
	}

	@Override
	public final CommandSpec getRightMenu() {
		return !LocationReporter.isAvailable() ? MenuCommands.panLeftCommand : null;
	}

	@Override
	public final boolean isModal() {
		return this.pendingResult != 3;
	}

	@Override
	public final void start3() {
		this.buildUi();
	}

	/**
	 * Coming back to the screen keeps the host, clears the port and puts focus on the port row.
	 */
	@Override
	public final void onShow2() {
		this.port = null;
		this.state = 2;
		this.buildUi();
	}

	@Override
	public final void reset() {
		// The dialog is dropped here, so start3 or onShow2 must rebuild it before paint or
		// restoreState run.
		this.dialog = null;
		this.panel = null;
		this.actionButton = null;
		this.pendingResult = 3;
		this.portField.setText("");
	}
}
