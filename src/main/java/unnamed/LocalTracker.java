/*
 * Tracks register specs and the items that use them, and prints a debug trace of single bytecode
 * instructions. The main path is dropSpec. It looks up a register in an int map from register
 * number to item index, where -1 means no item. It normalizes the spec and calls ensureCapacity to
 * grow the map and the spec container. It then scans the item list from the end for an item
 * started at the same address with an equal spec, clears that item and counts the removal. The
 * four state fields are typed Object, and each method casts them to its own type:
 * MaxExtentTracker, int[], VarExtentContainer, ItemStore, ArrayList, FunctionValue or
 * ArgumentChecker[]. The caller must store the matching object before calling a method, or the
 * cast throws ClassCastException. printInstruction sets removedCount to the pc, and
 * getAssignedIndex then reads it back as an index into the line table.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

public final class LocalTracker {
    /**
     * Incremented by dropSpec, but reset, copyFrom and printInstruction overwrite it with a count,
     * another tracker's value or a pc; getAssignedIndex uses it as a line-table index.
     */
    public int removedCount;
    /**
     * ItemStore in reset and copyFrom, an ArrayList of LocalItem in dropSpec, and a FunctionValue
     * in the two debug methods.
     */
    public Object items;
    /**
     * Read as a MaxExtentTracker, a VarExtentContainer or an ArgumentChecker[] register dump,
     * depending on the method.
     */
    public Object specs;
    /**
     * Either a MaxExtentTracker or the int[] register-to-item map; ensureCapacity always replaces
     * it with the int[] form.
     */
    public Object regs;

    /**
     * Leaves all object fields null, so the first ensureCapacity treats regs as missing and builds
     * fresh arrays.
     */
    public LocalTracker(int mode) {
    }

    /**
     * Starts with the tracker forms that reset, copyFrom, isChanged and isEmptyState cast to.
     */
    public LocalTracker() {
        this.items = new ItemStore();
        this.specs = new MaxExtentTracker();
        this.regs = new MaxExtentTracker();
    }

    /**
     * Reads spec before anything else, so a null spec raises NullPointerException ahead of the
     * address and disposition checks; then a negative address and a zero disposition are rejected
     * in that order.
     */
    public static void checkOperands(int address, int disposition, Register spec) {
        // dereferences spec so that a null spec fails here
        int reg = spec.reg;
        if(address < 0) {
            throw new IllegalArgumentException("address < 0");
        }

        if(disposition == 0) {
            throw new NullPointerException("disposition == null");
        }

        try {
            if(spec == null) {
                throw new NullPointerException("spec.getLocalItem() == null");
            }
        }
        catch(NullPointerException e) {
            throw new NullPointerException("spec == null");
        }
    }

    /**
     * Returns a new register with the same number and DEFAULT type when the spec's value type is
     * PENDING, otherwise the spec itself; null passes through unchanged.
     */
    public static Register normalizeSpec(Register spec) {
        if(spec != null) {
            if(spec.type.getValueType() == ValueType.PENDING) {
                spec = Register.make(spec.reg, ValueType.DEFAULT);
            }
        }

        return spec;
    }

    /**
     * Grows the register map so that index reg is valid, rebuilding specs as a VarExtentContainer
     * built for reg + 1 registers. Old specs and map entries are copied across. Zero depth with an
     * existing map returns at once, and negative depth throws. Example: with an old map of length
     * 4 and reg 6, a 7-slot map is built, slots 0 to 3 are copied and slots 4 to 6 stay -1.
     */
    public void ensureCapacity(int depth, int reg) {
        VarExtentContainer newSpecCont = null;
        boolean regsMissing = this.regs == null ? true : false;

        if(depth == 0 && !regsMissing) {
            return;
        }

        if(depth >= 0) {
            if(!regsMissing) {
                // A map already long enough needs no rebuild.
                if(reg < (((int[])this.regs).length)) {
                    return;
                }
            }

            newSpecCont = new VarExtentContainer(reg + 1);
            int[] regsInt = new int[reg + 1];
            // -1 marks a register with no item, which dropSpec tests with >= 0.
            Arrays.fill(regsInt, -1);
            if(!regsMissing) {
                VarExtentContainer oldSpecCont = (VarExtentContainer)this.specs;
                int count = oldSpecCont.registers.length;

                // Each non-null old spec is reinserted at its own register number, not at j, and
                // the width-2 overlap rules below are applied as it goes.
                for(int j = 0; j < count; ++j) {
                    Register spec = oldSpecCont.getRegister(j);
                    if(spec == null) {
                        continue;
                    }

                    Register[] registers = newSpecCont.registers;
                    newSpecCont.checkMutable();
                    if(spec != null) {
                        // Any insertion invalidates the container's cached size.
                        newSpecCont.cachedSize = -1;

                        try {
                            int index = spec.reg;
                            registers[index] = spec;
                            if(index > 0) {
                                // a wide register just below would overlap this slot
                                if((registers[index - 1]) != null && (registers[index - 1].getWidth()) == 2) {
                                    registers[index - 1] = null;
                                }
                            }

                            // A wide spec also covers the next slot, so that slot is cleared; an
                            // index past the end lands in the catch below after the spec itself
                            // was stored.
                            if(spec.getWidth() == 2) {
                                registers[index + 1] = null;
                            }
                        }
                        catch(ArrayIndexOutOfBoundsException e) {
                            Logger3.checkArgument("spec.getReg() out of range");
                        }
                    }
                    else {
                        NullChecks.fail("spec == null");
                    }
                }

                // The old map is copied over the start of the -1-filled new one, so existing
                // register-to-item links survive the growth.
                System.arraycopy(this.regs, 0, regsInt, 0, ((int[])this.regs).length);
            }

            // Both fields are replaced only after the copy, so the loop above reads the old
            // containers throughout.
            this.specs = newSpecCont;
            this.regs = regsInt;
            return;
        }

        // Reached only for a negative depth.
        ErrorThrower.throwRuntime("shouldn\'t happen");
    }

    /**
     * Disposition 1 throws. Otherwise the method continues only if the register maps to no item,
     * unless that check is skipped at address 0. It then drops the last item in the list that
     * started this spec at address depth: the slot is cleared in the spec container, the item
     * entry is nulled, and removedCount is increased.
     */
    public void dropSpec(int depth, int disposition, Register rawSpec) {
        if(disposition == 1) {
            ErrorThrower.throwRuntime("shouldn't happen");
        }
        else {
            int slot = rawSpec.reg;
            // Register numbers beyond the map count as unmapped (-1) instead of failing.
            slot = slot < ((int[])this.regs).length ? ((int[])this.regs)[slot] : -1;
            if(slot >= 0) {
                ((LocalItem)((ArrayList)this.items).get(slot)).getClass();
                if(depth == 0) {
                    return;
                }
            }

            int reg = rawSpec.reg;
            // The search below compares items against the normalized spec, so a PENDING type is
            // matched as DEFAULT.
            Register spec = LocalTracker.normalizeSpec(rawSpec);
            // Must run before regs[reg] is read, since reg may lie past the end of the old map.
            this.ensureCapacity(depth, reg);
            // A register already linked to an item is left alone.
            if((((int[])this.regs)[reg]) >= 0) {
                return;
            }

            ArrayList itemList = (ArrayList)this.items;
            int i;
            // Null entries are items already dropped by earlier calls and are skipped.
            for(i = itemList.size() - 1; i >= 0; --i) {
                LocalItem item = (LocalItem)itemList.get(i);
                if(item == null) {
                    continue;
                }

                // Only an item that started this spec at the same address (depth) is dropped; an
                // item from an earlier address ends the search.
                if(item.address != depth) {
                    return;
                }

                if(spec.equals(item.spec)) {
                    break;
                }
            }

            // No item started this spec, so there is nothing to drop.
            if(i < 0) {
                return;
            }

            VarExtentContainer specsRef = (VarExtentContainer)this.specs;
            specsRef.getClass();
            try {
                // Clears the spec's slot and invalidates the cached size; if the register is past
                // the container's end, the method returns without touching the item list or the
                // counter.
                specsRef.registers[spec.reg] = null;
                specsRef.cachedSize = -1;
            }
            catch(ArrayIndexOutOfBoundsException e) {
                Logger3.checkArgument("bogus reg");
                return;
            }

            // The entry is nulled rather than removed so that item indices stored in the register
            // map keep pointing at the same items.
            itemList.set(i, null);
            ++this.removedCount;

            for(int j = i - 1; j >= 0; --j) {
                LocalItem item = (LocalItem)itemList.get(j);
            }
        }
    }

    /**
     * Uses removedCount as an index into the method code's line table and returns the line stored
     * there, or -1 when items is not MethodCode, has no line table, or the index is out of range.
     * Example: removedCount 3 with lineInfo {10, 10, 11, 12} returns 12.
     */
    public int getAssignedIndex() {
        FunctionValue function = (FunctionValue)this.items;
        function.getClass();
        if(function instanceof MethodCode) {
            int[] lineInfo = ((FunctionValue)this.items).asMethodCode().codeInfo.lineInfo;
            if(lineInfo != null) {
                int index = this.removedCount;
                if(index >= 0 && index < lineInfo.length) {
                    return lineInfo[index];
                }
            }
        }

        return -1;
    }

    /**
     * True when the two trackers' maxEnd values differ, e.g. -1 and 4; right after reset both are
     * -1, so this is false.
     */
    public boolean isChanged() {
        return (((MaxExtentTracker)this.specs).maxEnd) != ((MaxExtentTracker)this.regs).maxEnd ? true : false;
    }

    /**
     * Setting both maxEnd values to -1 makes isChanged false; isEmptyState also needs count to be
     * 5.
     */
    public void reset(int count, int index) {
        ((MaxExtentTracker)this.regs).maxEnd = -1;
        ((MaxExtentTracker)this.specs).maxEnd = -1;
        this.removedCount = count;
        ((ItemStore)this.items).index = index;
    }

    /**
     * Prints one trace line for the instruction at pc when DebugFlags.ENABLED is set. The line
     * holds the 1-based instruction number, the source line or [-], the opcode name and operands,
     * and an annotation naming the referenced constants or names. This text is padded to 50
     * columns, followed by the register values held in specs and the varargs.
     */
    public void printInstruction(int pc, ArgumentList varargs, int top) {
        // Set before the flag check, so even with debugging off getAssignedIndex then reports the
        // line for pc.
        this.removedCount = pc;
        if(DebugFlags.ENABLED) {
            MethodCode methodCode = ((FunctionValue)this.items).asMethodCode();
            ArgumentChecker[] args = (ArgumentChecker[])this.specs;
            PrintStream out = OpcodePrinter.out;
            // Operand text goes into a byte buffer while OpcodePrinter.out is swapped, so it can
            // be measured and padded before reaching the real stream, which is restored below.
            ByteArrayOutputStream operandsOutput = new ByteArrayOutputStream();
            OpcodePrinter.out = new PrintStream(operandsOutput);
            CodeInfo codeInfo = methodCode.codeInfo;
            int[] codeArray = codeInfo.code;
            int codeWord = codeArray[pc];
            // The opcode is the low 6 bits, C is 9 bits from bit 14 and Bx is 18 bits from bit 14;
            // sBx is Bx minus 0x1FFFF, so a Bx of 131071 gives sBx 0.
            int codeOp = codeWord & 63;
            int codeA = OpcodeInfo.extractA(codeWord);
            int codeB = OpcodeInfo.extractB(codeWord);
            int codeShifted = codeWord >> 14;
            int codeC = codeShifted & 0x1FF;
            int codeBx = 262143 & codeShifted;
            int codeSBx = codeBx - 0x1FFFF;
            int codeDbgLine = -1;
            // Line info is read only for pc > 0 within the table, so pc 0 always prints [-].
            if(pc > 0) {
                if(codeInfo.lineInfo != null && pc < (codeInfo.lineInfo.length)) {
                    codeDbgLine = codeInfo.lineInfo[pc];
                }
            }

            StringBuffer buffer = new StringBuffer("  ");
            OpcodePrinter.out.print(buffer.append(pc + 1).append("  ").toString());
            if(codeDbgLine > 0) {
                OpcodePrinter.out.print(new StringBuffer("[").append(codeDbgLine).append("]  ").toString());
            }
            else {
                OpcodePrinter.out.print("[-]  ");
            }

            OpcodePrinter.out.print(new StringBuffer().append(OpcodePrinter.OPCODE_NAMES[codeOp]).append("  ").toString());
            // The low two flag bits pick the operand layout: 0 for A with optional B and C, 1 for
            // A Bx, 2 for A sBx.
            switch(OpcodeInfo.OPCODE_FLAGS[codeOp] & 3) {
                case 0: {
                    OpcodePrinter.out.print(codeA);
                    // Flag bits 4-5 and 2-3 say whether B and C are printed; an operand for which
                    // isNegated holds prints as -1 minus its masked index, so index 4 shows as -5.
                    if((OpcodeInfo.OPCODE_FLAGS[codeOp] >> 4 & 3) != 0) {
                        buffer = new StringBuffer(" ");
                        buffer.append(OpcodeInfo.isNegated(codeB) ? -1 - (codeB & -257) : codeB);
                        OpcodePrinter.out.print(buffer.toString());
                    }

                    if((OpcodeInfo.OPCODE_FLAGS[codeOp] >> 2 & 3) != 0) {
                        buffer = new StringBuffer(" ");
                        buffer.append(OpcodeInfo.isNegated(codeC) ? -1 - (codeC & 255) : codeC);
                        OpcodePrinter.out.print(buffer.toString());
                    }

                    break;
                }
                case 1: {
                    int bxMode = OpcodeInfo.OPCODE_FLAGS[codeOp] >> 4 & 3;
                    // Mode 3 prints Bx as -1 - Bx, so a Bx of 2 shows as -3.
                    if(bxMode != 3) {
                        buffer = new StringBuffer();
                        buffer.append(codeA);
                        buffer.append(" ");
                        buffer.append(codeBx);
                        OpcodePrinter.out.print(buffer.toString());
                    }
                    else {
                        buffer = new StringBuffer();
                        buffer.append(codeA);
                        buffer.append(" ");
                        buffer.append(-1 - codeBx);
                        OpcodePrinter.out.print(buffer.toString());
                    }

                    break;
                }
                case 2: {
                    // Opcode 23 prints only the signed offset, without A.
                    if(codeOp == 23) {
                        OpcodePrinter.out.print(codeSBx);
                    }
                    else {
                        StringBuffer sbxBuffer = new StringBuffer();
                        sbxBuffer.append(codeA);
                        sbxBuffer.append(" ");
                        sbxBuffer.append(codeSBx);
                        OpcodePrinter.out.print(sbxBuffer.toString());
                    }

                    break;
                }
            }

            // Appends an annotation after "  ; " naming the constant or name entries that the
            // operands refer to.
            switch(codeOp) {
                case 1: {
                    OpcodePrinter.out.print("  ; ");
                    OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeBx]);
                    break;
                }
                case 5: 
                case 9: {
                    OpcodePrinter.out.print("  ; ");
                    OpcodePrinter.printValue(OpcodePrinter.out, codeInfo.names[codeB]);
                    break;
                }
                case 6: {
                    OpcodePrinter.out.print("  ; ");
                    OpcodePrinter.printValue(OpcodePrinter.out, codeInfo.names[codeB]);
                    OpcodePrinter.out.print(" ");
                    if(OpcodeInfo.isNegated(codeC)) {
                        OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeC & 255]);
                    }
                    else {
                        OpcodePrinter.out.print("-");
                    }

                    break;
                }
                case 13: 
                case 14: 
                case 15: 
                case 16: {
                    if((OpcodeInfo.isNegated(codeB)) || (OpcodeInfo.isNegated(codeC))) {
                        OpcodePrinter.out.print("  ; ");
                        if(OpcodeInfo.isNegated(codeB)) {
                            OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeB & -257]);
                        }
                        else {
                            OpcodePrinter.out.print("-");
                        }

                        OpcodePrinter.out.print(" ");
                        if(OpcodeInfo.isNegated(codeC)) {
                            OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeC & 255]);
                        }
                        else {
                            OpcodePrinter.out.print("-");
                        }
                    }

                    break;
                }
                // Example: at pc 4 with sBx -3 the target prints as 3.
                case 23: 
                case 32: 
                case 33: {
                    // jump target, shown as a 1-based instruction number
                    OpcodePrinter.out.print(new StringBuffer("  ; to ").append(codeSBx + pc + 2).toString());
                    break;
                }
                case 36: {
                    // When C is 0, the following code word is printed in its place.
                    if(codeC == 0) {
                        buffer = new StringBuffer();
                        buffer.append("  ; ");
                        buffer.append(codeArray[pc + 1]);
                        OpcodePrinter.out.print(buffer.toString());
                    }
                    else {
                        buffer = new StringBuffer();
                        buffer.append("  ; ");
                        buffer.append(codeC);
                        OpcodePrinter.out.print(buffer.toString());
                    }

                    break;
                }
                case 37: {
                    // Shows the class name of the nested entry at index Bx.
                    OpcodePrinter.out.print("  ; " + (codeInfo.nested[codeBx].getClass()).getName());
                    break;
                }
                case 38: {
                    OpcodePrinter.out.print("  ; " + "is_vararg=" + (codeInfo.varargFlag));
                    break;
                }
                default: {
                    switch(codeOp) {
                        case 10: 
                        case 18: 
                        case 24: 
                        case 25: 
                        case 26: {
                            if(!(OpcodeInfo.isNegated(codeB)) && !(OpcodeInfo.isNegated(codeC))) {
                                break;
                            }
                            else {
                                OpcodePrinter.out.print("  ; ");
                                if(OpcodeInfo.isNegated(codeB)) {
                                    OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeB & -257]);
                                }
                                else {
                                    OpcodePrinter.out.print("-");
                                }

                                OpcodePrinter.out.print(" ");
                                if(OpcodeInfo.isNegated(codeC)) {
                                    OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeC & 255]);
                                }
                                else {
                                    OpcodePrinter.out.print("-");
                                }
                            }
                            break;
                        }
                        case 8: {
                            OpcodePrinter.out.print("  ; ");
                            OpcodePrinter.printValue(OpcodePrinter.out, codeInfo.names[codeA]);
                            OpcodePrinter.out.print(" ");
                            if(OpcodeInfo.isNegated(codeB)) {
                                OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeB & -257]);
                            }
                            else {
                                OpcodePrinter.out.print("-");
                            }

                            OpcodePrinter.out.print(" ");
                            if(OpcodeInfo.isNegated(codeC)) {
                                OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeC & 255]);
                            }
                            else {
                                OpcodePrinter.out.print("-");
                            }
                            break;
                        }
                        case 7: 
                        case 12: {
                            if(OpcodeInfo.isNegated(codeC)) {
                                OpcodePrinter.out.print("  ; ");
                                OpcodePrinter.printArg(OpcodePrinter.out, codeInfo.constants[codeC & 255]);
                            }
                        }
                    }

                    break;
                }
            }

            OpcodePrinter.out.flush();
            OpcodePrinter.out.close();
            OpcodePrinter.out = out;
            String operandsStr = operandsOutput.toString();
            int i = operandsStr.length();
            // Keeps the register dump at a fixed column: text longer than 50 characters is cut to
            // 50, and shorter text is padded to exactly 50, so 42 characters get 8 spaces.
            if(i > 50) {
                OpcodePrinter.out.print(operandsStr.substring(0, 50));
            }
            else {
                OpcodePrinter.out.print(operandsStr);
                i = 50 - i;
                --i;
                while(i >= 0) {
                    OpcodePrinter.out.print(' ');
                    --i;
                }
            }

            OpcodePrinter.out.print('[');
            int slot = 0;
            // Slots are separated by " | ", and ']' follows slot top-1 to mark the top; if top is
            // 0 or beyond the array, no ']' appears.
            while(slot < args.length) {
                ArgumentChecker value = args[slot];
                if(value == null) {
                    OpcodePrinter.out.print("null");
                }
                else {
                    switch(value.getTypeCode()) {
                        default: {
                            OpcodePrinter.out.print(value.asString());
                            break;
                        }
                        case 4: {
                            LuaString str = value.asLuaString();
                            // Strings of 48 bytes or more show their first 32 bytes and the
                            // remaining count, so a 100-byte string prints its head plus
                            // "...+68b".
                            if(str.length < 48) {
                                OpcodePrinter.out.print(str.toText());
                            }
                            else {
                                LuaString head = str.slice(0, 32);
                                OpcodePrinter.out.print(new StringBuffer().append(head.toText()).append("...+").append((str.length - 32)).append("b").toString());
                            }

                            break;
                        }
                        case 6: {
                            OpcodePrinter.out.print(value.asString());
                            break;
                        }
                        case 7: {
                            Object userObject = value.getUserObject();
                            if(userObject == null) {
                                OpcodePrinter.out.print(value.toString());
                                break;
                            }

                            // A user object prints as its simple class name, the text after the
                            // last '.', plus its hash code in hex.
                            OpcodePrinter.out.print(new StringBuffer().append(userObject.getClass().getName().substring(userObject.getClass().getName().lastIndexOf(46) + 1)).append(": ").append(Integer.toHexString(userObject.hashCode())).toString());
                            break;
                        }
                    }
                }

                int next = slot + 1;
                if(next == top) {
                    OpcodePrinter.out.print(']');
                }

                OpcodePrinter.out.print(" | ");
                slot = next;
            }

            // Varargs print after the last slot, then the line ends.
            OpcodePrinter.out.print(varargs);
            OpcodePrinter.out.println();
        }
    }

    /**
     * True only for a state like the one reset(5, ...) leaves: removedCount 5 and both maxEnd
     * values -1.
     */
    public boolean isEmptyState() {
        return this.removedCount == 5 && (((MaxExtentTracker)this.specs).maxEnd) == -1 && ((MaxExtentTracker)this.regs).maxEnd == -1 ? true : false;
    }

    /**
     * Copies the counter, both maxEnd values and the five ItemStore fields one by one, so this
     * tracker keeps its own tracker and store objects instead of sharing other's.
     */
    public void copyFrom(LocalTracker other) {
        ((MaxExtentTracker)this.regs).maxEnd = ((MaxExtentTracker)other.regs).maxEnd;
        this.removedCount = other.removedCount;
        ((MaxExtentTracker)this.specs).maxEnd = ((MaxExtentTracker)other.specs).maxEnd;
        ((ItemStore)this.items).value = ((ItemStore)other.items).value;
        ((ItemStore)this.items).offset = ((ItemStore)other.items).offset;
        ((ItemStore)this.items).length = ((ItemStore)other.items).length;
        ((ItemStore)this.items).flags = ((ItemStore)other.items).flags;
        ((ItemStore)this.items).index = ((ItemStore)other.items).index;
    }
}
