/*
 * A Dalvik opcode in the form the dex writer picks: its number, whether it writes a result, its
 * instruction format, and the wider opcode to try when this one's format doesn't fit.
 */
package unnamed;

import java.util.BitSet;

public final class DalvOpcode {
    public final int opcode;
    public final boolean hasResult;
    public final Format format;
    public final DalvOpcode wider;

    public DalvOpcode(int opcode, boolean hasResult, Format format, DalvOpcode wider) {
        this.opcode = opcode;
        this.hasResult = hasResult;
        this.format = format;
        this.wider = wider;
    }

    /**
     * An instruction format: how many code units it takes, how many bits each register number
     * may use, and how many bits a branch offset may use (0 for no branch).
     */
    public static final class Format {
        public final int codeSize;
        public final int registerBits;
        public final int branchBits;

        public Format(int codeSize, int registerBits, int branchBits) {
            this.codeSize = codeSize;
            this.registerBits = registerBits;
            this.branchBits = branchBits;
        }

        /** Bit i is set when register i of the instruction fits this format, its pair included. */
        public BitSet compatibleRegisters(DalvInsn insn) {
            Object[] registers = insn.registers.elements;
            BitSet compatible = new BitSet(registers.length);
            int limit = 1 << registerBits;
            for (int index = 0; index < registers.length; index++) {
                RegisterSpec spec = (RegisterSpec) registers[index];
                if (spec.reg + (spec.isWide() ? 1 : 0) < limit) compatible.set(index);
            }
            return compatible;
        }

        public boolean branchFits(TargetInsn insn) {
            if (branchBits == 0) return false;
            int offset = insn.target.getAddress() - insn.getAddress();
            return offset != 0 && offset >= -(1 << (branchBits - 1)) && offset < (1 << (branchBits - 1));
        }
    }
}
