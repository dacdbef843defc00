package unnamed;

/**
 * Lets the user pick the map layer, the plain map or the satellite view, and switch the traffic
 * over it on or off. The choice is applied through the navigation controller as soon as it is made.
 */
public final class LayerScreen extends ScreenBase {
   private final NavigationController controller;
   private int firstChoice;
   private static final String[] LABELS = {"Map", "Satellite", "Traffic"};

   public LayerScreen(MapController2 host, NavigationController controller) {
      super(host);
      this.controller = controller;
   }

   @Override
   public final int handleEvent(KeyEvent2 event) {
      if (event.type == 8) {
         return 2;
      }
      int action = this.node.handleKey(event);
      if (action == -3) {
         int index = this.node.indexOfChild(this.node.getActiveChild()) - this.firstChoice;
         if (index == 0 || index == 1) {
            this.controller.setSatellite(index == 1);
            return 1;
         }
         if (index == 2) {
            this.controller.setTraffic(!this.controller.isTrafficOn());
            return 1;
         }
      }
      return 3;
   }

   @Override
   public final void refresh() {
      this.layout = this.display.createLayout(true, true);
      this.node = (ScrollPanel) this.layout.getContent();
      this.firstChoice = this.node.getChildCount();
      for (int i = 0; i < LABELS.length; i++) {
         this.createField(LABELS[i], ClippedTextItem.measureSample(this.boldMetrics));
      }
   }
}
