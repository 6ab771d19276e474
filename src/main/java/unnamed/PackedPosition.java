/*
 * Immutable row and column pair, each limited to 0 through 32766, with value equality on both
 * fields.
 */
package unnamed;

public final class PackedPosition {
   public final int rowIndex;
   public final int columnIndex;

   public PackedPosition(int rowIndex, int columnIndex) {
      // Each coordinate must be at least 0 and below 32767; out-of-range values go to
      // HookDispatcher.throwIllegalArgument.
      if (rowIndex < 32767 && rowIndex >= 0) {
         if (columnIndex < 32767 && columnIndex >= 0) {
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
         } else {
            HookDispatcher.throwIllegalArgument();
            throw null;
         }
      } else {
         HookDispatcher.throwIllegalArgument();
         throw null;
      }
   }

   public boolean equals(Object other) {
      if (other instanceof PackedPosition) {
         PackedPosition position = (PackedPosition)other;
         if (this.rowIndex == position.rowIndex && this.columnIndex == position.columnIndex) {
            return true;
         }
      }

      return false;
   }

   /**
    * Row fills the upper 16 bits and column the lower, e.g. row 3, column 5 gives 196613; since
    * both fit in 15 bits, distinct pairs never share a hash.
    */
   public int hashCode() {
      return this.rowIndex << 16 | this.columnIndex;
   }

   public String toString() {
      return this.rowIndex + "" + this.columnIndex;
   }
}
