/*
 * Base for screens drawn from a scroll bar layout with a panel node. Subclasses supply refresh,
 * which runs on show and on each start3 while the screen is active. invalidate activates the
 * screen when it is hidden and rebuilds it when it is showing. reset drops the layout and node.
 */
package unnamed;

public abstract class ScreenBase extends BaseScreen {
   public ScrollBar layout;
   public ScrollPanel node;
   public String title;
   public int mode;
   public final TextRenderer plainMetrics = TextStyles.createBoldStyle();
   public final TextRenderer boldMetrics = TextStyles.createPlainBorderStyle(true);
   public final TextRenderer smallMetrics = TextStyles.createBorderedStyle(true);

   public abstract void refresh();

   @Override
   public int handleKey(PointerEvent event) {
      // Layout results -4 and -3 become key event 7, -2 becomes 3, and anything else becomes 4.
      switch(this.layout.dispatchPointer(event)) {
      case -4:
      case -3:
         return this.handleEvent(KeyEvent2.create(7));
      case -2:
         return 3;
      default:
         return 4;
      }
   }

   @Override
   public CommandSpec getLeftMenu() {
      return MenuCommands.zoomOutCommand;
   }

   public final WrappedLabel createField(String text, int measure) {
      return DetailScreen.addButton(this.node, text, false, measure, this.display.textLineHeight);
   }

   @Override
   public void paint(ScreenGraphics graphics) {
      this.layout.paint(graphics, 0, 0);
   }

   @Override
   public boolean restoreState(boolean flag) {
      return this.advance(this.layout);
   }

   @Override
   public CommandSpec getRightMenu() {
      // The right menu appears only while the reporter is unavailable.
      return !LocationReporter.isAvailable()?MenuCommands.panLeftCommand:null;
   }

   @Override
   public void start3() {
      if(this.active) {
         this.refresh();
      }

   }

   /** Shows the screen (as a listener set on it asks), or rebuilds it while it shows. */
   @Override
   public void invalidate() {
      if(this.active) {
         this.start3();
      } else {
         this.activate();
      }
   }

   @Override
   public void onShow2() {
      this.refresh();
   }

   @Override
   public void reset() {
      // Cleared here, so refresh has to rebuild both before paint or handleKey uses them again.
      this.node = null;
      this.layout = null;
   }

   public ScreenBase(MapController2 controller) {
      super(controller, (GameCanvas)null);
   }
}
