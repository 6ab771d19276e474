/*
 * Supplies an Object on demand through a single get2 method.
 */
package unnamed;

public interface ValueSupplier2 {

  /**
   * Supplies the value.
   */
  Object get2();
}
