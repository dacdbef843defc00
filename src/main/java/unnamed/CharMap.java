/*
 * Keeps two index-aligned sequences, an 8-bit code per slot and an object per slot, that grow on
 * demand. Gaps opened by put are filled with code 16 and null, and reads past either end return
 * those same defaults, so unset and out-of-range slots look alike.
 */
package unnamed;

import java.util.Vector;

public final class CharMap {
   private final StringBuffer chars;
   private final Vector objects;
   private final String label;

   public CharMap() {
      this.chars = new StringBuffer();
      this.objects = new Vector();
      this.label = null;
   }

   public CharMap(String label) {
      this.chars = new StringBuffer();
      this.objects = new Vector();
      this.label = label;
   }

   public final CharMap put(int value, int index, Object object) {
      while(this.chars.length() <= index) {
         this.chars.append('\u0010');
         this.objects.addElement((Object)null);
      }

      this.chars.setCharAt(index, (char)value);
      this.objects.setElementAt(object, index);
      return this;
   }

   public final Object get(int index) {
      return index >= 0 && index < this.objects.size() ? this.objects.elementAt(index) : null;
   }

   @Override
   public final String toString() {
      return this.label;
   }

   public final int charAt(int index) {
      // put stores the value as a char but this masks it to its low 8 bits, so put(300, i, o)
      // reads back 44.
      return index >= 0 && index < this.chars.length() ? this.chars.charAt(index) & 255 : 16;
   }
}
