package unnamed;

public final class PlaceholderView extends BaseWriter {
   public PlaceholderView(Context2 context) {
      super(context);
   }

   @Override
   public final int handleEvent(Command2 e) {
      // Handles nothing: 4 is the result the other screens return for events they leave unhandled.
      return 4;
   }

   @Override
   public final CommandSpec getLeftMenu() {
      return null;
   }

   @Override
   public final CommandSpec getRightMenu() {
      return null;
   }

   @Override
   public final void refresh() {
      // Layout is rebuilt on every refresh, holding a single text line.
      this.layout = this.display.createLayout(false, true);
      this.container = (Container)this.layout.getRoot();
      Components.addText(this.container, AppConfig.getString(398), this.style).align = 1;
      this.container.scrollToLast();
   }
}
