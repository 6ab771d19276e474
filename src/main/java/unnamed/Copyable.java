/*
 * Declares copy, which returns another Copyable; each implementer decides what the copy carries
 * over.
 */
package unnamed;

public interface Copyable {
    Copyable copy();
}
