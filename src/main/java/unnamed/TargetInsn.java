/*
 * A branch to the address of a marker.
 */
package unnamed;

public final class TargetInsn extends DalvInsn {
    public final AddressInsn target;

    public TargetInsn(DalvOpcode opcode, SourcePosition position, RegisterList registers, AddressInsn target) {
        super(opcode, position, registers);
        this.target = target;
    }

    /** The same test reversed (if-eq and if-ne, and so on are neighbours), jumping to the given marker. */
    public TargetInsn withReversedTarget(AddressInsn newTarget) {
        int number = opcode.opcode;
        int reversed = (number & 1) == 0 ? number + 1 : number - 1;
        return new TargetInsn(new DalvOpcode(reversed, opcode.hasResult, opcode.format, opcode.wider), position, registers, newTarget);
    }

    @Override
    public DalvInsn withOpcode(DalvOpcode opcode) {
        return new TargetInsn(opcode, position, registers, target);
    }

    @Override
    public DalvInsn withRegisters(RegisterList registers) {
        return new TargetInsn(opcode, position, registers, target);
    }
}
