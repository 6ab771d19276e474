/*
 * One instruction of a method being written: opcode, source position and registers, and its
 * address once addresses are assigned (-1 before).
 */
package unnamed;

public abstract class DalvInsn {
    public int address = -1;
    public final DalvOpcode opcode;
    public final SourcePosition position;
    public final RegisterList registers;

    public DalvInsn(DalvOpcode opcode, SourcePosition position, RegisterList registers) {
        this.opcode = opcode;
        this.position = position;
        this.registers = registers;
    }

    /** A move from source to destination; wide values use the wide move. */
    public static MoveInsn makeMove(SourcePosition position, RegisterSpec destination, RegisterSpec source) {
        RegisterList registers = new RegisterList(2);
        registers.setElement(0, destination);
        registers.setElement(1, source);
        registers.mutable = false;
        return new MoveInsn(destination.isWide() ? OpcodeTable.MOVE_WIDE : OpcodeTable.MOVE, position, registers);
    }

    public int getAddress() {
        if (address < 0) throw new IllegalStateException("address not yet known");
        return address;
    }

    /** The size in 16-bit code units. */
    public int codeSize() {
        return opcode == null ? 0 : opcode.format.codeSize;
    }

    public abstract DalvInsn withOpcode(DalvOpcode opcode);

    public abstract DalvInsn withRegisters(RegisterList registers);
}
