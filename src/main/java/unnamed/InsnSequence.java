/*
 * The intermediate instructions of one basic block, in order.
 */
package unnamed;

public final class InsnSequence extends FixedList {
    public InsnSequence(int size) {
        super(size);
    }

    public RopInstruction getLast() {
        return (RopInstruction) getElement(elements.length - 1);
    }
}
