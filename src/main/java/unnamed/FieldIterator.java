/*
 * Iterator over a LinkedNodeMap: kind 1 yields the key of each node that nextNode returns, and any
 * other kind uses AbstractIterator's own next.
 */
package unnamed;

public final class FieldIterator extends AbstractIterator {

    public final int kind;

    public FieldIterator(LinkedNodeMap base, int kind) {
        super(base);
        this.kind = kind;
    }

    @Override
    public Object next() {
        switch (this.kind) {
            case 1:
                return nextNode().key;
            default:
                return super.next();
        }
    }
}
