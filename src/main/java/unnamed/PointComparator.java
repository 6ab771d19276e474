/*
 * Orders PointF values for a dot layout, with mode 0 reading a RowDotPlaneLayout and any other
 * mode a ColumnDotPlaneLayout. The layout's orientation and inverted flag choose the primary axis
 * and its direction, and a tie on that axis is broken by the other axis. The ascending flag only
 * changes the tie-break, and only in some branches. Each step uses Float.compare, so NaN sorts
 * after every number and -0.0 before 0.0.
 */
package unnamed;

import android.graphics.PointF;

import java.util.Comparator;

public final class PointComparator implements Comparator {
   public final int mode;
   public final DotPlaneLayout layout;
   public final boolean ascending;

   public PointComparator(DotPlaneLayout layout, boolean ascending, int mode) {
      this.mode = mode;
      this.layout = layout;
      this.ascending = ascending;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      int mode = this.mode;
      boolean ascending = this.ascending;
      DotPlaneLayout layout = this.layout;
      switch (mode) {
      case 0: {
         // The cast throws ClassCastException if mode 0 is paired with a layout that is not a
         // RowDotPlaneLayout.
         DotPlaneLayout rowLayout = (RowDotPlaneLayout) layout;
         PointF first = (PointF) o1;
         PointF second = (PointF) o2;
         int orientation = rowLayout.orientation;
         boolean inverted = rowLayout.inverted;
         int result;
         // Row layout, orientation 1: not inverted sorts by x ascending; inverted sorts by y
         // descending, because the two points are swapped.
         if (orientation == 1) {
            float primary;
            float secondary;
            if (inverted) {
               primary = second.y;
               secondary = first.y;
            } else {
               primary = first.x;
               secondary = second.x;
            }

            result = Float.compare(primary, secondary);
            // Ties: inverted breaks them by x in the ascending flag's direction, otherwise by y
            // descending. Example: (1,5) and (1,2) tie on x, then compare(2,5) is negative, so
            // (1,5) comes first.
            if (result == 0) {
               if (rowLayout.inverted) {
                  float left;
                  float right;
                  if (ascending) {
                     left = first.x;
                     right = second.x;
                  } else {
                     left = second.x;
                     right = first.x;
                  }

                  result = Float.compare(left, right);
               } else {
                  result = Float.compare(second.y, first.y);
               }
            }
         } else {
            // Other orientations: inverted sorts by x ascending, otherwise by y ascending.
            float primary;
            float secondary;
            if (inverted) {
               primary = first.x;
               secondary = second.x;
            } else {
               primary = first.y;
               secondary = second.y;
            }

            result = Float.compare(primary, secondary);
            // Ties: inverted breaks them by y following the ascending flag, otherwise by x
            // ascending whatever the flag says.
            if (result == 0) {
               if (rowLayout.inverted) {
                  float left;
                  float right;
                  if (ascending) {
                     left = first.y;
                     right = second.y;
                  } else {
                     left = second.y;
                     right = first.y;
                  }

                  result = Float.compare(left, right);
               } else {
                  result = Float.compare(first.x, second.x);
               }
            }
         }

         return result;
      }
      default: {
         DotPlaneLayout columnLayout = (ColumnDotPlaneLayout) layout;
         PointF first = (PointF) o1;
         PointF second = (PointF) o2;
         int orientation = columnLayout.orientation;
         boolean inverted = columnLayout.inverted;
         int result;
         // Column layout, orientation 1: inverted sorts by x ascending, otherwise by y ascending,
         // and both tie-breaks follow the ascending flag, on y when inverted and on x otherwise.
         if (orientation == 1) {
            float primary;
            float secondary;
            if (inverted) {
               primary = first.x;
               secondary = second.x;
            } else {
               primary = first.y;
               secondary = second.y;
            }

            result = Float.compare(primary, secondary);
            if (result == 0) {
               if (columnLayout.inverted) {
                  float left;
                  float right;
                  if (ascending) {
                     left = first.y;
                     right = second.y;
                  } else {
                     left = second.y;
                     right = first.y;
                  }

                  result = Float.compare(left, right);
               } else {
                  float left;
                  float right;
                  if (ascending) {
                     left = first.x;
                     right = second.x;
                  } else {
                     left = second.x;
                     right = first.x;
                  }

                  result = Float.compare(left, right);
               }
            }
         } else {
            // Other orientations use the same rules as the row layout's other orientations: x or y
            // ascending, with only the inverted tie-break following the flag.
            float primary;
            float secondary;
            if (inverted) {
               primary = first.x;
               secondary = second.x;
            } else {
               primary = first.y;
               secondary = second.y;
            }

            result = Float.compare(primary, secondary);
            if (result == 0) {
               if (columnLayout.inverted) {
                  float left;
                  float right;
                  if (ascending) {
                     left = first.y;
                     right = second.y;
                  } else {
                     left = second.y;
                     right = first.y;
                  }

                  result = Float.compare(left, right);
               } else {
                  result = Float.compare(first.x, second.x);
               }
            }
         }

         return result;
      }
      }
   }
}
