/*
 * Implements a map entry with a Comparable key and a replaceable value, sorted by key and compared
 * and hashed by key and value together. setValue asks the owning EntryOwner to check mutability
 * before it replaces the value.
 */
package unnamed;

import java.util.Map;

public final class SimpleEntry implements Map.Entry, Comparable {
   public final EntryOwner owner;
   public final Comparable key;
   public Object value;

   public SimpleEntry(EntryOwner owner, Comparable key, Object value) {
      this.owner = owner;
      this.key = key;
      this.value = value;
   }

   @Override
   public final int compareTo(Object other) {
      // Orders by key alone; other must be a SimpleEntry and this key non-null, or a
      // ClassCastException or NullPointerException follows.
      return this.key.compareTo(((SimpleEntry) other).key);
   }

   /**
    * Matches any Map.Entry, not only a SimpleEntry, when the keys are equal or both null and the
    * values are equal or both null.
    */
   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         if (other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) other;
            Object otherKey = entry.getKey();
            boolean keysEqual;
            if (this.key == null) {
               keysEqual = otherKey == null;
            } else {
               keysEqual = this.key.equals(otherKey);
            }

            if (keysEqual) {
               Object ownValue = this.value;
               Object otherValue = entry.getValue();
               boolean valuesEqual;
               if (ownValue == null) {
                  valuesEqual = otherValue == null;
               } else {
                  valuesEqual = ownValue.equals(otherValue);
               }

               if (valuesEqual) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      int valueHash = 0;
      int keyHash;
      if (this.key == null) {
         keyHash = 0;
      } else {
         keyHash = this.key.hashCode();
      }

      if (this.value != null) {
         valueHash = this.value.hashCode();
      }

      // XOR of the key and value hashes, each 0 for null, which matches the equality rule above
      // for any Map.Entry.
      return keyHash ^ valueHash;
   }

   @Override
   public final Object setValue(Object newValue) {
      // Runs before the assignment, so the value changes only if checkMutable returns normally.
      this.owner.checkMutable();
      Object oldValue = this.value;
      this.value = newValue;
      return oldValue;
   }

   @Override
   public final String toString() {
      // Prints key=value, with a null key or value written as "null".
      return StringUtils3.concat(String.valueOf(this.key), "=", String.valueOf(this.value));
   }
}
