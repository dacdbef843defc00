package unnamed;

/**
 * The place-details mode: shows the place a query names and hands the location it resolves to
 * (delivered by a LocationTask) to the listener that asked for it.
 */
public final class Sink extends ScreenBase {
   /** The map view of the last place-details mode built; defaultSource reads its centre. */
   private static MapService mapView;
   private Waypoint place;
   private TrafficService listener;
   private String query;

   public Sink(MapController2 host, GameCanvas canvas, LocationReporter reporter, MapService mapService,
         LocationReporter imageLoader, CommandMenu menu) {
      super(host);
      Sink.mapView = mapService;
   }

   /** With no place given, the details start from the map centre. */
   public static Waypoint defaultSource() {
      return mapView == null ? null : Waypoint.fromCoordinates(mapView.currentMapPoint());
   }

   /** Hands a located place to the sink, which shows it if it is still open. */
   public static void deliver(Sink sink, Waypoint place) {
      if (sink != null && place != null) {
         sink.place = place;
         if (sink.active) {
            sink.refresh();
         }
      }
   }

   public final void open(Waypoint source, TrafficService listener, String query, TrafficService side) {
      this.place = source;
      this.listener = listener;
      this.query = query;
      this.show();
   }

   @Override
   public final int handleEvent(KeyEvent2 event) {
      if (event.type == 8) {
         return 2;
      }
      if (this.node.handleKey(event) == -3) {
         if (this.listener != null && this.place != null) {
            this.listener.onSubmit(DirectionsWizard.pointLabel(this.place));
         }
         return 1;
      }
      return 3;
   }

   @Override
   public final void refresh() {
      this.layout = this.display.createLayout(true, true);
      this.node = (ScrollPanel) this.layout.getContent();
      DetailScreen.addText(this.node, this.query == null ? "" : this.query, this.plainMetrics);
      if (this.place != null) {
         this.createField(DirectionsWizard.pointLabel(this.place), ClippedTextItem.measureSample(this.boldMetrics));
      }
   }
}
