/*
 * Context element that acts as its own single-entry set. Lookups and removals compare the
 * requested key against the fixed key, folding applies the operation once to this element, and
 * adding delegates to ContextOps.
 */
package unnamed;

/**
 * Base class for {@link ContextElement} entries that are identified by a fixed key.
 */
public abstract class KeyedElement implements ContextElement {

    public final ContextKey key;

    public KeyedElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, BinaryOperation operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final ContextSet plus(ContextSet context) {
        return ContextOps.plus(this, context);
    }

    @Override
    public ContextElement getOrNull(ContextKey k) {
        k.getClass();
        if (NullChecks.areEqual(this.getKey(), k)) {
            return this;
        }
        return null;
    }

    @Override
    public ContextSet minusKey(ContextKey k) {
        k.getClass();
        // Removing its own key leaves the empty context, and any other key leaves this element
        // unchanged.
        return NullChecks.areEqual(this.getKey(), k) ? NoContext.INSTANCE : this;
    }
}
