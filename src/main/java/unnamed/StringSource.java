/*
 * A lookup by int index that yields a type name, a flag and a string for that same index.
 */
package unnamed;

public interface StringSource {
   String getTypeName(int index);

   boolean hasFlag(int index);

   String getString(int index);
}
