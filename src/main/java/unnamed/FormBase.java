/*
 * Base for screens that list waypoints from a named RecentItemStore. buildChoices appends a
 * caption and then one field per stored label. It records where the list starts in selection, so
 * findIndex can map the focused row back to a list index. getChild and isVisibleAt map that index
 * through reverseIndex before reading the store. Subclasses rebuild through update. start3
 * rebuilds while keeping focus, and reset drops the view objects.
 */
package unnamed;

public abstract class FormBase extends BaseScreen implements ActionHandler {
   private RecentItemStore choices;
   private String expectedName;
   private String resourceName;
   public String alternateCaption;
   public String defaultCaption;
   public OutlineBox painter;
   public TextRenderer metrics;
   private LocationReporter platform;
   public ScrollPanel root;
   public SyncSession timer;
   public int selection;
   private static final String defaultTitle;

   static {
      // Text resource 441 is loaded once at class initialization; createTitleField shows it and
      // isDefaultTitled compares panel text against it.
      defaultTitle = LocationReporter.getString(441);
   }

   public final void rebuild() {
      this.update();
   }

   public final WrappedLabel createField(ScrollPanel panel, String text, boolean flagged) {
      // The width measure comes from a sample measured with this screen's metrics.
      return this.createFieldWith(panel, text, flagged, ClippedTextItem.measureSample(this.metrics));
   }

   public static boolean isDefaultTitled(ScrollPanel panel) {
      return defaultTitle.equals(DetailScreen.textOf(panel));
   }

   public final WrappedLabel createFieldWith(ScrollPanel panel, String text, boolean flagged, int measure) {
      return DetailScreen.addButton(panel, text, flagged, measure, this.display.textLineHeight);
   }

   public final Widget buildChoices(ScrollPanel panel) {
      // This child count is where the caption goes, so the first choice sits at selection+1, which
      // is why findIndex subtracts selection+1.
      this.selection = panel.getChildCount();
      RecentItemStore store = this.getChoices();
      String[] labels = store.getAllLabels();
      String caption;
      // An empty store gets the alternate caption.
      if(store.size() == 0) {
         caption = this.alternateCaption;
      } else {
         caption = this.defaultCaption;
      }

      DetailScreen.addPlainText(panel, caption);
      WrappedLabel last = null;

      for(int index = 0; index < labels.length; ++index) {
         // Each field is flagged when its item came from a query; returns the last field, or null
         // if the store has no labels.
         last = this.createField(panel, labels[index], this.isVisibleAt(index));
      }

      return last;
   }

   public void attach(Waypoint point) {
      // Removes the point from the store.
      this.choices.removeItem(point);
   }

   public final Widget createNameField(ScrollPanel panel) {
      return this.createField(panel, this.expectedName, false);
   }

   // Rebuilds the list and restores the previously focused row.
   @Override
   public void start3() {
      if(this.active) {
         int index;
         if(this.root != null) {
            // The focused row's position is taken before update replaces the panel, and the row at
            // that same position is selected afterward.
            index = this.root.indexOfChild(this.root.getActiveChild());
         } else {
            index = -1;
         }

         this.update();
         if(index != -1) {
            this.root.selectChild(this.root.getChild(index));
         }
      }

   }

   @Override
   public void onShow2() {
      this.timer = this.platform.createSession(this, this.resourceName, MenuCommands.layersCommand, MenuCommands.zoomOutCommand);
      // The session is capped at size 200.
      this.timer.setMaxSize(200);
   }

   public Waypoint getChild(int index) {
      return this.choices.getItem(this.choices.reverseIndex(index));
   }

   @Override
   public void reset() {
      this.timer = null;
      this.root = null;
      this.painter = null;
   }

   public boolean isVisibleAt(int index) {
      return this.choices.getItem(this.choices.reverseIndex(index)).isFromQuery();
   }

   public static boolean isEmptyCursor(Waypoint point) {
      return point.isFromQuery();
   }

   public void setChoices(String name) {
      this.choices = RecentItemStore.getOrCreate(name);
   }

   public boolean canAccept(Waypoint point) {
      // An invalid point is rejected without touching the store; otherwise the store's addItem
      // result is returned.
      if(!DirectionsWizard.isValidPoint(point)) {
         return false;
      } else {
         return this.choices.addItem(point);
      }
   }

   public final int findIndex(ScrollPanel panel) {
      // With selection 3, the caption is at 3 and the first choice at 4, which gives index 0;
      // focus on the caption or earlier gives -1.
      int index = panel.indexOfChild(panel.getActiveChild()) - this.selection - 1;
      if(index < 0) {
         index = -1;
      }

      return index;
   }

   @Override
   public void paint(ScreenGraphics graphics) {
      this.painter.paint(graphics, 0, 0);
   }

   public RecentItemStore getChoices() {
      return this.choices;
   }

   public abstract void update();

   @Override
   public boolean restoreState(boolean flag) {
      return this.advance(this.painter);
   }

   public static int getChildCount(ScrollPanel panel) {
      return panel.getViewportSpan();
   }

   public final boolean matchesName(ScrollPanel panel) {
      return this.expectedName.equals(DetailScreen.textOf(panel));
   }

   public final Widget createTitleField(ScrollPanel panel) {
      WrappedLabel label = this.createField(panel, defaultTitle, false);
      // Gives the title field the '*' mnemonic.
      label.setMnemonic('*', true);
      return label;
   }

   public final void setTitles(String expectedName, String resourceName, String alternateCaption, String defaultCaption) {
      this.expectedName = expectedName;
      this.resourceName = resourceName;
      this.alternateCaption = alternateCaption;
      this.defaultCaption = defaultCaption;
      // The screen is invalidated so the new captions show.
      this.invalidate();
   }

   public FormBase(MapController2 controller, GameCanvas canvas, String expectedName, String resourceName, String alternateCaption, String defaultCaption, String choicesName, CommandMenu menu) {
      this(controller, canvas, expectedName, resourceName, alternateCaption, defaultCaption, menu);
      // Only this constructor sets choices; the others need setChoices before buildChoices or
      // canAccept.
      this.choices = RecentItemStore.getOrCreate(choicesName);
   }

   public FormBase(MapController2 controller, GameCanvas canvas, String expectedName, String resourceName, String alternateCaption, String defaultCaption, CommandMenu menu) {
      super(controller, canvas);
      this.expectedName = expectedName;
      this.resourceName = resourceName;
      this.alternateCaption = alternateCaption;
      this.defaultCaption = defaultCaption;
      LocationReporter reporter = LocationReporter.getInstance();
      this.metrics = TextStyles.createPlainBorderStyle(true);
      // Kept for onShow2, which creates the session through it.
      this.platform = reporter.getChild();
   }

   public FormBase(MapController2 controller, GameCanvas canvas, CommandMenu menu) {
      super(controller, canvas);
      LocationReporter reporter = LocationReporter.getInstance();
      this.metrics = TextStyles.createPlainBorderStyle(true);
      this.platform = reporter.getChild();
   }

   public FormBase(MapController2 controller, GameCanvas canvas, CommandMenu menu, boolean flag) {
      this(controller, canvas, menu);
   }
}
