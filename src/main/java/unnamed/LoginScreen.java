/*
 * A sign-in screen with three layouts selected by formMode: 0 shows a single heading, 1 shows the
 * credential form, and 2 shows a registration notice. start3 rebuilds whichever layout is current.
 * Activating a field label opens its SyncSession text input pre-filled with the stored value.
 * onAction then receives the confirm command, saves the text and moves focus to the next field.
 * Pressing the login button with a user name and password sets nextState to 1, and
 * submitCredentials later passes the stored values to Session.signIn only in that state.
 */
package unnamed;

import java.io.IOException;

public final class LoginScreen extends BaseScreen implements ActionHandler {
	/**
	 * When set, the form adds this image and an email field after the password field.
	 */
	private ImageBuffer avatar;
	private int formMode;
	private ScrollBar panel;
	private ScrollPanel form;
	private WrappedLabel registerButton;
	private TextButton linkLabel;
	private WrappedLabel userField;
	private WrappedLabel passwordField;
	private WrappedLabel emailField;
	private WrappedLabel loginButton;
	private String userName;
	private String password;
	/**
	 * Set only from outside through setEmail, while emailValue holds what the user typed; signIn
	 * receives both.
	 */
	private String email;
	private String emailValue;
	/**
	 * Selects the widget showActiveField focuses: 0 user, 1 password, 2 email, 3 login button. It
	 * is set to 2 only when an avatar exists.
	 */
	private int focusIndex = 0;
	/**
	 * 3 while the screen is active, 1 after a login request, 2 after the user backs out; isModal
	 * reports any value other than 3.
	 */
	private int nextState = 3;
	private final Session session;
	private final SyncSession userInput;
	private final SyncSession passwordInput;
	private final SyncSession emailInput;
	private final TextRenderer labelFont;
	private final TextRenderer textFont;
	private final TextRenderer hintFont;

	public LoginScreen(MapController2 activity, Session session, GameCanvas canvas, LocationReporter locationId) {
		super(activity, canvas);
		this.session = session;

		// All three inputs share the same two commands, and onAction treats layersCommand as the
		// confirmation that stores the entered text.
		this.userInput = locationId.createSession(this, LocationReporter.getString(573), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
		this.userInput.setConstraints(2);
		this.passwordInput = locationId.createSession(this, LocationReporter.getString(355), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
		this.passwordInput.setConstraints(65536);
		this.emailInput = locationId.createSession(this, LocationReporter.getString(27), MenuCommands.layersCommand, MenuCommands.zoomOutCommand);

		this.labelFont = TextStyles.createPlainBorderStyle(false);
		this.textFont = TextStyles.createBoldStyle();
		this.hintFont = TextStyles.createPlainStyle();
	}

	/**
	 * Static setters let other classes change private state; each returns the value it stored.
	 */
	public static int setFormMode(LoginScreen loginScreen, int i) {
		loginScreen.formMode = i;
		return i;
	}

	public static ImageBuffer setAvatar(LoginScreen loginScreen, ImageBuffer image) {
		loginScreen.avatar = image;
		return image;
	}

	public static String setEmail(LoginScreen loginScreen, String email) {
		loginScreen.email = email;
		return email;
	}

	public static void refreshForm(LoginScreen loginScreen) {
		loginScreen.buildForm();
	}

	/**
	 * Both the user name and the password must be non-empty; the email is not required.
	 */
	private boolean hasCredentials() {
		return !StringUtil.isEmpty(this.userName) && !StringUtil.isEmpty(this.password);
	}

	/**
	 * Replaces the whole panel and adds, in order: a title, a logo row with a message,
	 * instructions, and the field group. It then focuses the field chosen by focusIndex.
	 */
	private void buildForm() {
		this.panel = this.display.showPanel(false, true);
		this.form = (ScrollPanel) this.panel.getContent();

		int textWidth = ClippedTextItem.measureSample(hintFont);
		TextSource textSource = this.display.textSource;

		WrappedText title = new WrappedText(4, 0, form.getViewportSpan(), textFont, LocationReporter.getString(463));
		title.color = 0xFF000000;
		form.addChild(title);

		ScrollPanel moreInfoForm = this.form;
		TextRenderer infoFont = this.hintFont;

		BoxLayout viewController = new BoxLayout(true, 4);
		try {
			if (false) throw new IOException();
			// If the logo cannot be loaded, the catch block puts a plain text label in its place.
			ImageBuffer image = LocationReporter.getInstance().getConfig().loadImage("/google_logo.png");
			viewController.addChild(new Content(0, 0, image));
		} catch (IOException e) {
			WrappedText googleLabel = new WrappedText(4, 0, textFont, "Google");
			googleLabel.color = 0xFF000000;
			viewController.addChild(googleLabel);
		}

		WrappedText messageLabel = new WrappedText(4, 0, infoFont, LocationReporter.getString(460));
		messageLabel.color = 0xFF000000;
		viewController.addChild(messageLabel);
		viewController.setWidth(form.getViewportSpan());
		moreInfoForm.addChild(viewController);

		WrappedText instructions = new WrappedText(4, 0, form.getViewportSpan(), labelFont, LocationReporter.getString(462));
		instructions.color = 0xFF000000;
		form.addChild(instructions);

		ScrollPanel fieldForm = this.form;
		TextRenderer fieldFont = this.hintFont;

		BoxLayout fieldGroup = new SelectionPanel(this, false, 0);
		// Shows a placeholder until a name is entered.
		String userLabel = this.userName == null ? LocationReporter.getString(97) : this.userName;
		this.userField = new WrappedLabel(0, 0, 0, textWidth, 0, fieldFont, userLabel, false, textSource);
		fieldGroup.addChild(this.userField);

		// The mask is a fixed seven asterisks whatever the password length.
		String passwordLabel = this.password == null ? LocationReporter.getString(96) : "*******";
		this.passwordField = new WrappedLabel(0, 0, 0, textWidth, 0, fieldFont, passwordLabel, false, textSource);
		fieldGroup.addChild(this.passwordField);

		if (this.avatar != null) {
			fieldGroup.addChild(new Content(0, 0, this.avatar));
			this.emailField = new WrappedLabel(0, 0, 0, textWidth, 0, fieldFont, LocationReporter.getString(27), false, textSource);
			fieldGroup.addChild(this.emailField);
		}

		this.loginButton = new WrappedLabel(0, 0, 0, textWidth, 0, fieldFont, LocationReporter.getString(461), false, textSource);
		// Kept in step with the inputs; onAction recomputes it after every confirmed entry.
		this.loginButton.enabled = hasCredentials();
		fieldGroup.addChild(this.loginButton);

		this.registerButton = new WrappedLabel(0, 0, 0, textWidth, 0, fieldFont, LocationReporter.getString(252), false, textSource);
		fieldGroup.addChild(this.registerButton);

		fieldGroup.relayoutOnChange = true;
		fieldGroup.setWidth(form.getViewportSpan());
		fieldForm.addChild(fieldGroup);

		showActiveField();
		this.form.scrollToLast();
	}

	/**
	 * Mode 0 layout, a single heading with no input widgets.
	 */
	private void buildHeader() {
		this.panel = this.display.showPanel(false, true);
		this.form = (ScrollPanel) this.panel.getContent();

		WrappedText heading = new WrappedText(4, 0, form.getViewportSpan(), labelFont, LocationReporter.getString(295));
		heading.color = 0xFF000000;
		form.addChild(heading);

		this.form.scrollToLast();
	}

	/**
	 * Focuses linkLabel so that activating it, which handleEvent maps back to mode 1, is the
	 * default action.
	 */
	private void buildRegisterForm() {
		this.panel = this.display.showPanel(false, true);
		this.form = (ScrollPanel) this.panel.getContent();

		DetailScreen.addText(this.form, LocationReporter.getString(258), this.textFont);
		DetailScreen.addPlainText(this.form, LocationReporter.getString(255));
		this.linkLabel = DetailScreen.addLabel(this.form, LocationReporter.getString(260));
		this.linkLabel.focusIfAble();

		this.form.scrollToLast();
	}

	/**
	 * Focuses and scrolls to the widget for focusIndex, then syncs the scroll position from the
	 * viewport.
	 */
	private void showActiveField() {
		switch (focusIndex) {
		case 0:
			this.userField.focusIfAble();
			this.form.ensureVisible(userField);
			break;
		case 1:
			this.passwordField.focusIfAble();
			this.form.ensureVisible(passwordField);
			break;
		case 2:
			this.emailField.focusIfAble();
			this.form.ensureVisible(emailField);
			break;
		case 3:
			this.loginButton.focusIfAble();
			this.form.ensureVisible(loginButton);
			break;
		}
		this.form.syncScrollFromViewport();
	}

	@Override
	public final int handleKey(PointerEvent event) {
		int result = this.panel.dispatchPointer(event);
		if (result == -3) {
			return handleEvent(KeyEvent2.create(7));
		}
		return 4;
	}

	@Override
	public final int handleEvent(KeyEvent2 event) {
		// A -3 from the form means its focused widget was activated, and -2 means the form
		// consumed the key, which returns 3. Activating a field loads the stored value, or an
		// empty string, into its input.
		int result = this.form.handleKey(event);
		if (result == -3) {
			Widget target = this.form.getRootTarget();
			if (target == this.userField) {
				if (this.userName == null) {
					this.userInput.setText("");
				} else {
					this.userInput.setText(this.userName);
				}
				this.userInput.show();
				return 3;
			}
			if (target == this.passwordField) {
				if (this.password == null) {
					this.passwordInput.setText("");
				} else {
					this.passwordInput.setText(this.password);
				}
				this.passwordInput.show();
				return 3;
			}
			if (target == this.emailField) {
				if (this.emailValue == null) {
					this.emailInput.setText("");
				} else {
					this.emailInput.setText(this.emailValue);
				}
				this.emailInput.show();
				return 3;
			} else if (target == this.loginButton) {
				// Without credentials this branch does not return, so control falls to the type
				// check below. A fire key (type 7) then ends with 4.
				if (hasCredentials()) {
					this.nextState = 1;
					return 1;
				}
			} else if (target == this.registerButton) {
				this.formMode = 2;
				buildRegisterForm();
				return 3;
			} else if (target == this.linkLabel) {
				this.formMode = 1;
				buildForm();
				return 3;
			}
		} else if (result == -2) {
			return 3;
		}

		// Type 8 is back or clear and type 5 is the left soft key. In register mode these return
		// to the credential form; otherwise the screen is left with nextState 2.
		if (event.type == 8 || event.type == 5) {
			if (this.formMode == 2) {
				this.formMode = 1;
				buildForm();
				return 3;
			}
			this.nextState = 2;
			return 2;
		}
		return 4;
	}

	@Override
	public final CommandSpec getLeftMenu() {
		return MenuCommands.zoomOutCommand;
	}

	@Override
	public final void onAction(CommandSpec command, Object source) {
		// Only layersCommand is handled. Focus advances from user to password, then to email if an
		// avatar exists, otherwise straight to the login button. For example, confirming the
		// password with no avatar sets focusIndex to 3.
		WrappedLabel target = (WrappedLabel) this.form.getRootTarget();
		if (command.equals(MenuCommands.layersCommand)) {
			if (target == this.userField) {
				this.userName = this.userInput.getText();
				this.userField.setText(this.userName);
				this.focusIndex = 1;
			} else if (target == this.passwordField) {
				this.password = this.passwordInput.getText();
				this.passwordField.setText("*******");
				if (this.avatar != null) {
					this.focusIndex = 2;
				} else {
					this.focusIndex = 3;
				}
			} else if (target == this.emailField) {
				this.emailValue = this.emailInput.getText();
				this.emailField.setText(this.emailValue);
				this.focusIndex = 3;
			}

			this.loginButton.enabled = hasCredentials();
			showActiveField();
		}
	}

	@Override
	public final void paint(ScreenGraphics graphics) {
		this.panel.paint(graphics, 0, 0);
	}

	/**
	 * Delegates to the base class's advance with the current panel.
	 */
	@Override
	public final boolean restoreState(boolean value) {
		return this.advance(this.panel);
	}

	@Override
	public final CommandSpec getRightMenu() {
		// The right soft key is offered only while LocationReporter reports it is unavailable.
		return !LocationReporter.isAvailable() ? MenuCommands.panLeftCommand : null;
	}

	@Override
	public final boolean isModal() {
		return this.nextState != 3;
	}

	@Override
	public final void start3() {
		// Rebuilds the layout for the current mode; any other value leaves the panel unchanged.
		switch (this.formMode) {
		case 0:
			buildHeader();
			break;
		case 1:
			buildForm();
			break;
		case 2:
			buildRegisterForm();
			break;
		}
	}

	@Override
	public final void onShow2() {
		// Clears all entered and externally set values, returns to the heading layout, and
		// schedules a DateEditor bound to this screen.
		if (Session.hasLocalAccount()) {
			Session.notifyResume();
		}

		this.userName = null;
		this.password = null;
		this.emailValue = null;
		this.avatar = null;
		this.email = null;

		buildHeader();
		this.formMode = 0;
		Settings2.schedule(new DateEditor(this));
	}

	/**
	 * Signs in only after a login request. The password is cleared in every case, so a second call
	 * cannot resend it.
	 */
	public final void submitCredentials() {
		if (this.nextState == 1) {
			this.session.signIn(this.userName, this.password, this.emailValue, this.email);
		}
		this.password = null;
	}

	@Override
	public final void reset() {
		this.panel = null;
		this.form = null;
		this.registerButton = null;
		this.linkLabel = null;
		this.userField = null;
		this.passwordField = null;
		this.loginButton = null;
		this.focusIndex = 0;
		this.userName = null;
		this.password = null;
		this.nextState = 3;
		this.formMode = 0;
	}
}
