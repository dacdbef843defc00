/*
 * Combines several roles, each prepared by a different constructor. These are a lazily built lcdui
 * TextBox editor whose OK and cancel commands are reported to an ActionHandler, a list of
 * MenuItem2 entries with one selection, and a tap, double-tap and drag classifier over the last
 * three pointer events. It also serves cell-location SessionInfo read from system properties, and
 * acts as a Persistable that writes ID lists and answers SESSION_RESPONSE messages. In queue mode,
 * addTask and flushIfNeeded move pending tasks into items and hand them to a worker thread running
 * run(), which sends them through the MapService owner. The items vector is shared between the
 * menu role and that handoff, and the owner's lock coordinates the handoff.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class SyncSession implements Persistable, SourceProvider, Runnable, CommandListener {
   private String text;
   public String title;
   private Display display;
   private Displayable previous;
   private TextBox textBox;
   /**
    * cells, pending, items, routes, stops, waypoints, signatures and extras are written by writeTo
    * as fields 1 to 8, in that order.
    */
   private LongList cells;
   /**
    * Holds menu entries in the menu role. In queue mode it holds the batch that sendPending hands
    * over, and run() sets it back to null once the batch is taken.
    */
   private Vector items;
   /**
    * Tasks waiting to be sent; replaced by a new Vector each time a batch is handed off.
    */
   public Vector pending;
   private LongList routes;
   private ActionHandler navigator;
   public Vector filters;
   public byte filterMode;
   private Node store;
   private MenuItem2 selected;
   private int inputFlags;
   /**
    * -1 stands for the default size of 100 (see getMaxSize).
    */
   private int maxSize;
   private LongList stops;
   private LongList waypoints;
   private LongList signatures;
   private LongList extras;
   /**
    * The last three non-drag pointer events, newest first, compared by onPointer for tap and
    * double-tap checks.
    */
   private PointerEvent lastFix;
   private PointerEvent prevFix;
   private PointerEvent olderFix;
   private GameCanvas dispatcher;
   private Command okCommand;
   private Command cancelCommand;
   private CommandSpec okSpec;
   private CommandSpec cancelSpec;
   /**
    * Time of the last show(); commandAction ignores commands that arrive within 1000 ms of it.
    */
   private long lastShown;
   private MapService owner;

   public SyncSession() {
   }

   public SyncSession(Display d, ActionHandler navigator, String title, CommandSpec yesAction, CommandSpec noAction) {
      this.text = "";
      this.display = d;
      this.navigator = navigator;
      this.title = title;
      this.okSpec = yesAction;
      this.cancelSpec = noAction;
      this.maxSize = 100;
      // Command types 4 and 3 are Command.OK and Command.CANCEL. commandAction tells the two apart
      // by object identity, not by type.
      this.okCommand = new Command(yesAction.label, 4, yesAction.priority);
      this.cancelCommand = new Command(noAction.label, 3, noAction.priority);
   }

   public SyncSession(boolean full) {
      this.items = new Vector();
      this.selected = null;
   }

   public SyncSession(boolean sensor, boolean physical) {
   }

   /**
    * Used for persisting and answering session state: the lists feed writeTo, and store together
    * with dispatcher drives the UI posts in readFrom.
    */
   public SyncSession(LongList ids, Vector values, Vector clauses, LongList modules, LongList performances, LongList queries, LongList hashes, LongList types, GameCanvas dispatcher, Node selection) {
      this.cells = ids;
      this.pending = values;
      this.items = clauses;
      this.routes = modules;
      this.stops = performances;
      this.waypoints = queries;
      this.signatures = hashes;
      this.extras = types;
      this.dispatcher = dispatcher;
      this.store = selection;
   }

   public SyncSession(MapService owner, String executionSkip, Vector memberExpressions, byte provenanceExpressions) {
      this.owner = owner;
      // Queue mode: addTask, flushIfNeeded and the worker all need the owner. An empty filter
      // vector makes acceptsType accept every type.
      this.pending = new Vector();
      this.title = executionSkip;
      this.filters = memberExpressions;
      this.filterMode = provenanceExpressions;
   }

   @Override
   public boolean readFrom(DataInput input) {
      Message2 message = Codec.readMessage(MessageType.SESSION_RESPONSE, input);
      int type = Codec.readInt(message, 1, -1);
      int code = Codec.readInt(message.getNested(2), 1, -1);
      // Type 0 posts a ReloadEvent. Any other type, including a missing one (-1), posts a
      // LayerWrapper and passes the code to Session.handleStatus. The UI posts happen only when a
      // store was given, but the status is handled regardless.
      switch(type) {
      case 0:
         if(this.store != null) {
            this.dispatcher.runOnUiThread(new ReloadEvent(this));
         }
         break;
      default:
         if(this.store != null) {
            this.dispatcher.runOnUiThread(new LayerWrapper(this));
         }

         Session.handleStatus(code, this.dispatcher);
      }

      return true;
   }

   @Override
   public final SessionInfo getSource() {
      int info = -1;
      // Without a parsable CellID property, the source is disabled and the unknown placeholder is
      // returned. Every other missing or unparsable value becomes -1.
      int cellId = parseIntOrDefault(System.getProperty("CellID"));
      SessionInfo result;
      if(cellId != -1) {
         int vlaue = parseIntOrDefault(System.getProperty("LocAreaCode"));
         String offset = System.getProperty("IMSI");
         int networkCode = -1;
         // Only an IMSI of six or more characters is split. For "310260123", the first three
         // digits give 310 and the next three give 260; a shorter or missing IMSI leaves both at
         // -1.
         if(offset != null && offset.length() >= 6) {
            networkCode = parseIntOrDefault(offset.substring(3, 6));
            info = parseIntOrDefault(offset.substring(0, 3));
         }

         // Of the ten SessionInfo arguments, only the cell ID, the area code and the two IMSI
         // parts come from properties here; the rest are null or -1.
         result = SessionInfo.create((String)null, -1, cellId, vlaue, -1, -1, -1, info, networkCode, -1);
      } else {
         SessionInfo.disable();
         result = SessionInfo.getUnknown();
      }

      return result;
   }

   private static int parseIntOrDefault(String v) {
      try {
         // Null and non-numeric input both yield -1, so a property actually set to "-1" cannot be
         // told apart from a missing one.
         return v != null?Integer.parseInt(v):-1;
      } catch (NumberFormatException e) {
         return -1;
      }
   }

   public final int indexOfSelected() {
      return this.items.indexOf(this.selected);
   }

   public final void select(MenuItem2 item) {
      // Items not in the list are ignored. The old selection is reset before it is replaced, even
      // when the same item is selected again.
      if(this.items.contains(item)) {
         if(this.selected != null) {
            this.selected.resetOpen();
         }

         this.selected = item;
      }

   }

   public final void addItem(MenuItem2 item) {
      this.items.addElement(item);
      // Only the item that makes the list non-empty is activated; later additions are not.
      if(this.items.size() == 1) {
         item.onActivate();
      }

   }

   @Override
   public final int getCount() {
      return 47;
   }

   @Override
   public final boolean isValid() {
      return true;
   }

   @Override
   public final boolean isLocked() {
      return true;
   }

   public final void refresh() {
      this.flushIfNeeded();
   }

   @Override
   public final boolean isEmpty() {
      return false;
   }

   public final boolean acceptsType(int type) {
      // The type is boxed so that equals can match the stored Integer elements; with filters {3},
      // type 3 is accepted and type 4 rejected.
      return this.filters.isEmpty() || this.filters.contains(new Integer(type));
   }

   public final void addTask(Persistable task) {
      this.pending.addElement(task);
      // Invalid tasks, and any task while the owner is pinned, stay queued until flushIfNeeded
      // finds a valid one.
      if(task.isValid() && !this.owner.isPinned()) {
         this.sendPending();
      }

   }

   public final MenuItem2 getItem(int index) {
      return (MenuItem2)this.items.elementAt(index);
   }

   public final String getText() {
      return this.text;
   }

   public final void setMaxSize(int maxSize) {
      // The live box is updated only when the value changes. -1 is passed to it as 100, because
      // TextBox needs a positive size, while the raw -1 is kept in the field.
      if(this.textBox != null && maxSize != this.maxSize) {
         this.textBox.setMaxSize(maxSize == -1?100:maxSize);
      }

      this.maxSize = maxSize;
   }

   private int getMaxSize() {
      return this.maxSize == -1?100:this.maxSize;
   }

   // Maps the input flags to TextBox constraints.
   private static int toFlags(int flags) {
      // The lowest set bit among 1 to 32 picks a single value: bit 1 gives 0, bit 2 gives 1, and
      // so on up to bit 32, which gives 5. Bits 65536, 262144, 524288 and 2097152 are then copied
      // unchanged, and all other bits are dropped. Example: 6 | 65536 gives 1 | 65536 = 65537.
      int reversed = 0;
      if((flags & 1) == 0) {
         if((flags & 2) == 0) {
            if((flags & 4) == 0) {
               if((flags & 8) == 0) {
                  if((flags & 16) == 0) {
                     if((flags & 32) != 0) {
                        reversed = 5;
                     }
                  } else {
                     reversed = 4;
                  }
               } else {
                  reversed = 3;
               }
            } else {
               reversed = 2;
            }
         } else {
            reversed = 1;
         }
      }

      if((flags & 65536) != 0) {
         reversed |= 65536;
      }

      if((flags & 262144) != 0) {
         reversed |= 262144;
      }

      if((flags & 524288) != 0) {
         reversed |= 524288;
      }

      if((flags & 2097152) != 0) {
         reversed |= 2097152;
      }

      return reversed;
   }

   public final void setText(String text) {
      this.text = text;
      // Keeps an already built box in step with the stored text.
      if(this.textBox != null) {
         this.textBox.setString(this.text);
      }

   }

   public final void setNavigator(ActionHandler navigator) {
      this.navigator = navigator;
   }

   public final void setConstraints(int constraints) {
      // The mapped constraints, modifiers included, are compared with the live box. On a mismatch
      // the box is dropped so the next show() rebuilds it with the new constraints.
      if(this.textBox != null && toFlags(constraints) != this.textBox.getConstraints()) {
         this.textBox = null;
      }

      this.inputFlags = constraints;
   }

   public final void show() {
      Displayable current = this.display.getCurrent();
      // previous is recorded only when something other than the box is current, so showing the
      // visible box again does not make it return to itself.
      if(current != this.textBox) {
         this.previous = current;
      }

      this.lastShown = System.currentTimeMillis();
      // The box is built on the first show, or after setConstraints dropped it, from the current
      // title, text, size and constraints. Commands and the listener are attached only at that
      // point.
      if(this.textBox == null) {
         this.textBox = new TextBox(this.title, this.text, this.getMaxSize(), toFlags(this.inputFlags));
         this.textBox.addCommand(this.okCommand);
         this.textBox.addCommand(this.cancelCommand);
         this.textBox.setCommandListener(this);
      }

      this.display.setCurrent(this.textBox);
   }

   public final void commandAction(Command cmd, Displayable form) {
      // Commands within one second of show() are ignored: with show() at 5000 ms, a command at
      // 5800 ms is dropped and one at 6001 ms is handled.
      if(System.currentTimeMillis() > this.lastShown + 1000L) {
         if(cmd == this.okCommand) {
            // OK keeps the trimmed entry, with Unicode paragraph separators turned into newlines.
            // Any other command restores the box to the last kept text.
            this.text = StringUtil.trim(this.textBox.getString());
            this.text = this.text.replace('\u2029', '\n');
         } else {
            this.textBox.setString(this.text);
         }

         this.display.setCurrent(this.previous);
         // Any command other than the cancel command is reported with the OK spec.
         this.navigator.onAction(cmd == this.cancelCommand?this.cancelSpec:this.okSpec, this);
      }
   }

   private static int distance(int x, int y, PointerEvent event) {
      // Chebyshev distance: (10,10) against an event at (30,5) gives max(20,5) = 20, inside the
      // 25-pixel tolerance used by onPointer.
      return Math.max(Math.abs(x - event.x), Math.abs(y - event.y));
   }

   // Classifies a pointer event as a tap, double tap or drag.
   public final PointerEvent onPointer(int type, int x, int y) {
      int clicks = 1;
      boolean doubleTap = false;
      long now = System.currentTimeMillis();
      Point drag = null;
      // A type 2 event with no pressed previous event is treated as type 0.
      if(2 == type && (this.lastFix == null || !this.lastFix.isPressed())) {
         type = 0;
      }

      if(1 == type) {
         // A type 1 event keeps one click only when the previous event was pressed within 325 ms
         // and 25 pixels; otherwise clicks is 0.
         if(this.lastFix != null && this.lastFix.isPressed() && now - this.lastFix.timestamp <= 325 && distance(x, y, this.lastFix) <= 25) {
            // A double tap also needs the event before that to be active, and the third-newest
            // event to lie 100 to 650 ms back and within 25 pixels. With that event at t=0, this
            // one passes at t=400 and fails at t=700.
            if(this.prevFix != null && this.prevFix.isActive() && this.olderFix != null) {
               long elapsed = now - this.olderFix.timestamp;
               if(elapsed >= 100 && elapsed <= 650 && distance(x, y, this.olderFix) <= 25) {
                  doubleTap = true;
               }
            }

            if(doubleTap) {
               clicks = 2;
            }
         } else {
            clicks = 0;
         }
      } else if(2 == type) {
         // The drag vector points from the current position back to the stored event: last at
         // (100,100) and now at (90,120) gives (10,-20). Drags never update the history, so the
         // vector is measured from the same event for the whole drag.
         int dx = this.lastFix.x - x;
         int dy = this.lastFix.y - y;
         drag = new Point(dx, dy);
         clicks = 0;
      } else {
         clicks = 0;
      }

      // PointerEvent numbers kinds as 0 touch, 1 drag, 4 release.
      PointerEvent event = new PointerEvent(type == 1 ? 4 : (type == 2 ? 1 : type), clicks, x, y, now, drag);
      // Drag events are returned but not recorded, so the tap checks always compare against
      // non-drag events.
      if(2 != type) {
         this.olderFix = this.prevFix;
         this.prevFix = this.lastFix;
         this.lastFix = event;
      }

      return event;
   }

   @Override
   public final void writeTo(DataOutput output) {
      Message2 message = new Message2(MessageType.SESSION_STATE);
      // Each list entry becomes one repeated field: longs for fields 1 and 4 to 8, strings for
      // fields 2 and 3. pending and items must therefore hold Strings when this is written.
      if(this.cells != null) {
         for(int i = 0; i < this.cells.size; ++i) {
            message.putLong(1, this.cells.get(i));
         }
      }

      Enumeration elements;
      if(this.pending != null) {
         elements = this.pending.elements();

         while(elements.hasMoreElements()) {
            message.putString(2, (String)elements.nextElement());
         }
      }

      if(this.items != null) {
         elements = this.items.elements();

         while(elements.hasMoreElements()) {
            message.putString(3, (String)elements.nextElement());
         }
      }

      int i;
      if(this.routes != null) {
         for(i = 0; i < this.routes.size; ++i) {
            message.putLong(4, this.routes.get(i));
         }
      }

      if(this.stops != null) {
         for(i = 0; i < this.stops.size; ++i) {
            message.putLong(5, this.stops.get(i));
         }
      }

      if(this.waypoints != null) {
         for(i = 0; i < this.waypoints.size; ++i) {
            message.putLong(6, this.waypoints.get(i));
         }
      }

      if(this.signatures != null) {
         for(i = 0; i < this.signatures.size; ++i) {
            message.putLong(7, this.signatures.get(i));
         }
      }

      if(this.extras != null) {
         for(i = 0; i < this.extras.size; ++i) {
            message.putLong(8, this.extras.get(i));
         }
      }

      try {
         // Framed as an int byte length followed by the message bytes.
         output.writeInt(message.getLength());
         message.writeTo((OutputStream)output);
      } catch (IOException e) {
         // The IOException leaves as an unchecked throw, because writeTo declares none.
         throw sneakyThrow(e);
      }

   }

   public final void clear() {
      // Drops all items and the selection without calling resetOpen on it.
      this.items = new Vector();
      this.selected = null;
   }

   public final void flushIfNeeded() {
      boolean hasValid = false;
      // Nothing is sent while the owner is pinned.
      if(this.owner.isPinned()) {
         return;
      }

      // The worker swaps in a new queue while sending, so the loop keeps the one it locked.
      Vector queue = this.pending;
      synchronized(queue) {
         for(int i = 0; i < queue.size(); ++i) {
            if(((Persistable)queue.elementAt(i)).isValid()) {
               hasValid = true;
               break;
            }
         }
      }

      // sendPending then moves the whole queue, invalid tasks included, into the batch.
      if(hasValid) {
         this.sendPending();
      }

   }

   private void sendPending() {
      // Locks are taken in the order this, then the owner's lock, and the inner synchronized(this)
      // re-enters the same monitor. Nothing happens unless the owner reports space.
      synchronized(this) {
         if(this.owner.hasSpace()) {
            synchronized(MapService.getLock(this.owner)) {
               synchronized(this) {
                  // The whole pending queue becomes the batch in items, and new tasks go to a
                  // fresh Vector.
                  this.items = this.pending;
                  this.pending = new Vector();
               }

               if(this.items != null) {
                  // Each counter raised here is lowered in run()'s finally block; the last two
                  // only when the batch held matching tasks.
                  MapService.incrementEntryLimit(this.owner);
                  if(MapService.anyEmpty(this.items)) {
                     MapService.incrementBytesUsed(this.owner);
                  }

                  if(MapService.anyLocked(this.items)) {
                     MapService.incrementFreeBudget(this.owner);
                  }

                  Thread worker = new Thread(this);
                  worker.start();
                  boolean needWait = true;

                  // Wait until the worker has taken the batch.
                  while(needWait) {
                     needWait = this.items != null;

                     try {
                        if(needWait) {
                           // wait releases only the owner's lock, and this thread keeps the
                           // monitor on this. The worker's later synchronized(this) therefore
                           // blocks until sendPending returns. Interrupts are swallowed and the
                           // loop checks items again.
                           MapService.getLock(this.owner).wait();
                        }
                     } catch (InterruptedException e) {
                        ;
                     }
                  }
               }

            }
         }
      }
   }

   @Override
   public final void run() {
      Vector displayables;
      synchronized(MapService.getLock(this.owner)) {
         // Taking the batch and setting items to null under the owner's lock, then notifying, is
         // what lets the waiting sendPending return.
         displayables = this.items;
         this.items = null;
         System.currentTimeMillis();
         MapService.getLock(this.owner).notifyAll();
      }

      boolean hasTasks = MapService.anyEmpty(displayables);
      boolean hasOptional = MapService.anyLocked(displayables);

      try {
         // Repeats until the owner stops being busy or the batch is empty. Each round first waits
         // on this for the owner's refresh delay, when that delay is positive.
         while(this.owner.busy && displayables.size() > 0) {
            synchronized(this) {
               if(MapService.getNextRefresh(this.owner) > 0L) {
                  try {
                     this.wait(MapService.getNextRefresh(this.owner));
                  } catch (InterruptedException e) {
                     ;
                  }
               }
            }

            try {
               hasTasks = MapService.anyEmpty(displayables);
               hasOptional = MapService.anyLocked(displayables);
               // The flags are recomputed before each send, so the finally block sees the batch as
               // it stood at the last attempt.
               this.owner.sendBatch(displayables, this);
               this.owner.network.setEnabled(false);
               MapService.resetTimers(this.owner);
            } catch (SecurityException e) {
               handleError(e);
            } catch (IOException e) {
               // Network errors go to handleError, as security errors do. Other I/O errors tick
               // the owner with 3, while other exceptions and out-of-memory tick it with 5.
               if(!MapService.isNetworkError(e)) {
                  MapService.tick(this.owner, 3);
               } else {
                  handleError(e);
               }
            } catch (Exception e) {
               MapService.tick(this.owner, 5);
               Log2.logWarning("REQUEST", e);
            } catch (OutOfMemoryError e) {
               Preferences.recover();
               MapService.tick(this.owner, 5);
            }
         }
      } finally {
         // X is always released. N and Q are released only if the batch held ready or pending tasks.
         synchronized(MapService.getLock(this.owner)) {
            MapService.decrementEntryLimit(this.owner);
            if(hasTasks) {
               MapService.decrementBytesUsed(this.owner);
            }

            if(hasOptional) {
               MapService.decrementFreeBudget(this.owner);
            }
         }

         // Picks up tasks queued while this batch was sending, which can start another worker.
         this.flushIfNeeded();
      }
   }

   private void handleError(Exception e) {
      Log2.logError("REQUEST", e);
      // After logging, marks the owner idle and reports state 0.
      this.owner.markIdle();
      this.owner.notifyState(0);
   }

   public static Node getStore(SyncSession sync) {
      return sync.store;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Never returns normally. The return type lets a caller write throw sneakyThrow(e) so the
      // compiler sees that path end, and T is inferred as unchecked there.
      throw (T) thrown;
   }
}
