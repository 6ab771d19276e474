/*
 * Mutable holder for a view's index, scale, size and visibility, set and read through plain
 * accessors with no checks or side effects; a new instance starts hidden, with index, size and
 * scale at zero.
 */
package app.model;

public class ViewState {
   // -------------------------------------------------------------------------
   // fields
   // -------------------------------------------------------------------------
   private int index;
   private float scale;
   private int size;
   private boolean visible = false;

   // -------------------------------------------------------------------------
   // getter/setter
   // -------------------------------------------------------------------------
   public int getIndex() {
      return index;
   }

   public void setScale(float s) {
      scale = s;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public void setVisible(boolean b) {
      visible = b;
   }

   public int getSize() {
      return size;
   }

   public void setSize(int size) {
      this.size = size;
   }

   public boolean isVisible() {
      return visible;
   }

   public float getScale() {
      return scale;
   }
}
