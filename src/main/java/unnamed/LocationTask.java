/*
 * Handles location-related exchanges in several roles, each set up by its own constructor. As a
 * Persistable, readFrom decodes a LOCATION response and, on success, posts a new instance carrying
 * a nested packet to the UI thread, whose run() disables the callback, clears it, or hides it.
 * Other roles forward resolved menu commands to a navigator, pass place records to a Sink as
 * waypoints, and reset a GpsTracker when the location provider goes out of service. Each
 * constructor fills only the fields its own role reads.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class LocationTask implements Persistable, Runnable, CommandListener, LocationListener {
   /**
    * Nested packet read by run(); its field 1 selects which callback action to take.
    */
   private Message2 packet;
   private ActionCallback callback;
   private Sink sink;
   private GpsTracker provider;
   private GameCanvas dispatcher;
   /**
    * Returned by isValid; only the callback-and-dispatcher constructor sets it, so it is false for
    * every other instance.
    */
   private boolean active;
   private ActionHandler navigator;

   public LocationTask(ActionHandler navigator) {
      this.navigator = navigator;
   }

   private LocationTask(GpsTracker provider) {
      this.provider = provider;
   }

   public LocationTask(GpsTracker provider, Node selection) {
      this(provider);
   }

   public LocationTask(Sink sink) {
      this.sink = sink;
   }

   public LocationTask(ActionCallback callback, GameCanvas dispatcher, boolean active) {
      this.callback = callback;
      this.dispatcher = dispatcher;
      this.active = active;
   }

   public LocationTask(Message2 packet, ActionCallback callback) {
      this.packet = packet;
      this.callback = callback;
   }

   /**
    * Drills into field 3 and then field 1 of the response. It queues a new task holding that
    * packet and the callback, so run() executes on the UI thread rather than on the reading
    * thread.
    */
   public static void enqueue(Message2 body, GameCanvas dispatcher, ActionCallback callback) {
      Message2 item = body.getNested(3);
      item = item.getNested(1);
      dispatcher.runOnUiThread(new LocationTask(item, callback));
   }

   @Override
   public final boolean isEmpty() {
      return false;
   }

   @Override
   public final void writeTo(DataOutput output) {
   }

   @Override
   public final boolean isValid() {
      return this.active;
   }

   @Override
   public final int getCount() {
      return 52;
   }

   @Override
   public final boolean isLocked() {
      return false;
   }

   @Override
   public final boolean readFrom(DataInput input) {
      Message2 msg = Codec.readMessage(MessageType.LOCATION, input);
      // Field 1 gives the result type and field 1 of nested message 2 gives the status code. Both
      // fall back to -1 when absent, so a missing type takes the default branch.
      int type = Codec.readInt(msg, 1, -1);
      int responseCode = Codec.readInt(msg.getNested(2), 1, -1);
      switch(type) {
      case 0:
         enqueue(msg, this.dispatcher, this.callback);
         break;
      default:
         Session.handleStatus(responseCode, this.dispatcher);
      }

      // The stream is reported as consumed whichever branch ran.
      return true;
   }

   public final void commandAction(Command cmd, Displayable form) {
      // Commands that resolve to null are ignored. The lookup is run a second time for the call
      // instead of reusing the first result.
      if(GameCanvas.resolveCommand(cmd) != null) {
         this.navigator.onAction(GameCanvas.resolveCommand(cmd), form);
      }

   }

   public final void onLocation(Codec record) {
      Sink.deliver(this.sink, Waypoint.fromPlaceRecord(record));
   }

   public final void locationUpdated(LocationProvider provider, Location location) {
   }

   public final void providerStateChanged(LocationProvider provider, int newState) {
      // Only state 3 (LocationProvider.OUT_OF_SERVICE) resets the tracker; other state changes are
      // ignored.
      if(newState == 3) {
         GpsTracker.resetTracker(this.provider);
      }

   }

   @Override
   public final void run() {
      // Packet field 1: 0 disables the callback, 1 sends an empty selection, and 2 hides it. A
      // missing field (-1) or any other value does nothing.
      switch(Codec.readInt(this.packet, 1, -1)) {
      case 0:
         this.callback.setEnabled(false);
         break;
      case 1:
         this.callback.onSelect((GeoPoint2)null, (Long)null, false);
         break;
      case 2:
         this.callback.setVisible(false);
      }

   }
}
