/*
 * An instruction that takes no code space and only marks a place in the code.
 */
package unnamed;

public abstract class CodeMarker extends DalvInsn {
    public CodeMarker(SourcePosition position) {
        super(null, position, RegisterList.EMPTY);
    }

    @Override
    public int codeSize() {
        return 0;
    }

    @Override
    public DalvInsn withOpcode(DalvOpcode opcode) {
        return this;
    }

    @Override
    public DalvInsn withRegisters(RegisterList registers) {
        return this;
    }
}
