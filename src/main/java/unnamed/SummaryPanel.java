package unnamed;

/**
 * The summary of one route, with the choices the controller acts on when the panel closes: state
 * 3 shows the directions, 4 the route on the map, and for a route opened from the history 1 keeps
 * it and 2 removes it. State 0 means the panel was left without a choice.
 */
public final class SummaryPanel extends ScreenBase {
   public int state;
   public Route2 data;
   private boolean fromHistory;
   private int firstChoice;
   private static final int[] HISTORY_CHOICES = {3, 4, 1, 2};
   private static final int[] OVERLAY_CHOICES = {3, 4};
   private static final String[] LABELS = {"", "Keep", "Remove", "Directions", "Show on map"};

   public SummaryPanel(MapController2 controller, GameCanvas canvas) {
      super(controller);
   }

   /** Opens the panel for a route picked from the history. */
   public final void open(Route2 route) {
      this.data = route;
      this.fromHistory = true;
      this.state = 0;
      this.show();
   }

   /** Opens the panel for a route tapped on the map. */
   public final void openWith(Route2 route) {
      this.data = route;
      this.fromHistory = false;
      this.state = 0;
      this.show();
   }

   private int[] choices() {
      return this.fromHistory ? HISTORY_CHOICES : OVERLAY_CHOICES;
   }

   @Override
   public final int handleEvent(KeyEvent2 event) {
      if (event.type == 8) {
         this.state = 0;
         return 2;
      }
      int action = this.node.handleKey(event);
      if (action == -3) {
         int index = this.node.indexOfChild(this.node.getActiveChild()) - this.firstChoice;
         int[] choices = choices();
         if (index >= 0 && index < choices.length) {
            this.state = choices[index];
            return 1;
         }
      }
      return 3;
   }

   @Override
   public final void refresh() {
      this.layout = this.display.createLayout(true, true);
      this.node = (ScrollPanel) this.layout.getContent();
      String title = this.data == null ? "" : this.data.getText();
      DetailScreen.addText(this.node, title, this.plainMetrics);
      this.firstChoice = this.node.getChildCount();
      int[] choices = choices();
      for (int i = 0; i < choices.length; i++) {
         this.createField(LABELS[choices[i]], ClippedTextItem.measureSample(this.boldMetrics));
      }
   }
}
