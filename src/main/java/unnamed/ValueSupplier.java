/*
 * Abstract source whose subclasses produce a ValueHolder on each supply call.
 */
package unnamed;

public abstract class ValueSupplier {
    public abstract ValueHolder supply();
}
