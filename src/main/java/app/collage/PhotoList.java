/*
 * Wraps a list of path strings and turns each one into a PhotoItem stamped with the currently
 * selected paper-size code. That code is 0 until select changes it.
 */
package app.collage;

import java.util.ArrayList;
import java.util.Iterator;

public class PhotoList {
   private ArrayList paths;
   private int selected;

   public PhotoList(final ArrayList paths) {
      this.paths = paths;
   }

   public ArrayList buildItems() {
      final ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
      final Iterator iterator = this.paths.iterator();
      while (iterator.hasNext()) {
         final String path = (String)iterator.next();
         items.add(new PhotoItem(path, this.selected));
      }
      return items;
   }

   public int getCount() {
      return this.paths.size();
   }

   /**
    * When the value is unchanged, returns false and leaves the state alone.
    */
   public boolean select(final int selected) {
      if (this.selected == selected) {
         return false;
      }
      this.selected = selected;
      return true;
   }
}
