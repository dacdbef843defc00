/*
 * One class with several unrelated roles, chosen by which constructor built the instance, and each
 * method reads only the fields its own constructor sets. As a date picker, show builds a form
 * once, and commandAction reports the chosen command spec to the navigator. As a place request for
 * a PlaceEditor, the tree is built by addHeaderNodes plus a details node and written out by
 * writeTo; readFrom then splits the response into meta, header and body and notifies the parent.
 * As a map extent, it holds start and end waypoints. As a Runnable posted by postEntry, it pushes
 * an avatar image and an email into a LoginScreen.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DateEditor implements Persistable, InputListener, MapSource, Runnable, CommandListener {
   public Waypoint startCursor;
   public Waypoint endCursor;
   public ImageBuffer cachedBuffer;
   public Message2 tree;
   public Message2 header;
   public Message2 body;
   public Message2 meta;
   public byte[] data;
   public boolean dirty;
   public char marker;
   public long lastShown;
   private LocationHistoryScreen app;
   private TrafficService owner;
   private PlaceEditor parent;
   private ActionHandler navigator;
   private Command okCommand;
   private Command cancelCommand;
   public String label;
   public int inputMode;
   private Display display;
   private Form form;
   private Date date;
   private DateField dateField;
   private CommandSpec primaryStyle;
   private CommandSpec secondaryStyle;
   private Displayable lastDisplayable;
   private DateEditor origin;
   private LoginScreen listener;

   public DateEditor() {
   }

   @Override
   public Waypoint getCenter() {
      return this.startCursor;
   }

   @Override
   public boolean isValid() {
      return true;
   }

   public ImageBuffer getBuffer() {
      // Needs readFrom to have run first: it takes bytes field 3 from header submessage 2, passes
      // them through Settings2.decode, and builds an image from the whole result.
      byte[] bytes = Settings2.decode(this.header.getMessage(2).getBytes(3));
      return LocationReporter.getInstance().getConfig().createImage(bytes, 0, bytes.length);
   }

   public DateEditor(LocationHistoryScreen app) {
      this.app = app;
   }

   public DateEditor(LocationHistoryScreen app, TrafficService owner) {
      this.app = app;
      this.owner = owner;
   }

   @Override
   public boolean isLocked() {
      return true;
   }

   public String getTitle() {
      // Reads string field 4 of the same header submessage 2 that getBuffer uses.
      return this.header.getMessage(2).getString(4);
   }

   public static char getMarker(DateEditor editor) {
      return editor.marker;
   }

   /** Refreshes the entry whose sync request just finished. */
   public void flush() {
      if(this.owner != null) {
         this.owner.refresh();
      }
   }

   public void showError() {
      // Shows text resource 176 at message level 2.
      this.app.host.showMessageLevel(LocationReporter.getString(176), 2);
   }

   /**
    * Keeps only the marker, the time and the raw bytes; getCachedBuffer turns the bytes into an
    * image on first use.
    */
   private DateEditor(IconCache cache, byte[] data, long lastShown, char marker) {
      this.marker = marker;
      this.lastShown = lastShown;
      this.data = data;
   }

   public DateEditor(IconCache cache, byte[] data, long lastShown, char marker, Widget widget) {
      this(cache, data, lastShown, marker);
   }

   public static DateEditor create(PlaceEditor editor) {
      return new DateEditor(editor);
   }

   public static ImageBuffer getCachedBuffer(DateEditor editor) {
      // The first call decodes data into an image and stores it, and later calls return the same
      // object; data must be non-null here.
      if(editor.cachedBuffer == null) {
         editor.cachedBuffer = LocationReporter.getInstance().getConfig().createImage(editor.data, 0, editor.data.length);
      }

      return editor.cachedBuffer;
   }

   public void postEntry(byte[] data, String label) {
      // The new instance records this editor as its origin, and its run reads origin.listener, so
      // this editor must have been built with a LoginScreen.
      this.listener.context.runOnUiThread(new DateEditor(this, data, label));
   }

   @Override
   public boolean isEmpty() {
      // Returns the dirty flag: true for requests built with place details, false for the bare
      // request built from a PlaceEditor.
      return this.dirty;
   }

   @Override
   public void writeTo(DataOutput output) {
      try {
         // Writes an int byte-length prefix and then the tree bytes. The output must also be an
         // OutputStream; any Throwable, including a failed cast, is rethrown unchecked.
         output.writeInt(this.tree.getByteSize());
         this.tree.writeTo((OutputStream)output);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public boolean isFlagged() {
      // Bool field 1 of the parsed response.
      return this.meta.getBool(1);
   }

   public void setInputMode(int inputMode) {
      this.inputMode = inputMode;
      // The field exists only after show has built the form; until then the mode is only stored
      // and is applied when the field is created.
      if(this.dateField != null) {
         this.dateField.setInputMode(this.inputMode);
      }

   }

   @Override
   public void onCancel() {
      throw new IllegalStateException();
   }

   public static DateEditor createDetailed(PlaceEditor editor, String name, GeoPoint2 point, int value, int kind, String firstText, String secondText, String thirdText, String headerFirst, String headerSecond) {
      return new DateEditor(editor, name, point, value, kind, firstText, secondText, thirdText, headerFirst, headerSecond);
   }

   /**
    * The place submission of the form: the place lies at the map's centre; the header carries
    * the session token and the phone number.
    */
   public static DateEditor createRequest(PlaceEditor editor, String token, String userKey, String deviceId, int kind, String category, String number, String name, String title, String phone) {
      // The map's current point becomes the place position and the value is 0. category, number
      // and name fill the three detail texts, with name also used as the place name. token and
      // phone become header strings 3 and 4.
      return new DateEditor(editor, name, editor.host.eventQueue.currentMapPoint(), 0, kind, category, number, name, token, phone);
   }

   private DateEditor(PlaceEditor editor) {
      this.parent = editor;
      this.tree = new Message2(MessageType.PLACE_REQUEST);
      // The header gets client info only, with no details submessage.
      addHeaderNodes(this.tree, false, (String)null, (String)null);
      this.dirty = false;
   }

   private static void addHeaderNodes(Message2 tree, boolean withText, String first, String second) {
      Message2 header = new Message2(MessageType.REQUEST_HEADER);
      tree.setMessage(1, header);
      Message2 clientInfo = new Message2(MessageType.CLIENT_INFO);
      // Client info carries int field 16 set to 2.
      clientInfo.setInt(16, 2);
      header.setMessage(1, clientInfo);
      if(withText) {
         // The details submessage holds first as string 3 and second as string 4.
         Message2 details = header.newMessage(2);
         header.setMessage(2, details);
         details.setString(3, first);
         details.setString(4, second);
      }

   }

   @Override
   public boolean readFrom(DataInput input) {
      // Submessage 2 becomes header and 3 becomes body. The parent is notified only after both are
      // set, so it can read getVersion, getSize and getTitle.
      this.meta = Codec.readMessage(MessageType.PLACE_RESPONSE, input);
      this.header = this.meta.getMessage(2);
      this.body = this.meta.getMessage(3);
      this.parent.onRequestDone(this);
      return true;
   }

   public static DateEditor fromTree(Message2 tree) {
      // String 1 is the label and int 2 the input mode; bytes field 3 is optional, and data stays
      // null without it.
      String label = tree.getString(1);
      int mode = tree.getInt(2);
      if(tree.has(3)) {
         return new DateEditor(label, mode, tree.getBytes(3));
      } else {
         return new DateEditor(label, mode, (byte[])null);
      }
   }

   @Override
   public void onSubmit(String text) {
      throw new IllegalStateException();
   }

   @Override
   public void onIndexChanged(int index) {
      // Index 7 shows text resource 205; every other index shows resource 154, both at level 0.
      switch(index) {
      case 7:
         this.app.host.showMessageLevel(LocationReporter.getString(205), 0);
         break;
      default:
         this.app.host.showMessageLevel(LocationReporter.getString(154), 0);
      }

   }

   @Override
   public void onTextChanged(String text) {
      // Needs the TrafficService constructor. The text replaces the owner's info text, the status
      // is cleared, the cursor moves to the start, and the screen is redrawn.
      this.owner.info.setText(text);
      this.owner.setStatus((String)null);
      this.owner.info.setCursor(0);
      LocationHistoryScreen.refreshView(this.app);
   }

   public Date getDate() {
      return this.date;
   }

   public void setDate(Date date) {
      this.date = date;
      if(this.dateField != null) {
         this.dateField.setDate(this.date);
      }

   }

   public int getVersion() {
      // Long field 1 of the header, truncated to int.
      return (int)Codec.getLong(this.header, 1);
   }

   @Override
   public int getCount() {
      return 49;
   }

   private DateEditor(String label, int inputMode, byte[] data) {
      this.label = label;
      this.inputMode = inputMode;
      this.data = data;
   }

   public DateEditor(Waypoint startCursor, Waypoint endCursor) {
      this.startCursor = startCursor;
      this.endCursor = endCursor;
   }

   public int getSize() {
      // Long field 4 of the body, truncated to int.
      return (int)Codec.getLong(this.body, 4);
   }

   @Override
   public Waypoint getBounds() {
      return this.endCursor;
   }

   public void show() {
      // The current screen is remembered unless it is this form, so showing the form again does
      // not make a command return to the form itself.
      Displayable current = this.display.getCurrent();
      if(current != this.form) {
         this.lastDisplayable = current;
      }

      // Stamped before display so that commandAction ignores commands for the next second.
      this.lastShown = System.currentTimeMillis();
      if(this.form == null) {
         // Built on the first show only and reused after that; the field starts with the stored
         // date.
         this.form = new Form(this.label);
         this.dateField = new DateField("", this.inputMode);
         this.dateField.setDate(this.date);
         this.form.append(this.dateField);
         this.form.addCommand(this.okCommand);
         this.form.addCommand(this.cancelCommand);
         this.form.setCommandListener(this);
      }

      this.display.setCurrent(this.form);
   }

   // Commands arriving within a second of showing the form are ignored.
   public void commandAction(Command command, Displayable displayable) {
      if(System.currentTimeMillis() > this.lastShown + 1000L) {
         // The picked date is saved and the remembered screen restored before the navigator is
         // told, so the handler sees the new date.
         this.date = this.dateField.getDate();
         this.display.setCurrent(this.lastDisplayable);
         // The cancel command maps to secondaryStyle; any other command maps to primaryStyle.
         this.navigator.onAction(command == this.cancelCommand?this.secondaryStyle:this.primaryStyle, this);
      }

   }

   public DateEditor(Display display, ActionHandler navigator, String label, CommandSpec primaryStyle, CommandSpec secondaryStyle) {
      this.date = new Date();
      this.display = display;
      this.navigator = navigator;
      this.label = label;
      this.primaryStyle = primaryStyle;
      this.secondaryStyle = secondaryStyle;
      // Mode 3 is DateField.DATE_TIME; command types 4 and 3 are Command.OK and Command.CANCEL.
      this.inputMode = 3;
      this.okCommand = new Command(primaryStyle.label, 4, primaryStyle.priority);
      this.cancelCommand = new Command(secondaryStyle.label, 3, secondaryStyle.priority);
   }

   public DateEditor(DateEditor origin, byte[] data, String label) {
      this.origin = origin;
      this.data = data;
      this.label = label;
   }

   public DateEditor(LoginScreen listener) {
      this.listener = listener;
   }

   @Override
   public void addLayer(Waypoint mark) {
      this.startCursor = mark;
   }

   public void removeLayer(Waypoint mark) {
      this.endCursor = mark;
   }

   /** The located end points of the request. */
   public GeoPoint2[] getStyles() {
      int count = 0;
      // Holds at most two points and is trimmed to the located ones; with only the end located,
      // the result has length 1.
      GeoPoint2[] points = new GeoPoint2[2];
      if(this.startCursor != null && this.startCursor.coordinates != null) {
         points[count++] = this.startCursor.coordinates;
      }

      if(this.endCursor != null && this.endCursor.coordinates != null) {
         points[count++] = this.endCursor.coordinates;
      }

      GeoPoint2[] result = new GeoPoint2[count];
      System.arraycopy(points, 0, result, 0, count);
      return result;
   }

   /** The zoom that shows both end points, or null while neither is located. */
   public ZoomLevel getTiles(MapService loader) {
      GeoPoint2[] points = this.getStyles();
      return points.length == 0 ? null : loader.fitZoom(points, null);
   }

   /** A request has no route legs yet, so no step has a zoom of its own. */
   public int getZoomScale(int key) {
      return -1;
   }

   public final Message2 getOverlay() {
      return this.tree;
   }

   @Override
   public void run() {
      // Without data, the avatar and email stay as they are; the form mode is still set to 1 and
      // redrawn.
      if(this.data != null) {
         ImageBuffer image = LocationReporter.getInstance().getConfig().createImage(this.data, 0, this.data.length);
         LoginScreen.setAvatar(this.origin.listener, image);
         LoginScreen.setEmail(this.origin.listener, this.label);
      }

      LoginScreen.setFormMode(this.origin.listener, 1);
      LoginScreen.refreshForm(this.origin.listener);
   }

   public DateEditor(Waypoint startCursor, Waypoint endCursor, Message2 tree) {
      this(startCursor, endCursor);
      this.tree = tree;
   }

   private DateEditor(PlaceEditor editor, String name, GeoPoint2 point, int value, int kind, String firstText, String secondText, String thirdText, String headerFirst, String headerSecond) {
      this.parent = editor;
      this.dirty = true;
      this.tree = new Message2(MessageType.PLACE_REQUEST);
      addHeaderNodes(this.tree, true, headerFirst, headerSecond);
      // Details submessage 2 carries the name (3), the point as a message (4), the kind (5), three
      // texts (6 to 8) and the normalized value (9).
      Message2 details = this.tree.newMessage(2);
      this.tree.setMessage(2, details);
      details.setString(3, name);
      details.setMessage(4, point.toMessage());
      details.setInt(5, kind);
      details.setString(6, firstText);
      details.setString(7, secondText);
      details.setString(8, thirdText);
      details.setInt(9, Settings2.normalize(value));
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
