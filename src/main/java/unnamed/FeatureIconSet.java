package unnamed;

/**
 * Three decoded variants of one feature's icon, keyed by id. A new set starts enabled.
 */
public final class FeatureIconSet {
   public static final int smallIconSize;
   public static final int largeIconSize;
   private final Document altIcon;
   public final Document normalIcon;
   public final Document hoverIcon;
   public final Long key;
   public boolean enabled;

   static {
      byte largeSize;
      if(App.largeMode) {
         largeSize = 8;
      } else {
         largeSize = 6;
      }

      // Both sizes are fixed at class load from App.largeMode: small is 6 or 10, large is 6 or 8.
      smallIconSize = !App.largeMode?6:10;
      largeIconSize = largeSize;
   }

   public FeatureIconSet(Document altIcon, Document normalIcon, Document hoverIcon, Long key) {
      this.altIcon = altIcon;
      this.normalIcon = normalIcon;
      this.hoverIcon = hoverIcon;
      this.key = key;
      this.enabled = true;
   }

   public static FeatureIconSet readIcons(long id, Packet altPacket, Packet normalPacket, Packet hoverPacket) {
      Document altIcon;
      // Only the alt packet may be null. The normal and hover packets must be non-null. A packet
      // without field 4 yields a null icon.
      if(altPacket != null && altPacket.hasField(4)) {
         byte[] altBytes = altPacket.getBytes(4);
         altIcon = AppConfig.getInstance().getConfig().decodeImage(altBytes, 0, altBytes.length);
      } else {
         altIcon = null;
      }

      Document normalIcon;
      if(normalPacket.hasField(4)) {
         byte[] normalBytes = normalPacket.getBytes(4);
         normalIcon = AppConfig.getInstance().getConfig().decodeImage(normalBytes, 0, normalBytes.length);
      } else {
         normalIcon = null;
      }

      Document hoverIcon;
      if(hoverPacket.hasField(4)) {
         byte[] hoverBytes = hoverPacket.getBytes(4);
         hoverIcon = AppConfig.getInstance().getConfig().decodeImage(hoverBytes, 0, hoverBytes.length);
      } else {
         hoverIcon = null;
      }

      return new FeatureIconSet(altIcon, normalIcon, hoverIcon, new Long(id));
   }

   public final Document getIcon() {
      // Large mode uses the alt icon, otherwise the normal one. Either may be null.
      return !App.largeMode?this.normalIcon:this.altIcon;
   }
}
