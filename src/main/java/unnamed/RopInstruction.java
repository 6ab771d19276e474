/*
 * An instruction of the register-based intermediate code: its operation, its result register and
 * the exception types its block catches.
 */
package unnamed;

public class RopInstruction {
    public final RopOperation rop;
    public final RegisterSpec resultRegister;
    public final TypeList catches;

    public RopInstruction(RopOperation rop, RegisterSpec resultRegister, TypeList catches) {
        this.rop = rop;
        this.resultRegister = resultRegister;
        this.catches = catches;
    }

    public TypeList getCatches() {
        return catches;
    }
}
