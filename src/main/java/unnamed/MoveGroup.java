/*
 * The moves that bring an instruction's high registers into low ones before it runs: one move
 * per register, from the register into the low registers counted from 0.
 */
package unnamed;

public final class MoveGroup extends DalvInsn {
    public MoveGroup(SourcePosition position, RegisterList registers) {
        super(null, position, registers);
    }

    @Override
    public int codeSize() {
        int size = 0;
        int low = 0;
        for (Object element : registers.elements) {
            RegisterSpec spec = (RegisterSpec) element;
            size += DalvInsn.makeMove(position, RegisterSpec.make(low, spec.type), spec).codeSize();
            low += spec.isWide() ? 2 : 1;
        }
        return size;
    }

    @Override
    public DalvInsn withOpcode(DalvOpcode opcode) {
        return this;
    }

    @Override
    public DalvInsn withRegisters(RegisterList registers) {
        return new MoveGroup(position, registers);
    }
}
