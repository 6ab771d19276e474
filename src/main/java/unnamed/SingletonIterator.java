/*
 * Iterator that returns its single value, which may be null, once, and then goes to ErrorThrower.
 */
package unnamed;

public final class SingletonIterator
extends AbstractListIterator {
    public final Object value;
    public boolean consumed;

    public SingletonIterator(Object value) {
        super(5);
        this.value = value;
    }

    @Override
    public final boolean hasNext() {
        // XOR with true negates consumed.
        boolean more = this.consumed ^ true;
        return more;
    }

    @Override
    public final Object next() {
        if (!this.consumed) {
            this.consumed = true;
            return this.value;
        }
        ErrorThrower.throwNoSuchElement();
        return null;
    }
}
