/*
 * The registers of an instruction, in operand order.
 */
package unnamed;

import java.util.BitSet;

public final class RegisterList extends FixedList {
    public static final RegisterList EMPTY = new RegisterList(0);

    static {
        EMPTY.mutable = false;
    }

    public RegisterList(int size) {
        super(size);
    }

    /**
     * The registers whose bit is set, keeping the first register when the instruction has a
     * result, which a move after the instruction writes back.
     */
    public RegisterList selectRegisters(boolean keepResult, BitSet selected) {
        int count = selected.cardinality();
        boolean addResult = keepResult && !selected.get(0);
        if (addResult) count++;
        RegisterList result = new RegisterList(count);
        int target = 0;
        if (addResult) result.setElement(target++, getElement(0));
        for (int index = selected.nextSetBit(0); index >= 0; index = selected.nextSetBit(index + 1)) {
            result.setElement(target++, getElement(index));
        }
        result.mutable = false;
        return result;
    }

    /** The same registers moved up by delta. */
    public RegisterList withOffset(int delta) {
        RegisterList result = new RegisterList(elements.length);
        for (int index = 0; index < elements.length; index++) {
            result.setElement(index, ((RegisterSpec) elements[index]).withOffset(delta));
        }
        result.mutable = mutable;
        return result;
    }
}
