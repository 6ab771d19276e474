/*
 * Declares a single abstract name() that returns a String, for subclasses to supply.
 */
package unnamed;

public abstract class NamedItem {
    public abstract String name();
}
