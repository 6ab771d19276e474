/*
 * The instructions of a method on their way to the final list: it picks for each instruction an
 * opcode whose format fits its registers, and reserves low registers for the moves of
 * instructions that fit no form. reservedCount stays -1 until registers are laid out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;

public final class InsnFinisher {
    public Object insns;
    public final int paramSize;
    public final int extraRegisterCount;
    public int reservedCount = -1;
    public int reservedParameterCount;

    public InsnFinisher(ArrayList insns, int paramSize, int extraRegisterCount) {
        this.insns = insns;
        this.paramSize = paramSize;
        this.extraRegisterCount = extraRegisterCount;
    }

    /**
     * Reserves as many low registers as the widest expansion needs, moving every instruction's
     * registers up, until the count holds; opcodes gets the fitting opcode per instruction, null
     * where none fits. True when registers were added.
     */
    public boolean reserveRegisters(DalvOpcode[] opcodes) {
        boolean expanded = false;
        int reserved = reservedCount < 0 ? 0 : reservedCount;
        while (true) {
            int needed = reserved;
            ArrayList list = (ArrayList) insns;
            for (int index = 0; index < list.size(); index++) {
                DalvInsn insn = (DalvInsn) list.get(index);
                DalvOpcode fitting = fittingOpcode(insn, opcodes[index]);
                if (fitting == null) {
                    BitSet compatible = expandedOpcodeFor(insn).format.compatibleRegisters(insn);
                    int need = 0;
                    for (int reg = 0; reg < insn.registers.elements.length; reg++) {
                        if (!compatible.get(reg)) need += ((RegisterSpec) insn.registers.getElement(reg)).isWide() ? 2 : 1;
                    }
                    needed = Math.max(needed, need);
                }
                opcodes[index] = fitting;
            }
            if (reserved >= needed) break;
            expanded = true;
            shiftRegisters(needed - reserved, 0);
            reserved = needed;
        }
        reservedCount = reserved;
        return expanded;
    }

    public void addReservedRegister() {
        shiftRegisters(1, 0);
        reservedCount++;
    }

    /** One more register before the parameters, which move up by one. */
    public void addReservedParameter() {
        shiftRegisters(1, reservedCount + paramSize + reservedParameterCount - extraRegisterCount);
        reservedParameterCount++;
    }

    /** The opcode for the instruction once its registers are moved to the lowest ones. */
    public DalvOpcode expandedOpcodeFor(DalvInsn insn) {
        Object[] registers = insn.registers.elements;
        RegisterList low = new RegisterList(registers.length);
        int next = 0;
        for (int index = 0; index < registers.length; index++) {
            RegisterSpec spec = (RegisterSpec) registers[index];
            low.setElement(index, RegisterSpec.make(next, spec.type));
            next += spec.isWide() ? 2 : 1;
        }
        DalvOpcode opcode = fittingOpcode(insn.withRegisters(low), insn.opcode);
        if (opcode == null) throw new IllegalStateException("No expanded opcode for " + insn.opcode.opcode);
        return opcode;
    }

    /** The opcode or the first wider one whose format takes the instruction, or null. */
    public DalvOpcode fittingOpcode(DalvInsn insn, DalvOpcode opcode) {
        for (DalvOpcode candidate = opcode; candidate != null; candidate = candidate.wider) {
            DalvOpcode.Format format = candidate.format;
            if (format.compatibleRegisters(insn).cardinality() != insn.registers.elements.length) continue;
            if (insn instanceof TargetInsn && insn.address >= 0 && ((TargetInsn) insn).target.address >= 0
                    && !format.branchFits((TargetInsn) insn)) continue;
            return candidate;
        }
        return null;
    }

    /** Moves every register at or above from up by delta; markers have no registers. */
    private void shiftRegisters(int delta, int from) {
        ArrayList list = (ArrayList) insns;
        for (int index = 0; index < list.size(); index++) {
            DalvInsn insn = (DalvInsn) list.get(index);
            if (insn instanceof CodeMarker) continue;
            Object[] registers = insn.registers.elements;
            RegisterList moved = new RegisterList(registers.length);
            for (int reg = 0; reg < registers.length; reg++) {
                RegisterSpec spec = (RegisterSpec) registers[reg];
                moved.setElement(reg, spec.reg >= from ? spec.withOffset(delta) : spec);
            }
            list.set(index, insn.withRegisters(moved));
        }
    }
}
