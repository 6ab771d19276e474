/*
 * The finished instructions of a method and the number of registers they use.
 */
package unnamed;

public final class InsnList extends FixedList {
    public final int registerCount;

    public InsnList(int size, int registerCount) {
        super(size);
        this.registerCount = registerCount;
    }
}
