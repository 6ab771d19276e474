/*
 * Immutable set holding exactly one non-null element; every query is answered from that element
 * alone. Its hash is the element's hash, and contains delegates to the element's equals.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSetBase {
    public final transient Object element;

    public SingletonImmutableSet(Object obj) {
        super(3);
        // getClass() rejects a null element at construction with a NullPointerException.
        obj.getClass();
        this.element = obj;
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public final boolean contains(Object obj) {
        // The element's equals decides membership, so a null argument is normally reported as
        // absent.
        boolean matches = this.element.equals(obj);
        return matches;
    }

    @Override
    public final Iterator iterator() {
        return new SingleElementIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final String toString() {
        Object obj = this.element;
        String text = Strings.concat("[", obj.toString(), "]");
        return text;
    }

    @Override
    public final int copyToArray(Object[] objArr) {
        // Writes only index 0 and reports one element copied; the array must have at least one
        // slot.
        objArr[0] = this.element;
        return 1;
    }
}
