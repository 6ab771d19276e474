/*
 * A register move the dex writer adds around an instruction whose registers don't fit its form.
 */
package unnamed;

public final class MoveInsn extends DalvInsn {
    public MoveInsn(DalvOpcode opcode, SourcePosition position, RegisterList registers) {
        super(opcode, position, registers);
    }

    @Override
    public DalvInsn withOpcode(DalvOpcode opcode) {
        return new MoveInsn(opcode, position, registers);
    }

    @Override
    public DalvInsn withRegisters(RegisterList registers) {
        return new MoveInsn(opcode, position, registers);
    }
}
