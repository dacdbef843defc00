/*
 * Holds the three decoded images for one feature id, each read from field 4 of its own packet.
 * getIcon picks the alt image when App.largeMode is set and the normal one otherwise.
 */
package unnamed;

public final class FeatureIconSet {
   /**
    * Set once from App.largeMode: small is 6 or 10, large is 6 or 8.
    */
   public static final int smallIconSize;
   public static final int largeIconSize;
   private final ImageBuffer altIcon;
   public final ImageBuffer normalIcon;
   public final ImageBuffer hoverIcon;
   public final Long key;
   public boolean enabled;

   static {
      byte largeSize;
      if(App.largeMode) {
         largeSize = 8;
      } else {
         largeSize = 6;
      }

      smallIconSize = !App.largeMode?6:10;
      largeIconSize = largeSize;
   }

   public FeatureIconSet(ImageBuffer altIcon, ImageBuffer normalIcon, ImageBuffer hoverIcon, Long key) {
      this.altIcon = altIcon;
      this.normalIcon = normalIcon;
      this.hoverIcon = hoverIcon;
      this.key = key;
      this.enabled = true;
   }

   /**
    * Only altPacket may be null; normalPacket and hoverPacket are used directly. A packet without
    * field 4 leaves its image null.
    */
   public static FeatureIconSet readIcons(long id, Message2 altPacket, Message2 normalPacket, Message2 hoverPacket) {
      ImageBuffer altIcon;
      if(altPacket != null && altPacket.hasField(4)) {
         byte[] altBytes = altPacket.getBytes(4);
         altIcon = LocationReporter.getInstance().getConfig().decodeImage(altBytes, 0, altBytes.length);
      } else {
         altIcon = null;
      }

      ImageBuffer normalIcon;
      if(normalPacket.hasField(4)) {
         byte[] normalBytes = normalPacket.getBytes(4);
         normalIcon = LocationReporter.getInstance().getConfig().decodeImage(normalBytes, 0, normalBytes.length);
      } else {
         normalIcon = null;
      }

      ImageBuffer hoverIcon;
      if(hoverPacket.hasField(4)) {
         byte[] hoverBytes = hoverPacket.getBytes(4);
         hoverIcon = LocationReporter.getInstance().getConfig().decodeImage(hoverBytes, 0, hoverBytes.length);
      } else {
         hoverIcon = null;
      }

      return new FeatureIconSet(altIcon, normalIcon, hoverIcon, new Long(id));
   }

   public final ImageBuffer getIcon() {
      return !App.largeMode?this.normalIcon:this.altIcon;
   }
}
