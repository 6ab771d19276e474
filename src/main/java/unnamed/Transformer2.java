/*
 * Single-method contract that maps an input object to a result object.
 */
package unnamed;

public interface Transformer2 {
   Object transform(Object input);
}
