/*
 * Single-method contract that maps one untyped value to another.
 */
package unnamed;

public interface ValueTransformer {

    Object transform(Object value);
}
