/*
 * Draws one feature's icon on a colored tile. The icon comes from a shared Hashtable of
 * FeatureIconSet keyed by the feature's user id, or is drawn through App when no set is present.
 * iconKind selects the hover (0), normal (1) or getIcon (2) image of the set. updateIcon stores
 * the image and sets the size on its first call or when the image changes; onResize runs it again,
 * and so does drawContent when a set exists but no layer is attached yet.
 */
package unnamed;

import java.util.Hashtable;

public final class FeatureIconRow extends Content {
   private boolean laidOut;
   private TrafficService feature;
   private Hashtable featureMap;
   private int iconKind;
   private App renderer;

   public FeatureIconRow(TrafficService feature, Hashtable featureMap, int iconKind, App renderer) {
      super((ImageBuffer)null);
      this.feature = feature;
      this.featureMap = featureMap;
      this.iconKind = iconKind;
      this.renderer = renderer;
      this.updateIcon();
   }

   /**
    * An absent set or an unknown iconKind gives a null icon.
    */
   private void updateIcon() {
      FeatureIconSet iconSet = (FeatureIconSet)this.featureMap.get(this.feature.getUserIdValue());
      ImageBuffer icon;
      if (iconSet != null) {
         switch(this.iconKind) {
         case 0:
            icon = iconSet.hoverIcon;
            break;
         case 1:
            icon = iconSet.normalIcon;
            break;
         case 2:
            icon = iconSet.getIcon();
            break;
         default:
            icon = null;
         }
      } else {
         icon = null;
      }

      boolean changed = this.setIcon(icon);
      // The first call always sizes the row, even when setIcon reports no change.
      if(changed || !this.laidOut) {
         this.laidOut = true;
         this.setSize(this.getWidth(), this.getHeight());
         this.invalidate();
      }

   }

   /**
    * Adds 3 pixels of tile on each side; a zero width stays zero so an empty row takes no room.
    */
   @Override
   public final int getWidth() {
      boolean hasIconSet;
      int width;
      if(this.featureMap.get(this.feature.getUserIdValue()) != null) {
         hasIconSet = true;
      } else {
         hasIconSet = false;
      }

      if(hasIconSet) {
         width = super.getWidth();
      } else {
         width = this.renderer.getIconWidth(this.iconKind);
      }

      if(width > 0) {
         width += 6;
      }

      return width;
   }

   @Override
   public final void drawContent(ScreenGraphics g, int x, int y) {
      boolean hasIconSet;
      if(this.featureMap.get(this.feature.getUserIdValue()) != null) {
         hasIconSet = true;
      } else {
         hasIconSet = false;
      }

      int width;
      if(hasIconSet) {
         width = super.getWidth();
      } else {
         width = this.renderer.getIconWidth(this.iconKind);
      }

      int height;
      if(hasIconSet) {
         height = super.getHeight();
      } else {
         height = this.renderer.getIconHeight(this.iconKind);
      }

      // State two picks between a fresh and a stale color and state zero has its own color; any
      // other state throws.
      TrafficService feature = this.feature;
      int color;
      if(feature.isStateTwo()) {
         if(feature.isFresh()) {
            color = -16621882;
         } else {
            color = -7566196;
         }
      } else {
         if(!feature.isStateZero()) {
            throw new IllegalStateException("Should not be drawing feature icon.");
         }

         color = -1184275;
      }

      int left = x + 3;
      g.setColor(color);
      // The tile is 6 larger than the icon and starts at (x, y+1), so the icon at (x+3, y+4) sits
      // 3 pixels inside it.
      width += 6;
      height += 6;
      g.fillRect(left - 3, y + 3 + 1 - 3, width, height);
      int iconY = y + 3 + 1;
      int iconX = x + 3;
      if(hasIconSet) {
         if(this.layer != null) {
            super.drawContent(g, iconX, iconY);
         } else {
            this.updateIcon();
         }
      } else {
         this.renderer.drawIcon(this.feature.isStateTwo(), this.iconKind, g, iconX, iconY);
      }

   }

   /**
    * Adds 6 for the tile padding plus 2, which covers the tile's 1 pixel drop; a zero height stays
    * zero.
    */
   @Override
   public final int getHeight() {
      int height = super.getHeight();
      if(this.featureMap.get(this.feature.getUserIdValue()) == null) {
         height = this.renderer.getIconHeight(this.iconKind);
      }

      if(height > 0) {
         height += 6;
         height += 2;
      }

      return height;
   }

   @Override
   public final void onResize(int width) {
      this.updateIcon();
   }

   @Override
   public final boolean isSelectable() {
      return true;
   }
}
