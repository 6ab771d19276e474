/*
 * With kind 1, next returns the source's value field each time and never calls the base next.
 * Every other kind defers to the base next.
 */
package unnamed;

public final class ItemIterator extends IteratorBase {
    public final int kind;

    public ItemIterator(ElementSource elementSource, int kind) {
        super(elementSource);
        this.kind = kind;
    }

    @Override
    public Object next() {
        return this.kind != 1 ? super.next() : getSource().value;
    }
}
