/*
 * Shows resource string 398 as one text line in a scroll panel built anew on each refresh. The
 * screen has no menu commands and answers every key with 4.
 */
package unnamed;

public final class PlaceholderView extends ScreenBase {
   public PlaceholderView(MapController2 context) {
      super(context);
   }

   @Override
   public final int handleEvent(KeyEvent2 e) {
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
      this.layout = this.display.createLayout(false, true);
      this.node = (ScrollPanel)this.layout.getContent();
      DetailScreen.addText(this.node, LocationReporter.getString(398), this.plainMetrics).alignment = 1;
      this.node.scrollToLast();
   }
}
