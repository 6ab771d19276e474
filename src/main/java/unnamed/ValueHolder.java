/*
 * Holds one StoredValue, fixed at construction, in a public final field.
 */
package unnamed;

public final class ValueHolder {
   public final StoredValue value;

   public ValueHolder(StoredValue value) {
      this.value = value;
   }
}
