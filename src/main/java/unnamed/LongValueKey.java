/*
 * Node that holds a long. Equality and hash depend only on that value, and getValue builds a new
 * LongWrapper on each call.
 */
package unnamed;

public final class LongValueKey extends AbstractValueNode {
   public final long value;

   public LongValueKey(long value) {
      this.value = value;
   }

   @Override
   public final Object getValue() {
      return new LongWrapper(this.value);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof LongValueKey)) {
         return false;
      } else {
         LongValueKey that = (LongValueKey) other;
         return this.value == that.value;
      }
   }

   @Override
   public final int hashCode() {
      // Consistent with equals: equal values give equal Long.hashCode results.
      return Long.hashCode(this.value);
   }
}
