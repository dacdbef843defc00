/*
 * Shows a consent screen with a title, explanatory text and three buttons, and reports the user's
 * choice to a NavigationScreen listener on reset. Pointer and key input both end in handleEvent,
 * which records accept as result 1 and back or cancel actions as 0. reset then calls showMenu for
 * 1 or stopSession otherwise, and drops the listener. setListener must therefore be called before
 * reset.
 */
package unnamed;

public final class PrivacyScreen extends BaseScreen {
    private NavigationScreen listener;
    private OutlineBox outline;
    private WrappedLabel acceptButton;
    private WrappedLabel backButton;
    private WrappedLabel privacyLink;
    private ScrollPanel content;
    private int result = 0;

    public PrivacyScreen( MapController2 controller, GameCanvas canvas ) {
        super( controller, canvas );
    }

    @Override
    public final int handleKey( PointerEvent event ) {
        // A pointer activation (-3 from the outline) is replayed as a key event with code 7, so
        // button presses are handled in one place. Any other pointer result returns 3.
        return this.outline.dispatchPointer( event ) == -3 ? this.handleEvent( KeyEvent2.create( 7 ) ) : 3;
    }

    @Override
    public final int handleEvent( KeyEvent2 event ) {
        int handled = this.content.handleKey( event );
        int action = event.action;
        // A result of -3 from the content means the focused button was activated. The privacy
        // button opens its page in a browser and returns 3 without touching result; accept and
        // back return 1.
        if (handled == -3) {
            WrappedLabel focused = (WrappedLabel)this.outline.getRootTarget();
            if (focused == this.acceptButton) {
                this.result = 1;
            } else if (focused == this.backButton) {
                this.result = 0;
            } else if (focused == this.privacyLink) {
                Browser.openUrl("http://m.google.com/privacy");
                return 3;
            }

            return 1;
        }

        // Actions 6 and 8 count as declining, the same as the back button.
        if (action == 6 || action == 8) {
            this.result = 0;
            return 1;
        }

        return 3;
    }

    @Override
    public final CommandSpec getLeftMenu() {
        return MenuCommands.panLeftCommand;
    }

    @Override
    public final CommandSpec getRightMenu() {
        return MenuCommands.zoomOutCommand;
    }

    @Override
    public final void paint( ScreenGraphics graphics ) {
        this.outline.drawContent( graphics, 0, 0 );
    }

    public final void setListener( NavigationScreen listener ) {
        this.listener = listener;
        this.activate();
    }

    @Override
    public final boolean restoreState( boolean flag ) {
        return advance( this.outline );
    }

    private void buildLayout() {
        // The widgets are rebuilt on each start3 and onShow2, so the button fields match the
        // current layout when handleEvent compares them with the focused target.
        this.outline = Display2.createOutline( false, true );
        this.content = ( ScrollPanel )this.outline.getContent();
        WrappedText title = DetailScreen.addText( this.content, LocationReporter.getString( 202 ), TextStyles.createBoldStyle() );
        title.alignment = 1;
        title.color = -16777216;
        DetailScreen.addText( this.content, LocationReporter.getString( 200 ), TextStyles.createPlainBorderStyle( true ) );
        this.acceptButton = DetailScreen.addButton( this.content, LocationReporter.getString( 199 ), false, Display2.buttonStyle );
        this.backButton = DetailScreen.addButton( this.content, LocationReporter.getString( 140 ), false, Display2.buttonStyle );
        this.privacyLink = DetailScreen.addButton( this.content, LocationReporter.getString( 201 ), false, Display2.buttonStyle );
        this.content.showAt( 2 );
        this.content.syncScrollFromViewport();
    }

    @Override
    public final void start3() {
        this.buildLayout();
    }

    @Override
    public final void onShow2() {
        this.buildLayout();
    }

    @Override
    public final void reset() {
        if (this.result != 1) {
            this.listener.stopSession();
        } else {
            this.listener.showMenu();
        }

        this.listener = null;
    }
}
