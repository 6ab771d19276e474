/*
 * Holds a fixed-size array of argument slots, each with an offset and a type, and derives new
 * lists with recomputed offsets. getType reads a slot's value type by index. shiftOffsets lays
 * slots out back to back, and shiftBy moves every offset by a constant. Both return the same list
 * when it is empty, and otherwise carry the immutable flag over to the copy.
 */
package unnamed;

import java.util.BitSet;

public final class ArgumentList2 extends ArrayBase implements TypeResolver {
    public static final ArgumentList2 EMPTY = new ArgumentList2(0);

    public ArgumentList2(int size) {
        super(size);
    }

    public static ArgumentList2 singleton(ArgumentSlot slot) {
        ArgumentList2 list = new ArgumentList2(1);
        list.setAt(0, slot);
        return list;
    }

    public static ArgumentList2 pair(ArgumentSlot first, ArgumentSlot second) {
        ArgumentList2 list = new ArgumentList2(2);
        list.setAt(0, first);
        list.setAt(1, second);
        return list;
    }

    @Override
    public final ValueType getType(int index) {
        ArgumentSlot slot = (ArgumentSlot) get(index);
        return slot.type.getValueType();
    }

    /**
     * Gives each kept slot the running total of the sizes before it. A slot whose bit is set in
     * includeMask is copied unchanged and adds nothing to the total. With sizes 2, 1 and 3 and no
     * mask, offsets become 0, 2 and 3; with ordered true they become 0, 0 and 1, because the first
     * size is not added.
     */
    public final ArgumentList2 shiftOffsets(boolean ordered, BitSet includeMask) {
        int count = this.values.length;
        if (count == 0) {
            return this;
        }
        ArgumentList2 result = new ArgumentList2(count);
        int offset = 0;
        for (int i = 0; i < count; i++) {
            ArgumentSlot slot = (ArgumentSlot) get(i);
            boolean keep = includeMask == null || !includeMask.get(i);
            if (!keep) {
                result.setAt(i, slot);
            } else {
                if (slot.offset != offset) {
                    slot = ArgumentSlot.withOffset(offset, slot.type);
                }
                result.setAt(i, slot);
                if (!ordered) {
                    offset += slot.size();
                }
            }
            // only the first slot may reuse its offset
            ordered = false;
        }
        if (!this.mutable) {
            result.mutable = false;
        }
        return result;
    }


    public final ArgumentList2 shiftBy(int delta) {
        int count = this.values.length;
        if (count == 0) {
            return this;
        }
        ArgumentList2 result = new ArgumentList2(count);
        for (int i = 0; i < count; i++) {
            ArgumentSlot slot = (ArgumentSlot) get(i);
            // Example: offsets 0 and 4 with delta 2 become 2 and 6. A slot whose offset does not
            // change is reused rather than rebuilt.
            int shifted = delta != 0 ? (slot.offset + delta) : slot.offset;
            if (shifted != slot.offset) {
                slot = ArgumentSlot.withOffset(shifted, slot.type);
            }
            result.setAt(i, slot);
        }
        if (!this.mutable) {
            result.mutable = false;
        }
        return result;
    }


}
