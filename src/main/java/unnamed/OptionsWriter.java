/*
 * Builds a scrollable options form and turns a confirmed choice on it into mode2, flagged and
 * overrideName. The form lists two fixed choices, then any extra options from the App context,
 * then a third fixed choice, and a fourth one when background mode is unsupported. refresh must
 * run before handleEvent, since handleEvent reads the node that refresh creates. getName then
 * reports either the chosen extra option or the context's default name.
 */
package unnamed;

public final class OptionsWriter extends ScreenBase {
   /**
    * The four labels are resolved once, at class load. handleEvent recognises a choice only by
    * exact equality with the label text, so these fields must be labelled with these same
    * constants.
    */
   private static final String OPTION_PRIMARY = LocationReporter.getString(422);
   private static final String OPTION_SECONDARY = LocationReporter.getString(423);
   private static final String OPTION_TERTIARY = LocationReporter.getString(95);
   private static final String OPTION_QUATERNARY = LocationReporter.getString(288);
   public App context2;
   private String overrideName;
   public int mode2;
   public boolean flagged;
   public byte kind;

   public OptionsWriter(MapController2 screen, App context) {
      super(screen);
      // mode2 starts at 2, a value that no branch of handleEvent sets.
      this.mode2 = 2;
      this.flagged = false;
      this.kind = 0;
      this.context2 = context;
   }

   @Override
   public final int handleEvent(KeyEvent2 event) {
      int result;
      // Event code 8 returns 2 without touching the form. Any other code goes to the node; only a
      // -3 result counts as a confirmed choice and returns 1, and everything else returns 3.
      if(event.code != 8) {
         if(this.node.handleKey(event) == -3) {
            this.title = ((WrappedLabel)this.node.getRootTarget()).getText();
            // flagged and overrideName are cleared before matching, so only the chosen option sets
            // them. mode2 is not reset: picking the third option keeps the previous mode, which is
            // still 2 on a fresh screen.
            this.flagged = false;
            this.overrideName = null;
            if(this.title.equals(OPTION_PRIMARY)) {
               this.mode2 = 1;
            } else if(this.title.equals(OPTION_SECONDARY)) {
               this.mode2 = 0;
            } else if(this.title.equals(OPTION_TERTIARY)) {
               this.flagged = true;
            } else if(this.title.equals(OPTION_QUATERNARY)) {
               this.mode2 = 4;
            } else {
               // Any other label, such as one of the context's extra options, becomes the name
               // getName returns, with mode2 set to 8.
               this.overrideName = this.title;
               this.mode2 = 8;
            }

            result = 1;
         } else {
            result = 3;
         }
      } else {
         result = 2;
      }

      return result;
   }

   @Override
   public final CommandSpec getLeftMenu() {
      // kind 2 or 3 gets the search command; every other kind, including the default 0, gets
      // zoom-in.
      return this.kind != 3 && this.kind != 2?MenuCommands.zoomInCommand:MenuCommands.searchCommand;
   }

   public final String getName() {
      return this.overrideName == null?this.context2.defaultName:this.overrideName;
   }

   @Override
   public final void refresh() {
      this.layout = this.display.createForm(true, true);
      this.node = (ScrollPanel)this.layout.getContent();
      // Items are added in display order: heading, default-name line, the two main fields, the
      // optional extra section, a second heading, then the remaining fields.
      DetailScreen.addText(this.node, LocationReporter.getString(308), this.plainMetrics);
      String name = this.context2.defaultName;
      DetailScreen.addText(this.node, StringUtil.join(LocationReporter.getString(433), name), this.smallMetrics);
      this.createField(OPTION_PRIMARY, 4);
      this.createField(OPTION_SECONDARY, 4);
      if(this.context2.hasExtraOptions()) {
         DetailScreen.addText(this.node, LocationReporter.getString(28), this.smallMetrics);
         String[] options = this.context2.extraOptions;

         for(int i = 0; i < options.length; ++i) {
            this.createField(options[i], 4);
         }
      }

      DetailScreen.addText(this.node, LocationReporter.getString(349), this.smallMetrics);
      this.createField(OPTION_TERTIARY, 4);
      // The fourth option is offered only when background support is reported absent.
      if(!LocationReporter.supportsBackground()) {
         this.createField(OPTION_QUATERNARY, 4);
      }

      // Focus is set on the first item before the panel scrolls to its end.
      this.node.focusFirst();
      this.node.scrollToLast();
   }
}
