/*
 * Wraps a parsed directions message as a Route2 with one leg, starting at index 0. Input whose
 * header fails to parse is rejected with an IOException. writeTo persists the route as an int byte
 * length followed by the message built by toMessage(0).
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public final class RouteDirections extends Route2 {
   public RouteDirections(MapSource source) {
      super(source, (IconCache)null);
   }

   public RouteDirections(IconCache cache) {
      super(cache);
   }

   public static RouteDirections parse(Message2 body, IconCache cache) throws IOException {
      RouteDirections result = new RouteDirections(cache);
      if(!result.parseHeader(body)) {
         throw new IOException("Malformed directions stream.");
      } else {
         return result;
      }
   }

   public final int getLength() {
      return this.getCurrentLeg().length;
   }

   @Override
   public final int initialLeg() {
      return 0;
   }

   @Override
   public final int countSteps() {
      return 1;
   }

   @Override
   public final void writeTo(DataOutput output) throws IOException {
      Message2 message = this.toMessage(0);
      // The length prefix tells a reader how many bytes belong to the message.
      output.writeInt(message.getLength());
      message.writeTo((OutputStream)output);
   }
}
