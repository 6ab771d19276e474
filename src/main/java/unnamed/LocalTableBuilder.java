/*
 * Builds a local variable table while walking the instructions: the entries so far, how many were
 * dropped, the locals live now and the last entry index per register.
 */
package unnamed;

import java.util.ArrayList;

public final class LocalTableBuilder {
    public Object entries;
    public int nullCount;
    public Object currentRegs;
    public Object lastIndices;
    public int lastAddress;

    public LocalTableBuilder(int registerCount) {
        entries = new ArrayList<>();
        currentRegs = new RegisterSpecSet(registerCount);
        int[] indices = new int[registerCount];
        java.util.Arrays.fill(indices, -1);
        lastIndices = indices;
    }

    /** The spec as a local; a spec without a register is none. */
    public static RegisterSpec filterSpec(RegisterSpec spec) {
        return spec;
    }

    /** Moves on to the address, making room for the register. */
    public void advanceTo(int address, int reg) {
        RegisterSpecSet current = (RegisterSpecSet) currentRegs;
        if (reg >= current.elements.length) {
            RegisterSpecSet grown = new RegisterSpecSet(reg + 1);
            System.arraycopy(current.elements, 0, grown.elements, 0, current.elements.length);
            currentRegs = grown;
            int[] indices = java.util.Arrays.copyOf((int[]) lastIndices, reg + 1);
            for (int index = ((int[]) lastIndices).length; index <= reg; index++) indices[index] = -1;
            lastIndices = indices;
        }
        lastAddress = address;
    }

    /** Adds an entry for the register and remembers it as the register's last entry. */
    public void record(int address, int disposition, RegisterSpec spec) {
        ArrayList list = (ArrayList) entries;
        ((int[]) lastIndices)[spec.reg] = list.size();
        list.add(new LocalEntry(address, disposition, spec));
    }

    public static LocalEntry recordStatic(int address, int disposition, RegisterSpec spec) {
        return new LocalEntry(address, disposition, spec);
    }
}
