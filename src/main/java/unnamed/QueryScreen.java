package unnamed;

/**
 * The search form: a row that opens the text editor for a new query, then the recent queries.
 * query holds the kind of search the form was opened for; the controller passes it on with the
 * text when the form closes without being cancelled.
 */
public final class QueryScreen extends FormBase {
   public String query;
   private String text;
   private int selectedIndex;
   private boolean cancelled;

   public QueryScreen(MapController2 controller, GameCanvas canvas, CommandMenu menu) {
      super(controller, canvas, menu);
      this.setTitles("Search", "Search", "No recent searches", "Recent searches");
      this.setChoices("searchMemory");
   }

   public final String getQueryText() {
      return this.text;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   public final void onShow2() {
      super.onShow2();
      this.text = null;
      this.selectedIndex = -1;
      this.cancelled = true;
      this.update();
   }

   @Override
   public final void update() {
      this.painter = this.display.createLayout(true, true);
      this.root = (ScrollPanel) this.painter.getContent();
      this.createTitleField(this.root);
      this.buildChoices(this.root);
   }

   @Override
   public final int handleKey(PointerEvent event) {
      return this.painter.dispatchPointer(event) == -3 ? this.handleEvent(KeyEvent2.create(7)) : 3;
   }

   @Override
   public final int handleEvent(KeyEvent2 event) {
      if (event.type == 8) {
         this.cancelled = true;
         return 2;
      }
      if (this.root.handleKey(event) != -3) {
         return 3;
      }
      int index = this.findIndex(this.root);
      if (index < 0) {
         // The title row: the query is typed in the editor, and onAction takes it from there.
         this.timer.setText(this.text == null ? "" : this.text);
         this.timer.show();
         return 3;
      }
      this.selectedIndex = index;
      this.text = this.getChild(index).query;
      this.cancelled = false;
      return 1;
   }

   public final void onAction(CommandSpec command, Object source) {
      this.context.show();
      if (MenuCommands.layersCommand.equals(command)) {
         String typed = this.timer.getText().trim();
         if (!StringUtil.isEmpty(typed)) {
            this.text = typed;
            this.selectedIndex = -1;
            this.cancelled = false;
            this.canAccept(Waypoint.fromQuery(typed));
            this.host.updateActiveMode();
         }
      }
   }
}
