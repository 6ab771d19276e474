/*
 * The basic blocks of a method, found by label.
 */
package unnamed;

public final class BlockList extends FixedList {
    public BlockList(int size) {
        super(size);
    }

    public BasicBlock labelToBlock(int label) {
        for (Object element : elements) {
            if (element != null && ((BasicBlock) element).label == label) return (BasicBlock) element;
        }
        throw new IllegalArgumentException("no such label: " + label);
    }
}
